/*
 * Wraps one raw audio resource for playback. Looping clips get their own MediaPlayer, while
 * one-shot clips are loaded into a SoundPool shared by every instance. The first constructor call
 * creates that pool, with up to 10 simultaneous streams on the music stream, and fetches the
 * system audio service; later clips reuse both. play and loop scale output by the device's current
 * music volume, and stop either pauses the player or halts the last SoundPool stream.
 */
package com.belnevio.drlib.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;

///////////////////////////////////////////////////////////////////////////////
// AudioClip 
///////////////////////////////////////////////////////////////////////////// 
public class AudioClip 
{
	static final String TAG = "AudioClip";
	
	public static android.media.AudioManager audioManager = null;					// Support for Audio
	public static SoundPool sound = null;

	private String name;
	/**
	 * Sample ID from SoundPool.load, or -1 when no resource was given; it stays 0 for looping
	 * clips.
	 */
	int player_id;
	/**
	 * Stream ID from the most recent SoundPool.play, which stop uses to halt that playback.
	 */
	int stream_id;
	private MediaPlayer mBGMPlayer = null;
	
	
	public AudioClip(Context ctx, int resID, boolean loop)
	{
		if( sound == null )
		{
			sound = new SoundPool(10, android.media.AudioManager.STREAM_MUSIC , 0);			
		}
		
		if( audioManager == null )
		{
			audioManager = (android.media.AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);	
		}

		// A resource ID of zero or less leaves the clip silent, since play and stop then skip both
		// of their branches.
		if (resID > 0) 
		{
			name = ctx.getResources().getResourceName( resID );
			
			if( loop )
			{
				mBGMPlayer  = MediaPlayer.create(ctx,resID);
			}
			else
			{
				// The value kept is the sample ID returned by load; stop passes on the stream ID
				// that play returns.
				player_id = sound.load(ctx, resID, 1);
			}
		}
		else 
		{
			mBGMPlayer = null;
			player_id = -1; 
		}
	}

	public synchronized void play() 
	{
		float curVolume = audioManager.getStreamVolume(android.media.AudioManager.STREAM_MUSIC);
		float maxVolume = audioManager.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC);
		// Ratio of current to maximum music volume, applied to both channels; for example, 6 of 15
		// gives 0.4.
		float volume = curVolume / maxVolume;
		
		if( mBGMPlayer != null )
		{
			mBGMPlayer.setVolume(volume,volume);
			mBGMPlayer.setLooping(true);
			mBGMPlayer.seekTo(0);
			mBGMPlayer.start();
		}
		else
		{
			if (player_id >= 0)
				stream_id = sound.play(player_id, volume, volume, 0, 0, 1.0f);
		}
	}

	public synchronized void stop(boolean bLoop) 
	{
		if( bLoop && mBGMPlayer != null )
		{
			mBGMPlayer.pause();
		}
		else
		{
			if (player_id >= 0)
				sound.stop(stream_id);
		}
	}

	public synchronized void loop() 
	{
		float curVolume = audioManager.getStreamVolume(android.media.AudioManager.STREAM_MUSIC);
		float maxVolume = audioManager.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC);
		float volume = curVolume / maxVolume;
		
		if( mBGMPlayer != null )
		{
			mBGMPlayer.setVolume(volume,volume);
			mBGMPlayer.setLooping(true);
			mBGMPlayer.seekTo(0);
			mBGMPlayer.start();
		}
	}

	public void release() 
	{
		if( mBGMPlayer != null )
		{
			mBGMPlayer.release();
			mBGMPlayer = null;
		}
	}

	public String getName() {
		return name;
	}

}
