/*
 * Calls DrNative's entry points directly after a full app start and checks their effects on
 * Android objects and on the JNI log, where results for the engine appear as text messages. Each
 * test covers one area: save files, audio, sockets, device services, or software drawing into
 * DrView's back buffer. The setUp order matters, because Host.start waits for the first-run
 * install, so every test begins with DrActivity's statics set up.
 */
package com.belnevio.drlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;

import com.belnevio.drlib.audio.AudioClip;
import com.garsatro.tr.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EngineCallsTest {
	MainActivity activity;

	@Before
	public void setUp() throws Exception {
		Host.freshProcess();
		activity = Host.start().get();
	}

	@Test
	public void saveFilesLiveInBaseDir() {
		// 200 is stored as byte -56; the expected read shows 200 because Host.bytes prints each
		// byte unsigned.
		byte[] data = {1, 2, 3, (byte) 200};
		DrNative.FileRemove("slot");
		// Opening in mode 0 before the file exists reports 0; the create and read-write opens that
		// follow report 1.
		DrNative.FileOpen("slot", 0);
		DrNative.FileOpen("slot", DrNative.DRFILE_OPENTYPE_CREATE);
		DrNative.FileWrite("slot", data);
		// On disk the name gains a "__" prefix under BASE_DIR.
		assertTrue(new File(Host.BASE_DIR + "__slot").exists());
		assertTrue(DrNative.File_Exist("slot"));
		DrNative.FileOpen("slot", DrNative.DRFILE_OPENTYPE_READWRITE);
		DrNative.FileGetSize("slot");
		DrNative.FileRead("slot");
		DrNative.FileRemove("slot");
		assertFalse(DrNative.File_Exist("slot"));
		// After removal the size reads as 0 and the read as an empty array.
		DrNative.FileGetSize("slot");
		DrNative.FileRead("slot");

		// Only the last seven log entries are compared; they are the file results in call order.
		assertEquals(java.util.Arrays.asList("FileOpenSetReternValue 0", "FileOpenSetReternValue 1",
				"FileOpenSetReternValue 1", "FileGetSizeSetReternValue 4", "FileReadSetRevernValue [1 2 3 200]",
				"FileGetSizeSetReternValue 0", "FileReadSetRevernValue []"),
				Host.engine().subList(Host.engine().size() - 7, Host.engine().size()));
	}

	@Test
	public void soundPlaysMusicAndEffects() throws Exception {
		DrNative.PlaySound(3, 1);
		MediaPlayer music = Host.music(3);
		assertTrue(music.isPlaying());
		assertTrue(music.isLooping());
		// Advancing the clock by 200 ms and repeating PlaySound leaves the position at 200, so a
		// repeat call doesn't restart music that is already playing.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		DrNative.PlaySound(3, 1);
		assertEquals(200, music.getCurrentPosition());

		DrNative.PlaySound(24, 0);
		assertTrue(shadowOf(AudioClip.sound).wasResourcePlayed(DrActivity.idSound[24]));

		DrNative.PlaySound(55, 1);
		// Index 3 still stops even after index 55 has started.
		DrNative.PlayStop(3);
		assertFalse(music.isPlaying());
	}

	@Test
	public void networkPacketsGoBothWays() throws Exception {
		// Port 0 lets the OS pick a free port, and the loopback address keeps the server local to
		// this machine.
		try (ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
			DrNative.SocketConnect("127.0.0.1", server.getLocalPort());
			Socket client = server.accept();
			// SocketConnect has logged its result by the time it returns.
			assertTrue(Host.engine().contains("SocketConnectResult 1"));

			byte[] packet = {3, 0, 9, 0, 'a', 'b', 'c'};
			client.getOutputStream().write(packet);
			// awaitEngine polls because the reader thread logs on its own thread.
			assertTrue(Host.awaitEngine("SocketSetReadData " + Host.bytes(packet)));

			// Sent in three slices with pauses, yet expected as one SocketSetReadData holding all
			// six bytes, so the reader joins partial reads into a whole packet.
			byte[] split = {2, 0, 8, 0, 'd', 'e'};
			client.setTcpNoDelay(true);
			for (int[] part : new int[][] {{0, 2}, {2, 3}, {5, 1}}) {
				client.getOutputStream().write(split, part[0], part[1]);
				Thread.sleep(100);
			}
			assertTrue(Host.awaitEngine("SocketSetReadData " + Host.bytes(split)));

			byte[] sent = {2, 0, 7, 0, 5, 6};
			DrNative.SocketWrite(sent, sent.length);
			byte[] received = new byte[sent.length];
			InputStream in = client.getInputStream();
			// readNBytes blocks until all six bytes are in, so a short TCP read can't fail the
			// comparison.
			in.readNBytes(received, 0, received.length);
			assertArrayEquals(sent, received);

			DrNative.SocketClose(0);
			// -1 shows that SocketClose shut the connection from the app side.
			assertEquals(-1, in.read());
			client.close();

			DrNative.SocketConnect("127.0.0.1", server.getLocalPort());
			Socket reset = server.accept();
			// Linger 0 makes close send a reset instead of a normal close.
			reset.setSoLinger(true, 0);
			reset.close();
			// netThread is read by reflection to check that the reader thread ends on its own
			// after the reset, within 2 s.
			Field readerField = DrNative.class.getDeclaredField("netThread");
			readerField.setAccessible(true);
			Thread reader = (Thread) readerField.get(null);
			reader.join(2000);
			boolean stopped = !reader.isAlive();
			// Closing before the assertion leaves the socket closed whether or not the check
			// passes.
			DrNative.SocketClose(0);
			assertTrue(stopped);
		}

		int closedPort;
		// Once this server closes, nothing listens on the port, so the connect is refused and logs
		// 0.
		try (ServerSocket nothing = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
			closedPort = nothing.getLocalPort();
		}
		DrNative.SocketConnect("127.0.0.1", closedPort);
		assertTrue(Host.engine().contains("SocketConnectResult 0"));
	}

	@Test
	public void phoneNumberOrFallback() {
		// With no line number set on TelephonyManager, the fixed fallback number is logged.
		DrNative.LibGetPhoneNumber(0);
		assertTrue(Host.engine().contains("LibGetPhoneNumberSetReternValue " + Host.bytes("01012341234".getBytes())));

		shadowOf(activity.getSystemService(TelephonyManager.class)).setLine1Number("01055556666");
		DrNative.LibGetPhoneNumber(0);
		assertTrue(Host.engine().contains("LibGetPhoneNumberSetReternValue " + Host.bytes("01055556666".getBytes())));
	}

	@Test
	public void vibrationAndBanner() {
		DrNative.Vibration(3, 100);
		assertEquals(500, shadowOf(DrActivity.vibrator).getMilliseconds());

		View banner = activity.findViewById(com.garsatro.tr.R.id.adCauly);
		DrNative.ShowBanner(1);
		// ShowBanner's visibility change takes effect only after the main looper runs.
		Host.idle();
		assertEquals(View.VISIBLE, banner.getVisibility());
		DrNative.ShowBanner(0);
		Host.idle();
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void goWebOpensBrowser() {
		DrNative.GoWeb("https://example.com/event");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("https://example.com/event"), intent.getData());
	}

	@Test
	public void onMessageLogsUnderJni() {
		DrNative.OnMessage("stage 2 cleared");
		assertEquals("stage 2 cleared", ShadowLog.getLogsForTag("JNI").get(ShadowLog.getLogsForTag("JNI").size() - 1).msg);
	}

	private static int pixel(DrView view, int x, int y) {
		// Reads the software back buffer directly, not the drawable the view displays.
		return view.bmpBg.getPixel(x, y);
	}

	@Test
	public void softwareDrawingReachesBackBuffer() {
		DrView view = new DrView(activity);
		view.init(DrActivity.canvas_width, DrActivity.canvas_height, DrActivity.bLandScape);
		DrActivity.graphics = view;
		// A sheet of four 8x8 frames: the bottom-right one green, the rest red.
		DrImage sheet = new DrImage(activity.getResources(), R.drawable.img00);
		// Replacing the decoded bitmap makes every frame's colour exact.
		sheet.image = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		sheet.image.eraseColor(0xFFFF0000);
		// i % 8 and i / 8 walk the 8x8 block at x 8..15, y 8..15.
		for (int i = 0; i < 64; i++) sheet.image.setPixel(8 + i % 8, 8 + i / 8, 0xFF00FF00);
		DrActivity.pool_image = new DrImage[] {new DrImage(activity.getResources(), R.drawable.img00), sheet};
		// USE_GL is static, so the finally block restores it for the tests that expect GL.
		DrActivity.USE_GL = false;
		try {
			DrNative.SetColor(255, 0, 0);
			DrNative.SetAlpha(255);
			DrNative.FillRect(0, 0, 20, 20);
			assertEquals(0xFFFF0000, pixel(view, 10, 10));

			DrNative.SetColor(0, 255, 0);
			DrNative.DrawLine(0, 30, 100, 30);
			// The 1-pixel line may land on row 29 or row 30, depending on how the stroke is
			// centred.
			assertNotEquals(0, pixel(view, 50, 29) | pixel(view, 50, 30));

			DrNative.DrawString("W", 100, 60, 0);
			int ink = 0;
			// Any nonzero pixel in the box left of and above the baseline at 100,60 shows a glyph
			// was drawn.
			for (int x = 100; x < 115; x++) for (int y = 45; y < 62; y++) ink |= pixel(view, x, y);
			assertNotEquals(0, ink);

			int blue = 0xFF285AC8;
			DrNative.DrawImage(0, 200, 0, 0, 0, 16, 16, 0);
			assertEquals(blue, pixel(view, 208, 8));
			// With FLIP_X, an 8-wide slice from source x 4 lands at 240..247, so 250 stays empty.
			DrNative.DrawImage(0, 240, 0, 4, 0, 8, 16, DrView.FLIP_X);
			assertEquals(blue, pixel(view, 244, 8));
			assertEquals(0, pixel(view, 250, 8));
			// The green frame is uniform, so flipped on either axis it still covers 284,4 (in
			// 280..287) and 304,4 (in 300..307).
			DrNative.DrawImage(1, 280, 0, 8, 8, 8, 8, DrView.FLIP_X);
			DrNative.DrawImage(1, 300, 0, 8, 8, 8, 8, DrView.FLIP_Y);
			assertEquals(0xFF00FF00, pixel(view, 284, 4));
			assertEquals(0xFF00FF00, pixel(view, 304, 4));

			DrNative.SetClip(0, 0, 50, 50);
			// The 60,60 rectangle lies wholly outside the 50x50 clip, so nothing is drawn.
			DrNative.FillRect(60, 60, 10, 10);
			assertEquals(0, pixel(view, 65, 65));

			DrNative.Refresh(0);
			Host.idle();
			// The identity check shows that Refresh displays the back buffer itself, not a copy.
			assertTrue(((BitmapDrawable) view.getDrawable()).getBitmap() == view.bmpBg);

			DrNative.RequestImageUpdate(0);
			assertEquals(0xFF3366CC, pixel(view, 399, 239));
			// 96000 is 400 x 240, one entry per canvas pixel, and 399,239 is the last of them.
			assertTrue(Host.engine().contains("getPixelArray 96000"));
		} finally {
			DrActivity.USE_GL = true;
		}
	}
}
