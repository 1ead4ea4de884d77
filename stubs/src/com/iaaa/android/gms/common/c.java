// Stand-in for the outside sign-in service (not served by any registry): sign-in is unavailable here and
// every request is declined. The service availability check: 1 means the service is missing.
package com.iaaa.android.gms.common;

import android.content.Context;

public class c {
    public static c a() {
        return new c();
    }

    public int a(Context context) {
        return 1;
    }
}
