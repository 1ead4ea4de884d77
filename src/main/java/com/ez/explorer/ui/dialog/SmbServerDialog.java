package com.ez.explorer.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;

import app.promo.ActionLogger;
import app.promo.FileSystemRouter;
import app.promo.ProgressDialogHelper;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.app.unlock.UnlockManager2;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SmbServerDialog {

    private BaseDialog dialog;
    private Context context;
    private View view;

    private EditText domainInput = null;
    private EditText locationInput = null;
    private EditText usernameInput = null;
    private EditText passwordInput = null;
    private EditText displayInput = null;
    private TextView macHint = null;
    private CheckBox anonymousCheck = null;

    /**
     * The path being edited, used as the key for the server's index and extra data when it is
     * replaced.
     */
    private String originalPath;
    /**
     * Set only by fillFields with a non-null path; it makes submit replace the old entry instead
     * of adding one.
     */
    private boolean editing = false;

    public SmbServerDialog(Context context) {
        super();
        this.context = context;
        initViews();
        createDialog();
    }

    public SmbServerDialog(Context context, String path, String displayName) {
        super();
        this.context = context;
        initViews();
        fillFields(path, displayName);
        createDialog();
    }

    public boolean isShowing() {
        return this.dialog != null && this.dialog.isShowing();
    }

    private void initViews() {
        // Inflated with no parent; the dialog builder receives the view and supplies its
        // container.
        view = ThemedLayoutInflater.wrap(context).inflate(R.layout.new_smb_server, null);
        domainInput = (EditText) view.findViewById(R.id.network_domain);
        locationInput = (EditText) view.findViewById(R.id.location);
        usernameInput = (EditText) view.findViewById(R.id.label_username);
        passwordInput = (EditText) view.findViewById(R.id.password);
        anonymousCheck = (CheckBox) view.findViewById(R.id.use_anonymous);
        displayInput = (EditText) view.findViewById(R.id.display);
        macHint = (TextView) view.findViewById(R.id.tv_mac_use_setting);
        String instruction = context.getResources().getString(R.string.mac_use_instruction_title);
        macHint.setText(this.createHelpText(instruction));
        macHint.setMovementMethod(LinkMovementMethod.getInstance());
        // The listener is attached before any setChecked call, so a later check in fillFields also
        // disables the credential fields.
        anonymousCheck.setOnCheckedChangeListener(anonymousListener);
        anonymousCheck.setChecked(false);
        locationInput.requestFocus();

        updateMacHintVisibility();
    }

    private void updateMacHintVisibility() {
        // The Mac help link is hidden once the lock_SMB2 entry reports unlocked and shown
        // otherwise; this is checked only when the views are built.
        if (UnlockManager2.getUnlockInfo("lock_SMB2").isUnlocked()) {
            macHint.setVisibility(View.GONE);
        } else {
            macHint.setVisibility(View.VISIBLE);
        }
    }

    private void createDialog() {
        BaseDialog.Builder builder = new BaseDialog.Builder(context);
        builder.setView(view);
        builder.setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // submit dismisses the dialog itself only after the server has been saved.
                SmbServerDialog.this.submit();
            }
        });
        builder.setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setTitle(R.string.new_server_ftp_server);
        dialog = builder.create();
    }

    public void show() {
        dialog.show();
    }

    private void fillFields(String path, String name) {
        originalPath = path;
        // A null path leaves the form blank and editing false, so submit adds a new server.
        if (path == null) {
            return;
        }
        String machine = null;
        if (path != null) {
            editing = true;
            if (PathUtils.isSmbPath(path)) {
                machine = PathUtils.removeUserInfo(path);
                // skip the 6-character scheme prefix and any trailing slash
                if (machine.charAt(machine.length() - 1) == '/') {
                    machine = machine.substring(6,
                            machine.length() - 1);
                } else {
                    machine = machine.substring(6);
                }
            }
            String domain = PathUtils.getDomain(path);
            if (domain != null) {
                domainInput.setText(domain);
            }
            locationInput.setText(machine);
            String username = PathUtils.getUsername(path);
            String password = PathUtils.getPassword(path);
            // An empty username marks the entry as anonymous, so the box is checked, which also
            // disables the credential fields through anonymousListener.
            if (username != null && username.length() > 0) {
                usernameInput.setText(username);
                anonymousCheck.setChecked(false);
            } else {
                anonymousCheck.setChecked(true);
            }
            if (password != null && password.length() > 0) {
                passwordInput.setText(password);
            }
            if (name != null && name.length() > 0) {
                displayInput.setText(name);
            }
            // When non-empty extra data is saved under the original path, the display name and
            // location are greyed and locked, while credentials stay editable.
            if (StringUtils.isNotEmpty((CharSequence) AppSettings
                    .getInstance().getServerExtra(originalPath))) {
                int color = context.getResources().getColor(
                        R.color.grey_text_diskusage_item_size);
                displayInput.setTextColor(color);
                displayInput.setEnabled(false);
                locationInput.setTextColor(color);
                locationInput.setEnabled(false);
            }
        }
    }

    private CompoundButton.OnCheckedChangeListener anonymousListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Anonymous access disables username, password and domain together; buildLocation then
            // leaves user info out of the location.
            if (anonymousCheck.isChecked()) {
                usernameInput.setEnabled(false);
                passwordInput.setEnabled(false);
                domainInput.setEnabled(false);
            } else {
                usernameInput.setEnabled(true);
                passwordInput.setEnabled(true);
                domainInput.setEnabled(true);
            }
        }
    };

    private void submit() {
        ActionLogger.getInstance().log("", "create", false);
        // An empty trimmed username stops the submit with a toast before any location is built.
        if (!anonymousCheck.isChecked()) {
            String username = usernameInput.getText()
                    .toString().trim();
            if (username == null || username.length() == 0) {
                ToastUtils.show(context, context
                        .getResources().getString(R.string.username_empty), Toast.LENGTH_LONG);
                return;
            }
        }

        // Because the username was checked above, a null here comes from an empty host field.
        final String location = this.buildLocation();
        if (location == null) {
            ToastUtils.show(
                    context,
                    context.getResources().getString(R.string.network_location_null),
                    Toast.LENGTH_LONG);
            return;
        }
        ProgressDialogHelper.showProgress(context, R.string.add_server_title,
                R.string.add_server);
        // The probe runs off the UI thread; toasts, the unlock request and the listener call are
        // posted back with runOnUiThread, which is why the context must be an Activity.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // -1 and -2 are handled as the two failures whose toasts they show; any other
                // result is treated as reachable and the server is saved.
                int probeResult = FileSystemRouter.probeHost(location);
                if (probeResult == -1) {
                    ((Activity) context).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            ToastUtils.show(
                                    context,
                                    context.getResources().getString(R.string.smb_file_not_exist),
                                    Toast.LENGTH_LONG);
                        }
                    });
                    ProgressDialogHelper.hideProgress();
                } else if (probeResult == -2) {
                    ((Activity) context).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            ToastUtils.show(
                                    context,
                                    context.getResources().getString(R.string.auth_failed),
                                    Toast.LENGTH_LONG);
                        }
                    });
                    ProgressDialogHelper.hideProgress();
                } else {
                    ((Activity) context).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            FileSystemRouter.requestUnlockForHost(location);
                        }
                    });

                    // put url to servers
                    String displayName = displayInput.getText().toString().trim();
                    // A blank display name falls back to one that PathUtils.getDisplayName derives
                    // from the location.
                    if (displayName.length() == 0) {
                        displayName = PathUtils.getDisplayName(location);
                    }
                    if (!editing) {
                        AppSettings
                                .getInstance().addServer(location, displayName);
                    } else {

                        // Editing replaces the entry in place: the extra data and list index are
                        // read under the old path before it is removed, then the new location goes
                        // in at that index and non-empty extra data is stored under it.
                        String pwd = AppSettings
                                .getInstance().getServerExtra(originalPath);
                        int index = AppSettings.getInstance().getServerIndex(originalPath);
                        AppSettings
                                .getInstance().removeServer(originalPath);
                        AppSettings
                                .getInstance().addServerAt(
                                        location,
                                        displayName,
                                        index);
                        if (StringUtils.isNotEmpty((CharSequence) pwd)) {
                            {
                                AppSettings
                                        .getInstance().setServerExtra(location, pwd);
                            }
                        }
                    }
                    // The progress indicator is hidden first; the listener and the dismissal
                    // follow on the UI thread.
                    ProgressDialogHelper.hideProgress();
                    StatisticsManager.getInstance().logEvent("ensmbli");
                    ((Activity) context).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onServerAdded(location);
                            }
                            dialog.dismiss();
                        }
                    });
                }
            }
        }).start();
    }

    private String buildLocation() {
        String machine = locationInput.getText().toString().trim();
        // Leading slashes and backslashes are stripped, so a typed \\server\share becomes
        // server\share.
        while (machine.startsWith("/") || machine.startsWith("\\")) {
            machine = machine.substring(1);
        }
        if (machine.length() == 0) {
            return null;
        }

        String domain = domainInput.getText().toString().trim();
        if (domain == null || domain.length() == 0) {
            domain = null;
        }
        String location = "" + machine;
        // Text that isCompletePath accepts is returned unchanged, without a trailing slash or
        // credentials from the other fields.
        if (PathUtils.isCompletePath(location)) {
            return location;
        }
        if (location.charAt(location.length() - 1) != '/') {
            location += "/";
        }
        StringBuffer sb = new StringBuffer("smb://" + location);
        String username;
        String password;
        if (!anonymousCheck.isChecked()) {
            username = usernameInput.getText().toString().trim();
            // The password is not trimmed, so surrounding spaces are kept, and it may be empty.
            password = passwordInput.getText().toString();
            if (username == null || username.length() == 0) {
                ToastUtils.show(context, context
                        .getResources().getString(R.string.username_empty), Toast.LENGTH_LONG);
                return null;
            }
            // user info goes right after the 6-character scheme prefix
            if (domain == null) {
                sb.insert(
                        6,
                        PathUtils.encodeUrlPart(username) + ":"
                                + PathUtils.encodeUrlPart(password) + "@");
            } else {
                sb.insert(
                        6,
                        PathUtils.encodeUrlPart(domain) + ";"
                                + PathUtils.encodeUrlPart(username) + ":"
                                + PathUtils.encodeUrlPart(password) + "@");
            }
        }

        return sb.toString();
    }

    /**
     * Package-level so callers assign it directly; it may stay null, which the success path checks
     * before calling it.
     */
    OnServerAddedListener listener;

    public interface OnServerAddedListener {

        public void onServerAdded(String location);
    }

    /**
     * The whole help text is underlined and made clickable; the LinkMovementMethod set in
     * initViews is what lets taps reach HelpLinkSpan.
     */
    private SpannableString createHelpText(String text) {
        SpannableString spanString = new SpannableString(text);
        spanString.setSpan(new UnderlineSpan(), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        HelpLinkSpan helpLinkSpan = new HelpLinkSpan();
        spanString.setSpan(helpLinkSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    private class HelpLinkSpan extends ClickableSpan implements View.OnClickListener {

        @Override
        public void onClick(View widget) {
            // Opens the Mac help tagged with source "server" and logs the click with the same tag.
            MacUseInstructionHelper helper = new MacUseInstructionHelper(context,
                    "server");
            helper.show();
            logHelpClick();
        }

        private void logHelpClick() {
            JSONObject jsonObj = new JSONObject();
            // If put throws, the trace is printed and the event is still logged with an empty
            // object.
            try {
                jsonObj.put("from", "server");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            StatisticsManager.getInstance().logEventWithParams("SMB2_machelp_click", jsonObj);
        }
    }
}
