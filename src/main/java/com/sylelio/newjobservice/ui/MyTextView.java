/*
 * A text view that sets its typeface from a custom fontType attribute, or at runtime through
 * setfontTypeface, choosing italic, regular or medium. Each font is loaded once through AppConst
 * and then kept in a static field of the nested font class, so every instance shares the same
 * Typeface objects.
 */
package com.sylelio.newjobservice.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.sylelio.newjobservice.R;
import com.sylelio.newjobservice.helper.AppConst;

public class MyTextView extends AppCompatTextView {

    public MyTextView(Context context) {
        super(context);
        // isInEditMode is true in the layout preview; there the font loading is skipped and the
        // default typeface stays.
        if (isInEditMode())
            return;

        parseAttributes(context, null);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode())
            return;
        parseAttributes(context, attrs);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (isInEditMode())
            return;
        parseAttributes(context, attrs);
    }

    private void parseAttributes(Context context, AttributeSet attrs) {
        // With no attributes, as from the one-argument constructor, the regular font is used.
        int typeface = font.regular;

        if (attrs != null) {
            TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.MyTextView);
            // A missing value falls back to the regular font.
            typeface = values.getInt(R.styleable.MyTextView_fontType, font.regular);
            values.recycle();
        }

        setTypeface(getfont(typeface));
    }

    public void setfontTypeface(int typeface) {
        setTypeface(getfont(typeface));
    }

    private Typeface getfont(int typeface) {
        return getfont(getContext(), typeface);
    }

    /**
     * A font is loaded the first time it is asked for and reused after that; for example, 3 loads
     * the medium font once and later returns the cached one. Any number outside 1 to 3 returns the
     * cached regular field as it stands.
     */
    public static Typeface getfont(Context context, int typeface) {


        if (typeface == font.regular) {
            if (font.fontRegular == null)
                font.fontRegular = AppConst.font_regular(context);
            return font.fontRegular;
        } else if (typeface == font.medium) {

            if (font.fontMedium == null)
                font.fontMedium = AppConst.font_medium(context);
            return font.fontMedium;
        } else if (typeface == font.italic) {

            if (font.fontItalic == null)
                font.fontItalic = AppConst.font_italic(context);
            return font.fontItalic;
        } else {
            return font.fontRegular;
        }
    }

    public static class font {

        /**
         * These values are compared with the integer read from the fontType attribute, so they
         * must stay in step with that attribute's values.
         */
        public static final int italic = 1;
        public static final int regular = 2;
        public static final int medium = 3;

        private static Typeface fontRegular;
        private static Typeface fontMedium;
        private static Typeface fontItalic;
    }


}
