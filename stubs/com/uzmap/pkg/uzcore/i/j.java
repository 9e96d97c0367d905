// Stands in for the app's engine: a download task, here only queued; nothing is fetched.
package com.uzmap.pkg.uzcore.i;

import com.uzmap.pkg.uzcore.UZWebView;

public class j {

	public String url;

	public j(UZWebView page) {
	}

	/** The engine's task settings; nothing here reads them. */
	public void a(int setting) {
	}

	public void b(int setting) {
	}

	public void a(String url) {
		this.url = url;
	}
}
