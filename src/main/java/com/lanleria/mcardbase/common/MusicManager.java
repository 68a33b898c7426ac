/*
 * Plays background music through one cached, looping MediaPlayer per music number, where 0, 1 and
 * 2 map to three raw resources. currentMusic is -1 while nothing plays; pauseAll and release move
 * the current number into previousMusic, so a later play with -1 can resume it. Because play acts
 * only when currentMusic is -1, switching tracks needs a pauseAll first: with 1 playing, play(ctx,
 * 2) changes nothing.
 */
package com.lanleria.mcardbase.common;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.lanleria.mcardbase.R;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public final class MusicManager {
	
	/**
	 * Maps a music number to its MediaPlayer; players are created on first use and reused until
	 * release.
	 */
	private static HashMap players;
	private static AudioManager audioManager;
	private static int currentMusic;
	private static int previousMusic;
	
	static {
		players = new HashMap();
		currentMusic = -1;
		previousMusic = -1;
	}

	/**
	 * Example: after playing 2, pauseAll pauses the player, sets previousMusic to 2 and
	 * currentMusic to -1; the player stays cached.
	 */
	public static void pauseAll() {
		try {
			Collection c = players.values();
			MediaPlayer mp;
			Iterator it = c.iterator();
			while (it.hasNext()) {
				mp = (MediaPlayer) it.next();
				try {
					if (mp.isPlaying()) mp.pause();
				} catch (Exception e) { } 
			}
			
			// Store prev music
			if (currentMusic != -1)	{				
				previousMusic = currentMusic;
				Log.d("MusicManager", "Previous music was [" + previousMusic + "]");
			}			
		} catch (Exception e) { }
		
		// Reset current music to -1
		currentMusic = -1;		
		Log.d("MusicManager", "Current music is now [" + currentMusic + "]");
	}
	
	public static void play(Context context, int music) {
		try {
			// With music turned off in settings, the call returns without changing any state.
			if (GlobalState.settings.musicOn) {			
				
				if (audioManager == null) {
					audioManager = ((AudioManager)context.getSystemService(Context.AUDIO_SERVICE));		
				}
			
				// If music is not already playing
				if (currentMusic < 0) {

					// -1 asks for the track stored by the last pauseAll or release; if none was
					// stored, previousMusic is still -1, it matches currentMusic, and nothing
					// plays.
					if (music == -1) {
						music = previousMusic;
						Log.d("MusicManager", "Using previous music [" + previousMusic + "]");
					}
		
					// If playing something else, pause it
					if (currentMusic != music) {
						if (currentMusic != -1) {
							previousMusic = currentMusic;
							Log.d("MusicManager", "Previous music was [" + previousMusic + "]");
							pauseAll();
						}								
				
						currentMusic = music;
						
						Log.d("MusicManager", "Current music is now [" + currentMusic + "]");
						
						// Get player
						MediaPlayer p = (MediaPlayer) players.get(music);
						// If player exists			
						if (p != null) {		
							// A cached player resumes from the point where pauseAll paused it.
							if (!p.isPlaying()) p.start();
							
						} else {
							// Create player as appropriate
							if (music == 0) {
								p = MediaPlayer.create(context, R.raw.main_menu_music);
								
							} else if (music == 1) {
								p = MediaPlayer.create(context, R.raw.menu_music);
							} else if (music == 2) {
								p = MediaPlayer.create(context, R.raw.game_music);
								
							} else {
								Log.e("MusicManager", "unsupported music number - " + music);
								return;
							}
							// MediaPlayer.create returns null when it fails; only a created player
							// is cached.
							if (p != null) {
								players.put(music, p);
								
								// The player's volume scales the music stream's own level, so it
								// plays at full scale and the stream's volume alone sets how loud.
								float volume = 1.0f;
			
								Log.d("MusicManager",  "Setting music volume to " + volume);
								
								p.setAudioStreamType(AudioManager.STREAM_MUSIC);
								p.setVolume(volume, volume);
								try { 
									p.setLooping(true);		
									p.start();
								} catch (Exception e) {
									Log.e("MusicManager", e.getMessage(), e);
								}

							} else {
								Log.e("MusicManager", "player was not created successfully");
							}
						}
					}
				}
			} // options allow music
		} catch (Exception e) {		
			com.b.a.f.a("MUSIC", e);
		} 
	}
	
	/**
	 * Stops and frees every player and empties the map, so the next play builds a new player; the
	 * audio manager reference is cleared and play looks it up again. The current track is kept in
	 * previousMusic, as pauseAll does.
	 */
	public static void release() {
		Log.d("MusicManager", "Releasing media players");
		Collection c = players.values();
		MediaPlayer mp;
		Iterator it = c.iterator();
		while (it.hasNext()) {
			mp = (MediaPlayer) it.next();
			if (mp != null) {
				try {
					if (mp.isPlaying()) mp.stop();					
					mp.release();
				} catch (Exception e) {
					Log.e("MusicManager", e.getMessage(), e);
				}
			}
		}
		
		// Clearing the values view also empties the map itself.
		c.clear();
		try {
			audioManager.unloadSoundEffects();					
		} catch (Exception e) { 	
		} finally {
			audioManager = null;
		}
		
		// Store prev music
		if (currentMusic != -1)	{				
			previousMusic = currentMusic;
			Log.d("MusicManager", "Previous music was [" + previousMusic + "]");
		}			
		// Reset current music to -1
		currentMusic = -1;		
		Log.d("MusicManager", "Current music is now [" + currentMusic + "]");
		
	}
	
}
