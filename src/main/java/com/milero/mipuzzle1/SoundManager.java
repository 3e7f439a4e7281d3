package com.milero.mipuzzle1;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Plays the game's short sound effects from one shared SoundPool. After stopMusic frees the pool,
 * play and unload do nothing until init makes a new one.
 */
public class SoundManager {

	private static final int MAX_STREAMS = 4;

	private static SoundPool mPool;

	private static boolean mSilence;

	private SoundManager() {
	}

	public static void init(Context context) {
		mPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
	}

	/**
	 * Returns the sound id that play and unload take.
	 */
	public static int load(Context context, int resId) {
		return mPool.load(context, resId, 1);
	}

	public static void play(int soundId) {
		if (mPool != null && !mSilence) {
			mPool.play(soundId, 1.0F, 1.0F, 1, 0, 1.0F);
		}
	}

	public static void unload(int soundId) {
		if (mPool != null) {
			mPool.unload(soundId);
		}
	}

	public static void setSilence(boolean silence) {
		mSilence = silence;
	}

	/**
	 * Pauses every sound playing; false when there is no pool to pause.
	 */
	public static boolean pauseMusic() {
		if (mPool == null) {
			return false;
		}
		mPool.autoPause();
		return true;
	}

	public static void resumeMusic() {
		if (mPool != null) {
			mPool.autoResume();
		}
	}

	public static void stopMusic() {
		if (mPool != null) {
			mPool.release();
			mPool = null;
		}
	}
}
