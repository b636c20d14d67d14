/*
 * Plays game sound effects on a background thread. Callers queue integer sound ids, and each tick
 * drains the queue every 10 ms, playing each id through a SoundPool loaded at construction and
 * scaled to the current music stream volume. Id 7 skips the queue and plays a random fan clip
 * through its own MediaPlayer. createInstance must run before getInstance returns a manager. The
 * "pref_sound" preference switches sound on or off while running, and loop exit releases the pool.
 */
package com.telvorix.ginrummyandroid;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.telvorix.androidgamesdk.AndroidThread;
import com.telvorix.ginrummy.R;
import com.telvorix.ginrummyandroid.activities.GameSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Random;

public class SoundManager extends AndroidThread implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Stays null until createInstance; each later call builds a new manager and starts another
	 * thread.
	 */
	private static SoundManager instance = null;

	private Context context;
	private boolean soundEnabled;
	private AudioManager audioManager;
	private SoundPool soundPool;
	/**
	 * Maps game sound ids 1, 2, 3, 5 and 10 to the sample ids returned by SoundPool.load.
	 */
	private HashMap<Integer, Integer> soundIds;
	/**
	 * Shared by caller threads and the sound thread, so every access synchronizes on it.
	 */
	private final Queue<Integer> pendingSounds;

	private SoundManager(Context context) {
		setContext(context.getApplicationContext());
		setName("SoundManager");
		setSoundEnabled(GameSettings.isSoundEnabled(context));
		pendingSounds = new LinkedList<Integer>();
		// Loading runs before startThread, so the pool, map and audio manager exist before the
		// first tick reads them.
		loadSounds();
		startThread();
		GameSettings.registerPreferenceListener(context, this);
	}

	public static void createInstance(Context context) {
		instance = new SoundManager(context);
	}

	public static SoundManager getInstance() {
		return instance;
	}

	private final void loadSounds() {
		// At most 4 samples play at once.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		soundIds = new HashMap<Integer, Integer>();
		audioManager = (AudioManager) getContext().getSystemService(
				Context.AUDIO_SERVICE);
		soundIds.put(1,
				soundPool.load(getContext(), R.raw.woosh, 1));
		soundIds.put(5,
				soundPool.load(getContext(), R.raw.shuffleshort, 1));
		soundIds.put(3,
				soundPool.load(getContext(), R.raw.deal, 1));
		soundIds.put(2,
				soundPool.load(getContext(), R.raw.carddown, 1));
		soundIds.put(10,
				soundPool.load(getContext(), R.raw.cardintohand, 1));

	}

	@Override
	protected void onLoopExit() {
		// The pool is released here, on the sound thread after its last tick.
		soundPool.release();
		context = null;
		super.onLoopExit();
	}

	@Override
	protected void tick() {
		try {
			// The sleep paces the loop so the queue is polled about every 10 ms.
			this.sleep(10);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		// The whole drain holds the lock, so playSound callers wait until every pending sound has
		// started.
		synchronized (pendingSounds) {
			Integer res = pendingSounds.poll();
			while (res != null) {
				float streamVolumeCurrent = audioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				float streamVolumeMax = audioManager
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				// For example, stream volume 5 of a maximum 15 gives 0.33 on both channels.
				float volume = streamVolumeCurrent / streamVolumeMax;
				// Only ids registered in loadSounds may be queued; any other id maps to no sample.
				soundPool.play(soundIds.get(res), volume, volume, 1, 0, 1.0f);
				res = pendingSounds.poll();
			}
		}
		return;
	}

	public void playSound(int id) {
		// While sound is disabled, requests are dropped rather than queued.
		if (isSoundEnabled() == false)
			return;

		// 7 plays one of the fan sounds through a MediaPlayer
		if (id == 7) {
			// This runs on the caller's thread and creates a new MediaPlayer on every call, which
			// is released when it completes.
			playRandomFan();
		} else {
			synchronized (pendingSounds) {
				pendingSounds.add(id);
			}
		}
	}

	private int playRandomFan() {
		Random rand = new Random();
		ArrayList<Integer> ids = new ArrayList<Integer>();
		ids.add(R.raw.fan1);
		ids.add(R.raw.fan2);
		// nextInt(2) picks fan1 or fan2 with equal chance.
		int r = rand.nextInt(ids.size());
		MediaPlayer mp = MediaPlayer.create(getContext(), ids.get(r));
		float streamVolumeCurrent = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamVolumeMax = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float volume = streamVolumeCurrent / streamVolumeMax;
		mp.setVolume(volume, volume);
		mp.seekTo(0);
		// Each player is released once its sound has played.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				player.release();
			}
		});
		mp.start();
		// Returns the resource id of the chosen clip; playSound ignores it.
		return ids.get(r);
	}

	public final void setContext(Context context) {
		this.context = context;
	}

	public final Context getContext() {
		return context;
	}

	public final void setSoundEnabled(boolean soundEnabled) {
		this.soundEnabled = soundEnabled;
	}

	public boolean isSoundEnabled() {
		return soundEnabled;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Other keys are ignored; a missing preference keeps the current setting.
		if (key.equals("pref_sound")) {
			setSoundEnabled(sharedPreferences.getBoolean(key, isSoundEnabled()));
		}

	}
}
