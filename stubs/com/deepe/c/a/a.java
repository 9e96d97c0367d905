// Stands in for the app's engine: the application that its download queue belongs to.
package com.deepe.c.a;

import android.content.Context;

public class a {

	public static Context a(Context context) {
		return context.getApplicationContext();
	}
}
