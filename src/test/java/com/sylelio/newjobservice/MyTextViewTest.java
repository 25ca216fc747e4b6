/*
 * Checks that MyTextView in the main screen's layout gets the font file named by its attribute,
 * and falls back to the regular face when none is named.
 */
package com.sylelio.newjobservice;

import android.graphics.Typeface;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** MyTextView takes the font that its attribute names, or the regular one. */
public class MyTextViewTest extends AppTest {

    private static String font(TextView view) {
        Typeface typeface = view.getTypeface();
        // Robolectric's shadow typeface keeps the asset path it was made from as its family name,
        // which the assertions compare against.
        return shadowOf(typeface).getFontDescription().getFamilyName();
    }

    @Test
    public void theLayoutsAttributePicksTheFont() {
        signIn("4");
        MainActivity main = open(MainActivity.class);
        assertEquals("fonts/RobotoMedium.ttf", font(main.findViewById(R.id.tvtitle)));
        assertEquals("fonts/RobotoRegular.ttf", font(main.findViewById(R.id.tvnodata)));
    }
}
