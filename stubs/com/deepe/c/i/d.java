// Stands in for the app's engine: its text helper.
package com.deepe.c.i;

public class d {

	/** Whether the text is null or empty. */
	public static boolean a(CharSequence text) {
		return text == null || text.length() == 0;
	}
}
