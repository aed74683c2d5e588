/*
 * Builds VagaroEditText from synthetic XML attributes and checks two things: its clear icon with
 * touch and focus handling, and the look chosen for each backgroundType. field() makes a laid-out,
 * focused field that holds text, so the right-hand compound drawable (index 2) shows the
 * clear-icon rule. One test sends touches near the left and right edges and a focus change, and
 * records which outside listeners run. The other walks a table of types against the expected
 * background, text and hint colour, padding, icon and typeface.
 */
package com.prinevel.customwidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.prinevel.R;
import com.prinevel.shareddata.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.AttributeSetBuilder;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VagaroEditTextTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** A field built from XML attributes (type null: attribute absent), laid out 300 px wide, focused, holding text. */
    private VagaroEditText field(Integer type, boolean clearable, String textStyle) {
        // isClearable is always set; backgroundType and textStyle are set only when given.
        AttributeSetBuilder attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.isClearable, String.valueOf(clearable));
        if (type != null)
            attrs.addAttribute(R.attr.backgroundType, type.toString());
        if (textStyle != null)
            attrs.addAttribute(android.R.attr.textStyle, textStyle);
        VagaroEditText field = new VagaroEditText(activity, attrs.build());
        activity.setContentView(field);
        // A 300 px width means the touches at x 295 fall at the right edge and those at x 20 near
        // the left.
        field.layout(0, 0, 300, 60);
        field.setText("abc");
        field.requestFocus();
        return field;
    }

    private static boolean touch(View v, int action, float x) {
        // The y of 30 is the middle of the 60 px tall layout.
        return v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 30, 0));
    }

    private int color(int id) {
        return activity.getResources().getColor(id);
    }

    @Test
    public void clearIconClearsTextAndPassesOtherEventsOn() {
        VagaroEditText field = field(1, false, null);
        List<String> seen = new ArrayList<>();
        field.setListener(() -> seen.add("cleared"));
        field.setOnTouchListener((v, e) -> seen.add("touch " + e.getAction()));
        field.setOnFocusChangeListener((v, focus) -> seen.add("focus " + focus));
        assertSame(Constants.typeSFRegular, field.getTypeface());
        assertNotNull(field.getCompoundDrawables()[2]);

        // Only this left-side down reaches the outside touch listener, recorded as "touch 0"
        // (ACTION_DOWN).
        touch(field, MotionEvent.ACTION_DOWN, 20);
        touch(field, MotionEvent.ACTION_DOWN, 295);
        // A down on the icon leaves the text; only the following up clears it and calls the
        // listener.
        assertEquals("abc", field.getText().toString());
        touch(field, MotionEvent.ACTION_UP, 295);
        assertEquals("", field.getText().toString());
        // Empty text hides the icon, and setting "d" brings it back.
        assertNull(field.getCompoundDrawables()[2]);
        field.setText("d");
        assertNotNull(field.getCompoundDrawables()[2]);
        EditText other = new EditText(activity);
        ((ViewGroup) field.getParent()).addView(other);
        other.requestFocus();
        // Moving focus to another field hides the icon and reports "focus false" to the outside
        // listener.
        assertNull(field.getCompoundDrawables()[2]);
        assertEquals("[touch 0, cleared, focus false]", seen.toString());
    }

    @Test
    public void lookAndIconRulePerType() {
        // null means no backgroundType attribute. Type 9 shares type 2's background and colours
        // but, unlike type 2, shows the icon.
        Integer[] types = {null, 1, 2, 3, 4, 5, 9};
        int[] backgrounds = {R.drawable.edittext_back_border, android.R.color.transparent, android.R.color.transparent,
                R.drawable.edittext_back_border, android.R.color.white, android.R.color.transparent, android.R.color.transparent};
        int[] texts = {R.color.colorGrayFont, R.color.colorGrayFont, R.color.colorWhite, R.color.colorGrayFont,
                R.color.colorGray, R.color.vgblack, R.color.colorWhite};
        int[] hints = {R.color.colorLightGray, R.color.colorLightGray, R.color.colorWhite, R.color.colorLightGray,
                R.color.gray_light, R.color.text_hint, R.color.colorWhite};
        boolean[] icon = {true, true, false, false, false, false, true};
        for (int i = 0; i < types.length; i++) {
            VagaroEditText field = field(types[i], false, null);
            String type = "type " + types[i];
            assertEquals(type, backgrounds[i], shadowOf(field.getBackground()).getCreatedFromResId());
            assertEquals(type, color(texts[i]), field.getCurrentTextColor());
            assertEquals(type, color(hints[i]), field.getCurrentHintTextColor());
            // Index 5 is type 5, the only type expected to have zero side padding.
            int padding = i == 5 ? 0 : 10;
            assertEquals(type, padding + "," + padding + ",0,0", field.getPaddingLeft() + "," + field.getPaddingRight()
                    + "," + field.getPaddingTop() + "," + field.getPaddingBottom());
            // The icon shows without isClearable only for no attribute, type 1 and type 9.
            assertEquals(type, icon[i], field.getCompoundDrawables()[2] != null);
            // Indexes 2 to 5 are types 2 to 5, which show the icon only when built clearable.
            if (i > 1 && i < 6)
                assertNotNull(type, field(types[i], true, null).getCompoundDrawables()[2]);
        }
        assertSame(Constants.typeSFBold, field(1, false, "bold").getTypeface());
        // Italic gets no font of its own; the regular typeface is kept.
        assertSame(Constants.typeSFRegular, field(1, false, "italic").getTypeface());
    }
}
