/*
 * Builds the download prompt, with a URL field (prefilled when a URL is given) and an optional
 * file name field, and sets its buttons by the PCS feature flag. With PCS off, a single button
 * hands the URL and name to DownloaderActivity. With PCS on, one button starts a local
 * DownloadTask into the configured download path, and the other starts a PcsDownloadTask, first
 * offering a login when no PCS uid is stored. Every button first rejects a non-empty name that
 * fails the file-name check, then validates the URL through isValidUrl, which shows its own toast
 * on failure, and only then dismisses the dialog.
 */
package app.promo;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.app.DownloaderActivity;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.pop.utils.FeatureFlags;
import com.ez.explorer.statistics.StatisticsHelper;
import com.ez.explorer.ui.dialog.BaseDialog;
import com.ez.explorer.ui.pcs.PcsLoginDialog;
import com.ez.explorer.ui.theme.ThemeManager;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.util.StringUtils;
import com.ez.fs.FileSystem;
import com.ez.fs.util.FileSizeFormatter;

/**
 * Dialog for download operation.
 */
public class DownloadDialog extends BaseDialog {

    /**
     * Supplied download url.
     */
    private EditText locationEdit;

    /**
     * Name for the downloaded file.
     */
    private EditText nameEdit;

    /**
     * Opens the dialog with an empty URL field by delegating with a null URL.
     */
    public DownloadDialog(final Activity activity) {
        this(activity, null);
    }

    /**
     * A non-empty executableUrl prefills the URL field, while null or empty leaves it blank. Both
     * fields then get the same themed text colour, input background and horizontal padding.
     */
    public DownloadDialog(final Activity activity, String executableUrl) {
        super(activity);

        setTitle(R.string.action_download);

        LayoutInflater inflater = ThemedLayoutInflater.wrap(activity);
        View layout = inflater.inflate(R.layout.new_download, null);
        setContentView(layout);

        // Six dip is converted to pixels once and reused as the left and right padding of both
        // fields, with no vertical padding.
        int padding = DensityUtils.dipToPx(activity, 6f);
        locationEdit = (EditText) layout.findViewById(R.id.download_location);
        if (StringUtils.isNotEmpty((CharSequence) executableUrl)) {
            locationEdit.setText(executableUrl);
        }
        locationEdit.setTextColor(ThemeManager.getInstance().getColor2(
                R.color.popupbox_content_text));
        locationEdit.setBackgroundResource(R.drawable.popupbox_input_bg);
        locationEdit.setPadding(padding, 0, padding, 0);

        nameEdit = (EditText) layout.findViewById(R.id.download_name);
        nameEdit.setTextColor(ThemeManager.getInstance().getColor2(
                R.color.popupbox_content_text));
        nameEdit.setBackgroundResource(R.drawable.popupbox_input_bg);
        nameEdit.setPadding(padding, 0, padding, 0);

        if (!FeatureFlags.isPcsSupported()) {
            // Without PCS support there is one button. An empty name passes the check, so the name
            // is optional. After a rejected name or URL the dialog stays open so the user can
            // correct the input.
            this.setSingleButton(activity.getText(R.string.download_now),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 校验输入的文件名
                            if (StringUtils.isNotEmpty(nameEdit.getText())
                                    && !FileSizeFormatter.isValidFileName(nameEdit.getText().toString())) {
                                ToastUtils.show(activity, activity.getString(R.string.msg_filename_has_spec_char),
                                        Toast.LENGTH_SHORT);
                                return;
                            }

                            // The URL is trimmed before validation, so surrounding spaces do not
                            // make it fail, and the trimmed value is what gets passed on.
                            String url = locationEdit.getText().toString().trim();
                            if (isValidUrl(url)) {
                                dialog.dismiss();
                                // The download is handed to DownloaderActivity with a null third
                                // argument and the typed name, which may be empty.
                                DownloaderActivity
                                        .createDownloadDialogWithTitle(activity,
                                                url, null, nameEdit.getText()
                                                        .toString());
                            }

                        }
                    });
        } else {

            // With PCS support, the confirm button downloads to local storage through a
            // DownloadTask.
            this.setConfirmButton(activity.getText(R.string.download_now),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String url = locationEdit.getText().toString().trim();

                            // 校验输入的文件名
                            if (StringUtils.isNotEmpty(nameEdit.getText())
                                    && !FileSizeFormatter.isValidFileName(nameEdit.getText().toString())) {
                                ToastUtils.show(activity, activity.getString(R.string.msg_filename_has_spec_char),
                                        Toast.LENGTH_SHORT);
                                return;
                            }

                            if (DownloadDialog.this.isValidUrl(url)) {
                                dialog.dismiss();
                                // The target directory is always the download path from
                                // AppSettings; the dialog offers no directory choice.
                                String defaultPath = AppSettings.getInstance()
                                        .getDownloadPath();
                                String msg = activity.getString(R.string.action_download);
                                FileTask server = new DownloadTask(
                                        FileSystem.getInstance(activity),
                                        url, defaultPath);
                                // The title info is set only for a non-empty name, so an empty
                                // field leaves the task without a title entry.
                                String title = nameEdit.getText().toString();
                                if (StringUtils.isNotEmpty((CharSequence) title)) {
                                    server.setInfo("title", title);
                                }
                                // The description is the localized download label, a space, and
                                // the file name PathUtils derives from the URL.
                                server.setDescription(msg.concat(" ").concat(
                                        PathUtils.getFileNameFromUrl(url)));
                                // Once the task finishes, this listener reports a "local" download
                                // with the task's result code to statistics. It is registered
                                // before start() is called.
                                server.addListener(new PostTaskListener() {
                                    @Override
                                    public void onPostTask(FileTask task, boolean result) {
                                        StatisticsHelper.reportDownload("local", "",
                                                task.getResult().code);
                                    }
                                });
                                server.start();
                            }
                        }
                    });

            // The cancel-position button is used as the PCS download action.
            this.setCancelButton(activity.getText(R.string.download_pcs),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 校验输入的文件名
                            if (StringUtils.isNotEmpty(nameEdit.getText())
                                    && !FileSizeFormatter.isValidFileName(nameEdit.getText().toString())) {
                                ToastUtils.show(activity, activity.getString(R.string.msg_filename_has_spec_char),
                                        Toast.LENGTH_SHORT);
                                return;
                            }
                            final String url = locationEdit.getText().toString().trim();
                            if (isValidUrl(url)) {
                                dialog.dismiss();
                                // The stored PCS uid picks the branch: an empty uid leads to a
                                // login choice first, otherwise the PCS task starts at once.
                                String uid = AppSettings.getInstance()
                                        .getPcsUid();
                                if (StringUtils.isEmpty((CharSequence) uid)) {
                                    // The login callback starts the PCS download only when
                                    // authentication succeeded and a non-empty uid came back. It
                                    // reads the name field when the callback fires, after the
                                    // dialog has already been dismissed.
                                    PcsLoginDialog.LoginCallback action = new PcsLoginDialog.LoginCallback() {
                                        @Override
                                        public void onResult(boolean isAuthenticated,
                                                             String user, String uid) {
                                            if (isAuthenticated
                                                    && StringUtils.isNotEmpty((CharSequence) uid)) {
                                                new PcsDownloadTask(
                                                        FileSystem.getInstance(activity),
                                                        uid,
                                                        url,
                                                        nameEdit.getText()
                                                                .toString()).start();
                                            }
                                        }

                                    };
                                    // guide user to select login method
                                    DownloaderActivity.showPcsLoginChoice(activity, action, null);
                                } else {
                                    // With a uid already stored, the PCS task gets a listener that
                                    // reports a "pcs" download with its result code before the
                                    // task starts.
                                    FileTask task = new PcsDownloadTask(
                                            FileSystem.getInstance(activity),
                                            uid, url,
                                            nameEdit.getText().toString());
                                    task.addListener(new PostTaskListener() {
                                        @Override
                                        public void onPostTask(FileTask task,
                                                               boolean result) {
                                            StatisticsHelper.reportDownload("pcs", "",
                                                    task.getResult().code);
                                        }
                                    });
                                    task.start();
                                }
                            }
                        }

                    });
        }

        this.requestInputMethod();
    }

    private boolean isValidUrl(String url) {
        boolean result = false;
        if (StringUtils.isNotEmpty((CharSequence) url)) {
            // Only this local copy is lowercased for the prefix test; callers keep and pass on the
            // URL in its original case.
            url = url.toLowerCase();
            if (url.startsWith("ftp://") || url.startsWith("ftps://")
                    || url.startsWith("sftp://") || url.startsWith("http://")
                    || url.startsWith("https://")) {
                result = true;
            }
        }

        // Empty URLs and URLs with an unknown scheme share this one toast.
        if (!result) {
            ToastUtils.show(this.getContext(), R.string.url_invalid,
                    Toast.LENGTH_SHORT);
        }
        return result;
    }
}
