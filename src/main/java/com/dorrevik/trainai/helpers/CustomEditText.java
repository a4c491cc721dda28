/*
 * An EditText whose typeface is replaced by a Nunito face chosen from a style number. Each
 * constructor calls applyCustomFont, which reads the custom textStyle from the CustomFontTextView
 * styleable and, when that is 0, falls back to android:textStyle. selectTypeface then maps the
 * number to a font file fetched through FontCache.
 */
package com.dorrevik.trainai.helpers;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.widget.EditText;

import com.dorrevik.trainai.R;

public class CustomEditText extends AppCompatEditText {
    /**
     * Namespace used to read android:textStyle straight from the raw AttributeSet in the fallback.
     */
    public static final String ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android";

    /**
     * Code-only constructor: attrs is null, so the android:textStyle fallback is skipped.
     */
    public CustomEditText(Context context)
    {
        super(context);
        applyCustomFont(this, context, null);
    }

    public CustomEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        applyCustomFont(this, context, attrs);
    }
    public CustomEditText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        applyCustomFont(this, context, attrs);
    }

    private void applyCustomFont(EditText customFontTextView, Context context, AttributeSet attrs) {
        TypedArray attributeArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.CustomFontTextView);

        int textStyle = attributeArray.getInt(R.styleable.CustomFontTextView_textStyle, 0);
        // Fall back to the android:textStyle attribute when no custom style is set
        if (textStyle == 0 && attrs != null) {
            // Example: android:textStyle="bold" with no custom style gives 0, then 1, so
            // Nunito-Bold is used.
            textStyle = attrs.getAttributeIntValue(ANDROID_SCHEMA, "textStyle", 0);
        }
        Typeface customFont = selectTypeface(context, textStyle);
        customFontTextView.setTypeface(customFont);

        // Returns the TypedArray to the system pool, so it must not be read after this point.
        attributeArray.recycle();
    }

    /**
     * Maps 1 (Typeface.BOLD) and 2 (Typeface.ITALIC) to Bold and Italic and 4 to 13 to the further
     * weights. Everything else goes to Nunito-Regular, including 0 and 3 (bold_italic), which has
     * no case.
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

            // Values of 4 and above can only come from the custom attribute, because
            // android:textStyle goes no higher than 3.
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
