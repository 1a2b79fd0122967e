// Stand-in for the desugar runtime's ThrowableExtension (injected by D8, no Maven artifact exists).
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    public static void printStackTrace(Throwable t) {
        t.printStackTrace();
    }
}
