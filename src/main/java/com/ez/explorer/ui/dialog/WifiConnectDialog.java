/*
 * Shows details of one Wi-Fi access point and, when it can connect, builds a WifiConfiguration
 * from its security type and the password typed in. onCreate inflates the layout and adds info
 * rows. It then shows the password fields and a connect button only when the point is not
 * connected and has a signal level. Text changes, the show-password checkbox and selection events
 * feed back through the listener methods into securityType, the field visibility and the enabled
 * state of the connect button. On confirm, the built configuration goes to the WifiAccessPoint
 * controller. A type with no matching case shows a toast instead.
 */
package com.ez.explorer.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.ui.theme.ThemeManager;
import com.ez.explorer.ui.view.ToastUtils;

import app.promo.WifiAccessPoint;

public class WifiConnectDialog
        extends BaseDialog
        implements TextWatcher, View.OnClickListener, AdapterView.OnItemSelectedListener {

	private WifiAccessPoint wifiController;
	private final WifiAccessPoint.AccessPointInfo accessPoint;
	private TextView passwordField;
	/**
	 * Starts from the access point's security and is replaced by the selected position in
	 * onItemSelected.
	 */
	private int securityType;

	private View rootView;
	private Button confirmButton = null;
	private ThemeManager theme = ThemeManager.getInstance();

	public WifiConnectDialog(Context context,
							 WifiAccessPoint wifiController, WifiAccessPoint.AccessPointInfo accessPoint) {
		super(context);
		this.wifiController = wifiController;		
		this.accessPoint = accessPoint;
		this.securityType = accessPoint.getSecurity();
	}

	/**
	 * Returns null for any security type other than 0 or 2. The connect handler turns that into an
	 * "unsupported" toast.
	 */
	private WifiConfiguration buildConfiguration() {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = WifiAccessPoint.AccessPointInfo.quoteSsid(accessPoint.getSsid());

		switch (securityType) {
			case 0:
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				return config;

			case 2:
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
				// An empty password leaves preSharedKey unset. The connect button stays disabled
				// below 8 characters anyway, so this case is only reached when the button's state
				// was not refreshed.
				if (passwordField.getText().length() != 0) {
					String password = passwordField.getText().toString();
					// Exactly 64 hex digits is treated as a raw key; anything else, including a
					// 63-digit hex string, is quoted as a passphrase.
					if (password.matches("[0-9A-Fa-f]{64}")) {
						// Goes unquoted as hex
						config.preSharedKey = password;
					} else {
						// Goes quoted as ASCII
						config.preSharedKey = '\"' + password + '\"';
					}
				}
				return config;

			default:
				return null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		rootView = ThemedLayoutInflater.wrap(mContext).inflate(R.layout.wifi_dialog, null);
		setContentView(rootView);
		Context context = getContext();

		Resources res = context.getResources();

		setTitle(WifiAccessPoint.getTitle(accessPoint.getSsid()));
		ViewGroup group = (ViewGroup) rootView.findViewById(R.id.info);

		NetworkInfo.DetailedState state = accessPoint.getState();
		if (state != null) {
			addInfoRow(group, R.string.wifi_status,
					WifiAccessPoint.WifiStateText.getText(getContext(), state));
		}

		addInfoRow(group, R.string.wifi_security_level,
				res.getStringArray(R.array.wifi_security)[accessPoint.getSecurity()]);

		int level = accessPoint.getSignalLevel();
		// A level of -1 means no signal, so the row is skipped; the same value also keeps the
		// connect button away below.
		if (level != -1) {
			addInfoRow(group, R.string.wifi_signal_strength,
					res.getStringArray(R.array.wifi_signal)[level]);
		}

		WifiInfo info = accessPoint.getWifiInfo();
		if (info != null) {
			addInfoRow(group, R.string.wifi_speed, info.getLinkSpeed() + "Mbps");

			int ipAddress = info.getIpAddress();
			// An address of 0 is not shown, as when the point has no IP yet.
			if (ipAddress != 0) {
				addInfoRow(group, R.string.wifi_ip_address,
						Formatter.formatIpAddress(ipAddress));
			}
		}

		// Connecting is offered only to a point that is not already connected and is in range.
		// Fields are made visible first, so passwordField is bound before updateConfirmState reads
		// it.
		if (state != NetworkInfo.DetailedState.CONNECTED && level != -1 ) {
			updateFieldsVisibility();

			confirmButton = setConfirmButton(
					context.getString(R.string.action_connect),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {							
							WifiConfiguration wifiConfig = buildConfiguration();							
							if (wifiConfig == null) {
								dismiss();
								ToastUtils.show(mContext,R.string.wifi_ap_not_support,Toast.LENGTH_LONG);
							} else {
								dismiss();
								wifiController.connect(wifiConfig);
							} 
						}
					});
		}

		DialogInterface.OnClickListener cancelOclListener=new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog,
								int which) {
				dismiss();
			}
		};
		
		// Without a connect button, cancel is the only button; otherwise it sits beside connect.
		if (confirmButton == null) {
			setSingleButton(context.getString(R.string.confirm_cancel), cancelOclListener);
		} else {
			setCancelButton(
					context.getString(R.string.confirm_cancel), 
					cancelOclListener);
		}
		super.onCreate(savedInstanceState);
		// Only refreshed when the connect button exists, since updateConfirmState dereferences it.
		if(null!=confirmButton){
			updateConfirmState();
		}

	}

	private void addInfoRow(ViewGroup group, int nameRes, String value) {
		// Inflated against the group for its layout params but not attached, then added explicitly
		// below.
		View row = ThemedLayoutInflater.wrap(mContext).inflate(R.layout.wifi_dialog_row, group, false);
		((TextView) row.findViewById(R.id.name)).setText(nameRes);
		((TextView) row.findViewById(R.id.value)).setText(value);
		group.addView(row);
	}

	private void updateConfirmState() {
			// For type 2 a password of 7 characters keeps connect disabled and 8 enables it. Other
			// types are always enabled and never read passwordField, which may still be null for
			// type 0.
			if (securityType == 2 && passwordField.getText().length() < 8) {
				confirmButton.setEnabled(false);
			} else {
				confirmButton.setEnabled(true);
			}
	}

	public void onClick(View view) {
		// Only the show-password checkbox registers this listener, so the view is always a
		// CheckBox.
		CheckBox disableCheckBox = (CheckBox) view;
		int inputType = InputType.TYPE_CLASS_TEXT;
		if (disableCheckBox.isChecked()) {
			inputType |= InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
		} else {
			inputType |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
		}
		passwordField.setInputType(inputType);
	}

	public void afterTextChanged(Editable editable) {
		updateConfirmState();
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The selected position is taken as the security type, so the spinner order must match the
		// codes used in buildConfiguration.
		securityType = position;
		updateFieldsVisibility();
		updateConfirmState();
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	private void updateFieldsVisibility() {
		if (securityType == 0) {
			rootView.findViewById(R.id.fields).setVisibility(View.GONE);
		} else {
			rootView.findViewById(R.id.fields).setVisibility(View.VISIBLE);
			// The password field and its listeners are bound once, the first time a secured type
			// is shown, so repeated calls never add a second text watcher.
			if (passwordField == null) {
				passwordField = (TextView) rootView.findViewById(R.id.password);
				passwordField.addTextChangedListener(this);
				((CheckBox) rootView.findViewById(R.id.show_password))
						.setOnClickListener(this);
			}
		}
	}

}
