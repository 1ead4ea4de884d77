/*
 * Collects a username and password for a remote path and, on confirm, rebuilds the path with
 * encoded credentials. It then updates the saved server entries in AppSettings and passes the
 * credentials to the listener. The anonymous checkbox disables both fields and allows an empty
 * username. A help link opens Mac usage instructions and logs a statistics event, and it is hidden
 * when the "lock_SMB2" unlock is held. The two-argument constructor uses the path as host, and
 * host only feeds the title.
 */
package app.promo;

import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.app.unlock.UnlockManager2;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.ui.dialog.BaseDialog;
import com.ez.explorer.ui.dialog.MacUseInstructionHelper;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户名密码输入框
 * 
 */
public class UsernameDialog extends BaseDialog {


	public static final Map<Long, UsernameDialog> instances = new HashMap<Long, UsernameDialog>();

	public interface LoginListener {
		void onConfirm(String username, String password, Object data);
	}
	
	private String pendingTitle = null;
	private TextView descriptionView = null;
	private TextView macHelpView = null;
	
	private EditText usernameField = null;
	private EditText passwordField = null;
	private CheckBox anonymousCheck = null;
	private CheckBox saveChangedCheck = null;



	protected LoginListener listener;

	private CompoundButton.OnCheckedChangeListener anonymousToggleListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Both fields follow the checkbox, disabled while anonymous is ticked and enabled
			// otherwise.
			if(anonymousCheck.isChecked()){
				usernameField.setEnabled(false);
				passwordField.setEnabled(false);
			} else {
				usernameField.setEnabled(true);
				passwordField.setEnabled(true);
			}				
		}

	};
	
	DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Returning before dismiss keeps the dialog open after the toast. The check runs on
			// untrimmed text, so a username of "  " passes, is trimmed to "", and yields the path
			// without user info.
			if((StringUtils.isEmpty(usernameField.getText().toString()))
					&& !anonymousCheck.isChecked()) {
				ToastUtils.show(context,
						context.getText(R.string.username_empty), Toast.LENGTH_LONG);
				return;
			}

			String username = usernameField.getText().toString().trim();
			String password = passwordField.getText().toString();

			if (username != null) {
				username = PathUtils.encodeCredential(username);
			}

			if (password != null) {
				password = PathUtils.encodeCredential(password);
			}
			String path = UsernameDialog.this.path;

			// Credentials are applied to the path with its user info stripped. A non-empty
			// username is inserted with the password, and an empty one leaves the stripped path.
			String noParamsPath = PathUtils.stripUserInfo(path);
			if(username != null && username.length() != 0) {
				path = PathUtils.withUserInfo(noParamsPath, username, password);
			} else {
				path = noParamsPath;
			}
			// Saved servers are rewritten when save is ticked, and also for every listed network
			// scheme even when it is not ticked.
			if (saveChangedCheck.isChecked()
					|| PathUtils.isFtpPath(path)
					|| PathUtils.isSftpPath(path)
					|| PathUtils.isFtpsPath(path)
					|| PathUtils.isWebdavPath(path)
					|| PathUtils.isNetPath(path)
					|| PathUtils.isAdbPath(path)
					) 
			{
				String oldKey = UsernameDialog.this.path;
				String newKey = path;
				String hostKey = noParamsPath;
				// For adb paths all three keys go through AdbClient.toHostPath before settings are
				// touched, so lookups and writes use the same form.
				if(PathUtils.isAdbPath(path)) {
					oldKey = com.ez.fs.impl.adb.AdbClient.toHostPath(oldKey);
					newKey = com.ez.fs.impl.adb.AdbClient.toHostPath(newKey);
					hostKey = com.ez.fs.impl.adb.AdbClient.toHostPath(hostKey);
				}
				
				final AppSettings settings = AppSettings.getInstance();
				String alias = settings.getServerName(oldKey);
				// Keeps the alias stored under the old key. When there is none, it uses a display
				// name taken from the new key.
				alias = (alias == null ? PathUtils.getDisplayName(newKey) : alias);
				// The old entry is removed before the new one is written. Adb paths and a ticked
				// save store the key with credentials, while the other schemes store the stripped
				// host key.
				settings.removeServer(oldKey);
				if(PathUtils.isAdbPath(path)) {
					settings.putServer(newKey, alias);
				} else if (saveChangedCheck.isChecked()) {
					settings.putServer(newKey, alias);
				} else {
					settings.putServer(hostKey, alias);
				}
				
			}
			if (listener != null) {
				// The listener receives the encoded credentials and the path the dialog was opened
				// with, not the rebuilt one, and dismiss follows whether or not a listener is set.
				listener.onConfirm(username, password, UsernameDialog.this.path);
			}
			dismiss();
		}

	};

	String host;

	String path;

	Context context;

	public UsernameDialog(Context context, String path) {
		this(context, path, path);
	}

	public UsernameDialog(Context context, String path, String host) {
		super(context);
		this.context = context;
		this.path = path;
		this.host = host;
		setTitle(context.getText(R.string.progress_connecting_to) + " "
				+ PathUtils.stripUserInfo(host));
		final View root = com.ez.explorer.pop.esclasses.ThemedLayoutInflater.wrap(context).inflate(R.layout.new_username_pasword, null);
		setContentView(root);
        usernameField = (EditText) root.findViewById(R.id.username);
        passwordField = (EditText) root.findViewById(R.id.password);
        anonymousCheck = (CheckBox) root.findViewById(R.id.use_anonymous);
        saveChangedCheck = (CheckBox) root.findViewById(R.id.save_changed);
        descriptionView = (TextView) root.findViewById(R.id.description);

		usernameField.setSingleLine();

		anonymousCheck.setOnCheckedChangeListener(anonymousToggleListener);

		macHelpView = (TextView)root.findViewById(R.id.tv_mac_use_setting);
		macHelpView.setText(buildHelpLink(mContext.getResources().getString(R.string.mac_use_instruction_title)));
		macHelpView.setMovementMethod(LinkMovementMethod.getInstance());

		setConfirmButton(context.getString(R.string.confirm_ok), confirmListener);
		// A null listener here means only the confirm button runs confirmListener.
		setCancelButton(context.getString(R.string.confirm_cancel), null);

		// Visibility is decided once here, so an unlock gained while the dialog is open does not
		// hide the link.
		updateMacHelp();
	}

	private void updateMacHelp() {
		if(UnlockManager2.getUnlockInfo("lock_SMB2").isUnlocked()) {
			macHelpView.setVisibility(View.GONE);
		} else {
			macHelpView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Views that are not found are skipped, so layouts without opt_1 or opt_2 are fine.
	 */
	public void setOptionsVisibility(int visibility) {
		View opt1 = findViewById(R.id.opt_1);
		View opt2 = findViewById(R.id.opt_2);
		if (opt1 != null) {
			opt1.setVisibility(visibility);
		}
		if (opt2 != null) {
			opt2.setVisibility(visibility);
		}
	}

	public void setListener(LoginListener listener) {
		this.listener = listener;
	}

	/**
	 * Null leaves the description as it was, and this method cannot hide it again.
	 */
	public void setDescription(String description) {
		if (description != null) {
			descriptionView.setVisibility(View.VISIBLE);
			descriptionView.setText(description);
		}
	}

	private SpannableString buildHelpLink(String title){
		SpannableString ss = new SpannableString(title);
		// Both spans cover the whole title, so all of it is underlined and clickable. Clicks only
		// register because the constructor sets LinkMovementMethod on the view.
		ss.setSpan(new UnderlineSpan(), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new HelpLinkSpan(), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		return ss;
	}

	private class HelpLinkSpan extends ClickableSpan implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			MacUseInstructionHelper helper = new MacUseInstructionHelper(mContext, "device");
			helper.show();
			reportHelpClick();
		}


		/**
		 * If put fails, the exception is only printed, and the event is still sent with the JSON
		 * object as it stands.
		 */
		private void reportHelpClick() {
			JSONObject json_data = new JSONObject();
			try {
				json_data.put("from", "device");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			StatisticsManager.getInstance().onEvent("SMB2_machelp_click", json_data);
		}

	}

}
