/*
 * setIcon loads the bundled font once into a static Typeface, reused on later calls, then puts
 * that font and the glyph for the given name on the view.
 */
package com.cyretra.essenzaapp.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.Collections;
import java.util.Map;

/**
 * Shows FontAwesome glyphs, by their FontAwesome names, in the font bundled in assets/fonts.
 */
public class IconUtils
{
    /**
     * Only one name is mapped; for any other, get returns null and the view is given no glyph.
     */
    private static final Map<String, String> GLYPHS = Collections.singletonMap("fa-credit-card", "\uf09d");
    private static Typeface fontAwesome;

    public static void setIcon(Context context, TextView textView, String iconName)
    {
        if(fontAwesome == null)
            fontAwesome = Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome-webfont.ttf");
        textView.setTypeface(fontAwesome);
        textView.setText(GLYPHS.get(iconName));
    }
}
