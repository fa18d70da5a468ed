/*
 * Sets a TextView's typeface from a font file in the app's assets, loading the file anew on every
 * call.
 */
package com.prirovex.mahads.mahfragments;

import android.graphics.Typeface;
import android.widget.TextView;

public class TextViewFontSetter {

    /**
     * Applies the font of that name from the app's assets; with no name the view keeps its font.
     */
    public static void setFontTextView(TextView textView, String fontName) {
        if (fontName == null || fontName.isEmpty()) {
            return;
        }
        // fontName is a path relative to the assets folder, for example a file name at its root.
        textView.setTypeface(Typeface.createFromAsset(textView.getContext().getAssets(), fontName));
    }
}
