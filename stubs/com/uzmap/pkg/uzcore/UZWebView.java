// Stands in for the app's engine: the page's web view, which the engine hands to each module it
// creates. Here a plain view where the page would show; no page is loaded.
package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public class UZWebView extends View {

	public UZWebView(Context context) {
		super(context);
	}

	/** The page takes every touch it gets, as a loaded page does. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
