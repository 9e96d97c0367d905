// Stands in for the app's engine: its download queue, which only keeps the tasks queued.
package com.uzmap.pkg.uzcore;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import com.uzmap.pkg.uzcore.i.j;

public class f_2 {

	private static f_2 queue;

	public final List<j> tasks = new ArrayList<>();

	public static f_2 b(Context app) {
		if (queue == null) {
			queue = new f_2();
		}
		return queue;
	}

	public void a(j task) {
		tasks.add(task);
	}
}
