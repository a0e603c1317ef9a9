/*
 * Progress dialog with no fixed end whose spinner is replaced by the drawable resource passed in,
 * so every screen that creates one shows the same throbber.
 */
package com.raldanex.escolargeneral;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * Progress dialog whose spinner is the given drawable.
 */
public class CustomProgressDialog extends ProgressDialog {

    public CustomProgressDialog(Context context, int drawable) {
        super(context);
        setIndeterminate(true);
        setIndeterminateDrawable(ContextCompat.getDrawable(context, drawable));
    }
}
