/*
 * Checks how the game starts. The first launch installs game data under BASE_DIR behind a progress
 * dialog, records VER, and shows the GL view. A failed install leaves VER unset so the next launch
 * retries, and a VER already set skips the install. A refused licence shows a non-cancelable
 * warning whose button finishes the activity. Each test starts from Host.freshProcess, so
 * DrActivity's statics begin unset.
 */
package com.garsatro.tr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import com.belnevio.drlib.DrActivity;
import com.belnevio.drlib.DrGLView;
import com.belnevio.drlib.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void setUp() throws Exception {
		Host.freshProcess();
	}

	private static ProgressDialog installDialog() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof ProgressDialog) return (ProgressDialog) dialog;
		}
		return null;
	}

	@Test
	public void firstLaunchInstallsGameDataThenShowsGame() throws Exception {
		// Deleting the files first means the contents asserted below come from this launch and not
		// from an earlier test.
		new File(Host.BASE_DIR + "version.txt").delete();
		new File(Host.BASE_DIR + "data/stage.txt").delete();

		MainActivity activity = Host.start().get();

		assertNotNull(installDialog());
		// The dialog was shown, then dismissed when the install finished.
		assertFalse(installDialog().isShowing());
		assertEquals("placeholder game data\n", Files.readString(new File(Host.BASE_DIR + "version.txt").toPath()));
		assertEquals("placeholder stage\n", Files.readString(new File(Host.BASE_DIR + "data/stage.txt").toPath()));
		// VER is written only after a successful install, and its absence is what makes a later
		// launch install again.
		assertEquals("1.0", activity.getPreferences(Context.MODE_PRIVATE).getString("VER", null));
		assertNotNull(activity.findViewById(R.id.main));
		assertTrue(activity.findViewById(R.id.glview) == DrActivity.gl);
		assertEquals(View.GONE, activity.findViewById(R.id.adCauly).getVisibility());
		assertTrue(Host.engine().contains("SetImageInfo [] []"));
	}

	@Test
	public void failedInstallIsRetriedOnNextLaunch() throws Exception {
		// A plain file named data stops a data directory from being made, so writing
		// data/stage.txt fails.
		new File(Host.BASE_DIR + "data/stage.txt").delete();
		new File(Host.BASE_DIR + "data").delete();
		new File(Host.BASE_DIR).mkdirs();
		new File(Host.BASE_DIR + "data").createNewFile();
		try {
			MainActivity activity = Host.start().get();
			assertEquals(null, activity.getPreferences(Context.MODE_PRIVATE).getString("VER", null));
		} finally {
			// Removed in finally so the retry below, and other tests, can create the directory.
			new File(Host.BASE_DIR + "data").delete();
		}
		// Resets DrActivity's statics so the second start runs as a new launch.
		Host.freshProcess();
		MainActivity activity = Host.start().get();
		assertEquals("placeholder stage\n", Files.readString(new File(Host.BASE_DIR + "data/stage.txt").toPath()));
		assertEquals("1.0", activity.getPreferences(Context.MODE_PRIVATE).getString("VER", null));
	}

	@Test
	public void laterLaunchSkipsInstall() throws Exception {
		// Activity.getPreferences uses a file named after the activity's class, so this seeds the
		// VER that MainActivity reads.
		RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE)
				.edit().putString("VER", "1.0").commit();
		new File(Host.BASE_DIR + "version.txt").delete();

		// Built directly because there is no install to wait for.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertEquals(null, installDialog());
		// version.txt is still missing, so nothing was extracted.
		assertFalse(new File(Host.BASE_DIR + "version.txt").exists());
		assertTrue(activity.findViewById(R.id.glview) instanceof DrGLView);
		assertTrue(Host.engine().contains("SetImageInfo [] []"));
	}

	@Test
	public void refusedLicenceShowsWarningWhoseButtonEndsTheProgram() throws Exception {
		MainActivity activity = Host.start().get();

		// The licence warning is the last dialog shown, and it appears after the GL view is
		// already set up.
		AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(warning.isShowing());
		assertEquals(activity.MSG_LICENSE_FAILURE, shadowOf(warning).getMessage());
		// Back can't dismiss it; its button is the only way out.
		assertFalse(shadowOf(warning).isCancelable());
		assertNotNull(DrActivity.gl);

		warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		// isFinishing shows that the button called finish on the activity.
		assertTrue(activity.isFinishing());
	}
}
