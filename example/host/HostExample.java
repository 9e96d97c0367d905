// Host example: does the engine's part, and no more, under Robolectric as the device, and prints
// every answer the page's script would get. Not run by the suite: start it with -Dtest=HostExample
// as README.md shows. The tests drive the modules and the frame through its helpers.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.d.PageFrame;
import com.uzmap.pkg.uzcore.f_2;
import com.uzmap.pkg.uzcore.i.j;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HostExample {

	/** The app-op that grants all-files access (AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE). */
	private static final int OP_MANAGE_EXTERNAL_STORAGE = 92;

	@Test
	public void run() throws Exception {
		Activity activity = device();
		// All-files access is granted unless -DallFiles is given as something other than "true"
		// (case ignored).
		setAllFilesAccess(activity, Boolean.parseBoolean(System.getProperty("allFiles", "true")));
		LocationManager location = activity.getSystemService(LocationManager.class);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			// A provider's state is set only when its property is given; -Dgps=true turns it on
			// and any other value turns it off.
			if (System.getProperty(provider) != null) {
				shadowOf(location).setProviderEnabled(provider, Boolean.getBoolean(provider));
			}
		}
		// With -Drefresh=<header info JSON> the frame is run instead of modules, and calls is not
		// read.
		if (System.getProperty("refresh") != null) {
			refresh(activity);
			return;
		}
		// This result code goes back from every opened screen; it is RESULT_OK unless -DresultCode
		// is given.
		int resultCode = Integer.getInteger("resultCode", Activity.RESULT_OK);
		UZWebView webView = new UZWebView(activity);
		// Each class is made once and shared by all its calls, so a returned screen reaches the
		// instance that opened it.
		Map<String, UZModule> modules = new HashMap<>();
		// Each call: "module.Class#method {json params}", calls separated by ";".
		for (String call : System.getProperty("calls", "").split(";")) {
			// The call is split at the first run of whitespace only, so spaces inside the JSON
			// params are kept.
			String[] parts = call.trim().split("\\s+", 2);
			String[] target = parts[0].split("#");
			if (!modules.containsKey(target[0])) {
				modules.put(target[0], (UZModule) Class.forName(target[0])
						.getConstructor(UZWebView.class).newInstance(webView));
			}
			UZModule module = modules.get(target[0]);
			UZModuleContext context = call(module, target[1], parts.length > 1 ? parts[1] : "{}");
			System.out.println(target[1] + ": " + context.answers);
			// The answers are printed again after the screen returns, so an answer given in
			// onActivityResult shows.
			IntentForResult screen = returnScreen(activity, module, resultCode);
			if (screen != null) {
				System.out.println("  opened " + screen.intent.toUri(0) + " (request " + screen.requestCode
						+ "), returned " + resultCode + ": " + context.answers);
			}
		}
	}

	/** The frame, its header info and a pull down or up (or an auto refresh), then load done. */
	private static void refresh(Activity activity) throws Exception {
		PageFrame frame = showFrame(activity);
		if (System.getProperty("refreshType") != null) {
			// The type is set before the header info, the order the tests use to get a type's
			// script queued.
			frame.a(System.getProperty("refreshType"));
		}
		UZModuleContext info = new UZModuleContext(System.getProperty("refresh"));
		frame.a(info, false);
		// Child 0 is the web view that the PageFrame constructor adds, so the header is the next
		// child.
		TextView header = (TextView) frame.getChildAt(1);
		if (Boolean.getBoolean("auto")) {
			frame.y();
		} else {
			// The default pull is 200 px, which the frame damps to half: it scrolls to -100.
			drag(frame, Integer.getInteger("pull", 200));
			System.out.println("dragged to " + frame.getScrollY() + ": header " + header.getText()
					+ ", pull-up hook ran " + frame.pullUps + " times");
			touch(frame, MotionEvent.ACTION_UP, 0);
		}
		settle(frame);
		System.out.println("settled at " + frame.getScrollY() + ": header "
				+ (header.getVisibility() == View.VISIBLE ? "shown, " : "hidden, ") + header.getText()
				+ "; answers " + info.answers);
		// Load done ends the refresh, and settling again lets the frame scroll back to 0.
		frame.x();
		settle(frame);
		System.out.print("load done, settled at " + frame.getScrollY() + "; header scripts queued:");
		// The queue is one shared instance, so tasks queued by earlier frames are listed too.
		for (j task : f_2.b(activity).tasks) {
			System.out.print(" " + task.url);
		}
		System.out.println();
	}

	/** The device: an Activity for the page, on a phone with external storage. */
	public static Activity device() {
		ShadowEnvironment.addExternalDir("sdcard");
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	public static void setAllFilesAccess(Activity activity, boolean granted) {
		shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(OP_MANAGE_EXTERNAL_STORAGE,
				activity.getApplicationInfo().uid, activity.getPackageName(),
				granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
	}

	/** Calls jsmethod_&lt;method&gt; as the engine does, and gives back the call's context. */
	public static UZModuleContext call(UZModule module, String method, String params) throws Exception {
		UZModuleContext context = new UZModuleContext(params);
		module.getClass().getMethod("jsmethod_" + method, UZModuleContext.class).invoke(module, context);
		return context;
	}

	/** Returns the screen the module opened, if any, to its onActivityResult with the result code. */
	public static IntentForResult returnScreen(Activity activity, UZModule module, int resultCode) {
		// This takes the screen off the shadow's queue, so a second call gets null unless another
		// screen was started.
		IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
		if (screen != null) {
			// The result Intent is always null, so a module that reads the returned data gets
			// none.
			module.onActivityResult(screen.requestCode, resultCode, null);
		}
		return screen;
	}

	/** The engine's frame around the page's web view, laid out in the Activity. */
	public static PageFrame showFrame(Activity activity) {
		PageFrame frame = new PageFrame(new UZWebView(activity));
		activity.setContentView(frame);
		// Pending main-looper work runs here, so the frame is laid out before any touch.
		shadowOf(Looper.getMainLooper()).idle();
		return frame;
	}

	/** A finger down on the frame, moved by distance px (down when positive) in 10 px steps. */
	public static void drag(View frame, int distance) {
		// A distance of 0 gives a down and no moves. The caller sends the up. For example, 200
		// gives a down at y 200 and moves at 210 to 400.
		int step = distance > 0 ? 10 : -10;
		touch(frame, MotionEvent.ACTION_DOWN, 200);
		for (int moved = step; Math.abs(moved) <= Math.abs(distance); moved += step) {
			touch(frame, MotionEvent.ACTION_MOVE, 200 + moved);
		}
	}

	public static void touch(View frame, int action, int y) {
		long now = SystemClock.uptimeMillis();
		// x is fixed at 100 and only y varies.
		MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
		frame.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Lets the scroll animation run to its end, a frame at a time, as the renderer would. */
	public static void settle(View frame) {
		// 60 frames of 16 ms come to 960 ms; an animation longer than that is left unfinished.
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			// This is called by hand because no draw pass runs the scroller here.
			frame.computeScroll();
		}
	}
}
