// Stand-in for the HoloEverywhere library's ArrayAdapter (see README): Android's ArrayAdapter.
package org.holoeverywhere.widget;

import android.content.Context;

/**
 * Passes both constructors straight to Android's ArrayAdapter.
 */
public class ArrayAdapter<T> extends android.widget.ArrayAdapter<T> {
    public ArrayAdapter(Context context, int resource) {
        super(context, resource);
    }

    public ArrayAdapter(Context context, int resource, T[] objects) {
        super(context, resource, objects);
    }
}
