// Stands in for the app's engine: the base of a script-callable module, made with the page's web
// view. A screen it opens comes back to its onActivityResult, routed there by the engine.
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Intent;

import com.uzmap.pkg.uzcore.UZWebView;

public class UZModule {

	private final UZWebView webView;

	public UZModule(UZWebView webView) {
		this.webView = webView;
	}

	/** The Activity that shows the page. */
	public Activity context() {
		return (Activity) webView.getContext();
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		context().startActivityForResult(intent, requestCode);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
