/*
 * A single shared SoundManager plays short effects through a SoundPool and music through
 * MediaPlayer objects kept per resource. Sound and music names are turned into raw resource ids by
 * dropping a four-character extension and reading the field of that name from R.raw by reflection.
 * currentMusic records the one track treated as current, and mute state is kept by saving both
 * volumes and zeroing them. context must be set before any sound or music is loaded, since every
 * load passes it on.
 */
package com.renrolia.pizzacut;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import java.lang.reflect.Field;
import java.util.Iterator;

public class SoundManager {

	public static Context context = null;

	/**
	 * Created lazily by getInstance under the class lock.
	 */
	private static SoundManager instance = null;

	/**
	 * Maps a raw resource id to its SoundPool sound id, so each effect is loaded only once.
	 */
	private IntHashMap soundIds = new IntHashMap();

	/**
	 * Holds the latest stream id per resource; a new play overwrites the older one.
	 */
	private IntHashMap streamIds = new IntHashMap();

	/**
	 * Caches one MediaPlayer per music resource id, created on first use.
	 */
	private IntHashMap players = new IntHashMap();

	/**
	 * At most five effect streams play at once on the music audio stream.
	 */
	private SoundPool soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);

	/**
	 * -1 means no current track; every music method checks this first.
	 */
	private int currentMusic = -1;
	
	/**
	 * Volumes saved by setMuted(true) and restored by setMuted(false).
	 */
	private Float savedSfxVolume = 1f;
	private Float savedMusicVolume = 1f;
	private Float sfxVolume = 1f;
	private Float musicVolume = 1f;
	private boolean muted = false;

	public static SoundManager getInstance() {
		synchronized (SoundManager.class) {
			if (instance == null) {
				instance = new SoundManager();
			}
		}
		return instance;
	}

	/**
	 * Pauses and rewinds the current track before switching. If MediaPlayer.create returns null
	 * the method returns early: the old track stays paused and currentMusic is unchanged.
	 */
	private void startMusic(int id, boolean loop) {
		if (currentMusic != -1) {
			pauseMusic();
		}

		MediaPlayer mediaPlayer;
		synchronized (players) {
			mediaPlayer = (MediaPlayer) players.get(id);
			if (mediaPlayer == null) {
				mediaPlayer = MediaPlayer.create(context, id);
				if (mediaPlayer == null) {
					return;
				}
				players.put(id, mediaPlayer);
			}
		}
		currentMusic = id;
		mediaPlayer.start();
		if (musicVolume != null) {
			mediaPlayer.setVolume(musicVolume, musicVolume);
		}
		mediaPlayer.setLooping(loop);
	}

	/**
	 * Does nothing while muted, so volume changes made during mute are dropped.
	 */
	private void applyMusicVolume(Float vol) {
		if (!muted) {
			musicVolume = vol;
			Iterator i = players.iterator();
			while (i.hasNext()) {
				MediaPlayer mediaPlayer = (MediaPlayer) ((HashNode) i.next()).getValue();
				if (mediaPlayer != null) {
					mediaPlayer.setVolume(musicVolume,musicVolume);
				}
			}
		}
	}

	public final void loadSound(String sound) {
		// Drops the last four characters, e.g. "song.mp3" becomes "song", which must match an
		// R.raw field name.
		String ss = sound.substring(0, sound.length() - 4);

		try {
			Field field = R.raw.class.getField(ss);
			int resourceId = field.getInt(null);

			synchronized (soundIds) {
				Integer soundId = (Integer) soundIds.get(resourceId);
				if (soundId == null) {
					// Priority 0 is passed to SoundPool.load; the returned id is cached by
					// resource.
					soundId = this.soundPool.load(context, resourceId, 0);
					soundIds.put(resourceId, soundId);
				}
			}
		} catch (Exception e) {
			System.out.println("" + e);
		}
	}
	
	public final void setMuted(boolean s){
		if(s){
			// Repeated calls with the same value do nothing, so the saved volumes are not
			// overwritten by zeros.
			if(!this.muted){
				this.savedSfxVolume = this.sfxVolume;
				this.savedMusicVolume = this.musicVolume;
				this.sfxVolume = 0f;
				// applyMusicVolume runs before muted becomes true, because it does nothing once
				// muted is set.
				this.applyMusicVolume(0f);
				this.muted = true;
			}
		} else{
			
			if(this.muted){
				this.sfxVolume = this.savedSfxVolume;
				// muted is cleared before applyMusicVolume, for the same reason, so the saved
				// music volume is applied.
				this.muted = false;
				applyMusicVolume(this.savedMusicVolume);
			}
		}
	}

	public final void playSound(String sound) {
		String ss = sound.substring(0, sound.length() - 4);

		try {
			Field field = R.raw.class.getField(ss);
			int resourceId = field.getInt(null);

			Integer soundId = Integer.valueOf(-1);

			synchronized (soundIds) {
				soundId = (Integer) soundIds.get(resourceId);
				if (soundId == null) {
					soundId = this.soundPool.load(context, resourceId, 0);
					soundIds.put(resourceId, soundId);
				}
			}

			// Plays once at full volume with no loop, then applies sfxVolume to that stream, which
			// is 0 while muted.
			int streamId = this.soundPool.play(soundId, 1f, 1f, 0, 0, 1f);
			if (this.sfxVolume != null) {
				this.soundPool.setVolume(streamId, this.sfxVolume, this.sfxVolume);
			}
			streamIds.put(resourceId, Integer.valueOf(streamId));
		} catch (Exception e) {
			System.out.println("" + e);
		}
	}

	public final boolean isMuted(){
		return this.muted;
	}
	
	public final void stopMusic() {
		pauseMusic();
		currentMusic = -1;
	}

	/**
	 * Restarts, looping, only if nothing is playing or a different track is current; the same
	 * track that is already playing continues undisturbed.
	 */
	public final void playMusic(String music) {
		String ss = music.substring(0, music.length() - 4);

		try {
			Field field = R.raw.class.getField(ss);
			int resourceId = field.getInt(null);
			if (!isMusicPlaying() || currentMusic != resourceId) {
				startMusic(resourceId, true);
			}
		} catch (Exception e) {
			System.out.println("" + e);
		}

	}

	/**
	 * Always restarts the track from the beginning and plays it once, even if it is already
	 * playing.
	 */
	public final void playMusicOnce(String music) {
		String ss = music.substring(0, music.length() - 4);
		try {
			Field field = R.raw.class.getField(ss);
			int resourceId = field.getInt(null);
			startMusic(resourceId, false);
		} catch (Exception e) {
			System.out.println("" + e);
		}

	}

	public final boolean isMusicPlaying() {
		if (currentMusic == -1) {
			return false;
		}
		MediaPlayer mediaPlayer;
		synchronized (players) {
			mediaPlayer = (MediaPlayer) players.get(currentMusic);
			if (mediaPlayer == null) {
				return false;
			}
		}
		return mediaPlayer.isPlaying();
	}

	public final void pauseMusic() {
		if (currentMusic != -1) {
			MediaPlayer mediaPlayer;
			synchronized (players) {
				mediaPlayer = (MediaPlayer) players.get(currentMusic);
				if (mediaPlayer == null) {
					return;
				}
			}
			mediaPlayer.pause();
			// Rewinding after the pause means a later resumeMusic starts the track from its
			// beginning.
			mediaPlayer.seekTo(0);
		}
	}

	public final void resumeMusic() {
		// Does nothing after stopMusic, since that sets currentMusic to -1.
		if (currentMusic != -1) {
			MediaPlayer mediaPlayer;
			synchronized (players) {
				mediaPlayer = (MediaPlayer) players.get(currentMusic);
				if (mediaPlayer == null) {
					return;
				}
			}
			mediaPlayer.start();
		}
	}
}
