/*
 * Walks a view tree depth-first and sets one typeface from the assets folder on every TextView
 * leaf it reaches, which also covers Buttons and EditTexts because they subclass TextView.
 */
package galritra.solodev.com.spycameradetector;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Gives every TextView (buttons included) under a view the app's font from assets/fonts.
 */
public class CustomFont {

    public static void overrideFonts(final Context context, final View v) {
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                overrideFonts(context, vg.getChildAt(i));
            }
        } else if (v instanceof TextView) {
            ((TextView) v).setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSans.ttf"));
        }
    }
}
