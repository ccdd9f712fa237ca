/*
 * Loads an asset font and writes it by reflection into the named static Typeface field, which is
 * why set takes null as its target.
 */
package com.dorsalix.mellat.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

/**
 * Replaces one of Typeface's static default faces (such as SERIF) with a font from the assets.
 */
public class FontOverride {

    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        try {
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontAssetName);
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            field.setAccessible(true);
            field.set(null, typeface);
        } catch (Exception e) {
            // On any failure, such as a missing asset or field, the old face stays.
            e.printStackTrace();
        }
    }
}
