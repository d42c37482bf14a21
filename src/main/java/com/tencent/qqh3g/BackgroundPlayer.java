/*
 * Plays one asset track at a time through a single MediaPlayer, which each playMP3 call releases
 * and replaces. The volume is kept apart from the player, so a level set while nothing plays
 * reaches the next track. While no player exists, before the first track or after a stop or a
 * failure, every control does nothing.
 */
package com.tencent.qqh3g;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;

import java.io.IOException;

// Background music from an asset file.
public class BackgroundPlayer {

	private MediaPlayer mPlayer = null;
	private float mVolume = 1.0f;

	public void playMP3(String file, boolean loop, AssetManager assets) {
		stopAndDestroyMP3();
		try {
			AssetFileDescriptor afd = assets.openFd(file);
			mPlayer = new MediaPlayer();
			mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			mPlayer.setLooping(loop);
			mPlayer.setVolume(mVolume, mVolume);
			mPlayer.prepare();
			mPlayer.start();
		} catch (IOException e) {
			Debug.log("playMP3 " + file + " " + e.getMessage());
			// Releases the half-built player, so isMP3Playing then reports false.
			stopAndDestroyMP3();
		}
	}

	public void pauseMP3() {
		if (mPlayer != null)
			mPlayer.pause();
	}

	public void resumeMP3() {
		if (mPlayer != null)
			mPlayer.start();
	}

	public void seekToMP3(int msec) {
		if (mPlayer != null)
			mPlayer.seekTo(msec);
	}

	public void volumeSetMP3(float volume) {
		mVolume = volume;
		if (mPlayer != null)
			mPlayer.setVolume(volume, volume);
	}

	public float getVolumeMP3() {
		return mVolume;
	}

	public boolean isMP3Playing() {
		return mPlayer != null && mPlayer.isPlaying();
	}

	public void stopAndDestroyMP3() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}
}
