/*
 * Checks the loop and input paths. The renderer's first surface size starts the engine once,
 * SetSpeed levels set the delay of the main looper's next task, and touches in both view types
 * reach the engine as touch messages in canvas coordinates. Pause, resume and the back-key quit
 * dialog are checked the same way, through the JNI log or the activity's state.
 */
package com.belnevio.drlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.garsatro.tr.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.security.Permission;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameLoopTest {
	ActivityController<MainActivity> controller;

	@Before
	public void setUp() throws Exception {
		Host.freshProcess();
		controller = Host.start();
	}

	private static List<String> engineSince(int from) {
		List<String> engine = Host.engine();
		return engine.subList(from, engine.size());
	}

	@Test
	public void surfaceSizeInitialisesEngineOnceThenLoopRunsAtChosenSpeed() {
		DemoRenderer renderer = DrActivity.gl.mRenderer;
		int from = Host.engine().size();
		// Only the first surface change initialises; the second, with its sides swapped, adds no
		// messages.
		renderer.onSurfaceChanged(null, 800, 480);
		renderer.onSurfaceChanged(null, 480, 800);
		String argv = "[trixter " + Host.BASE_DIR + " OPENGLES2D3D;OPENGLES2DTEXTURE;OZ_FULL;REAL;Ver 1.0]";
		assertEquals(Arrays.asList("setPhisicalSize 800 480", "initialize " + argv, "initializeApp " + argv),
				engineSince(from));

		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Levels 0 to 5 give delays of 100, 80, 50, 30, 1 and 1 ms.
		int[][] levelDelays = {{0, 100}, {1, 80}, {2, 50}, {3, 30}, {4, 1}, {5, 1}};
		for (int[] levelDelay : levelDelays) {
			DrNative.SetSpeed(levelDelay[0], 4);
			// Running the current task makes the loop schedule its next one at the new delay,
			// measured from now.
			looper.runToNextTask();
			assertEquals(levelDelay[1], looper.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis());
		}

		renderer.onDrawFrame(null);
		assertEquals("loop", Host.engine().get(Host.engine().size() - 1));
	}

	private static MotionEvent touch(int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[i * 2];
			coords[i].y = xy[i * 2 + 1];
		}
		// Pointer ids are 0, 1 and so on, in the order of the x,y pairs.
		return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void glViewHandsCanvasTouchesToEngine() {
		DrGLView view = DrActivity.gl;
		view.layout(0, 0, 800, 480);
		int from = Host.engine().size();
		// Until the renderer has a surface size, touches are dropped and nothing is logged.
		view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 400, 240));
		assertEquals(from, Host.engine().size());

		view.mRenderer.onSurfaceChanged(null, 800, 480);
		from = Host.engine().size();
		view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 400, 240));
		view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 600, 240));
		view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 48));
		view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_2_DOWN, 100, 48, 600, 120));
		view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_2_UP, 100, 48, 600, 120));
		view.onTouchEvent(touch(MotionEvent.ACTION_UP, 400, 240));
		// The 800x480 surface halves coordinates, so 400,240 logs as 200,120. The second pointer's
		// down and up log as 0 and 1 at its own point, with 600,120 becoming 300,60.
		assertEquals(Arrays.asList("touch 0 200 120", "touch 2 50 24", "touch 0 300 60", "touch 1 300 60",
				"touch 1 200 120"), engineSince(from));
	}

	@Test
	public void softwareViewMapsTouchesPastLetterbox() {
		DrView view = new DrView(controller.get());
		view.init(400, 240, true);
		// 480/240 = 2 scales the canvas to 800 wide, leaving 100-pixel bars on both sides: x 50
		// falls in a bar and is dropped, and x 500 maps to (500-100)/2 = 200.
		view.layout(0, 0, 1000, 480);
		int from = Host.engine().size();
		view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 240));
		view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 500, 240));
		view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 900, 240));
		// A move to x 900 maps to 400, the canvas edge, and is logged only while
		// acceptFullMoveEvent is 1; with -1, the move to 300 isn't logged.
		DrView.acceptFullMoveEvent = 1;
		view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 900, 240));
		DrView.acceptFullMoveEvent = -1;
		view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 300, 240));
		// The field is static, so it is reset for the tests that follow.
		DrView.acceptFullMoveEvent = 0;

		DrView portrait = new DrView(controller.get());
		portrait.init(400, 240, false);
		// In portrait, 480/400 = 1.2 gives a canvas 288 high with a 356-pixel bar on top: y 100 is
		// dropped, and 240,500 maps to 240/1.2 = 200 and (500-356)/1.2 = 120.
		portrait.layout(0, 0, 480, 1000);
		portrait.onTouchEvent(touch(MotionEvent.ACTION_UP, 240, 100));
		portrait.onTouchEvent(touch(MotionEvent.ACTION_UP, 240, 500));
		assertEquals(Arrays.asList("touch 0 200 120", "touch 2 400 120", "touch 1 200 120"), engineSince(from));
	}

	@Test
	public void pauseAndResumeReachEngine() {
		int from = Host.engine().size();
		// Each lifecycle step logs exactly one message, in order.
		controller.pause();
		controller.resume();
		assertEquals(Arrays.asList("pause", "resume"), engineSince(from));
	}

	@Test
	public void backKeyAsksBeforeQuitting() throws Exception {
		MainActivity activity = controller.get();
		DrNative.PlaySound(0, 1);
		assertTrue(Host.music(0).isPlaying());
		// True means the key is consumed: the dialog shows instead of the activity finishing.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("QUIT", shadowOf(quit).getTitle());
		// No closes the dialog and leaves the activity running.
		quit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.idle();
		assertFalse(quit.isShowing());
		assertFalse(activity.isFinishing());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Allowing every permission except exit turns System.exit into a SecurityException, so the
		// test process survives and the status can be checked.
		SecurityManager noExit = new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		};
		System.setSecurityManager(noExit);
		try {
			quit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Host.idle();
			// Reached only if Yes returned without exiting.
			fail("Yes did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restored in finally so later tests don't run under the exit block.
			System.setSecurityManager(null);
		}
		// The music was stopped on the way to exit, before the exit call was blocked.
		assertFalse(Host.music(0).isPlaying());
	}
}
