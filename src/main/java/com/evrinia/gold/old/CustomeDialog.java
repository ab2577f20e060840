package com.evrinia.gold.old;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the app's own dialogs, with their theme.
 */
public class CustomeDialog extends Dialog {

    public CustomeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
