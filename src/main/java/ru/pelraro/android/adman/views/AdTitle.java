/*
 * Shows one line of white bold 20sp text, centred on a grey strip, and setLabel keeps the stored
 * string and the shown text in step.
 */
package ru.pelraro.android.adman.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdTitle extends RelativeLayout {
    /**
     * Starts as an empty string, so getLabel does not return null before the first setLabel call.
     */
    private String label = "";
    private TextView textView;

    public AdTitle(Context context) {
        super(context);
        this.textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(null, Typeface.BOLD);
        // установка размера текста в sp
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        LayoutParams textViewParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Выравнивание относительно текущего контейнера
        textViewParams1.addRule(RelativeLayout.CENTER_IN_PARENT);

        addView(textView, textViewParams1);

        setBackgroundColor(Color.GRAY);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
        textView.setText(label);
    }
}
