/*
 * Bridges a native engine to Android: native code calls the static methods here to draw through
 * DrActivity.graphics, play sounds, vibrate, open URLs, start purchases, use a TCP socket and read
 * or write files. Java calls the native methods at the bottom to drive the engine and to return
 * results. Several calls answer through a matching native callback instead of a return value, so
 * the native side must wait for that callback. Socket state is shared with NetThread, which reads
 * DrNative.inputStream and passes each packet to SocketSetReadData, so SocketConnect must succeed
 * before SocketWrite or any reads.
 */
package com.belnevio.drlib;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class DrNative {
	static final int DRFILE_OPENTYPE_CREATE = 0x02;
    static final int DRFILE_OPENTYPE_READWRITE = 0x04;
    
	static String TAG = "DrNative";
	static int PLATLIB_PURCHASEMSG_SUCCESS = 0x00;
	static int PLATLIB_PURCHASEMSG_FAILURE = 0x01;
	static int PLATLIB_PURCHASEMSG_CANCEL = 0x02;
	
	/**
	 * Sized once when the class is initialised, from the canvas dimensions at that moment;
	 * RequestImageUpdate reuses it for every frame, so it must match the bitmap
	 * DrActivity.graphics draws into.
	 */
	static int[] pixels = new int[DrActivity.canvas_width * DrActivity.canvas_height];
	
	public static void LibGetPhoneNumber(int arg)
	{
		
		String strPhoneNumber = DrActivity.s_mainActivity.getPhoneNumber();
		
		// A null or empty number is replaced by a fixed default, so the native side always
		// receives a non-empty byte string.
		if (strPhoneNumber == null) strPhoneNumber = "01012341234";
		if (strPhoneNumber.length() == 0) strPhoneNumber = "01012341234";
		
		Log.i(TAG,"LibGetPhoneNumber() " + strPhoneNumber);
		
		// The result goes back through the native callback rather than a return value, and
		// getBytes uses the platform default charset.
		LibGetPhoneNumberSetReternValue(strPhoneNumber.getBytes());
	}
	
	public static void InAppPurchase(int index)
	{
		Log.i(TAG,"InAppPurchase : index = " + index);
		DrActivity.s_mainActivity.inAppPurchase(index);
	}
	
	public static void ShowBanner(int bShow)
	{
		DrActivity.s_mainActivity.ShowBanner(bShow);
	}
	
	public static void GoWeb(String url)
	{
		// Uri.parse does not validate the string, and startActivity throws
		// ActivityNotFoundException if no installed app handles the URI.
		DrActivity.s_mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void OnMessage(String str)
	{	
		Log.i("JNI", str);
	}
	
	public static void DrawImage(int idxImage,int x, int y,int sx,int sy,int sw,int sh, int paintop)
	{
		// idxImage indexes DrActivity.pool_image directly, and paintop selects DrView.FLIP_X (7),
		// DrView.FLIP_Y (8) or a plain copy.
		DrActivity.graphics.drawImage(DrActivity.pool_image[idxImage], x, y,sx,sy,sw,sh,paintop);
	}
	
	public static void DrawLine(int x1, int y1, int x2, int y2)
	{
		DrActivity.graphics.drawLine(x1, y1, x2, y2);
	}
	
	public static void SetColor(int r,int g,int b)
	{
		DrActivity.graphics.setColor(r,g,b);
	}
	
	public static void DrawString(String str,int x,int y,int offset)
	{
		DrActivity.graphics.drawString(str, x, y, offset);
	}
	
	public static void SetAlpha(int alpha)
	{
		DrActivity.graphics.setAlpha(alpha);
	}
	
	public static void FillRect(int x,int y,int width,int height)
	{
		DrActivity.graphics.fillRect(x, y, width, height);
	}
	
	public static void SetClip(int x,int y,int width,int height)
	{
		DrActivity.graphics.setClip(x, y, width, height);
	}
	
	public static void Refresh(int exec)
	{
		Log.i(TAG,"Refresh()");
		
		// With USE_GL the GL view is asked to render; otherwise the software view posts its
		// current bitmap to the screen.
		if(DrActivity.USE_GL)
			DrActivity.gl.requestRender();
		else
			DrActivity.graphics.refresh();
	}
	
	public static void RequestImageUpdate(int arg)
	{
		Log.i(TAG,"RequestImageUpdate()");
		// Native code fills the shared pixels array with the whole frame, which is then copied
		// into the view's bitmap starting at 0,0 with a row stride of canvas_width.
		getPixelArray(pixels);
		DrActivity.graphics.refresh(pixels, 0, 0, DrActivity.canvas_width, DrActivity.canvas_height);
	}
	
	/**
	 * Both sound methods synchronize on the DrNative class, so a start and a stop made through
	 * them from different threads never run at the same time.
	 */
	synchronized public static void PlaySound(int index, int loop)
	{
		DrActivity.mAudioMgr.startSound(index, (loop != 0));
	}
	
	synchronized public static void PlayStop(int index)
	{
		DrActivity.mAudioMgr.stopSound(index);
	}
	
	public static void Vibration(int level, int time)
	{
		DrActivity.vibration(level, time);
	}
	
	public static void SetSpeed(int cur, int max)
	{
		DrActivity.speedCurLevel = cur;
		DrActivity.speedMaxLevel = max;
	}
	
	/**
	 * Reads a little-endian 16-bit value: bytes {0x34, 0x12} at offset give 0x1234 = 4660, and the
	 * masks keep the result in 0..65535 so it is never negative.
	 */
	public static int byteToShort(byte[] byData, int offset)
	{
		return (byData[offset + 1] & 0xff) << 8 | (byData[offset] & 0xff);
	}
	
	private static Socket socket;
	private static OutputStream outputStream;
	/**
	 * Public because NetThread reads packets from it directly; it is null until SocketConnect
	 * succeeds and again after SocketClose.
	 */
	public static InputStream inputStream;
	private static NetThread netThread;
	/**
	 * Prefixed to every file name, so all the file methods use paths of the form BASE_DIR/__name;
	 * for example "save" becomes .../__save.
	 */
	static String file_app = "__";

	
	public static void SocketConnect(String hostname, int port)
	{	
		Log.i(TAG,"SocketConnect() ip = " +  hostname + ", port = " + port);
		try
		{
			// The Socket constructor resolves the host and connects synchronously, blocking the
			// calling thread until it connects or throws.
			socket = new Socket(hostname,port);
			outputStream = socket.getOutputStream();
			inputStream = socket.getInputStream();
			Log.i(TAG,"connected....");
			
			//NetThread 생성 : 서버가 보내는 데이터를 읽는다
			netThread = new NetThread();
	        // The streams are assigned before the thread starts, because NetThread reads
	        // DrNative.inputStream as soon as it runs.
	        netThread.bRun = true;
	        netThread.start();
			
	        // The native side learns the outcome only through SocketConnectResult: 1 once the
	        // reader thread has started, 0 if resolving or connecting threw.
	        SocketConnectResult(1);
		}
		catch(IOException e) 
		{
			Log.i(TAG,"SocketConnect() exception " + e.toString());
			SocketConnectResult(0);
		}
	}
	
	public static void SocketClose(int close)
	{
		Log.i(TAG,"SocketClose()");
		
		try
		{
			// Closing the input stream makes a NetThread blocked in readFully throw, which ends
			// its loop; clearing bRun alone would only stop it at its next loop check.
			if (inputStream != null)
			{
				inputStream.close();
				inputStream = null;
			}
			
			if (outputStream != null)
			{
				outputStream.close();
				outputStream = null;
			}
			
			if (socket != null)
			{
				socket.close();
				socket = null;
			}
			
			if (netThread != null)
			{
				netThread.bRun = false;
				netThread = null;
			}
		}
		catch (IOException e)
		{
			// An IOException from any close skips the remaining closes and leaves those fields
			// set.
			e.printStackTrace();
		}
	}
	
	public static void SocketWrite(byte[] bytes,int size)
	{
		 try
		 {
			 // The logged command is the little-endian value in bytes 2 and 3. With fewer than
			 // four bytes that lookup throws, the catch logs it and nothing is sent; otherwise the
			 // whole array is written regardless of size.
			 Log.i(TAG, 
				"SocektWrite() data.length = " + bytes.length 
				+ ", size = " + size 
				+ ", command = " + byteToShort(bytes, 2));
			 
		     outputStream.write(bytes);
		     outputStream.flush();
		     Log.i(TAG,"SocketWrite() success");
		 }
		 catch (Exception e)
		 {
		     // Failures, including a null outputStream before SocketConnect, are only logged and
		     // no result is reported to native code.
		     Log.i(TAG,"SocketWirte() Exception:" + e.toString());
		 }
	}
	
	public static boolean File_Exist(String strName)
	{
		File curDir = new File(DrActivity.BASE_DIR);
		String path = curDir.getAbsolutePath() + File.separator + file_app + strName;

		File f= new File(path);
		
		return f.exists();
	}
	
	public static void FileOpen(String strName, int iOptions)
	{
		// The create flag reports success without touching the disk, because FileWrite's
		// FileOutputStream creates the file when it writes; for example iOptions 0x06 has bit 0x02
		// set and gives 1. Without the flag the result is 1 only if the file exists.
		if ((iOptions & DRFILE_OPENTYPE_CREATE) != 0)
			FileOpenSetReternValue(1);
		else
		{
			if (File_Exist(strName) == false)
				FileOpenSetReternValue(0);
			else
				FileOpenSetReternValue(1);
		}
	}
	
	public static void FileGetSize(String strName)
	{
		File curDir = new File(DrActivity.BASE_DIR);
		String path = curDir.getAbsolutePath() + File.separator + file_app + strName;

		File f= new File(path);

		// File.length() returns 0 for a missing file, so a missing file reports size 0.
		int size = (int)f.length();
		FileGetSizeSetReternValue(size);
	}
	
	public static void FileWrite(String strName, byte[] data)
	{
		File curDir = new File(DrActivity.BASE_DIR);
		String path = curDir.getAbsolutePath() + File.separator + file_app + strName;
		
		try
		{
			// FileOutputStream creates or truncates the file, so each write replaces the whole
			// contents.
			FileOutputStream fout = new FileOutputStream(path);
			fout.write(data, 0, data.length);
			fout.close();
		}
		catch (Exception e)
		{
			Log.i(TAG,"FileWrite " + e.toString());
		}
	}
	
	public static void FileRead(String strName)
	{
		File curDir = new File(DrActivity.BASE_DIR);
		String path = curDir.getAbsolutePath() + File.separator + file_app + strName;

		File f= new File(path);
		int nSize = (int)f.length();

		// The buffer is sized from the current length, so a missing file yields an empty array.
		byte[] data = new byte[nSize];
		
		try
		{
			FileInputStream fin = new FileInputStream(path);
			fin.read(data, 0, nSize);
			fin.close();
		}
		catch (Exception e)
		{
			Log.i(TAG,"FileRead " + e.toString());
		}
		
		// The callback runs even when opening or reading threw, so native code always gets a
		// reply, possibly an array of zeros.
		FileReadSetRevernValue(data);
	}
	
	public static void FileRemove(String strName)
	{
		File curDir = new File(DrActivity.BASE_DIR);
		String path = curDir.getAbsolutePath() + File.separator + file_app + strName;

		File f= new File(path);
		// The boolean result of delete is ignored, so a missing or undeletable file is not
		// reported.
		f.delete();
	}
	
	/**
	 * Java-to-native entry points; the SetReternValue and Result methods are the callbacks that
	 * the bridge methods above use to answer native requests.
	 */
	public static native void resume();
	public static native void initialize(String[] xmls);
	public static native void initializeApp(String[] xmls);
	public static native void touch(int mode, int x, int y);
	public static native void loop();
	public static native void pause();
	public static native void setPhisicalSize(int width, int height);
	public static native void SetImageInfo(String[] arFileNames, int[] arFileLengths);
	public static native void SocketConnectResult(int bSuccess);
	public static native void SocketSendDataResult(int bSuccess);
	public static native void SocketSetReadData(byte[] data);
	public static native void InAppPurchaseResult(int result);
	public static native void LibGetPhoneNumberSetReternValue(byte[] data);
	public static native void FileOpenSetReternValue(int result);
	public static native void FileGetSizeSetReternValue(int size);
	public static native void FileReadSetRevernValue(byte[] data);
	public static native void getPixelArray(int[] data);
}
