// Stand-in for the HoloEverywhere library's LayoutInflater (see README): it inflates through
// Android's own LayoutInflater.
package org.holoeverywhere;

import android.view.View;
import android.view.ViewGroup;

/**
 * Hands inflate straight to Android's own LayoutInflater.
 */
public class LayoutInflater {
    private final android.view.LayoutInflater inflater;

    public LayoutInflater(android.view.LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public View inflate(int resource, ViewGroup root, boolean attachToRoot) {
        return inflater.inflate(resource, root, attachToRoot);
    }
}
