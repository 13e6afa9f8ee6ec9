/*
 * Plays the bundled tone as a started service. Each start command releases any previous player and
 * plays the tone again, and onDestroy releases the player. onBind returns null, so clients can
 * only start it, not bind to it.
 */
package com.dranefen.utils;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.dranefen.taxiscootrafunconductor.R;

public class Sonidos extends Service implements MediaPlayer.OnPreparedListener{	
	MediaPlayer mMediaPlayer = null;
	
	@Override
	public int onStartCommand(Intent intent_in, int flags, int startId) {		
		// Releasing first keeps repeated starts from leaving earlier players holding resources.
		if (mMediaPlayer != null) mMediaPlayer.release();
		mMediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.tone);		
		mMediaPlayer.setOnPreparedListener(this);
		// MediaPlayer.create devuelve el reproductor ya preparado
		mMediaPlayer.start();
	    // START_STICKY asks the system to recreate the service after it is killed.
	    return Service.START_STICKY;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
	}

	@Override
	public void onDestroy() {
		if (mMediaPlayer != null) mMediaPlayer.release();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}		
}
