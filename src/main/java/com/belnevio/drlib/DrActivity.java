/*
 * Hosts the game. On creation it compares the stored version string with VER. When they differ, it
 * shows an install progress dialog while a worker thread unzips the game asset into the app's
 * files folder, then builds the views and image table on the UI thread. Otherwise it only sets
 * BASE_DIR and builds them at once. With the GL view, the renderer's first surface change starts a
 * message loop in LoopHandler that requests one frame per tick, at a delay taken from
 * speedCurLevel. Most state is static, so other classes reach it through fields and the
 * s_mainActivity reference.
 */
package com.belnevio.drlib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cauly.android.ad.AdInfo;
import com.cauly.android.ad.AdListener;
import com.cauly.android.ad.AdView;
import com.belnevio.drlib.audio.AudioManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DrActivity extends DrAndroidActivity implements AdListener {
	public final String TAG = "DrActivity";
	
	/**
	 * Set by installGame to the app's files folder with a trailing separator. DemoRenderer passes
	 * it to native initialization, so installGame must have run before the surface is first sized.
	 */
	public static String BASE_DIR;
	public static String GAME_PARAM = "";
	public static String GAME_ZIP; // game zip asset name
	public static String GAME_ID;

	/**
	 * Names handed to native code together with their sizes. Their count also fixes how many
	 * consecutive drawables init loads, starting at img00.
	 */
	public static String[] strGameImages;
	/**
	 * Filled by init as width, height pairs, two entries per image.
	 */
	public static int[] poo_images_size;
	/**
	 * Chooses in initView between the GL view and the canvas view.
	 */
	public static boolean USE_GL = false;
	public static DrGLView gl;
	public static DrView graphics;
	public static DrImage[] pool_image;
	public static boolean[] bLoopSound;
	public static int[] idSound;
	/**
	 * Canvas size given to the canvas view and used by DrGLView to scale touch coordinates.
	 */
	public static int canvas_width = 0, canvas_height = 0;
	public static boolean bLandScape;
	public static AudioManager mAudioMgr;
	public static Vibrator vibrator;
	/**
	 * Set in onCreate. Static helpers such as startLoop, and the install thread, reach the
	 * activity through it.
	 */
	static DrActivity s_mainActivity;
	public  static boolean USE_CAULY=false;

	// Resources
	public static int idMainLayer;    // Android_Layout에 으로 되어있슴. main_layout
	public static int idViewLayer;    // Android_Layout에 으로 되어있슴. DrView
	public static int idGLViewLayer;  // Android_Layout에 으로 되어있슴. DrGLView(OpenGL View)
	public static int idAdCauly;      // Android_Layout에 으로 되어있슴. AdCauly (※ Cauly ID를 변경하려면 소스코드를 수정한다.)
	public static int idIcon; 	      // String.xml에 으로 되어있슴.     icon
	public static int idPackageName;  // String.xml에 으로 되어있슴.     package name
	// Version saved in preferences; a different value triggers reinstalling the game files
	public static String VER = "1.0.0.0";  

	public static final int BuyResultType_Success 		= 0;
	public static final int BuyResultType_Cancel 		= 1;
	public static final int BuyResultType_Failure 		= 2;
	
	//>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>==============================================================
	///타이틀:		랜더링을 위한 relay 객체 
	//<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<==============================================================
	class LoopHandler extends Handler {
		
		/**
		 * Each tick asks the GL view for one frame and then reschedules itself. speedCurLevel 0 to
		 * 4 maps to 100, 80, 50, 30 and 1 ms, and any other value keeps 1 ms. At level 2 the loop
		 * therefore runs at most about 20 ticks a second.
		 */
		@Override
		public void handleMessage(Message msg) {
			gl.requestRender();
			
			long delayMillis = 1;
			switch (speedCurLevel) {
			case 0:
				delayMillis = 100;
				break;

			case 1:
				delayMillis = 80;
				break;

			case 2:
				delayMillis = 50;
				break;

			case 3:
				delayMillis = 30;	
				break;

			case 4:
				delayMillis = 1;
				break;
				
			default:
				break;
			}

			mLoopHandler.sleep(delayMillis);
		}
		private void sleep(long delayMillis) {
			
			// Dropping any pending message first keeps only one tick queued. A call from startLoop
			// while the loop runs restarts the wait instead of doubling the rate.
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	};

	/**
	 * Created with the activity on the UI thread, so ticks and render requests are handled there
	 * even though startLoop is called from the GL thread.
	 */
	public LoopHandler mLoopHandler = new LoopHandler();
	
	//>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>==============================================================
	///타이틀:		환경세팅 
	///함수명: 	void onCreate(Bundle savedInstanceState)
	//<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<==============================================================
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//======================================================================
        // billing
		//======================================================================
		initAgency();
		
		// Window flags and the no-title feature are set before setContentView runs in initView, as
		// requestWindowFeature requires.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);	//full screen
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	//Screen always lit


		//No Title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//This handle the sound volume controlling buttons!
		setVolumeControlStream(android.media.AudioManager.STREAM_MUSIC);

		// Shared Preference
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// Compares the version saved after the last full install with VER. On a first run the
		// default "0" is read, so unless VER is "0" the run counts as a new install.
		SharedPreferences pref = getPreferences(MODE_PRIVATE);
		String _ver = pref.getString("VER", "0");
		if (VER.equalsIgnoreCase(_ver) == false)
		{
			bFirst = true;
		}
		else
		{
			bFirst = false;
		}

		
		// Set before any install work, because the install thread reaches the activity only
		// through this field.
		s_mainActivity = this;
		if (bFirst) {
			// Preparing this dialog starts the install thread, which builds the views once it is
			// done.
			showDialog(DIALOG_INSTALL);
		} else {
			try {
				// With bFirst false this only sets BASE_DIR and unzips nothing, but native
				// initialization still needs that path.
				s_mainActivity.installGame(this);
			} catch (Exception e) {
				Log.i(TAG, e.toString());
			}
			initView();
			init();
		}
	}

	/**
	 * Both branches load the same layout and pick a view by id. The GL view's init installs the
	 * renderer, while the canvas view receives the canvas size and orientation.
	 */
	public void initView()
	{
		//======================================================================
		// GLView
		//======================================================================
		if ( USE_GL == true) {
			setContentView(idMainLayer);
			gl = findViewById(idGLViewLayer);
			gl.init();
		} else {
			setContentView(idMainLayer);
			graphics = findViewById(idViewLayer);
			graphics.setVisibility(View.VISIBLE);
			
			graphics.init(canvas_width, canvas_height,bLandScape);
		}
		
		//======================================================================
        // cauly
		//======================================================================
		adView = findViewById(idAdCauly);
		// The ad view starts hidden in both branches. Only the enabled path registers this
		// activity as its listener, and ShowBanner can reveal the view later.
		if ( USE_CAULY == true)
		{
			AdInfo adInfo = new AdInfo();
			adInfo.initData("YOUR_CAULY_APP_ID", "cpc", "all", "all", "off", "circle", "yes", 90);
			adView.setVisibility(View.GONE);
			adView.setAdListener(this);
		} else adView.setVisibility(View.GONE);
	
	}
	
	AdView adView;
	/**
	 * Can be called from any thread, since the change is posted to a handler made on the UI
	 * thread. Only 1 shows the banner; any other value hides it.
	 */
	public void ShowBanner(final int bShow)
	{
		handlerBanner.post(new Runnable() {
			public void run() {
				if ( bShow == 1 ) 			adView.setVisibility(View.VISIBLE);
				else						adView.setVisibility(View.GONE);
			}
		});
	}
	
	ProgressThread progressThread;
	ProgressDialog progressDialog;	
	final Handler handlerBanner = new Handler();
	/**
	 * Receives step messages from ProgressThread. Step 1 tells the thread to stop looping, and
	 * step 0 is ignored.
	 */
	final Handler handlerProgress = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int state = msg.getData().getInt("step");
			if ( state == 1 )
			{
				progressThread.setState(ProgressThread.STATE_DONE);
			}
		}
	};
	
	// Runs the post-install initialization on the UI thread
	final Handler handlerCreateSurface = new Handler();

	/**
	 * Pause and resume are forwarded to native code in step with the activity lifecycle.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		DrNative.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		DrNative.resume();
	}
	
	//>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>==============================================================
	///타이틀:		진동
	///함수명: 	static public void vibration(int level, int time)
	///기    능:		500ms 진동 (인자는 사용하지 않음)
	//<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<==============================================================
	static public void vibration(final int level, final int time)
	{
		// Any exception, including one from a null vibrator, is swallowed, so the caller never
		// sees a failure.
		try {
			vibrator.vibrate(500);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Runs each time the install dialog is shown, so every showing starts a new install thread.
	 * onCreate shows it once per version change.
	 */
	protected void onPrepareDialog(int id, Dialog dlg) {
		switch (id) {
		case (DIALOG_INSTALL): {
			Log.i(TAG, "onPrepareDialog");
			
			progressThread = new ProgressThread(handlerProgress);
			progressThread.start();

			break;
		}
		}
	}	
	
	//>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>==============================================================
	///타이틀:		다이알로그 create
	///함수명: 	Dialog onCreateDialog(int id)
	///인    자:	id: 다이알로그
	//<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<==============================================================
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		
		switch (id) {
		//========================================
		// main dialog (DIALOG_QUIT)
		//========================================
		case DIALOG_QUIT:
			dialog = new AlertDialog.Builder(DrActivity.this)
					.setIcon(idIcon)
					.setTitle("QUIT")
					.setMessage("Are you sure you want to quit?")
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
                                    // Native sound is stopped before the process is ended
                                    // outright.
                                    DrNative.PlayStop(0);
									System.exit(0);
								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								// No action is taken; the dialog closes on its own.
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).create();
			break;
		//========================================
		// install dialog (DIALOG_INSTALL)
		//========================================
		case DIALOG_INSTALL:
			// Indeterminate, because the install reports no progress amount.
			dialog = progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("The program is installed... \n Please do not quit.");
			progressDialog.setIndeterminate(true);
			// Although marked cancelable, the key listener below consumes every key, including
			// Back. The user therefore cannot dismiss the dialog while files are copied.
			progressDialog.setCancelable(true);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				    // Prevent key events from passing through to the background.
					return true;
				}

			});

			break;

		default:
			// Other ids, including the licence warning, are handled by DrAndroidActivity.
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}
	
	//>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>==============================================================
	///타이틀:		키다운 처리(다아알로그 quit을 켠다)
	///클래스명: 	@Override
	///				public boolean onKeyDown(int keyCode, KeyEvent event)
	///기    능:		KEYCODE_BACK이면 quit dialog를 켠다
	//<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<==============================================================
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// quit dialog
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back never leaves directly: it opens the quit dialog and the event is consumed.
			showDialog(DIALOG_QUIT);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * Called from DemoRenderer after native initialization. A zero delay posts the first tick at
	 * once, and each tick then posts the next.
	 */
	public static void startLoop()
	{		
		s_mainActivity.mLoopHandler.sleep(0);
	}
	
	/*****************************************************************
    *        Do Main Init
    ****************************************************************/  
	public void init() 
	{
		// strGameImages must be set before this runs. Image i comes from drawable img00 plus i, so
		// the drawables need consecutive resource ids in the same order as the names.
		pool_image = new DrImage[strGameImages.length];
		// Two ints per image. For three images the array holds six, and image 1's width and height
		// sit at indexes 2 and 3.
		poo_images_size = new int[strGameImages.length * 2];
		for ( int i = 0; i < pool_image.length; i++ )
		{
			pool_image[i] = new DrImage(getResources(), R.drawable.img00 + i);
			poo_images_size[i*2] = pool_image[i].getWidth();
			poo_images_size[i*2+1] = pool_image[i].getHeight(); 
		}
		// Native code receives the names and sizes together, before the audio manager is obtained.
		DrNative.SetImageInfo(strGameImages, poo_images_size);
		mAudioMgr = AudioManager.getInstance(this);
	}
	
	public void destory() 
	{

	}
	
	/**
	 * Set in onCreate to whether the stored version differs from VER.
	 */
	public static boolean bFirst = false;
	
	/**
	 * Selects the loop delay used by LoopHandler.
	 */
	public static int speedCurLevel = 0;
	public static int speedMaxLevel = 0;
	
	
	//>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>==============================================================
	///타이틀:		설치 진행 쓰레드
	///클래스명: ProgressThread
	///기    능:		게임 파일 설치 후 화면 초기화
	//<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<==============================================================
	class ProgressThread extends Thread {

		// Message types used by the Message Handler
		static final int STATE_DONE = 0;
		static final int STATE_RUNNING = 1;

		// Handler of the View thread
		Handler mHandler;

		// Current state of the ProgressThread
		int mState;

		// Actual
		int step;
		boolean bInstalled = false;
		
		// Initialize and store the View Handler
		ProgressThread(Handler h) {
			mHandler = h;
		}

		/**
		 * Step 0 installs the files and posts the UI work. Each later pass sends step 1, so the
		 * thread keeps sending step-1 messages until the UI handler sets STATE_DONE.
		 */
		public void run() {
			mState = STATE_RUNNING;
			step = 0;
			// 예전 버전일 때만 업데이트를 진행한다.
			while ( mState == STATE_RUNNING ) {
				if ( step == 0 ) {
					try {
						// Install errors are only logged; the version is saved below only after a
						// whole install, so a failed unzip is retried on the next launch.
						s_mainActivity.installGame(s_mainActivity);
						bInstalled = true;
					} catch (Exception e) {
						Log.i(TAG, e.toString());
					}
					
					// Posted to a handler made on the UI thread, since views must be built there.
					// It runs after the install attempt whether or not that attempt succeeded.
					handlerCreateSurface.post(new Runnable() {
						public void run() {
							SharedPreferences pref = s_mainActivity.getPreferences(MODE_PRIVATE);
							SharedPreferences.Editor et = pref.edit();
							et.putString("VER", VER);
							if (bInstalled) et.commit();
							
							dismissDialog(DIALOG_INSTALL);
							initView();
							init();
						}
					});
				} else {
					step = 1;
				}
				
				Message msg = mHandler.obtainMessage();
				Bundle b = new Bundle();
				b.putInt("step", step);			
				msg.setData(b);
				mHandler.sendMessage(msg);
				step++;
			}
		}

		/**
		 * Called from the UI handler to end the loop.
		 */
		public void setState(int state) {
			mState = state;
		}
	}
	/**
	 * Extracts every entry of the stream into dest, which must already be a folder. Entry names
	 * are appended to dest's absolute path as they stand, and existing files are overwritten.
	 */
	public void unzip(InputStream is, File dest) throws IOException {
		if (!dest.isDirectory()) {
			throw new IOException("Invalid Unzip destination " + dest);
		}

		ZipEntry ze = null;
		ZipInputStream zip = new ZipInputStream(is);
		while ((ze = zip.getNextEntry()) != null) {
			String path = dest.getAbsolutePath() + File.separator + ze.getName();
			Log.i(TAG, "path = " + path);
			
			// Folder entries only make their folder.
			if (ze.isDirectory()) {
				new File(path).mkdirs();
				continue;
			}

			// A file whose name contains a slash may arrive before its folder entry, so the parent
			// folder is made on demand. Failing to make it aborts the whole unzip.
			if(ze.getName().indexOf("/") != -1) {
				// create dir by file
				File d = new File(path);
				d = d.getParentFile();
				if (!d.exists()) {
					if (!d.mkdirs()) {
						throw new IOException("Unable to create folder " + d);
					}
				}
			}

			// copy
			FileOutputStream fout = new FileOutputStream(path);
			// Copies in 1 KB chunks. read returns -1 at the end of each entry, not only at the end
			// of the archive.
			byte[] bytes = new byte[1024];
			for (int c = zip.read(bytes); c != -1; c = zip.read(bytes)) {
				fout.write(bytes, 0, c);
			}			
			zip.closeEntry();
			fout.close();
		}
		// Closing the zip stream also closes the asset stream passed in.
		zip.close();
	}
	
	/**
	 * Always sets BASE_DIR. Only when bFirst is set does it also unzip GAME_ZIP from the assets
	 * into that folder.
	 */
	public void installGame(Context ctx) throws IOException
	{
		// For a package named a.b this gives /data/data/a.b/files/, ending in a separator.
		BASE_DIR = "/data/data" + File.separator + getString(idPackageName) + File.separator + "files" + File.separator;
		File baseDir = new File(BASE_DIR);		
		if (bFirst)
		{
			// prepare installation
			if (!baseDir.exists() && !baseDir.mkdir()) {
				// A folder that cannot be made is only logged. installGame then returns normally,
				// so the install thread still marks the install as done.
				Log.i(TAG, "Invalid game base folder: " + BASE_DIR);
			} else {
				Log.i(TAG, "Installing game " + GAME_ZIP + " in " + baseDir);
				
				// get resource as stream
				InputStream is = ctx.getAssets().open(GAME_ZIP);				
				unzip(is, baseDir);
			}
		}
	}

    /**
     * Returns the line number reported by the telephony service, or an empty string when the
     * lookup throws, for example when the permission is missing.
     */
    public String getPhoneNumber()
    {
        String ph = "";
        try
        {
            TelephonyManager telephonyManager ;
            telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
            Log.i(TAG, ">>> getPhoneNumber() = " + telephonyManager.getLine1Number());
            ph = telephonyManager.getLine1Number();
        }
        catch (Exception e)
        {
            Log.i(TAG, ">>> getPhoneNumber() = " + e.toString());
            ph = "";
        }
        return ph;
    }

    /**
     * Both ad callbacks only log their outcome.
     */
    @Override
    public void onFailedToReceiveAd(boolean state)
    {
        Log.e("test", "" + state);
    }

    @Override
    public void onReceiveAd()
    {
        Log.e("test", "OK");
    }

}
