package com.brimetec.taxionthegodriver.Util;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Sets a font from the assets on every TextView under a root view, keeping each view's bold or
 * italic style.
 */
public class FontChanger {

    private final Typeface typeface;

    public FontChanger(AssetManager assets, String assetFontPath) {
        typeface = Typeface.createFromAsset(assets, assetFontPath);
    }

    public void replaceFonts(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView) {
                TextView text = (TextView) child;
                Typeface old = text.getTypeface();
                text.setTypeface(typeface, old == null ? Typeface.NORMAL : old.getStyle());
            } else if (child instanceof ViewGroup) {
                replaceFonts((ViewGroup) child);
            }
        }
    }
}
