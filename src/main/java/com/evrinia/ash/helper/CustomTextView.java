/*
 * A text view whose text size, in sp, follows an integer kept inside a range read from the
 * initialNumber and finalNumber attributes. setNumber clamps the value and applies it as the text
 * size. It also remembers the value before the call, so callListener can tell whether anything
 * changed. updateTextSize ignores the current number and offsets from the lower bound instead.
 * setDimensionTextSize and setGlobalSize write a static textSize field shared by every instance.
 */
package com.evrinia.ash.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrinia.ash.R;

public class CustomTextView extends AppCompatTextView {
    private View view;
    private int initialSize, finalSize;
    private int currentNumber, lastNumber;
    private TextView textView;
    private static TypedArray t;
    /**
     * Static, so one value is shared by all instances; written only by setGlobalSize and
     * setDimensionTextSize.
     */
    private static float textSize=16;
    private Context mContext;
    private AttributeSet attrs;
    private int styleAttr;
    private static final float DEFAULT_TEXT_SIZE = 16f;
    /**
     * Receives the value before and after a setNumber call, and only when the two differ.
     */
    public interface OnValueChangeListener {
        void onValueChange( CustomTextView view, int oldValue, int newValue);
    }
    private OnValueChangeListener mOnValueChangeListener;
    private View.OnClickListener mListener;

    public CustomTextView(Context context) {
        super(context);
        mContext = context;
        initView();
    }
    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        this.attrs = attrs;
        initView();
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        this.attrs = attrs;
        this.styleAttr = defStyleAttr;
        initView();
    }

    /**
     * Reads the range attributes, defaulting to 0 and Integer.MAX_VALUE when they are absent, and
     * starts both the current and previous value at the lower bound. The typed array is recycled
     * at the end, so no attribute may be read from it after that.
     */
    private void initView(){
        view=this;
        inflate(mContext, R.layout.custom_textview_layout, null);

        getResources();
        TypedArray array =mContext.obtainStyledAttributes(attrs, R.styleable.CustomTextView, styleAttr, 0);
        initialSize = array.getInt(R.styleable.CustomTextView_initialNumber, 0);
        finalSize = array.getInt(R.styleable.CustomTextView_finalNumber, Integer.MAX_VALUE);
        array.getDimension(R.styleable.CustomTextView_textSize,13f) ;
        textView=this;


        final LinearLayout plus=view.findViewById(R.id.layout);

        currentNumber =initialSize;
        lastNumber =initialSize;
        array.recycle();
    }

    /**
     * Only stores the value in the shared static field; no view is resized here.
     */
    public static void setGlobalSize(float size) {
        textSize=size;

    }

    /**
     * Returns the current clamped number set by setNumber or initView, not the static size.
     */
    public float getGlobalSize() {
        return currentNumber;
    }
    /**
     * Applies the number first, then optionally notifies. The click listener is called whenever it
     * is set; the value listener is called only when the clamped value differs from the previous
     * one.
     */
    public void setNumber(int number,boolean callListeners){
        setNumber(number);


        if(callListeners)
            callListener(CustomTextView.this);


    }
    /**
     * Clamps the upper bound first, then the lower bound, and applies the result as the size in
     * sp. With a range of 10 to 20, 25 becomes 20 and 5 becomes 10; if the lower bound exceeds the
     * upper, the lower bound wins. lastNumber keeps the value from before the call.
     */
    public void setNumber(int number){
        lastNumber = currentNumber;
        currentNumber =number;


        if(currentNumber > finalSize)
            currentNumber =finalSize;



        if(currentNumber < initialSize)
            currentNumber =initialSize;


        textView.setTextSize(currentNumber);


    }
    /**
     * Only stores the bounds; the current value is not re-clamped until the next setNumber. Both
     * arguments are unboxed, so a null throws NullPointerException.
     */
    public void setRange(Integer initialSize, Integer finalSize ){
        this.initialSize = initialSize;
        this.finalSize = finalSize;
    }

    private void callListener(View view){
        if(mListener !=null)
            mListener.onClick(view);
        if(mOnValueChangeListener !=null && lastNumber != currentNumber)
            mOnValueChangeListener.onValueChange(this, lastNumber, currentNumber);
    }

    /**
     * Converts sp to pixels with the display's scaled density, so 16 at a scale of 2 gives 32 px.
     * It applies that size in pixels and stores the pixel value in the shared static field.
     */
    public void setDimensionTextSize(float size) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        invalidate();
        textSize=px;
    }

    /**
     * Sets the size in sp to the lower bound plus the offset. With a lower bound of 14, +2 gives
     * 16, -3 gives 11 and 0 gives 14. A positive offset fails both later checks, so the size is
     * set only once.
     */
    public void updateTextSize(float textSizeDiff) {
        if (textSizeDiff > 0) {
            textView.setTextSize(initialSize + textSizeDiff );

        }
        if (textSizeDiff < 0) {
            textView.setTextSize(initialSize + textSizeDiff);
        }
        else if (textSizeDiff == 0) {
            textView.setTextSize(initialSize);
        }

    }

}
