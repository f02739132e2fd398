/*
 * Stand-in for the design library's Snackbar, under the names this app links against: shows its
 * text to the user as a toast. As in the library, an action shows only with a listener; this app
 * gives none.
 */
package android.support.design.widget;

import android.view.View;
import android.widget.Toast;

public final class Snackbar {
    public static final int LENGTH_LONG = 0;

    private final View view;
    private final CharSequence text;
    private final int duration;

    private Snackbar(View view, CharSequence text, int duration) {
        this.view = view;
        this.text = text;
        this.duration = duration;
    }

    /** make: -1 is short, 0 long. */
    public static Snackbar a(View view, CharSequence text, int duration) {
        return new Snackbar(view, text, duration);
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        return a(view, text, duration);
    }

    /** setAction. */
    public Snackbar a(CharSequence actionText, View.OnClickListener listener) {
        // The action is ignored here; the library shows it when a listener is given.
        return this;
    }

    public Snackbar setAction(CharSequence actionText, View.OnClickListener listener) {
        return a(actionText, listener);
    }

    /** show. */
    public void a() {
        Toast.makeText(view.getContext(), text, duration == LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
