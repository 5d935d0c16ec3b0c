/*
 * A text view that loads its typeface from assets/fonts, using the fontName attribute or
 * setFontName, in the same way as PButton. The one-argument constructor, used when the view is
 * built from code, also calls CommonFunction.showToast with the text textview.
 */
package com.evrinia.ash.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.evrinia.ash.R;
import com.evrinia.ash.Utils.CommonFunction;

public class PTextView extends AppCompatTextView {

    public PTextView(Context context) {
        super(context);
        CommonFunction.showToast(context,"textview");
    }

    public PTextView(Context context,  AttributeSet attrs) {
        super(context, attrs);

        // Only fontName is handled; other attributes in the array are ignored, and the array is
        // recycled in finally even if loading the font throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.PTextView,
                0, 0);

        try {
            int indexCount = a.getIndexCount();
            for (int i = 0 ; i < indexCount ; ++i) {
                int attr = a.getIndex(i);

                switch (attr) {
                    case R.styleable.PTextView_fontName:
                        String fontName = a.getText(attr).toString();

                        if (!isInEditMode()) {
                            setFontName(fontName);
                        }
                        break;
                }
            }
        } finally {
            a.recycle();
        }
    }

    /**
     * Looks up the string resource and passes its text to the string overload.
     */
    public void setFontName(int resourceId) {
        setFontName(getContext().getResources().getString(resourceId));
    }

    /**
     * Ignores null. Only the fonts/ prefix is added, so the name must carry its file extension.
     */
    public void setFontName(String fontName) {
        if (fontName != null) {
            Typeface face = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName);
            setTypeface(face);
        }
    }
}
