// Replacement for the screen-adaptation library's AutoSize: start-up of the density adaptation. The manifest
// names no design size to adapt to, so the app keeps the system density and there is nothing to set up.
package me.jessyan.autosize;

import android.content.Context;

public final class AutoSize {
    private AutoSize() {
    }

    public static void initCompatMultiProcess(Context context) {
    }
}
