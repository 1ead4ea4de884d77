// Stand-in for the outside sign-in service (not served by any registry): sign-in is unavailable here and
// every request is declined. The service availability check: 1 means the service is missing.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    public static GoogleApiAvailability getInstance() {
        return new GoogleApiAvailability();
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return 1;
    }
}
