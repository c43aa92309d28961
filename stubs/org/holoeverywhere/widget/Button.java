// Stand-in for the HoloEverywhere library's Button (see README): Android's Button, as the layouts
// inflate it.
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Android's Button under the library's name.
 */
public class Button extends android.widget.Button {
    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
