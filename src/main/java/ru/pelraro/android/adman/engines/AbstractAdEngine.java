/*
 * Base for ad engines that holds the parent layout, whose context becomes the engine context, plus
 * the params and database set by init and the event listener; destroy runs the base cleanup and
 * then clears all four.
 */
package ru.pelraro.android.adman.engines;

import android.widget.RelativeLayout;

import ru.pelraro.android.adman.AdmanParams;
import ru.pelraro.android.adman.models.AdmanDB;

public abstract class AbstractAdEngine extends AbstractEngine implements AdEngine{
		
	protected AdmanParams params;
	protected AdmanDB db;
	protected RelativeLayout parentView;
	protected AdEngineListener listener;

	public AbstractAdEngine(String type, RelativeLayout parentLayout) {
		super(type, parentLayout.getContext());
		parentView = parentLayout;
	}
	
	@Override
	public void destroy() {
		super.destroy();
		db = null;
		params = null;
		parentView = null;
		listener = null;
	}
	
	public AdEngineListener getListener() {
		return listener;
	}
	
	public void init(AdmanParams p, AdmanDB d) {
		params = p;
		db = d;
	}
	
	public void setListener(AdEngineListener l) {
		listener = l;
	}

}
