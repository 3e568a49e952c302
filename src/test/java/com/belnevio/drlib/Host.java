package com.belnevio.drlib;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.android.vending.billing.MarketBillingService;
import com.belnevio.drlib.audio.AudioClip;
import com.belnevio.drlib.audio.AudioManager;
import com.garsatro.tr.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The host parts that Robolectric lacks, done as a device would, and the engine stand-in's messages.
 */
public class Host {
	public static final String BASE_DIR = "/data/data/com.garsatro.tr/files/";

	/** A new process on an installed device: the app's folder exists and static fields are as at class load. */
	public static void freshProcess() throws Exception {
		// Robolectric creates no app data folder, and a device always has it.
		new File("/data/data/com.garsatro.tr").mkdirs();
		// Static fields outlive a test within one JVM, so each one is put back to its class-load
		// value.
		DrActivity.bFirst = false;
		DrActivity.s_mainActivity = null;
		DrActivity.gl = null;
		// The field is private, hence reflection.
		Field am = AudioManager.class.getDeclaredField("am");
		am.setAccessible(true);
		am.set(null, null);
		AudioClip.sound = null;
		AudioClip.audioManager = null;
		// Media info for every sound's data source, as a device's decoder would find.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** Answers the billing service's bind intent with the stand-in store, as a device's store would. */
	public static void installStore() {
		Intent intent = new Intent("com.android.vending.billing.MarketBillingService.BIND");
		intent.setPackage("com.android.vending");
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName("com.android.vending", MarketBillingService.class.getName()),
				new MarketBillingService().onBind(intent));
	}

	/** Launches MainActivity as the launcher does and lets the first-run install finish. */
	public static ActivityController<MainActivity> start() throws InterruptedException {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Waits up to 500 × 10 ms = 5 s for the install to bring up the GL view; each idle runs
		// what it posted.
		for (int i = 0; i < 500 && DrActivity.gl == null; i++) {
			Thread.sleep(10);
			idle();
		}
		// One more idle runs the tasks posted after gl was set.
		idle();
		return controller;
	}

	/** The background-music player of a sound index. */
	public static MediaPlayer music(int index) throws Exception {
		Field clips = AudioManager.class.getDeclaredField("clips");
		clips.setAccessible(true);
		Field player = AudioClip.class.getDeclaredField("mBGMPlayer");
		player.setAccessible(true);
		return (MediaPlayer) player.get(((AudioClip[]) clips.get(DrActivity.mAudioMgr))[index]);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the engine stand-in has received, in order. */
	public static List<String> engine() {
		List<String> messages = new ArrayList<String>();
		// The engine logs each call under tag JNI, one message per call.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JNI")) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** Waits for a message that the engine receives on another thread. */
	public static boolean awaitEngine(String message) throws InterruptedException {
		// Polls for up to 500 × 10 ms = 5 s.
		for (int i = 0; i < 500 && !engine().contains(message); i++) {
			Thread.sleep(10);
		}
		return engine().contains(message);
	}

	/** An array as the engine stand-in reports it. */
	public static String bytes(byte[] data) {
		StringBuilder s = new StringBuilder("[");
		for (int i = 0; i < data.length; i++) {
			// & 0xff prints bytes unsigned: (byte) 200 as 200, not -56.
			s.append(i == 0 ? "" : " ").append(data[i] & 0xff);
		}
		return s.append("]").toString();
	}
}
