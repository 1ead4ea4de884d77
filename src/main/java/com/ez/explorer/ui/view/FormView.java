/*
 * The constructors fill the inputs, from the saved location when editing. On confirm,
 * buildLocation turns the inputs back into a location string. The listener then stores that string
 * through AppSettings, either as a new server or in place of the edited one, and reports the
 * outcome through the inherited listener.
 */
package com.ez.explorer.ui.view;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.view.BaseView;

/**
 * The form of an FTP, SFTP, FTPS or WebDAV server: host, port, account or anonymous, name.
 * Confirm saves the server and reports true; a missing host or user reports false.
 */
public class FormView extends BaseView {
    private final String scheme;
    /**
     * Null for a new server. When editing, it is the saved location being replaced, which is used
     * to look up and keep its list position.
     */
    private final String originalPath;
    private final EditText hostInput;
    private final EditText portInput;
    private final EditText userInput;
    private final EditText passwordInput;
    private final EditText displayInput;
    private final CheckBox anonymousCheck;

    public final View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String location = buildLocation();
            if (location == null) {
                listener.onResult(Boolean.FALSE);
                return;
            }
            String display = displayInput.getText().toString().trim();
            // A blank name falls back to the one PathUtils derives from the new location.
            if (display.length() == 0) {
                display = PathUtils.getDefaultServerName(location);
            }
            AppSettings settings = AppSettings.getInstance();
            if (originalPath == null) {
                settings.addServer(location, display);
            } else {
                // The order is read before removeServer, because afterward the old entry is gone.
                // Inserting at that order keeps the edited server in its place even when its
                // location changed.
                int order = settings.getServerOrder(originalPath);
                settings.removeServer(originalPath);
                settings.insertServer(location, display, order);
            }
            listener.onResult(Boolean.TRUE);
        }
    };

    public FormView(Activity activity, String scheme) {
        this(activity, scheme, null, null);
    }

    public FormView(Activity activity, String location, String display) {
        // The scheme comes from the saved location, so an edit keeps its protocol.
        this(activity, PathUtils.getScheme(location), location, display);
    }

    private FormView(Activity activity, String scheme, String location, String display) {
        super(activity);
        this.scheme = scheme;
        this.originalPath = location;
        hostInput = findView(R.id.location);
        portInput = findView(R.id.port);
        userInput = findView(R.id.label_username);
        passwordInput = findView(R.id.password);
        displayInput = findView(R.id.display);
        anonymousCheck = findView(R.id.use_anonymous);
        // While anonymous is checked, the user and password fields are disabled, and buildLocation
        // leaves the credentials out entirely.
        anonymousCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                userInput.setEnabled(!checked);
                passwordInput.setEnabled(!checked);
            }
        });
        if (location != null) {
            String hostAndPort = PathUtils.getHostAndPort(location);
            String host = PathUtils.getHost(location);
            hostInput.setText(host);
            // The port is the text after host plus the colon. For example, host "srv" and
            // hostAndPort "srv:2121" give "2121". When no port was saved, the two are equal and
            // the field stays empty.
            portInput.setText(hostAndPort.equals(host) ? "" : hostAndPort.substring(host.length() + 1));
            String user = PathUtils.getUsername(location);
            anonymousCheck.setChecked(user == null || user.length() == 0);
            userInput.setText(user);
            passwordInput.setText(PathUtils.getPassword(location));
            displayInput.setText(display);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.new_ftp_server;
    }

    /** scheme://[user:password@]host[:port]/, or null (with a toast) when host or user is missing. */
    private String buildLocation() {
        String host = hostInput.getText().toString().trim();
        // Strips every leading slash and one trailing slash, so "//srv/" becomes "srv".
        while (host.startsWith("/")) {
            host = host.substring(1);
        }
        if (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        if (host.length() == 0) {
            ToastUtils.showToastText(context, getStringRes(R.string.network_location_null), Toast.LENGTH_LONG);
            return null;
        }
        StringBuilder sb = new StringBuilder(scheme).append("://");
        if (!anonymousCheck.isChecked()) {
            // The user is trimmed but the password is not, so spaces in a password are kept. Both
            // pass through PathUtils.encodeUrlPart before being joined with ':' and '@'.
            String user = userInput.getText().toString().trim();
            if (user.length() == 0) {
                ToastUtils.showToastText(context, getStringRes(R.string.username_empty), Toast.LENGTH_LONG);
                return null;
            }
            sb.append(PathUtils.encodeUrlPart(user)).append(':')
                    .append(PathUtils.encodeUrlPart(passwordInput.getText().toString())).append('@');
        }
        sb.append(host);
        String port = portInput.getText().toString().trim();
        if (port.length() > 0) {
            sb.append(':').append(port);
        }
        return sb.append('/').toString();
    }
}
