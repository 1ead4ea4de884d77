/*
 * Signs the user in with Google as soon as the activity is created and shows the server auth code
 * from the result in a text view. onCreate checks the server client ID, then builds sign-in
 * options that ask for an extra scope and a server auth code for that ID. It creates the client
 * and launches the sign-in intent right away. onActivityResult matches the returned request code,
 * extracts the account and writes its auth code into the code view. signInClient must be set
 * before startSignIn runs, and the order of steps in onCreate ensures this.
 */
package com.ez.explorer.pop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;

/**
 * Debug screen that signs in with Google and shows the returned server auth code.
 */
public class ServerAuthCodeActivity extends Activity implements
        View.OnClickListener {

    private static final String TAG = "ServerAuthCodeActivity";
    /**
     * Request code passed to startActivityForResult; onActivityResult ignores any result that
     * comes back with a different code.
     */
    private static final int RC_SIGN_IN = 9003;
    private GoogleSignInClient signInClient;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(com.explorer.file.manager.cleanersuper.R.layout.server_auth_code);
        // Validate the server client ID
        String serverClientId = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";
        // The check only warns, with a log line and a toast, and onCreate goes on with the same ID
        // either way. The literal above ends with the required suffix, so no warning appears.
        checkServerClientId(serverClientId);

        // Configure sign-in
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"))
                .requestServerAuthCode(serverClientId)
                .b()
                .build();

        // Must be assigned before startSignIn, which reads it to build the sign-in intent.
        signInClient = GoogleSignIn.getClient(this, options);

        // Start sign in
        startSignIn();
    }

    private void startSignIn() {
        // Start sign-in with sign in intent
        Intent signInIntent = signInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is tested here; the result code is not. Success or failure is
        // decided by the task below.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task =
                    GoogleSignIn.getSignedInAccountFromIntent(data);

            try {
                // Sign in was successful, get the server auth code
                GoogleSignInAccount account = task.getResult(ApiException.class);
                String authCode = account.getServerAuthCode();

                // Show the auth code
                ((TextView) findViewById(com.explorer.file.manager.cleanersuper.R.id.code))
                        .setText(authCode);

            } catch (ApiException e) {
                // Sign in failed
                Log.w(TAG, "Sign-in failed", e);
            }
        }
    }

    /**
     * Warns when the server client ID does not look like a web client ID.
     */
    private void checkServerClientId(String serverClientId) {
        // trim lets surrounding whitespace pass, and only the suffix is tested, so any string
        // ending in it is accepted.
        if (!serverClientId.trim().endsWith(".apps.googleusercontent.com")) {
            String message = "Invalid server client ID in strings.xml, must end" +
                    " with " +
                    ".apps.googleusercontent.com";
            Log.w(TAG, message);
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
