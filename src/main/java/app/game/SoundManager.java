/*
 * Plays one music track at a time from class-path audio files through a single static SoundClip;
 * the singleton instance carries volume and pause state. GameMain.run calls pause and resume
 * around a game pause. pause records the playing track in pendingPath and stops everything. resume
 * replays that track through play, either directly or on a new thread via PlaybackTask and
 * runPlay. While paused, play only records the request, replacing the remembered track.
 * stopCurrent and releaseAll free clips, and releaseAll also empties the per-path cache tables.
 */
package app.game;

import app.audio.ClipFactory;
import app.audio.MediaException;
import app.audio.SoundClip;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public final class SoundManager {

	/**
	 * cache maps a path to a SoundClip and cacheMeta keeps a parallel entry per path; every
	 * removal takes a path out of both.
	 */
	private static final Hashtable cache = new Hashtable(3);
	private static final Hashtable cacheMeta = new Hashtable(3);

	/**
	 * player and track are the current clip and its path and loop setting. activePlayer and
	 * activeTrack are the clip last started, kept separately so flag bit 64 can release an older
	 * clip after player is replaced.
	 */
	private static SoundClip player = null;
	private static TrackInfo track = null;
	private static SoundClip activePlayer = null;
	private static TrackInfo activeTrack = null;
	private static SoundManager instance = null;

	/**
	 * Volume applied to the clip on every play.
	 */
	private int volume = 90;
	/**
	 * Position read at pause time; play resets it to 0.
	 */
	private long position = 0;
	private boolean paused = false;
	private String pendingPath = null;
	private boolean pendingLoop = false;
	/**
	 * Set only by pause when music was playing; resume consumes it.
	 */
	private boolean wasPlaying = false;

	private SoundManager() {
	}

	public static final SoundManager getInstance() {
		if (instance == null)
			instance = new SoundManager();
		return instance;
	}

	/** Entry point used by PlaybackTask to start playback from another thread. */
	static void runPlay(SoundManager sm, String path, boolean looping) {
		sm.play(path, looping);
	}

	/**
	 * A repeat request for the path already playing returns early. Otherwise the current clip is
	 * released and a new one is built from the resource /path, with the MIME type chosen by
	 * suffix: mid gives audio/midi, amr gives audio/amr, ogg gives audio/ogg, and anything else
	 * gives audio/x-wav. A load failure leaves player null, so nothing plays.
	 */
	private synchronized void play(String path, boolean looping) {
		if (paused == false) {
			// Asking for the track that is already playing does nothing, so it is not restarted.
			if (isPlaying() && track.path.equals(path)) {
				return;
			}
			stopCurrent();
			// stopCurrent already cleared activePlayer when it was the current clip, so a non-null
			// activePlayer here is an older one; with flag bit 64 it is released and removed from
			// both tables.
			if (activePlayer != null && activePlayer != player && (GameMain.flags & 64L) != 0L) {
				activePlayer.release();
				cache.remove(activeTrack.path);
				cacheMeta.remove(activeTrack.path);
				activeTrack = null;
				activePlayer = null;
			}
			try {
				if (track == null) {
					try {
						String audioType = "audio/x-wav";
						if (path.endsWith("mid")) {
							audioType = "audio/midi";
						} else if (path.endsWith("amr")) {
							audioType = "audio/amr";
						} else if (path.endsWith("ogg")) {
							audioType = "audio/ogg";
						}
						InputStream stream = getClass()
								.getResourceAsStream(new StringBuffer("/").append(path).toString());
						player = ClipFactory.create(stream, audioType);
						player.markIdle();
						track = new TrackInfo();
						track.path = path;
					} catch (IOException e) {
						new StringBuffer("SAE:IOException ").append(path).append(": ").append(e.toString()).toString();
						GameMain.onIdle();
					} catch (MediaException e) {
						new StringBuffer("SAE:MediaException ").append(path).append(": ").append(e.toString())
								.toString();
						GameMain.onIdle();
					} catch (Exception e) {
						new StringBuffer("SAE:Exception  ").append(path).append(": ").append(e.toString()).toString();
						GameMain.onIdle();
					}
				}
				if (player != null) {
					track.looping = looping;
					try {
						if (player.getStatus() != 300) {
							player.markReady();
						}
					} catch (Exception e) {
					}
					position = 0;
					try {
						player.self().applyVolume(volume);
					} catch (Error e) {
					}
					// The loop count is -1 for a looping track and 1 for a single play.
					if (looping) {
						player.setLooping(-1);
					} else {
						player.setLooping(1);
					}
					player.play();
					// Recorded as active only after a clip has started.
					activePlayer = player;
					activeTrack = track;
				}
			} catch (Exception e) {
				new StringBuffer("SAE:").append(e.toString()).toString();
				GameMain.onIdle();
			}
		} else {
			// While paused, the request replaces the remembered track instead of playing.
			pendingPath = path;
			pendingLoop = looping;
		}
	}

	/**
	 * Pausing remembers the playing track, releases the current clip and stops every cached clip.
	 * Unpausing replays the remembered track, on a new thread in Android mode or with flag bit
	 * 1024.
	 */
	private void setPaused(boolean paused) {
		this.paused = paused;
		if (paused) {
			if (isPlaying()) {
				pendingPath = track.path;
				pendingLoop = track.looping;
				try {
					position = player.getPosition();
					if (position == -1) {
						position = 0;
					}
				} catch (Exception e) {
					position = 0;
				}
			} else {
				pendingPath = null;
			}
			stopCurrent();
			Enumeration keys = cache.keys();
			while (keys.hasMoreElements()) {
				try {
					String key = keys.nextElement().toString();
					if (cache.containsKey(key)) {
						try {
							((SoundClip) cache.get(key)).stop();
						} catch (MediaException e) {
						} catch (NullPointerException e) {
							cache.remove(key);
							cacheMeta.remove(key);
						}
					}
				} catch (Exception e) {
				}
			}
		} else if (pendingPath != null) {
			final String path = pendingPath;
			final boolean looping = pendingLoop;
			if (GameMain.androidMode || (GameMain.flags & 1024L) != 0L) {
				new Thread(new PlaybackTask(this, path, looping)).start();
			} else {
				play(path, looping);
			}
			pendingPath = null;
		}
	}

	/**
	 * Releases the current clip and every cached clip, ignoring release failures, and empties both
	 * tables; afterwards no active clip is recorded.
	 */
	public static void releaseAll() {
		stopCurrent();
		Enumeration keys = cache.keys();
		while (keys.hasMoreElements()) {
			String key = keys.nextElement().toString();
			try {
				SoundClip p = (SoundClip) cache.get(key);
				cacheMeta.get(key);
				p.release();
			} catch (Exception e) {
			}
			cache.remove(key);
			cacheMeta.remove(key);
		}
		System.gc();
		activePlayer = null;
		activeTrack = null;
		System.gc();
	}

	/**
	 * Releasing the current clip also clears the active record when it pointed at the same clip,
	 * so the bit-64 branch in play never releases that clip a second time.
	 */
	private static void stopCurrent() {
		if (player != null) {
			player.release();
			if (activePlayer == player) {
				activePlayer = null;
				activeTrack = null;
			}
			player = null;
			track = null;
			System.gc();
		}
	}

	/**
	 * Status 400 is the only one counted as playing.
	 */
	private static boolean isPlaying() {
		return player != null && player.getStatus() == 400;
	}

	/**
	 * Only a playing clip sets wasPlaying, so resume replays only music that was playing at pause
	 * time.
	 */
	final synchronized void pause() {
		if (isPlaying()) {
			wasPlaying = true;
			setPaused(true);
		}
	}

	/**
	 * Does nothing unless pause found music playing; clearing wasPlaying first makes a second
	 * resume do nothing.
	 */
	final synchronized void resume() {
		if (wasPlaying) {
			wasPlaying = false;
			setPaused(false);
		}
	}

}
