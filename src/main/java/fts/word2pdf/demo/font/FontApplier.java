/*
 * Sets typefaces on the text views of a view tree according to each view's tag. applyFonts walks
 * the tree depth first. For a leaf whose tag string matches the name of a FontStyle constant, it
 * asks loadTypeface for that style's font and sets it. loadTypeface maps each style to one font
 * file under fonts/, read through the asset manager taken at construction.
 */
package fts.word2pdf.demo.font;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class FontApplier {

    /**
     * Taken from the context once in the constructor; every loadTypeface call reads fonts through
     * it.
     */
    private AssetManager manager;

    public FontApplier(Context context) {
        manager = context.getAssets();
    }

    /**
     * Each call reads the font file from assets again and nothing is cached, so styling twenty
     * tagged views with one style creates twenty Typeface objects.
     */
    private Typeface loadTypeface(FontStyle style) {
        Typeface tf;
        switch (style) {
            case TimeBurnerNormal:
                tf = Typeface.createFromAsset(manager, "fonts/timeburnernormal.ttf");
                break;
            case TimeBurnerBold:
                tf = Typeface.createFromAsset(manager, "fonts/timeburnerbold.ttf");
                break;
            case TRLLight:
                tf = Typeface.createFromAsset(manager, "fonts/Typo_Round_Light_Demo.otf");
                break;
            case TRLThin:
                tf = Typeface.createFromAsset(manager, "fonts/Typo_Round_Thin_Demo.otf");
                break;
            case ExoBold:
                tf = Typeface.createFromAsset(manager, "fonts/Exo-Bold.otf");
                break;
            case ExoLight:
                tf = Typeface.createFromAsset(manager, "fonts/Exo-Light.otf");
                break;
            default:
                tf = Typeface.DEFAULT;
                break;
        }
        return tf;
    }

    /**
     * Each recursive call has its own try, so a TextView whose tag is null throws at
     * getTag().toString() and is left unstyled. The exception is printed and the walk goes on to
     * that view's siblings.
     */
    public void applyFonts(View v) {
        Typeface tf;
        try {
            // Groups are checked first, so a container's own tag is never read; only its
            // descendants are styled.
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;

                for (int i = 0; i < vg.getChildCount(); i++) {
                    applyFonts(vg.getChildAt(i));
                }
            } else if (v instanceof TextView) {
                // A tag matches by its toString() against the constant's name: a tag "ExoLight"
                // gives Exo-Light.otf, while a tag such as "Header" matches no branch and the view
                // keeps its typeface.
                if (v.getTag().toString().equals(FontStyle.TimeBurnerBold.toString())) {
                    // v is a TextView
                    tf = loadTypeface(FontStyle.TimeBurnerBold);
                    ((TextView) v).setTypeface(tf);
                } else if (v.getTag().toString().equals(FontStyle.TimeBurnerNormal.toString())) {
                    // v is a TextView
                    tf = loadTypeface(FontStyle.TimeBurnerNormal);
                    ((TextView) v).setTypeface(tf);
                } else if (v.getTag().toString().equals(FontStyle.TRLLight.toString())) {
                    // v is a TextView
                    tf = loadTypeface(FontStyle.TRLLight);
                    ((TextView) v).setTypeface(tf);
                } else if (v.getTag().toString().equals(FontStyle.TRLThin.toString())) {
                    // v is a TextView
                    tf = loadTypeface(FontStyle.TRLThin);
                    ((TextView) v).setTypeface(tf);
                }else if (v.getTag().toString().equals(FontStyle.ExoBold.toString())) {
                    // v is a TextView
                    tf = loadTypeface(FontStyle.ExoBold);
                    ((TextView) v).setTypeface(tf);
                }
                else if (v.getTag().toString().equals(FontStyle.ExoLight.toString())) {
                    // v is a TextView
                    tf = loadTypeface(FontStyle.ExoLight);
                    ((TextView) v).setTypeface(tf);
                }

            } else if (v instanceof Button) {
                if (v.getTag().toString().equals(FontStyle.TimeBurnerBold.toString())) {
                    // v is a button
                    tf = loadTypeface(FontStyle.TimeBurnerBold);
                    ((Button) v).setTypeface(tf);
                } else if (v.getTag().toString().equals(FontStyle.TimeBurnerNormal.toString())) {
                    // v is a button
                    tf = loadTypeface(FontStyle.TimeBurnerNormal);
                    ((Button) v).setTypeface(tf);
                } else if (v.getTag().toString().equals(FontStyle.TRLLight.toString())) {
                    // v is a button
                    tf = loadTypeface(FontStyle.TRLLight);
                    ((Button) v).setTypeface(tf);
                } else if (v.getTag().toString().equals(FontStyle.TRLThin.toString())) {
                    // v is a button
                    tf = loadTypeface(FontStyle.TRLThin);
                    ((Button) v).setTypeface(tf);
                }
                else if (v.getTag().toString().equals(FontStyle.ExoBold.toString())) {
                    // v is a button
                    tf = loadTypeface(FontStyle.ExoBold);
                    ((Button) v).setTypeface(tf);
                }
                else if (v.getTag().toString().equals(FontStyle.ExoLight.toString())) {
                    // v is a button
                    tf = loadTypeface(FontStyle.ExoLight);
                    ((Button) v).setTypeface(tf);
                }
            }
        } catch (Exception e) {
            // The exception is printed and the method returns normally, so callers such as the
            // dialog's onCreate carry on.
            e.printStackTrace();
        }
    }

    /**
     * Constant names double as the tag strings looked for in layouts, so renaming a constant
     * changes which tags match.
     */
    public enum FontStyle {
        TimeBurnerBold, TimeBurnerNormal, TRLLight, TRLThin, ExoBold, ExoLight
    }

}
