/*
 * Both paint callbacks apply the same stored typeface, so layout and rendering agree.
 */
package com.evrinia.ash.helper;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Span that draws and measures its text with the given typeface (used for banner segments). The
 * family name is accepted for the callers' form and not used.
 */
public class CustomTypefaceSpan extends MetricAffectingSpan {

    private final Typeface typeface;

    public CustomTypefaceSpan(String family, Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(typeface);
    }

    /**
     * Without this, widths and line breaks would be measured with the surrounding typeface, and
     * the drawn text could overflow the space measured for it.
     */
    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
    }
}
