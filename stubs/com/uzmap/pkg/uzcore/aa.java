// Stands in for the app's engine: the sizes it gives RefreshLayout, in pixels scaled from dp.
package com.uzmap.pkg.uzcore;

import android.content.res.Resources;

public class aa {

	private static aa sizes;

	/** Twice the touch slop. */
	public final int f;

	/** Refresh threshold, for a header that gives none. */
	public final int e;

	/** One and a half times the height of a header that gives none. */
	public final int a_3;

	private aa(float density) {
		f = (int) (16 * density);
		e = (int) (60 * density);
		a_3 = (int) (90 * density);
	}

	public static aa a() {
		if (sizes == null) {
			sizes = new aa(Resources.getSystem().getDisplayMetrics().density);
		}
		return sizes;
	}
}
