// Stands in for the app's engine: a pull-down header, as RefreshLayout drives it.
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;
import android.view.View;

public interface RefreshHeader {

	View onCreateView(Context context);

	int getRefreshingThreshold(Context context);

	int getViewHeight(Context context);

	void onSetVisibility(int visibility);

	void onSetRefreshInfo(UZModuleContext moduleContext);

	void onScrollY(int scrollY);

	void onStateChange(int state);

	void onRefresh();

	void onRelease();

	void onForceRefresh();
}
