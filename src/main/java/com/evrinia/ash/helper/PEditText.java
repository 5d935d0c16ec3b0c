/*
 * An edit text that applies a font from assets/fonts named by the fontName attribute. It also
 * makes MainActivity's bottom navigation visible again when the back key reaches it before the
 * soft keyboard. The constructor stores the name in mFontName, and init applies it once all
 * attributes are read, except in the layout editor.
 */
package com.evrinia.ash.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.evrinia.ash.MainActivity;
import com.evrinia.ash.R;

public class PEditText extends AppCompatEditText {

    /**
     * Set only by the two-argument constructor; null means the default typeface is kept.
     */
    private String mFontName;

    /**
     * Built from code, this constructor never reads fontName, so the default typeface stays.
     */
    public PEditText(Context context) {
        super(context);
    }

    public PEditText(Context context,  AttributeSet attrs) {
        super(context, attrs);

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
                        mFontName = a.getText(attr).toString();
                        break;
                }
            }
            if (!isInEditMode()) {
                init();
            }
        } finally {
            a.recycle();
        }
    }

    /**
     * Returns early when no fontName was given, leaving the typeface unchanged.
     */
    private void init() {
        if (mFontName == null) {
            return;
        }
        Typeface face = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + mFontName);
        setTypeface(face);
    }

    /**
     * Runs for back key events before the input method sees them. If the context is not a
     * MainActivity, the cast throws and the error is only printed. The event always goes on to
     * super, so normal back handling still happens.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        try {
            // show the bottom navigation again when the keyboard is closed with back
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (((MainActivity) getContext()).bottomNavigationView != null)) {
                ((MainActivity) getContext()).bottomNavigationView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
