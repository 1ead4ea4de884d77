// Stand-in for the outside sign-in service (not served by any registry): sign-in is unavailable here and
// every request is declined. The failure of a request, with its status code.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(int status) {
        super(String.valueOf(status));
    }
}
