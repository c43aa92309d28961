// Stand-in for the HoloEverywhere library's Activity (see README): a support-v4 FragmentActivity.
package org.holoeverywhere.app;

import android.support.v4.app.FragmentActivity;

/**
 * A support-v4 FragmentActivity with nothing added.
 */
public class Activity extends FragmentActivity {
}
