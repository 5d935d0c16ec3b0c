/*
 * A button that loads its typeface from the app's assets/fonts folder. The font name comes from
 * the fontName attribute of the PTextView styleable when the button is inflated, or from
 * setFontName. Inside the layout editor the font is not loaded.
 */
package com.evrinia.ash.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.evrinia.ash.R;

public class PButton extends AppCompatButton {

    public PButton(Context context) {
        super(context);
    }

    public PButton(Context context,  AttributeSet attrs) {
        super(context, attrs);

        // The finally block below recycles this array even when loading the font throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.PTextView,
                0, 0);

        try {
            int indexCount = a.getIndexCount();
            // Walks only the attributes actually set in XML, so a button without fontName keeps
            // its default typeface.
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
     * Resolves a string resource to a font file name, which is then looked up under fonts/.
     */
    public void setFontName(int resourceId) {
        setFontName(getContext().getResources().getString(resourceId));
    }

    /**
     * A null name leaves the current typeface. Otherwise the asset path is fonts/ plus the name,
     * so the name must include its file extension.
     */
    public void setFontName(String fontName) {
        if (fontName != null) {
            Typeface face = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontName);
            setTypeface(face);
        }
    }
}
