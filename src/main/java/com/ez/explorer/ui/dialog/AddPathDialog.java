/*
 * Shows a dialog where the user picks a protocol type and types a path, then normalizes and checks
 * that path by type before passing it to a listener. The constructor builds a PathInputView. That
 * view holds a ProtocolSelector whose chosen type is 1 http, 2 file, 3 https or 4 samba, going by
 * the selector's labels. The OK handler reads the typed path and the type from that view. It
 * rejects bad input with a toast, or on success calls the listener and dismisses the dialog.
 * setListener must be called before OK is pressed, because the handler calls the listener
 * directly.
 */
package com.ez.explorer.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;

import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.explorer.view.BaseView;
import com.ez.fs.FileEntry4;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddPathDialog {

    private Context context;
    OnPathSelectedListener listener;

    private BaseDialog dialog;

    public AddPathDialog(Context context) {
        super();
        this.context = context;

        // The context is cast to Activity, so callers must pass an Activity, not another kind of
        // Context.
        PathInputView pathInputView = new PathInputView((Activity) context);

        this.buildDialog(pathInputView);
    }

    private void buildDialog(final PathInputView view) {
        BaseDialog.Builder builder = new BaseDialog.Builder(context);
        builder.setView(view.getRootView());
        builder.setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both the path and the type are read when OK is clicked, so they reflect what the
                // user last typed and selected.
                String path = view.getPath();
                // Null or empty input shows a toast and returns before the listener or dismiss
                // call, leaving the entry for the user to correct.
                if(path == null || "".equals(path)) {
                    ToastUtils.show(context, context.getText(R.string.message_invalid_path), Toast.LENGTH_LONG);
                    return;
                } else {
                    // replace '\' with '/'
                    path = path.replace("\\", "/");
                }

                if(1 == view.getSelectedType()
                        || 3 == view.getSelectedType()) {
                    // if a domain name is given, add a prefix of protocol automatically
                    if (!PathUtils.hasScheme(path)) {
                        int fi = path.indexOf(".");
                        // A bare host must contain a dot that is neither first nor last: "a.b"
                        // passes (index 1, length 3), while ".com" (index 0), "host." (index 4 of
                        // 5) and a name with no dot (index -1) are rejected.
                        if (fi <= 0 || fi >= path.length() - 1) {
                            ToastUtils.show(context, context
                                    .getText(R.string.message_invalid_path), Toast.LENGTH_LONG);
                            return;
                        } else {
                            String prefix = null;
                            // Only types 1 and 3 reach here, so anything but 1 gets https.
                            if (1 == view.getSelectedType()) {
                                prefix = "http://";
                            } else {
                                prefix = "https://";
                            }
                            path = prefix + path;
                        }
                    }
                } else if(2 == view.getSelectedType()) {
                    // Type 2 (local file) must pass isLocalPath and must not be a path that
                    // isRestrictedPath flags for this context; either failure shows the same
                    // invalid-path toast.
                    if(!PathUtils.isLocalPath(path)) {
                        ToastUtils.show(context, context
                                .getText(R.string.message_invalid_path), Toast.LENGTH_LONG);
                        return;
                    } else {
                        File file = new File(path);
                        if (PathUtils.isRestrictedPath(context, file)) {
                            ToastUtils.show(context, context
                                    .getText(R.string.message_invalid_path), Toast.LENGTH_LONG);
                            return;
                        }
                    }
                } else if(4 == view.getSelectedType()) {

                    // Type 4 (samba): after the backslash replacement above, a typed
                    // \\server\share has become //server/share, and its leading // is stripped
                    // here; a trailing slash is then ensured, so server/share ends as
                    // server/share/.
                    if (path.startsWith("//")) {
                        path = path.substring(2);
                    }
                    if (!PathUtils.isSmbPath(path)) {
                        path = "" + path;
                    }

                    if (!path.endsWith("/")) {
                        path = path + "/";
                    }
                    // Saved credentials are looked up only for samba paths, after the trailing
                    // slash is in place.
                    path = resolveCredentialPath(path);
                }
                // The listener receives the selector's current type with the normalized path, so
                // the caller decides how to open it.
                listener.onPathSelected(view.getSelectedType(), path);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The field is assigned here and used by the OK handler's dismiss call, which can only run
        // after show().
        dialog = builder.create();
        dialog.setTitle(R.string.action_new);
    }

    // Fills in saved credentials for a path that has none of its own.
    private String resolveCredentialPath(String path) {
        // Any exception thrown in this block ends the lookup, and the path below is returned
        // unchanged.
        try {
            String pwd = PathUtils.getPassword(path);
            String hostname = PathUtils.getHost(path);

            String username = PathUtils.getUsername(path);
            // A path that already carries a non-empty username and a non-null password is returned
            // as typed.
            if (pwd != null && path.length() > 0 && username != null && username.length() > 0) {
                return path;
            }
            // type is whatever getPathAfterHost returns for this path; each rebuilt path below
            // appends it after the host.
            String type = PathUtils.getPathAfterHost(path, 1);
            // With a username but no usable password, the password saved for that user and host is
            // tried first, giving username:password@host followed by type.
            if (username != null && username.length() > 0) {
                pwd = AppSettings.getInstance()
                        .getSavedPassword(username, hostname, 1, null);
                if (pwd != null && pwd.length() > 0) {
                    return "" + username + ":" + pwd + "@"
                            + hostname + type;
                }
            }

            // Otherwise the first saved server whose host matches, ignoring case, supplies its own
            // username and password, replacing any username typed in the path.
            List<FileEntry4> servers = new ArrayList<FileEntry4>();
            AppSettings.getInstance()
                    .loadServers(servers);
            if (servers.size() > 0) {
                for (FileEntry4 entry : servers) {
                    String password = PathUtils.getPassword(entry.getPath());
                    String host = PathUtils.getHost(entry.getPath());
                    username = PathUtils.getUsername(entry.getPath());
                    if (host.equalsIgnoreCase(hostname)) {
                        return "" + username + ":" + password + "@"
                                + hostname + type;
                    }
                }
            }
        } catch(Exception e) {
        }
        return path;
    }

    public void show() {
        dialog.show();
    }

    public AddPathDialog setListener(OnPathSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnPathSelectedListener {

        public void onPathSelected(int type, String path);
    }

    class PathInputView extends BaseView {
        ProtocolSelector typeSelector;
        Button typeButton;
        private int selectedType = 1;
        private View.OnClickListener typeClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                typeSelector
                        .showDialog();
            }
        };

        public PathInputView(Activity activity) {
            super(activity);
            initView(activity);
        }

        public void initView(Activity activity) {
            this.typeSelector = new ProtocolSelector(activity, selectedType, new ProtocolSelector.OnProtocolSelectedListener() {

                @Override
                public void onTypeSelected(int type, String label) {
                    selectedType = type;
                    typeButton.setText(label);
                }
            });

            this.typeButton = (Button) this.findView(R.id.settype);
            this.typeButton.setText(this.typeSelector.getLabel(selectedType));
            this.typeButton.setOnClickListener(typeClickListener);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.new_window;
        }

        protected String getPath() {
            EditText pathView = (EditText) this.findView(R.id.edit_path);
            String path = pathView.getText().toString();
            return path;
        }

        protected int getSelectedType() {
            return selectedType;
        }
    }
}
