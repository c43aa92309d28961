// Stand-in for the HoloEverywhere library's Spinner (see README): Android's Spinner, as the layouts
// inflate it.
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Android's Spinner under the library's name.
 */
public class Spinner extends android.widget.Spinner {
    public Spinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
