/*
 * A TextView that sets a Nunito typeface picked from a numeric style, with the same font logic as
 * CustomEditText. All three constructors call applyCustomFont after the superclass setup. It takes
 * the custom textStyle from the CustomFontTextView styleable or, if that is 0, the
 * android:textStyle attribute. selectTypeface then turns the number into a font file name loaded
 * through FontCache.
 */
package com.dorrevik.trainai.helpers;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dorrevik.trainai.R;

public class CustomTextView extends AppCompatTextView {

    /**
     * Android namespace for looking up textStyle on the raw attribute set.
     */
    public static final String ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android";

    /**
     * Programmatic construction has no attribute set, so only the styleable lookup runs and the
     * android:textStyle fallback is skipped.
     */
    public CustomTextView(Context context) {
        super(context);
        applyCustomFont(this, context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(this, context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomFont(this, context, attrs);
    }

    private void applyCustomFont(TextView customFontTextView, Context context, AttributeSet attrs) {
        TypedArray attributeArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.CustomFontTextView);

        int textStyle = attributeArray.getInt(R.styleable.CustomFontTextView_textStyle, 0);
        // Fall back to the android:textStyle attribute when no custom style is set
        if (textStyle == 0 && attrs != null) {
            // Example: android:textStyle="italic" with no custom value falls back from 0 to 2,
            // giving Nunito-Italic.
            textStyle = attrs.getAttributeIntValue(ANDROID_SCHEMA, "textStyle", 0);
        }
        Typeface customFont = selectTypeface(context, textStyle);
        customFontTextView.setTypeface(customFont);

        // Recycling hands the TypedArray back for reuse, so it happens only after the style number
        // has been read.
        attributeArray.recycle();
    }

    /**
     * 1 and 2 are the platform's BOLD and ITALIC, and 3 has no case. 4 to 13 select Black through
     * SemiBoldItalic in pairs, even numbers upright and odd numbers italic. Unmatched numbers land
     * on Regular.
     */
    private Typeface selectTypeface(Context context, int textStyle) {
        /*
        * information about the TextView textStyle:
        * http://developer.android.com/reference/android/R.styleable.html#TextView_textStyle
        * <attr name="textStyle">
        * <!-- Normal font. -->
        * <enum name="normal" value="0" />
        * <!-- Bold font. -->
        * <enum name="bold" value="1" />
        * <!-- Italic font. -->
        * <enum name="italic" value="2" />
        * <flag name="bold_italic" value="3" />
        * </attr>
        */
        switch (textStyle) {
            case Typeface.BOLD: // bold
                return FontCache.getTypeface(context, "Nunito-Bold.ttf");

            case Typeface.ITALIC: // italic
                return FontCache.getTypeface(context, "Nunito-Italic.ttf");

            // Reachable only through the custom attribute, since the android one goes no higher
            // than 3 (bold|italic).
            case 4:
                return FontCache.getTypeface(context, "Nunito-Black.ttf");
            case 5:
                return FontCache.getTypeface(context, "Nunito-BlackItalic.ttf");
            case 6:
                return FontCache.getTypeface(context, "Nunito-ExtraBold.ttf");
            case 7:
                return FontCache.getTypeface(context, "Nunito-ExtraBoldItalic.ttf");
            case 8:
                return FontCache.getTypeface(context, "Nunito-ExtraLight.ttf");
            case 9:
                return FontCache.getTypeface(context, "Nunito-ExtraLightItalic.ttf");
            case 10:
                return FontCache.getTypeface(context, "Nunito-Light.ttf");
            case 11:
                return FontCache.getTypeface(context, "Nunito-LightItalic.ttf");
            case 12:
                return FontCache.getTypeface(context, "Nunito-SemiBold.ttf");
            case 13:
                return FontCache.getTypeface(context, "Nunito-SemiBoldItalic.ttf");
            default:
                return FontCache.getTypeface(context, "Nunito-Regular.ttf");
        }
    }

}
