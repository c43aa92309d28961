// Stand-in for the HoloEverywhere library's TextView (see README): Android's TextView, as the layouts
// inflate it.
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Android's TextView under the library's name.
 */
public class TextView extends android.widget.TextView {
    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
