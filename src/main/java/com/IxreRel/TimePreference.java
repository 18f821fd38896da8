package com.IxreRel;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

/**
 * Quiet-hours time, kept as text such as "23:00" or "8:00".
 */
public class TimePreference extends DialogPreference {
    private String time = "0:00";
    private TimePicker picker;

    public TimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPositiveButtonText("OK");
        setNegativeButtonText("Отмена");
    }

    /**
     * Takes the text before the first colon: "23:00" gives 23, "8:00" gives 8. A part that is not
     * a number throws NumberFormatException.
     */
    public static int getHour(String time) {
        return Integer.parseInt(time.split(":")[0]);
    }

    public static int getMinute(String time) {
        return Integer.parseInt(time.split(":")[1]);
    }

    @Override
    protected View onCreateDialogView() {
        picker = new TimePicker(getContext());
        picker.setIs24HourView(true);
        return picker;
    }

    @Override
    protected void onBindDialogView(View v) {
        super.onBindDialogView(v);
        // The picker is set from the saved text each time the dialog opens, so a cancelled edit
        // shows the last saved time again.
        picker.setCurrentHour(getHour(time));
        picker.setCurrentMinute(getMinute(time));
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            // The hour is not padded and the minute is. For example, 8 h 5 min gives "8:05", the
            // same form as "8:00".
            String value = picker.getCurrentHour() + ":" + String.format("%02d", picker.getCurrentMinute());
            if (callChangeListener(value)) {
                setTime(value);
            }
        }
    }

    private void setTime(String value) {
        time = value;
        persistString(value);
        setSummary(value);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // When restoring, the stored text wins. If nothing is stored yet, the current value is
        // used.
        setTime(restoreValue ? getPersistedString(time) : (String) defaultValue);
    }
}
