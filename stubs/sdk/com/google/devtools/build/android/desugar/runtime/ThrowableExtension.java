// Replacement for the desugar runtime's ThrowableExtension: printStackTrace prints the throwable's stack trace
// (with its suppressed exceptions, which this Java level has natively).
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
