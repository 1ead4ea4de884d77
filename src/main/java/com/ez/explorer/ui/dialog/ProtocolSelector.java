/*
 * Offers a single-choice dialog of four protocol types and reports the pick to a listener.
 * typeValues and typeLabels are parallel arrays, so position i in one matches position i in the
 * other. currentType keeps the last pick, so reopening the dialog highlights it.
 */
package com.ez.explorer.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.explorer.file.manager.cleanersuper.R;

class ProtocolSelector {

    private Context context;
    private OnProtocolSelectedListener listener;
    public boolean enabled = true;
    public int[] typeValues = null;
    public String[] typeLabels = null;
    private int currentType = 0;
    private int selectedIndex = 0;

    public ProtocolSelector(Context context, int type, OnProtocolSelectedListener listener) {
        super();
        this.context = context;
        this.currentType = type;
        this.listener = listener;
        // Codes 1 to 4 pair by position with the labels below: http, file, https, samba, each
        // followed by a localized hint in parentheses.
        typeValues = new int[]{1, 2, 3, 4};
        typeLabels = new String[]{
                "http(" + context.getString(R.string.indicator_web) + ")",
                "file(" + context.getString(R.string.location_local) + ")",
                "https(" + context.getString(R.string.indicator_web) + ")",
                "samba(" + context.getString(R.string.location_lan) + ")"};
    }

    /**
     * Linear search; an unknown type falls back to index 0, so getLabel and the dialog's
     * preselection show http.
     */
    public int indexOfType(int type) {
        for (int i = 0; i < typeValues.length; i++) {
            if (type == typeValues[i]) {
                return i;
            }
        }
        return 0;
    }

    public String getLabel(int type) {
        String shortLabelShow = typeLabels[indexOfType(type)];
        return shortLabelShow;
    }

    public void showDialog() {
        BaseDialog.Builder builder = new BaseDialog.Builder(context);
        builder.setTitle(R.string.action_select);
        builder.setSingleChoiceItems(typeLabels, indexOfType(currentType),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // which is the row index, turned into a type through typeValues before
                        // notifying; for example row 3 yields type 4 with the samba label.
                        selectedIndex = which;
                        currentType = typeValues[selectedIndex];
                        if (listener != null) {
                            listener.onTypeSelected(currentType, typeLabels[selectedIndex]);
                        }
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    public interface OnProtocolSelectedListener {

        public void onTypeSelected(int type, String label);
    }
}
