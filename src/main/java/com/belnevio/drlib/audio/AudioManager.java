/*
 * Singleton that builds one AudioClip per entry of DrActivity.idSound, in the same order, and
 * tracks the index of the current background track and the last effect. Only the context given to
 * the first getInstance call is used.
 */
package com.belnevio.drlib.audio;

import android.content.Context;

import com.belnevio.drlib.DrActivity;

///////////////////////////////////////////////////////////////////////////////
// AudioManager 
///////////////////////////////////////////////////////////////////////////// 
public class AudioManager 
{
	final static String TAG = "AudioMgr";

	private static AudioManager am = null;
	private Context mContext;

	AudioClip[] clips;		// Resource of audio
	
	int curEffectIdx = -1;
	int curBGMIdx = -1;

	public static AudioManager getInstance(Context ctx) 
	{
		if (am == null) 
			am = new AudioManager(ctx);
		return am;
	}

	private AudioManager(Context ctx) 
	{
		mContext = ctx;

		clips = new AudioClip[DrActivity.idSound.length];
		for (int i = 0; i < DrActivity.idSound.length; i++) 
		{
			clips[i] = new AudioClip(mContext, DrActivity.idSound[i],
					DrActivity.bLoopSound[i]);
		}
	}
	
	public synchronized void startSound(int sidx, boolean bBGM) 
	{
		// Out-of-range indices are ignored, and an effect always replays, even when it is the same
		// index.
		if (sidx < 0 || sidx >= DrActivity.idSound.length)
			return;

		if( bBGM )
		{
			// If current bgm is different to new one, restart bgm			
			if( curBGMIdx != sidx )	
			{
				clips[sidx].loop();
				curBGMIdx = sidx;
			}
		}
		else
		{
			clips[sidx].play();
			curEffectIdx = sidx;
		}
	}
	
	public synchronized void stopSound(int sidx) 
	{
		// The background track is matched first. An effect clip given stop(true) has no
		// MediaPlayer, so it falls through to stopping its SoundPool stream.
		if( sidx == curBGMIdx )
		{
			clips[curBGMIdx].stop(true);
			curBGMIdx = -1;
		}
		else if( sidx == curEffectIdx )
		{
			clips[curEffectIdx].stop(true);
			curEffectIdx = -1;
		}
	}
}
