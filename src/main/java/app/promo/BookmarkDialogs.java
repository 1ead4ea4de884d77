/*
 * Creates and renames bookmark shortcut files through themed dialogs. showAddBookmarkDialog passes
 * the typed name to saveBookmark, which finds a free name or asks before overwriting, and
 * writeBookmark then creates the shortcut. showRenameDialog passes the name to renameFile, which
 * renames directly or goes through showOverwriteDialog to renameShortcut. Results are reported
 * through long toasts rather than return values, and every member is static with no shared state.
 */
package app.promo;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppPaths;
import com.ez.explorer.pop.app.shortcut.ShortcutFormat;
import com.ez.explorer.ui.dialog.BaseDialog;
import com.ez.explorer.ui.theme.ThemeManager;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.util.ShortcutUtils;
import com.ez.fs.FileEntry4;

import java.io.File;
import java.text.MessageFormat;

public class BookmarkDialogs {
    /**
     * The old shortcut is read before anything is deleted, so its contents survive into the new
     * file. Then the target is deleted, the old file is deleted, and the shortcut is rewritten
     * under the new name. On an exception the old shortcut is written back under its old name and
     * operation_failed is shown.
     */
    private static void renameShortcut(final Context context, File oldfile, File file) {
        // sf is declared outside the try so the catch block can tell whether the old contents were
        // read and can be written back.
        ShortcutFormat sf = null;
        try {
            sf = ShortcutUtils.read(oldfile);
            String newpath = file.getAbsolutePath();
            // An existing target is replaced; the only other path here is from showOverwriteDialog
            // after the user has confirmed.
            if (file.exists()) {
                file.delete();
            }

            oldfile.delete();
            // The stored name is updated to match the new file name before the shortcut is
            // written.
            sf.shortcutName = file.getName();
            ShortcutUtils.write(sf, new File(newpath));

            ToastUtils.show(context, MessageFormat.format(
                    context.getString(R.string.rename_success),
                    file.getName()), Toast.LENGTH_LONG);


        } catch (Exception e) {
            // If reading the old file failed, sf is still null and nothing is restored; only the
            // failure toast is shown.
            if (sf != null) {
                try {
                    sf.shortcutName = oldfile.getName();
                    ShortcutUtils.write(sf, oldfile);
                } catch (Exception ignored) {
                }
            }
            ToastUtils.show(context, context.getString(R.string.operation_failed),Toast.LENGTH_LONG);

        }


    }

    /**
     * Asks before replacing an existing bookmark of the same name. Only the confirm button calls
     * renameShortcut, and the caller's listener runs whenever this dialog is dismissed, by either
     * button or otherwise.
     */
    private static void showOverwriteDialog(final Context context, final File source, final File target,final DialogInterface.OnDismissListener listener) {
        final BaseDialog rd = new BaseDialog(context);
        rd.setTitle(R.string.message_overwrite);
        rd.setMessage(MessageFormat.format(context.getString(R.string.msg_bookmark_exists), target.getName()));
        rd.setConfirmButton(context.getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                renameShortcut(context, source, target);
                rd.dismiss();
            }
        });
        rd.setCancelButton(context.getString(R.string.confirm_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                rd.dismiss();
            }
        });

        rd.setOnDismissListener(listener);

        rd.show();

    }

    /**
     * Determines if file name is valid
     */
    public static boolean isValidFileName(String fileName) {
        // A name is rejected if it contains any of these eight characters. An empty name passes,
        // and a null name throws NullPointerException at indexOf. Example: "a?b" returns false at
        // the third character, while "Docs(2)" returns true.
        char[] arrayOfChar = new char[]{'*', '"', '?', '<', '>', '|', '\\', '/'};
        for (char c : arrayOfChar) {
            if (fileName.indexOf(c) >= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Both names are resolved inside AppPaths.bookmarkDir, so only bare file names are passed. The
     * new name is validated before the old file's existence is checked.
     */
    private static void renameFile(final Context context, String oldfilename, String newfilename,final DialogInterface.OnDismissListener listener) {
        File oldfile = new File(AppPaths.bookmarkDir, oldfilename);
        if (!isValidFileName(newfilename)) {
            ToastUtils.show(context, context.getString(R.string.msg_filename_has_spec_char), Toast.LENGTH_LONG);
            return;
        }


        if (oldfile.exists()) {
            final File file = new File(AppPaths.bookmarkDir, newfilename);
            if (file.exists()) {
                final File temp = file;
                // Renaming a bookmark to its own name is reported as a failure rather than offered
                // as an overwrite.
                if (file.getAbsolutePath().equals(oldfile.getAbsolutePath())) {
                    ToastUtils.show(context, context.getString(R.string.operation_failed), Toast.LENGTH_LONG);
                } else {
                    showOverwriteDialog(context, oldfile, temp, listener);
                }
                return;
            } else {
                renameShortcut(context, oldfile, file);
                return;
            }
        }
        // Reached only when the old bookmark file does not exist.
        ToastUtils.show(context, context.getString(R.string.operation_failed), Toast.LENGTH_LONG);
    }

    /**
     * fn is the wanted name. isMorePath is true on the recursive calls whose name already carries
     * a "(n)" suffix, and isRename only selects the toast text in writeBookmark. Recursion stops
     * once a free name is found or the existing file already targets the same path.
     */
    private static void saveBookmark(final Context context, final FileEntry4 file, String fn, final boolean isRename, final boolean isMorePath) {
        if (null == fn || "".equals(fn)) {
            fn = file.getDisplayName();
        }

        if (!isValidFileName(fn)) {
            ToastUtils.show(context, context.getString(R.string.msg_filename_has_spec_char), Toast.LENGTH_LONG);
            return;
        }

        File fe = new File(ShortcutUtils.getShortcutDir(), fn);

        if (fe.exists()) {
            boolean existedFileSame = false;
            // The existing shortcut counts as the same bookmark only if its stored target equals
            // the source path after the same resolving and normalizing that writeBookmark applies.
            // A read failure leaves existedFileSame false, so a numbered name is tried instead.
            try {
                ShortcutFormat sf = ShortcutUtils.read(fe);
                String sourcePath = file.getPath();
                // Paths on a virtual file system are resolved first, so the comparison uses the
                // same form that writeBookmark stores.
                if(file.getFileSystem().isVirtual()) {
                    sourcePath = PathUtils.resolvePath(file.getPath());
                }

                sourcePath = PathUtils.normalizePath(sourcePath);

                existedFileSame = sourcePath.equals(sf.targetLocation);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Same target under the same name: the user is asked, and confirming rewrites it
            // through createBookmark with isRename dropped to false.
            if (existedFileSame) {
                // same file
                final int version = R.string.message_overwrite;
                final BaseDialog rd = new BaseDialog(context);
                rd.setTitle(version);
                rd.setMessage(MessageFormat.format(context.getString(R.string.msg_bookmark_exists), fn));
                final String finalFn = fn;
                rd.setConfirmButton(context.getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rd.dismiss();
                        createBookmark(context, file, finalFn);
                    }
                });
                rd.setCancelButton(context.getString(R.string.confirm_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rd.dismiss();
                    }
                });


                rd.show();
            } else {
                try {
                    // "Docs" becomes "Docs(2)". On retry, the number in the last parentheses is
                    // incremented, so "Docs(2)" becomes "Docs(3)". If parsing fails, "(2)" is appended.
                    int nr = 2;
                    // Only the last "(" is used, so "A(1)(5)" becomes "A(1)(6)". A name such as
                    // "x(2)y" makes parseInt fail on "2)", giving "x(2)y(2)" through the catch.
                    if (isMorePath) {
                        int open = fn.lastIndexOf('(');
                        nr = Integer.parseInt(fn.substring(open + 1, fn.length() - 1));
                        nr++;
                        fn = fn.substring(0, open) + "(" + nr + ")";
                    } else {
                        fn = fn + "(" + nr + ")";
                    }
                } catch (Exception e) {
                    fn = fn + "(2)";
                    e.printStackTrace();
                }

                // Retries with the numbered name; isMorePath is now true, so a further collision
                // increments the number instead of appending another suffix.
                saveBookmark(context, file, fn, isRename, true);

            }
        } else {
            // No file by that name exists yet, so the bookmark is written directly.
            writeBookmark(context, file, isRename, fn);
        }
    }

    /**
     * The field starts with the old name fully selected, and on confirm the trimmed text goes to
     * renameFile. The listener is attached to this dialog's dismissal only when non-null, and it
     * is also handed to renameFile for a possible overwrite dialog.
     */
    public static void showRenameDialog(final Context context, final String oldname, final DialogInterface.OnDismissListener listener) {
        LinearLayout ll = new LinearLayout(context);
        int padding = DrawableTintUtils.dpToPx(context, 10.0F);
        ll.setPadding(padding, padding, padding, padding);
        final EditText et = new EditText(context);
        Drawable bg = ThemeManager.getInstance().getDrawableWithBounds(R.drawable.popupbox_input_bg);
        et.setBackgroundDrawable(bg);

        et.setTextColor(context.getResources().getColor(R.color.c_99000000));
        et.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

        et.setText(oldname);
        et.setSingleLine(true);
        et.setSelectAllOnFocus(true);

        // Horizontal padding from the edittext_padding_horizontal dimension is applied to both
        // sides of the field.
        int side = (int) context.getResources().getDimension(R.dimen.edittext_padding_horizontal);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        et.setPadding(side, 0, side, 0);
        ll.addView(et, lp);

        BaseDialog.Builder builder = new BaseDialog.Builder(context)
                .setTitle(R.string.action_rename)
                .setView(ll)
                .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String newname = et.getText().toString().trim();
                        renameFile(context, oldname, newname, listener);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        if (null != listener)
            builder.setOnDismissListener(listener);

        BaseDialog dialog = builder.create();

        // The soft keyboard is requested to be visible as the dialog appears, so typing can start
        // at once.
        final Window window = dialog.getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        dialog.show();

    }


    /**
     * fn prefills the input field and file is the entry the bookmark will point to.
     */
    public static void showAddBookmarkDialog(final Context context, String title, String fn, final FileEntry4 file) {
        LinearLayout ll = new LinearLayout(context);
        int padding = DrawableTintUtils.dpToPx(context, 10.0F);
        ll.setPadding(padding, padding, padding, padding);
        final EditText et = new EditText(context);
        Drawable bg = ThemeManager.getInstance().getDrawableWithBounds(R.drawable.popupbox_input_bg);
        et.setBackgroundDrawable(bg);

        et.setTextColor(context.getResources().getColor(R.color.c_99000000));

        et.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

        et.setText(fn);
        et.setSingleLine(true);
        et.setSelectAllOnFocus(true);

        int side = (int) context.getResources().getDimension(R.dimen.edittext_padding_horizontal);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Unlike the rename dialog, this field is padded only on the right and bottom.
        et.setPadding(0, 0, side, side);

        ll.addView(et, lp);

        // The check runs after the view is built but before any dialog is created, so a null or
        // restricted target only produces a toast.
        if (null == file || PathUtils.isRestrictedPath(file.getPath())) {
            ToastUtils.show(context, "Can't create bookmake at this position !", Toast.LENGTH_LONG);
            return;
        }
        BaseDialog dialog = new BaseDialog.Builder(context)
                .setTitle(R.string.context_menu_to_favorites)
                .setView(ll)
                .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String fn = et.getText().toString().trim();

                        // A new bookmark: isRename false selects the "created" toast, and
                        // isMorePath false means a first collision appends "(2)".
                        saveBookmark(context, file, fn, false, false);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

        final Window window = dialog.getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        dialog.show();


    }

    /**
     * Used after the user confirms overwriting a bookmark with the same target; the result is
     * always reported as a creation, not a rename.
     */
    private static void createBookmark(Context context, FileEntry4 file, String fn) {
        writeBookmark(context, file, false, fn);
    }

    /**
     * A null or empty name falls back to the entry's display name, as in saveBookmark. The stored
     * path is resolved for virtual file systems and normalized, matching what saveBookmark
     * compares against sf.targetLocation.
     */
    private static void writeBookmark(Context context, FileEntry4 sourceFile, boolean isRename, String fn) {

        if (null == fn || "".equals(fn)) {
            fn = sourceFile.getDisplayName();
        }

        try {

            String sourcePath = sourceFile.getPath();
            if(sourceFile.getFileSystem().isVirtual()) {
                sourcePath = PathUtils.resolvePath(sourcePath);
            }
            ShortcutUtils.create(fn, PathUtils.normalizePath(sourcePath));

            if (isRename) {
                ToastUtils.show(context, MessageFormat.format(
                        context.getString(R.string.rename_success), fn), Toast.LENGTH_LONG);
            } else {
                ToastUtils.show(context, MessageFormat.format(
                        context.getString(R.string.msg_bookmark_created), fn), Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the creation toast appends the exception message; the rename toast does
            // not.
            if (isRename) {
                ToastUtils.show(context, context.getString(R.string.operation_failed), Toast.LENGTH_LONG);
            } else
                ToastUtils.show(context,
                        MessageFormat.format(
                                context.getString(R.string.msg_bookmark_failed_to_created),
                                fn)+ " " + e.getMessage(), Toast.LENGTH_LONG);
        }
    }
}
