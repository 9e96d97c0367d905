/*
 * Checks the gpsstate module under Robolectric: the location providers are switched through the
 * LocationManager shadow, each script call is made by name through HostExample.call, and the
 * answers recorded on its context are compared as strings.
 */
package com.example.modulebluetooth;

import static host.HostExample.call;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.LocationManager;
import android.provider.Settings;

import java.util.List;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import host.HostExample;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class GpsStateTest {

	private Activity activity;
	private gpsstate module;

	@Before
	public void setUp() {
		activity = HostExample.device();
		module = new gpsstate(new UZWebView(activity));
	}

	/**
	 * Both providers are set every time, because the answer depends on the pair and a test may
	 * change them between calls.
	 */
	private void setProviders(boolean gps, boolean network) {
		LocationManager location = activity.getSystemService(LocationManager.class);
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
		shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, network);
	}

	@Test
	public void gpsstateIsTrueWithGpsOn() throws Exception {
		setProviders(true, false);
		assertEquals(List.of("ret={\"gps\":true} err=null"), call(module, "gpsstate", "{}").answers);
	}

	@Test
	public void gpsstateCountsTheNetworkProviderAndIsFalseWithBothOff() throws Exception {
		setProviders(false, true);
		// With only the network provider on, gps is still answered true; false needs both
		// providers off.
		assertEquals(List.of("ret={\"gps\":true} err=null"), call(module, "gpsstate", "{}").answers);
		setProviders(false, false);
		assertEquals(List.of("ret={\"gps\":false} err=null"), call(module, "gpsstate", "{}").answers);
	}

	@Test
	public void opengpsOpensLocationSettingsAndAnswersOnReturn() throws Exception {
		UZModuleContext context = call(module, "opengps", "{}");
		assertEquals(List.of(), context.answers);
		// The screen returns cancelled, yet the answer is opengps true, so the reply does not
		// depend on the result code.
		IntentForResult screen = HostExample.returnScreen(activity, module, Activity.RESULT_CANCELED);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, screen.intent.getAction());
		assertEquals(List.of("ret={\"opengps\":true} err=null"), context.answers);
	}
}
