/*
 * Follows nested AbstractException wrappers down to the innermost throwable, stopping at a wrapper
 * that holds nothing.
 */
package com.ez.explorer.exception;

public class ThrowableUnwrapper {
    public static Throwable getRootCause(Throwable th) {
        while (th instanceof AbstractException) {
            Throwable rootCause = ((AbstractException) th).getException();
            if (rootCause == null) {
                return th;
            }
            th = rootCause;
        }
        return th;
    }
}
