package app.game;

/**
 * Runnable that replays the pending audio track after engine resume.
 */
final class PlaybackTask implements Runnable {

	private final SoundManager owner;
	private final String path;
	private final boolean looping;

	PlaybackTask(SoundManager owner, String path, boolean looping) {
		this.owner = owner;
		this.path = path;
		this.looping = looping;
	}

	@Override
	public final void run() {
		// Runs play on this thread, so setPaused does not wait for the clip to load.
		SoundManager.runPlay(owner, path, looping);
	}

}
