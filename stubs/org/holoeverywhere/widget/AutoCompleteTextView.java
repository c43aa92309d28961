// Stand-in for the HoloEverywhere library's AutoCompleteTextView (see README): Android's AutoCompleteTextView, as the layouts
// inflate it.
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Android's AutoCompleteTextView under the library's name.
 */
public class AutoCompleteTextView extends android.widget.AutoCompleteTextView {
    public AutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
