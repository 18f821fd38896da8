package ru.pelraro.android.adman.utils;

/**
 * Состояние плеера: данные готовы, реклама запущена, реклама на паузе.
 */
public class AdmanStatus {
	/**
	 * Each flag is set on its own; nothing here stops paused being true while started is false.
	 */
	private boolean ready;
	private boolean started;
	private boolean paused;

	/**
	 * Clears all three, so a start after a failed load is refused until data is ready again.
	 */
	public void reset() {
		ready = false;
		started = false;
		paused = false;
	}

	public boolean isReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public boolean isStarted() {
		return started;
	}

	public void setStarted(boolean started) {
		this.started = started;
	}

	public boolean isPaused() {
		return paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}
}
