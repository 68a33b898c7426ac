package com.lanleria.engine.core;

import android.app.Activity;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Short sounds through a SoundPool, loaded under a key and played by that key.
 */
public final class SoundPlayer {
	private SoundPool pool;
	private Activity activity;
	private SparseIntArray sounds = new SparseIntArray();

	public void init(Activity activity) {
		this.activity = activity;
		pool = new SoundPool.Builder().setMaxStreams(4).build();
	}

	public void load(int key, int rawResId) {
		sounds.put(key, pool.load(activity, rawResId, 1));
	}

	public void play(int key) {
		pool.play(sounds.get(key), 1.0F, 1.0F, 1, 0, 1.0F);
	}

	public void release() {
		pool.release();
		pool = null;
		activity = null;
	}
}
