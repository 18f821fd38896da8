/*
 * An Android RelativeLayout that acts as the ad widget player. init builds an AdmanEnginesPool
 * bound to this view and the given params, and each playback call becomes a command sent to that
 * pool. Every command method first checks the initialized flag, and before init or after destroy
 * it does nothing beyond a debug trace. load and start send a stop command before their own, so a
 * running ad is stopped first. destroy releases the pool and drops the listener, and a later init
 * creates a fresh pool.
 */
package ru.pelraro.android.adman;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import ru.pelraro.android.adman.engines.AdmanEnginesPool;
import ru.pelraro.android.adman.engines.commands.AdmanPauseCommand;
import ru.pelraro.android.adman.engines.commands.AdmanResumeCommand;
import ru.pelraro.android.adman.engines.commands.AdmanStartCommand;
import ru.pelraro.android.adman.engines.commands.AdmanStopCommand;
import ru.pelraro.android.adman.engines.commands.DataActionCommand;

/**
 * Плеер рекламного виджета.
 * 
 */
public final class Adman extends RelativeLayout implements IAdman {

	private boolean isDestroyed;
	private boolean isInitialized;
	private AdmanEnginesPool pool;
	private AdmanListener listener;

	public Adman(Context context) {
	    super(context);
		Tracer.i("Adman created. Version: " + AdmanVersion.VERSION);
	}

	public Adman(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    Tracer.i("Adman created. Version: " + AdmanVersion.VERSION);
	}

	public Adman(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
		Tracer.i("Adman created. Version: " + AdmanVersion.VERSION);
	}
	
	/**
	 * Gate for every command method: it returns false and logs at debug level while no pool
	 * exists.
	 */
	private boolean checkInit() {
		if (isInitialized) {
			return true; 
		}
		
		Tracer.d("not initialized");
		return false;
	}

	@Override
	public void destroy() {
		// isDestroyed is set only when a pool existed, so destroying a view that was never
		// initialized just clears the listener.
		if (isInitialized) {
			pool.destroy();
			pool = null;
			
			isDestroyed = true;
			isInitialized = false;
		}
		
		listener = null;
	}
	
	public AdmanListener getListener() {
		return listener;
	}

	@Override
	public void init(AdmanParams params) {
		// Re-initializing tears down the previous pool first, so only one pool is alive per view;
		// the app's listener is kept.
		AdmanListener appListener = listener;
		if (isInitialized)
			destroy();
		listener = appListener;
		
		// Clearing the flag lets a destroyed view be initialized again with a new pool.
		isDestroyed = false;
		Tracer.d("initialize...");
		
		pool = new AdmanEnginesPool(getContext());
		pool.init(this, params);
		isInitialized = true;
		
		Tracer.d("initialized");
	}

	@Override
	public boolean isDestroyed() {
		return isDestroyed;
	}
	
	public boolean isInitialized() {
		return isInitialized;
	}

	@Override
	public void load() {
		if (checkInit()) {
			stop();
			pool.sendCommand(new DataActionCommand("dataActionLoadCommand"));
		}
	}

	@Override
	public void pause() {
		if (checkInit()) {
			pool.sendCommand(new AdmanPauseCommand());
		}
	}

	@Override
	public void resume() {
		if (checkInit()) {
			pool.sendCommand(new AdmanResumeCommand());
		}
	}

	public void setListener(AdmanListener listener) {
		this.listener = listener;
	}

	@Override
	public void start(String contentId) {
		if (checkInit()) {
			stop();
			pool.sendCommand(new AdmanStartCommand(contentId));
		}
	}
	
	@Override
	public void stop() {
		if (checkInit()) {
			pool.sendCommand(new AdmanStopCommand());
		}
	}
}
