package com.IxreRel;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

/**
 * Own volume level, kept as an int from 0 to 15 under "volume"; SoondsPlayer sets the stream to it.
 */
public class VolumePreference extends DialogPreference {
    private int volume = 12;
    private SeekBar bar;

    public VolumePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPositiveButtonText("OK");
        setNegativeButtonText("Отмена");
    }

    @Override
    protected View onCreateDialogView() {
        bar = new SeekBar(getContext());
        // The bar runs from 0 to 15, the same range as the stored int.
        bar.setMax(15);
        return bar;
    }

    @Override
    protected void onBindDialogView(View v) {
        super.onBindDialogView(v);
        bar.setProgress(volume);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // The listener gets the Integer and can refuse it. If it does, nothing is stored.
        if (positiveResult && callChangeListener(bar.getProgress())) {
            setVolume(bar.getProgress());
        }
    }

    private void setVolume(int value) {
        volume = value;
        persistInt(value);
        setSummary(String.valueOf(value));
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // The XML default is never read. With nothing stored, the field's 12 is used, whether or
        // not restoring.
        setVolume(getPersistedInt(volume));
    }
}
