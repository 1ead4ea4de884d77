// Stand-in for the outside sign-in service (not served by any registry): sign-in is unavailable here and
// every request is declined. An access scope asked for.
package com.google.android.gms.common.api;

public class Scope {
    public final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }
}
