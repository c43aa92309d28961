// Stand-in for the HoloEverywhere library's ProgressDialog (see README): Android's ProgressDialog.
package org.holoeverywhere.app;

import android.content.Context;

/**
 * Android's ProgressDialog under the library's name.
 */
public class ProgressDialog extends android.app.ProgressDialog {
    public ProgressDialog(Context context) {
        super(context);
    }
}
