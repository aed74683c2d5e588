/*
 * An EditText that styles itself from a backgroundType attribute and can show a clear icon in its
 * right compound-drawable slot. Each constructor reads the attributes and records whether the
 * incoming typeface is bold, then calls init, which sets colors, background, padding, font and the
 * icon. init registers the view as its own touch and focus listener through super. The overridden
 * setters only store the caller's listeners, so the view handles icon taps and focus first and
 * then forwards. The icon's visibility follows focus and text length, and Listener.didClearText
 * fires after a tap clears the text.
 */
package com.prinevel.customwidgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.prinevel.R;
import com.prinevel.shareddata.Constants;

public class VagaroEditText extends EditText implements View.OnTouchListener, View.OnFocusChangeListener {

    //1 = without border, default|2 = transparent with font color colorWhite|3 = with border
    private int backgroundType = 1;
    /**
     * Caller-supplied listener, invoked only after this view's own handling; it never receives
     * taps that land on the clear icon.
     */
    private View.OnTouchListener touchListener;
    private View.OnFocusChangeListener focusListener;
    private Listener listener;
    private boolean isClearable = false;
    private Drawable clearIcon;
    private Context context;
    /**
     * Captured before init replaces the typeface, so only bold versus non-bold is kept when the
     * shared font is chosen.
     */
    private int fontStyle = Typeface.NORMAL;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void didClearText();
    }

    /**
     * Without attributes, backgroundType keeps its field default of 1, while the attribute
     * constructors fall back to 0 when the attribute is absent.
     */
    public VagaroEditText(Context context) {
        super(context);
        this.context = context;
        Typeface typeface = this.getTypeface();
        if (typeface != null) {
            fontStyle = typeface.getStyle();
        }
        init();
    }

    public VagaroEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VagaroEditText, 0, 0);
        backgroundType = a.getInteger(R.styleable.VagaroEditText_backgroundType, 0);
        isClearable = a.getBoolean(R.styleable.VagaroEditText_isClearable, false);
        a.recycle();
        Typeface typeface = this.getTypeface();
        if (typeface != null) {
            fontStyle = typeface.getStyle();
        }
        init();
    }

    public VagaroEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VagaroEditText, defStyleAttr, 0);
        backgroundType = a.getInteger(R.styleable.VagaroEditText_backgroundType, 0);
        isClearable = a.getBoolean(R.styleable.VagaroEditText_isClearable, false);
        a.recycle();
        Typeface typeface = this.getTypeface();
        if (typeface != null) {
            fontStyle = typeface.getStyle();
        }
        init();
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        this.touchListener = l;
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener f) {
        this.focusListener = f;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Slot 2 is the right drawable, which is non-null only while the icon is shown. Example:
        // width 300, right padding 10 and icon width 48 give a hit strip of x > 242.
        if (getCompoundDrawables()[2] != null) {
            boolean tappedX = event.getX() > (getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth());

            if (tappedX) {
                // Every event in the strip returns true, so DOWN and MOVE are consumed as well;
                // the text is cleared only on ACTION_UP.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    this.setText("");
                    if (listener != null) {
                        listener.didClearText();
                    }
                }
                return true;
            }
        }
        if (touchListener != null) {
            return touchListener.onTouch(v, event);
        } else
            return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // On gaining focus the icon appears only if there is text; losing focus always hides it.
        if (hasFocus) {
            setClearIconVisible(this.getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
        if (focusListener != null) {
            focusListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start,
                                 int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Limited to the focused state, so text set programmatically on an unfocused field never
        // shows the icon.
        if (this.isFocused()) {
            setClearIconVisible(this.getText().length() > 0);
        }
    }

    private void init() {
        int padding = 0;

        // These gray colors are the base; some cases below override them.
        this.setHintTextColor(getResources().getColor(R.color.colorLightGray));
        this.setTextColor(getResources().getColor(R.color.colorGrayFont));
        this.setGravity(this.getGravity() | Gravity.CENTER_VERTICAL);
        // Cases 0, 1 and 3 keep the gray colors. Case 2 and the default switch to white text. Case
        // 5 leaves the horizontal padding at 0.
        switch (backgroundType) {
            case 0:
                this.setBackgroundResource(R.drawable.edittext_back_border);
                padding = 10;
                break;
            case 1:
                this.setBackgroundResource(android.R.color.transparent);
                padding = 10;
                break;
            case 2:
                this.setBackgroundResource(android.R.color.transparent);
                this.setHintTextColor(getResources().getColor(R.color.colorWhite));
                this.setTextColor(getResources().getColor(R.color.colorWhite));
                padding = 10;
                break;
            case 3:
                this.setBackgroundResource(R.drawable.edittext_back_border);
                padding = 10;
                break;
            case 4:
                this.setBackgroundResource(android.R.color.white);
                this.setHintTextColor(getResources().getColor(R.color.gray_light));
                this.setTextColor(getResources().getColor(R.color.colorGray));
                padding = 10;
                break;

            case 5:
                this.setBackgroundResource(android.R.color.transparent);
                this.setHintTextColor(getResources().getColor(R.color.text_hint));
                this.setTextColor(getResources().getColor(R.color.vgblack));
                break;
            default:
                this.setBackgroundResource(android.R.color.transparent);
                this.setHintTextColor(getResources().getColor(R.color.colorWhite));
                this.setTextColor(getResources().getColor(R.color.colorWhite));
                padding = 10;
                break;
        }
        // Vertical padding is always reset to zero, whatever the XML set.
        this.setPadding(padding, 0, padding, 0);

        //Set Font
        if ((Constants.typeSFRegular == null) || (Constants.typeSFBold == null)) {
            Constants.CreateTypeFace(this.getContext());
        }
        if (fontStyle == Typeface.BOLD) {
            this.setTypeface(Constants.typeSFBold);
        } else {
            this.setTypeface(Constants.typeSFRegular);
        }

        // Init clear icon
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(getDefaultClearIconId());
        }
        // Bounds are required because setCompoundDrawables, unlike the intrinsic-bounds variant,
        // draws using the bounds already on the drawable.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);

        // Going through super avoids the overrides above, which would otherwise store this view as
        // the caller's listener.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);

    }

    private int getDefaultClearIconId() {
        //just for style defaulting
        int androidDrawableId = getResources().getIdentifier(
                "ic_edittextclear", "drawable", "android");
        // getIdentifier returns 0 when the platform has no drawable by that name, so the app's own
        // icon is used instead.
        if (androidDrawableId == 0) {
            return R.drawable.ic_close_black_18dp;
        } else {
            return androidDrawableId;
        }
    }


    /**
     * When isClearable is false, types 3, 4 and 5 never change the right drawable, and type 2 may
     * only hide it. Other types still toggle the icon, so type 1 with isClearable false shows it.
     * The left, top and bottom drawables are passed through unchanged.
     */
    protected void setClearIconVisible(boolean visible) {
        if(isClearable == false){
            if (backgroundType == 3) {//designed icon clear
                return;
            } else if (backgroundType == 2 && visible) {//designed icon clear
                return;
            } else if (backgroundType == 4) {//designed icon clear
                return;
            } else if (backgroundType == 5) {//designed icon clear
                return;
            }
        }
        Drawable newCompundDrawable = (visible) ? clearIcon : null;

        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], newCompundDrawable,
                getCompoundDrawables()[3]);
    }

}
