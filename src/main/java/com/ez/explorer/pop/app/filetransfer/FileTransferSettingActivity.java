/*
 * Shows and edits the transfer settings kept in AppSettings: the user name, the receive folder and
 * the transfer-over-LAN switch. All three are read into the views in onCreate, and each is written
 * back as soon as the user changes it. The name dialog applies the same 18-byte input filter as
 * the send page. The folder chooser accepts only directories. On API 25 and above the LAN switch
 * cannot be turned off.
 */
package com.ez.explorer.pop.app.filetransfer;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.ui.dialog.BaseDialog;
import com.ez.explorer.ui.view.ToastUtils;

import app.promo.ActionLogger;

public class FileTransferSettingActivity extends app.promo.ThemedBaseActivity
{
    private Toolbar toolbar;
    private ActionBar actionBar;
    /**
     * Set from the "isreceive" extra. When true, every change to the LAN switch reports RESULT_OK
     * to the caller.
     */
    private boolean isReceive;
    TextView accountText;
    TextView storagePathText;
    LinearLayout renameLayout;
    LinearLayout storagePathLayout;
    CheckBox wifiCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_transfer_settings);
        toolbar = findViewById(R.id.toolbar_top);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();

        isReceive = getIntent().getBooleanExtra("isreceive", false);

        renameLayout = findViewById(R.id.setting_rename);
        storagePathLayout = findViewById(R.id.setting_storage_path_modify);
        wifiCheckBox = findViewById(R.id.switchWidget_transfer_via_LAN);
        accountText = findViewById(R.id.file_transfer_account);
        // The labels and the switch start from the values currently stored in AppSettings.
        accountText.setText(AppSettings.getInstance().getUserName());

        storagePathText = findViewById(R.id.transfer_defalt_storage_path);
        storagePathText.setText(AppSettings.getInstance().getReceivePath());

        wifiCheckBox.setChecked(AppSettings.getInstance().isTransferViaLan());

        // Opens the name dialog prefilled with the stored name. Saving stores the name, marks it
        // as set and updates accountText.
        renameLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final BaseDialog dialog1 = new BaseDialog.Builder(FileTransferSettingActivity.this).create();
                dialog1.setTitle(getString(R.string.sender_setting_account_title));

                final android.view.View diglogview = com.ez.explorer.pop.esclasses.ThemedLayoutInflater.wrap(FileTransferSettingActivity.this).inflate(R.layout.file_transfer_name_setting, null);
                dialog1.setContentView(diglogview);
                final EditText text = diglogview.findViewById(R.id.edit_text_account);
                // Limits the name to 18 bytes, cutting longer input down to what still fits
                InputFilter filter = new InputFilter.LengthFilter(18){
                    // Limits the too-long toast to at most one every 1000 ms.
                    long lastToastTime = 0;
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {


                        // Example: the field holds 17 ASCII bytes and "é" (2 bytes in UTF-8) is
                        // typed. keep is 1, which is less than 2. The first cut reaches start, so
                        // "" is returned and the character is refused.
                        int destbytes = dest.subSequence(0, dstart).toString().getBytes().length +
                                        dest.subSequence(dend, dest.length()).toString().getBytes().length;
                        int sourcebytes = source.subSequence(start, end).toString().getBytes().length;
                        int keep = 18 - destbytes;

                        if (keep <= 0) {
                            long newTime = System.currentTimeMillis();
                            if(newTime - lastToastTime > 1000){
                                ToastUtils.show(FileTransferSettingActivity.this, getString(R.string.msg_filename_too_long),  Toast.LENGTH_SHORT);
                                lastToastTime = newTime;
                            }
                            return "";
                        }else if (keep >= sourcebytes) {
                            return null; // keep original
                        } else {
                            int cutPos = end;
                            int destbytesTmp = destbytes;
                            int sourcebytesTmp = sourcebytes;
                            while(sourcebytesTmp + destbytesTmp > 18){
                                cutPos -= 1;
                                // Steps back past a high surrogate so an emoji is removed whole
                                // rather than split.
                                if(cutPos > start && Character.isHighSurrogate(source.charAt(cutPos - 1)))
                                    cutPos -= 1;
                                if(cutPos <= start)
                                    return "";
                                sourcebytesTmp = source.subSequence(start, cutPos).toString().getBytes().length;
                            }
                            return source.subSequence(start, cutPos);
                        }
                    }

                };
                text.setFilters(new InputFilter[]{filter});
                // The stored name is filtered too, so it is held to the same 18-byte limit as
                // typed input.
                text.setText(AppSettings.getInstance().getUserName());
                final android.widget.ImageView closeBtn = diglogview.findViewById(R.id.close_btn);
                closeBtn.setOnClickListener(new android.view.View.OnClickListener(){
                    @Override
                    public void onClick(android.view.View v)
                    {
                        text.setText("");
                    }

                });
                text.addTextChangedListener(new android.text.TextWatcher(){
                    @Override
                    public void beforeTextChanged(java.lang.CharSequence s, int start, int count, int after)
                    {

                    }

                    @Override
                    public void onTextChanged(java.lang.CharSequence s, int start, int before, int count)
                    {

                    }

                    @Override
                    public void afterTextChanged(android.text.Editable s)
                    {
                        if(text.getText().length() > 0){
                            closeBtn.setVisibility(android.view.View.VISIBLE);
                        } else{
                            closeBtn.setVisibility(android.view.View.INVISIBLE);
                        }
                    }
                });

                dialog1.setSingleButton(getString(R.string.confirm_ok), new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // An empty name shows a toast and returns before dismiss, so the dialog
                        // stays open and nothing is saved.
                        if (TextUtils.isEmpty(text.getText()))
                        {
                            ToastUtils.show(FileTransferSettingActivity.this, getString(R.string.sender_account_null_str), android.widget.Toast.LENGTH_SHORT);
                            return;
                        }
                        String name = text.getText().toString();
                        AppSettings.getInstance().setUserName(name);
                        AppSettings.getInstance().markUserNameSet();
                        dialog.dismiss();
                        accountText.setText(name);
                    }
                });
                dialog1.show();
            }

        });

        storagePathLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ActionLogger.getInstance().log("sender", "setpath", true);

                // showhidden is read once when the chooser opens. Changing that setting afterwards
                // does not affect this dialog.
                final boolean showhidden = com.ez.explorer.pop.AppSettings.getInstance().isShowHidden();
                com.ez.fs.FileFilter2 filter2 = new com.ez.fs.FileFilter2(){
                    @Override
                    public boolean accept(com.ez.fs.FileEntry4 e)
                    {
                        // Lists only directories, and hides names starting with a dot unless
                        // hidden files are shown.
                        return (!e.getName().startsWith(".") || showhidden) && e.getFileType().isDirectory();
                    }

                };
                // The chooser starts at the app's default root path. It allows folders and not
                // files to be selected.
                final com.ez.explorer.widget.FileChooserDialog dlg =
                        new com.ez.explorer.widget.FileChooserDialog(FileTransferSettingActivity.this, com.ez.explorer.pop.AppConstants.getDefaultRootPath(), filter2, 7);

                dlg.setFileSelectable(false);
                dlg.setFolderSelectable(true);
                dlg.setNegativeButton(getString(R.string.confirm_cancel), null);
                dlg.setMode(7);
                dlg.setTitleText(getString(R.string.dialog_extract_choice_choose));

                dlg.setPositiveButton(getString(R.string.confirm_ok), new android.content.DialogInterface.OnClickListener()
                        {

                            @Override
                            public void onClick(android.content.DialogInterface dialog, int which)
                            {
                                // The chosen folder's path is saved as the receive path and shown
                                // in storagePathText.
                                com.ez.fs.FileEntry4 entry = dlg.getSelectedFile();
                                String path = entry.getPath();
                                com.ez.explorer.pop.AppSettings.getInstance().setReceivePath(path);
                                storagePathText.setText(path);
                                dialog.dismiss();
                            }
                        }
                );
                dlg.showDialog();
            }
        });

        wifiCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                ActionLogger.getInstance().log("sender", "setwifi", true);
                // On API 25 and above unchecking is refused: a dialog is shown and the box is
                // checked again. That setChecked(true) calls this listener again with true, which
                // logs again and saves true through the else branch.
                if (Build.VERSION.SDK_INT >= 25 && !isChecked)
                {
                    new BaseDialog.Builder(FileTransferSettingActivity.this).setMessageRes(R.string.sender_setting_mode_dialog_content)
                            .setSingleButton(R.string.sender_setting_mode_dialog_btn, new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                }
                            }).setCancelable(true).show();
                    wifiCheckBox.setChecked(true);
                }
                else
                {
                    com.ez.explorer.pop.AppSettings.getInstance().setTransferViaLan(isChecked);
                }
                // Reports RESULT_OK whenever the switch changes on a receive-side page, including
                // an uncheck that was just reverted.
                if (isReceive)
                {
                    setResult(RESULT_OK, null);
                }
            }
        });
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Uses the actionBar set in onCreate to tint the home indicator white.
        actionBar.setHomeAsUpIndicator(com.ez.explorer.ui.theme.ThemeManager.getInstance().getTintedDrawable(getHomeIndicatorRes(), R.color.white));
    }

}
