// Stand-in for the HoloEverywhere library's ListView (see README): Android's ListView, as the layouts
// inflate it.
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Android's ListView under the library's name.
 */
public class ListView extends android.widget.ListView {
    public ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
