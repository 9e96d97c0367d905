// Stands in for the app's engine: its frame that holds the page's web view, with pull-down refresh
// and pull-up.
package com.uzmap.pkg.uzcore.d;

import com.uzmap.pkg.uzcore.UZWebView;

public class PageFrame extends RefreshLayout {

	private final UZWebView webView;

	/** How many times the pull-up hook ran. */
	public int pullUps;

	public PageFrame(UZWebView webView) {
		super(webView.getContext());
		this.webView = webView;
		addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected UZWebView b() {
		return webView;
	}

	/** The page is at its top. */
	@Override
	protected boolean g() {
		return !webView.canScrollVertically(-1);
	}

	/** The page is at its bottom. */
	@Override
	protected boolean h() {
		return !webView.canScrollVertically(1);
	}

	/** The engine's pull-up hook. */
	@Override
	protected void f() {
		pullUps++;
	}
}
