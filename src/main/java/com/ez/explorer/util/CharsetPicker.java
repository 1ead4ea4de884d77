package com.ez.explorer.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.explorer.file.manager.cleanersuper.R;

import java.nio.charset.Charset;

/**
 * Single-choice dialog of text encodings; the first choice leaves detection to the reader.
 */
public class CharsetPicker {
    static final String[] NAMES = {"auto", "UTF-8", "GBK", "Big5", "Shift_JIS", "EUC-KR",
            "ISO-8859-1", "UTF-16", "windows-1251", "windows-1252"};

    public interface OnCharsetSelectedListener {
        void onCharsetSelected(String name, String label, int position);
    }

    private final Context context;
    private final String current;
    private final OnCharsetSelectedListener listener;

    public CharsetPicker(Context context, String current, OnCharsetSelectedListener listener) {
        this.context = context;
        this.current = current;
        this.listener = listener;
    }

    /** Position of the charset (any case); the first (auto) when not listed. */
    public static int indexOf(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equalsIgnoreCase(name)) return i;
        }
        return 0;
    }

    public static String nameOf(Context context, int index) {
        return index == 0 ? context.getString(R.string.charset_auto) : Charset.forName(NAMES[index]).displayName();
    }

    public void show() {
        final String[] labels = new String[NAMES.length];
        for (int i = 0; i < NAMES.length; i++) labels[i] = nameOf(context, i);
        new AlertDialog.Builder(context)
                .setSingleChoiceItems(labels, indexOf(current), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onCharsetSelected(NAMES[which], labels[which], which);
                    }
                }).show();
    }
}
