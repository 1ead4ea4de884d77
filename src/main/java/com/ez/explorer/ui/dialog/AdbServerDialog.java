package com.ez.explorer.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.util.StringUtils;
import com.ez.fs.impl.adb.AdbClient;

import app.promo.ProgressDialogHelper;

public class AdbServerDialog {

    private Context context;
    private View contentView;
    private EditText locationField = null;
    private EditText portField = null;
    private EditText displayField = null;
    /**
     * Set only when fillFields receives a location; submit uses it to choose between adding a
     * server and replacing the one at originalAddress.
     */
    private boolean editing = false;
    /**
     * Key of the entry being edited: its order and extra settings are looked up under it, and it
     * is removed when the edit is saved.
     */
    private String originalAddress;
    private BaseDialog dialog;

    public AdbServerDialog(Context context) {
        this.context = context;
        inflateViews();
        buildDialog();
    }

    public AdbServerDialog(Context context, String location, String display) {
        this.context = context;
        inflateViews();
        fillFields(location, display);
        buildDialog();
    }

    private void inflateViews() {
        this.contentView = ThemedLayoutInflater.wrap(this.context).inflate(R.layout.new_adb_server, null);
        locationField = (EditText) contentView.findViewById(R.id.location);
        portField = (EditText) contentView.findViewById(R.id.port);
        displayField = (EditText) contentView.findViewById(R.id.display);
        // Gives the host field the initial focus when the dialog opens.
        locationField.requestFocus();
    }

    private void buildDialog() {
        dialog = new BaseDialog.Builder(context)
                .setContentView(contentView)
                .setConfirmButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // submit dismisses the dialog itself, and only after the server has been
                        // checked and saved; on bad input it returns early and the dialog is not
                        // dismissed by submit.
                        submit();
                    }
                })
                .setCancelButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setTitle(R.string.new_server_adb_server)
                .create();
    }

    public void show() {
        dialog.show();
    }

    private void fillFields(String location, String display) {
        originalAddress = location;
        if ((location == null) || (location == null)) {
            return;
        }

        editing = true;

        // Splits the host part of the stored address on ':'. For example "host:5555" fills the
        // location with "host" and the port with "5555"; with no colon only the location is
        // filled.
        String[] views = PathUtils.getHostAndPort(location).split(":");
        locationField.setText(views[0]);
        if (views.length > 1) {
            portField.setText(views[1]);
        }
        if ((display != null) && (display.length() > 0)) {
            displayField.setText(display);
        }

		// Servers with extra settings keep their location and name fixed
		if (StringUtils.isNotEmpty((CharSequence) AppSettings.getInstance().getServerExtra(originalAddress))) {
			// Locked fields are greyed and disabled, so the user can change only the port.
			int grey = context.getResources().getColor(R.color.grey_text_diskusage_item_size);
			displayField.setTextColor(grey);
			displayField.setEnabled(false);
			locationField.setTextColor(grey);
			locationField.setEnabled(false);
		}
    }

    private void submit() {
        // Null means the host field was empty or held only slashes.
        final String address = buildAddress();
        if (address == null) {
            ToastUtils.showToastText(context, context.getResources().getString(R.string.network_location_null), Toast.LENGTH_LONG);
            return;
        }
        // The progress indicator is shown before the worker starts, and both exits of the worker
        // hide it again.
        ProgressDialogHelper.showProgress(context, R.string.add_server_title, R.string.add_server);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The network probe runs off the UI thread. On failure a toast naming the host is
                // posted to the UI thread, and the dialog is left open so the input can be
                // corrected.
                if (!isServerReachable(address)) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToastText(context, context.getResources().getString(R.string.adb_server_not_exist, PathUtils.getHost(address)), Toast.LENGTH_LONG);
                        }
                    });
                    ProgressDialogHelper.hideProgress();
                    return;
                }
                final String display1 = displayField.getText().toString().trim();
                // A blank display name falls back to a default name derived from the address.
                String display2 = (display1.length() != 0) ? display1 : PathUtils.getDefaultServerName(address);
                if (!editing) {
					AppSettings.getInstance().addServer(address, display2);
                } else {
                    // Order and extra settings are read before the old entry is removed, so the
                    // replacement can reuse its list position and carry its extras to the new
                    // address.
                    final String oldPriv = AppSettings.getInstance().getServerExtra(originalAddress);
					int order = AppSettings.getInstance().getServerOrder(originalAddress);
					AppSettings.getInstance().removeServer(originalAddress);
					AppSettings.getInstance().insertServer(address, display2, order);
					if (StringUtils.isNotEmpty((CharSequence) oldPriv))
						AppSettings.getInstance().setServerExtra(address, oldPriv);
				}
				ProgressDialogHelper.hideProgress();
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissal is posted to the UI thread because this code runs on the
                        // worker thread.
                        dialog.dismiss();
                    }
                });
            }
        }).start();
    }
	private String buildAddress() {
        String location = locationField.getText().toString().trim();
		while ((location.startsWith("/") || location.startsWith("\\"))) {
			location = location.substring(1);
		}
		if (location.length() == 0) {
            return null;
        }
        StringBuffer builder = new StringBuffer("adb://");
        builder.append(location);
        String port = portField.getText().toString().trim();
        if (port.length() > 0) {
            builder.append(':').append(port);
        }

        if (builder.charAt(builder.length() - 1) != '/') {
            builder.append("/");
        }
        return builder.toString();
    }

	private boolean isServerReachable(String server) {
		// Invalid and non-ADB addresses count as unreachable without a network call. An exception
		// from the probe is printed and also treated as unreachable.
		if (PathUtils.isInvalidPath(server))
			return false;
		else if (PathUtils.isAdbPath(server)) {
			try {
				return AdbClient.isServerAvailable(server);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
        }
        return false;
    }
}
