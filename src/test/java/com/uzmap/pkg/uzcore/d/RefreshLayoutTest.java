/*
 * Drives a PageFrame laid out in a Robolectric Activity with synthetic touches, then checks its
 * scroll offset, its header's text and visibility, and the answers on the refresh context. After
 * each animating step, settle advances the main looper frame by frame and calls computeScroll, so
 * offsets are read once the animation ends.
 */
package com.uzmap.pkg.uzcore.d;

import static host.HostExample.drag;
import static host.HostExample.settle;
import static host.HostExample.touch;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import com.uzmap.pkg.uzcore.f_2;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import host.HostExample;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The default header's threshold is 60 dp, 60 px on the test device; drags are damped to half. */
@RunWith(RobolectricTestRunner.class)
public class RefreshLayoutTest {

	private static final List<String> REFRESHED = List.of("ret={} err=null");

	private Activity activity;
	private PageFrame frame;
	private UZModuleContext info;

	@Before
	public void setUp() throws Exception {
		activity = HostExample.device();
		frame = HostExample.showFrame(activity);
		info = new UZModuleContext("{}");
	}

	/**
	 * Relies on the header's text view being the frame's child at index 1.
	 */
	private TextView header() {
		return (TextView) frame.getChildAt(1);
	}

	private void release() {
		touch(frame, MotionEvent.ACTION_UP, 0);
		settle(frame);
	}

	@Test
	public void pullPastTheThresholdRefreshesAtTheThreshold() throws Exception {
		frame.a(info, false);
		drag(frame, 200);
		// The 200 px drag is halved to 100, which is past the 60 px threshold.
		assertEquals(-100, frame.getScrollY());
		assertEquals("Release to refresh", header().getText().toString());
		release();
		assertEquals(-60, frame.getScrollY());
		assertEquals(View.VISIBLE, header().getVisibility());
		assertEquals(REFRESHED, info.answers);
	}

	@Test
	public void pullShortOfTheThresholdSpringsBackWithoutAnswer() throws Exception {
		frame.a(info, false);
		drag(frame, 100);
		release();
		// A 100 px drag scrolls 50, short of 60, so release returns to 0 with no answer.
		assertEquals(0, frame.getScrollY());
		assertEquals(List.of(), info.answers);
	}

	@Test
	public void loadDoneScrollsBackToTheTop() throws Exception {
		frame.a(info, false);
		drag(frame, 200);
		release();
		frame.x();
		settle(frame);
		assertEquals(0, frame.getScrollY());
		assertEquals("Pull down to refresh", header().getText().toString());
	}

	@Test
	public void loadingRefreshesByItselfAndShowsAHiddenHeader() throws Exception {
		frame.a(new UZModuleContext("{\"visible\":false}"), false);
		assertEquals(View.GONE, header().getVisibility());
		frame.a(info);
		// y starts a refresh by itself, and the header's onForceRefresh makes the hidden header
		// visible again.
		frame.y();
		settle(frame);
		assertEquals(View.VISIBLE, header().getVisibility());
		assertEquals(-60, frame.getScrollY());
		assertEquals(REFRESHED, info.answers);
		// A second loading while refreshing is ignored.
		frame.y();
		settle(frame);
		assertEquals(-60, frame.getScrollY());
		assertEquals(REFRESHED, info.answers);
	}

	@Test
	public void pullUpRunsTheHookAndSpringsBack() throws Exception {
		frame.a(info, false);
		drag(frame, -100);
		assertEquals(1, frame.pullUps);
		// The -100 px drag scrolls 50 the other way, and the hook runs once, not once per move.
		assertEquals(50, frame.getScrollY());
		release();
		assertEquals(0, frame.getScrollY());
		assertEquals(List.of(), info.answers);
	}

	@Test
	public void pushBackUpStopsAtTheOrigin() throws Exception {
		frame.a(info, false);
		drag(frame, 60);
		// The drag leaves scroll at -30 with the finger at 260; moving up to 100 is 160 px, or 80
		// after damping, which would pass the origin by 50, but the scroll stops at 0.
		for (int y = 250; y >= 100; y -= 10) {
			touch(frame, MotionEvent.ACTION_MOVE, y);
		}
		assertEquals(0, frame.getScrollY());
	}

	@Test
	public void refreshTypeOtherThanPullQueuesItsScriptAndKeepsTheDefaultHeader() throws Exception {
		// The queue is a static singleton shared across tests, so counts are taken relative to its
		// size at this point.
		List<?> tasks = f_2.b(activity).tasks;
		int queued = tasks.size();
		frame.a("pull");
		frame.a(info, false);
		assertEquals(queued, tasks.size());

		PageFrame typed = HostExample.showFrame(activity);
		// For wave the stub queues refresh/wave.js, and e.a gives no header for that type, so the
		// default header stays.
		typed.a("wave");
		typed.a(info, false);
		assertEquals(queued + 1, tasks.size());
		assertEquals("refresh/wave.js", f_2.b(activity).tasks.get(queued).url);
		assertEquals("Pull down to refresh", ((TextView) typed.getChildAt(1)).getText().toString());
	}
}
