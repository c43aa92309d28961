// Stand-in for the HoloEverywhere library's Toast (see README): Android's Toast.
package org.holoeverywhere.widget;

import android.content.Context;

/**
 * makeText builds a toast through the constructor, then sets its text and duration.
 */
public class Toast extends android.widget.Toast {
    public Toast(Context context) {
        super(context);
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = new Toast(context);
        toast.setText(text);
        toast.setDuration(duration);
        return toast;
    }
}
