/*
 * Checks under Robolectric that CustomTextView takes its font from the textStyle attribute: values
 * 1, 12 and 3 must give the very Typeface objects that FontCache returns for the Nunito Bold,
 * SemiBold and Regular assets.
 */
package com.dorrevik.trainai.helpers;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.dorrevik.trainai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomTextViewTest {

    private CustomTextView inflate(Context context, String textStyle) {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.textStyle, textStyle).build();
        return new CustomTextView(context, attrs);
    }

    @Test
    public void textStyleSelectsTheMatchingAssetFont() {
        Context context = RuntimeEnvironment.getApplication();
        Typeface bold = FontCache.getTypeface(context, "Nunito-Bold.ttf");
        Typeface regular = FontCache.getTypeface(context, "Nunito-Regular.ttf");

        // assertSame passes only when FontCache hands back one shared object per file name, not a
        // new Typeface on each call.
        assertSame(bold, inflate(context, "1").getTypeface());
        assertSame(FontCache.getTypeface(context, "Nunito-SemiBold.ttf"), inflate(context, "12").getTypeface());
        assertSame(regular, inflate(context, "3").getTypeface());
        // Without this check, a FontCache giving one typeface for every name would pass all three
        // checks above.
        assertNotSame(bold, regular);
    }
}
