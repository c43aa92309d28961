// Stand-in for the HoloEverywhere library's Fragment (see README): a support-v4 Fragment that hands
// Android's onCreateView and onAttach on to the forms that take this library's LayoutInflater and
// Activity.
package org.holoeverywhere.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import org.holoeverywhere.LayoutInflater;

/**
 * Android's callbacks are final and forward to the overloads that take the library's types. The
 * onAttach cast throws for a host of any other Activity class.
 */
public class Fragment extends android.support.v4.app.Fragment {
    @Override
    public final View onCreateView(android.view.LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return onCreateView(new LayoutInflater(inflater), container, savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public final void onAttach(android.app.Activity activity) {
        super.onAttach(activity);
        onAttach((Activity) activity);
    }

    public void onAttach(Activity activity) {
    }
}
