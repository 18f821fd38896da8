/*
 * Shows a supplied view in a full-screen dialog with a transparent window background, optionally
 * under a title bar. onCreate wraps the view in a RelativeLayout, adds an AdTitle only when
 * ShowcaseResources returns a title, and places the view below it. Dismissal drops the view
 * reference and notifies the OnDestroyListener once.
 */
package ru.pelraro.android.adman.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import ru.pelraro.android.adman.providers.FingerprintDataProvider;
import ru.pelraro.android.adman.resources.ShowcaseResources;
import ru.pelraro.android.adman.views.AdTitle;

public class AdDialog extends Dialog implements DialogInterface.OnDismissListener{
	private View view;
	private static int TITLE_ID = 1;
	private OnDestroyListener onDestroyListener;

	public AdDialog(View v) {
		super(v.getContext());
		// Must run before any content is set, which is why it sits in the constructor ahead of
		// setContentView in onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		view = v;
		setOnDismissListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		RelativeLayout rv = new RelativeLayout(getContext());
		
		String titleString = ShowcaseResources.getTitle();
		AdTitle title = null;
		if(titleString!=null) {
			title = new AdTitle(getContext());
			title.setId(TITLE_ID);
			title.setLabel(titleString);
			// Converts 48 dp to pixels, the added 0.5 rounding to nearest: density 1.33 gives
			// 63.84 + 0.5, truncated to 64.
			int height = (int)(48 * FingerprintDataProvider.getInstance().getDeviceParamsDataProvider().getDensity() + 0.5f);
			rv.addView(title,ViewGroup.LayoutParams.FILL_PARENT,height);
		}
		
		// The view's layout params are cast, so they must already be RelativeLayout.LayoutParams;
		// the rule ties the view to the title through TITLE_ID.
		if(title!=null) {
			((RelativeLayout.LayoutParams)view.getLayoutParams()).addRule(RelativeLayout.BELOW, TITLE_ID);
		}
		
		rv.addView(view);
		setContentView(rv);
		getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		
		super.onCreate(savedInstanceState);
	}

	/**
	 * Registered on itself in the constructor; the listener is cleared after the call so it fires
	 * only once.
	 */
	public void onDismiss(DialogInterface dialog) {
		view = null;
		if (onDestroyListener != null)
			onDestroyListener.onDestroy(this);
		onDestroyListener = null;
	}
	
	public interface OnDestroyListener{
		void onDestroy(AdDialog dialog);
	}

	public void setOnDestroyListener(OnDestroyListener l) {
		onDestroyListener = l;		
	}
	
}
