// Stands in for the app's engine: its default pull-down header, a line of text that follows the
// states it is told. The engine's other header types are not rebuilt.
package com.uzmap.pkg.uzcore.h;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.uzmodule.RefreshHeader;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public class e implements RefreshHeader {

	private TextView view;

	/** The header of the given type: none here. */
	public static RefreshHeader a(String type) {
		return null;
	}

	@Override
	public View onCreateView(Context context) {
		view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setBackgroundColor(Color.LTGRAY);
		view.setTextColor(Color.BLACK);
		view.setText("Pull down to refresh");
		return view;
	}

	@Override
	public int getRefreshingThreshold(Context context) {
		return (int) (60 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public int getViewHeight(Context context) {
		return getRefreshingThreshold(context);
	}

	@Override
	public void onSetVisibility(int visibility) {
		view.setVisibility(visibility);
	}

	@Override
	public void onSetRefreshInfo(UZModuleContext moduleContext) {
	}

	@Override
	public void onScrollY(int scrollY) {
	}

	@Override
	public void onStateChange(int state) {
		view.setText(state == 1 ? "Release to refresh" : "Pull down to refresh");
	}

	@Override
	public void onRefresh() {
		view.setText("Refreshing");
	}

	@Override
	public void onRelease() {
		view.setText("Pull down to refresh");
	}

	@Override
	public void onForceRefresh() {
		view.setVisibility(View.VISIBLE);
	}
}
