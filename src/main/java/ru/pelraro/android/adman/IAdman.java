/*
 * Player control contract: init with params first, then load, start, pause, resume, stop and
 * destroy.
 */
package ru.pelraro.android.adman;

import ru.pelraro.android.adman.utils.Destroyable;

public interface IAdman extends Destroyable {
	public void init(AdmanParams params);
	public void load();
	public void pause();
	public void resume();
	public void start(final String pageUrl);
	public void stop();
}
