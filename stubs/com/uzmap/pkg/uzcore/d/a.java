// Stands in for the app's engine: the base of the frame around the page's web view. It keeps the
// callback of the refresh header info, answers it when a refresh starts, and lets pulls through
// once the header is switched on.
package com.uzmap.pkg.uzcore.d;

import android.content.Context;
import android.widget.FrameLayout;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;

public abstract class a extends FrameLayout {

	private UZModuleContext refreshCallback;

	private boolean pullEnabled;

	public a(Context context) {
		super(context);
	}

	/** Sets the refresh header info; reload shows the header whatever the params say. */
	public abstract void a(UZModuleContext mcxt, boolean reload);

	/** Load done: the refresh ends. */
	public abstract void x();

	/** Loading: a refresh starts by itself. */
	public abstract void y();

	/** The page's web view. */
	protected abstract UZWebView b();

	public void a(UZModuleContext mcxt) {
		refreshCallback = mcxt;
	}

	public void b(boolean enabled) {
		pullEnabled = enabled;
	}

	public boolean i() {
		return pullEnabled;
	}

	/** Notice of a header state change. */
	public void b(int state) {
	}

	/** Notice that a refresh started: the page's callback is answered. */
	public void v() {
		if (refreshCallback != null) {
			refreshCallback.success(new JSONObject(), false);
		}
	}

	/** Notice that a refresh finished. */
	public void u() {
	}

	/** Notice that an automatic refresh started. */
	public void w() {
	}
}
