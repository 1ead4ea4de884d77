// Stand-in for the outside sign-in service (not served by any registry): sign-in is unavailable here and
// every request is declined. The options of a sign-in request, made by the builder a.
package com.iaaa.android.gms.auth.api.signin;

import com.iaaa.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.List;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions f = new GoogleSignInOptions();

    final List<Scope> scopes = new ArrayList<>();
    String serverClientId;

    public static class a {
        private final GoogleSignInOptions options = new GoogleSignInOptions();

        public a(GoogleSignInOptions base) {
            options.scopes.addAll(base.scopes);
        }

        public a a(Scope scope) {
            options.scopes.add(scope);
            return this;
        }

        public a a(String serverClientId) {
            options.serverClientId = serverClientId;
            return this;
        }

        public a a(String serverClientId, boolean forceRefresh) {
            return a(serverClientId);
        }

        public a b() {
            return this;
        }

        public a c() {
            return this;
        }

        public GoogleSignInOptions d() {
            return options;
        }
    }
}
