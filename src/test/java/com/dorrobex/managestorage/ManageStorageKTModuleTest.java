/*
 * Checks ManageStorageKTModule through the host helpers: each test builds a fresh Activity and
 * module, calls a jsmethod_ by name and reads the answers recorded on that call's context. A call
 * that opens a settings screen is checked in two steps: first it must give no answer, then the
 * screen is returned to the module's onActivityResult with a chosen result code and the same
 * context is read again. Answers are compared as the stub's "ret=… err=…" strings, so number
 * formatting is part of each expectation.
 */
package com.dorrobex.managestorage;

import static host.HostExample.call;
import static host.HostExample.returnScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Build;
import android.os.storage.StorageManager;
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
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ManageStorageKTModuleTest {

	/**
	 * The answer success gives with an empty JSON object.
	 */
	private static final String SUCCESS = "ret={} err=null";
	/**
	 * An error with no ret and an empty err; org.json drops a key put with a null value, so a null
	 * message also yields {}.
	 */
	private static final String ERROR = "ret=null err={}";
	/**
	 * Screens are matched on intent.toUri(0): this one carries the app's package URI as data, and
	 * the two below carry only an action.
	 */
	private static final String ACCESS_SCREEN = "package:com.u85564646.xzv#Intent;action="
			+ Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION + ";end";
	private static final String MANAGE_SCREEN = "#Intent;action=" + StorageManager.ACTION_MANAGE_STORAGE + ";end";
	private static final String CLEAR_SCREEN = "#Intent;action=" + StorageManager.ACTION_CLEAR_APP_CACHE + ";end";

	private Activity activity;
	private ManageStorageKTModule module;

	@Before
	public void setUp() {
		activity = HostExample.device();
		// The module's web view has the Activity as its context, so any screen the module starts
		// lands on that Activity's shadow, where returnScreen finds it.
		module = new ManageStorageKTModule(new UZWebView(activity));
	}

	private List<String> answers(String method, String params) throws Exception {
		return call(module, method, params).answers;
	}

	/** Calls the method, checks the screen it opens, and returns that screen with the result code. */
	private List<String> throughScreen(String method, String params, String screenUri, int requestCode,
			int resultCode) throws Exception {
		// No answer may come before the screen returns; the answer checked afterwards is added to
		// this same context by onActivityResult.
		UZModuleContext context = call(module, method, params);
		assertEquals(List.of(), context.answers);
		IntentForResult screen = returnScreen(activity, module, resultCode);
		assertEquals(screenUri, screen.intent.toUri(0));
		assertEquals(requestCode, screen.requestCode);
		return context.answers;
	}

	@Test
	public void testAnswersSuccess() throws Exception {
		assertEquals(List.of(SUCCESS), answers("test", "{}"));
	}

	@Test
	public void requestAllFilePermissionOpensTheAccessScreenForThisPackage() throws Exception {
		// The answer comes from the access now granted, whatever the screen's result code.
		assertEquals(List.of(SUCCESS), throughScreen("requestAllFilePermission", "{}", ACCESS_SCREEN, 101,
				Activity.RESULT_CANCELED));
	}

	@Test
	public void hasAllFilePermissionAnswersSuccessWhenGranted() throws Exception {
		assertEquals(List.of(SUCCESS), answers("hasAllFilePermission", "{}"));
	}

	@Test
	public void withoutAllFilesAccessBothPermissionCallsAnswerError() throws Exception {
		HostExample.setAllFilesAccess(activity, false);
		assertEquals(List.of(ERROR), answers("hasAllFilePermission", "{}"));
		// The result code here is RESULT_OK, yet the answer is still an error, because access
		// stays denied.
		assertEquals(List.of(ERROR), throughScreen("requestAllFilePermission", "{}", ACCESS_SCREEN, 101,
				Activity.RESULT_OK));
	}

	@Test
	public void getTargetVersionReadsTheManifest() throws Exception {
		assertEquals(List.of("ret={\"targetVersion\":30} err=null"), answers("getTargetVersion", "{}"));
	}

	@Test
	public void getDeviceVersionAnswersTheSdkLevel() throws Exception {
		assertEquals(List.of("ret={\"version\":35} err=null"), answers("getDeviceVersion", "{}"));
	}

	@Test
	public void getAllocatableSizeOpensManageStorageWhenFiveMegabytesAreNotAllocatable() throws Exception {
		// With no size param, on a device with no allocatable bytes, the call is expected to open
		// the manage screen under request 102.
		assertEquals(List.of(SUCCESS), throughScreen("getAllocatableSize", "{}",
				MANAGE_SCREEN, 102, Activity.RESULT_OK));
	}

	@Test
	public void getAllocatableSizeReservesWhatFitsAndCountsMegabytesInLong() throws Exception {
		// The device has no allocatable bytes: 0 MB fits and is answered at once; 4096 MB is
		// 2^32 bytes, 0 in Int arithmetic, and must not fit.
		assertEquals(List.of(SUCCESS), answers("getAllocatableSize", "{\"size\":0}"));
		// Confirms the size-0 call started nothing, so the screen read in the next step belongs to
		// the 4096 call and is not a leftover.
		assertNull(returnScreen(activity, module, Activity.RESULT_OK));
		throughScreen("getAllocatableSize", "{\"size\":4096}", MANAGE_SCREEN, 102,
				Activity.RESULT_OK);
	}

	@Test
	public void getTotalBytesAnswersTheVolumeSize() throws Exception {
		// 8589934592 is 2^33 and the free size below is 2^32, both above the Int maximum, so the
		// answers match only if sizes are carried as Long.
		assertEquals(List.of("ret={\"size\":8589934592} err=null"), answers("getTotalBytes", "{}"));
	}

	@Test
	public void getFreeBytesAnswersTheVolumeFreeSpace() throws Exception {
		assertEquals(List.of("ret={\"size\":4294967296} err=null"), answers("getFreeBytes", "{}"));
	}

	@Test
	public void manageStorageAnswersSuccessOnResultOk() throws Exception {
		assertEquals(List.of(SUCCESS), throughScreen("manageStorage", "{}",
				MANAGE_SCREEN, 102, Activity.RESULT_OK));
	}

	@Test
	public void clearStorageAnswersSuccessOnResultOk() throws Exception {
		assertEquals(List.of(SUCCESS), throughScreen("clearStorage", "{}",
				CLEAR_SCREEN, 103, Activity.RESULT_OK));
	}

	@Test
	public void storageScreensReturningNotOkAnswerError() throws Exception {
		assertEquals(List.of(ERROR), throughScreen("manageStorage", "{}",
				MANAGE_SCREEN, 102, Activity.RESULT_CANCELED));
		assertEquals(List.of(ERROR), throughScreen("clearStorage", "{}",
				CLEAR_SCREEN, 103, Activity.RESULT_CANCELED));
	}

	@Test
	public void belowAndroid11EveryStorageCallAnswersNotInAndroid11() throws Exception {
		int sdk = Build.VERSION.SDK_INT;
		// SDK_INT is forced to Q, one level below Android 11, and is restored in finally so that a
		// failed assertion cannot leave it changed.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
		try {
			for (String method : new String[] { "requestAllFilePermission", "hasAllFilePermission",
					"getAllocatableSize", "getTotalBytes", "getFreeBytes", "manageStorage", "clearStorage" }) {
				// The method name is the assertion message, so a failure names the call that
				// answered differently.
				assertEquals(method, List.of("ret=null err={\"msg\":\"not in android11\"}"), answers(method, "{}"));
			}
			// None of the seven calls may start a screen below Android 11.
			assertNull(returnScreen(activity, module, Activity.RESULT_OK));
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}
}
