// Stands in for the app's engine: its layout params helper.
package com.deepe.c.b;

import android.widget.FrameLayout;

public class c_2 {

	public static FrameLayout.LayoutParams c(int width, int height) {
		return new FrameLayout.LayoutParams(width, height);
	}
}
