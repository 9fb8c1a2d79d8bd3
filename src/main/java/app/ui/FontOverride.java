/*
 * Replaces a static Typeface field, chosen by name, with a font loaded from the app's assets
 * through reflection.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

public abstract class FontOverride {
    protected static void setTypefaceField(String fieldName, Typeface typeface) {
        try {
            Field field = Typeface.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            // Passing null as the target works only for a static field; a missing field or refused
            // access is printed and ignored, leaving the typeface unchanged.
            field.set(null, typeface);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static void applyAssetFont(Context context, String fontFamily, String fontPath) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
        setTypefaceField(fontFamily, typeface);
    }
}
