/*
 * Exercises BaseDialog and its root layout on a plain Activity. A builder-made single-choice
 * dialog reports the picked row and then the confirm button through one listener. A button given
 * no listener closes the dialog. The common_dialog layout places its title and message from its
 * own top, even when laid out at an offset inside a parent.
 */
package com.ez.explorer.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseDialogTest {

    /**
     * JUnit creates a new test instance per method, so each test gets its own freshly set-up
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void singleChoiceRowReportsIndexAndConfirmReportsPositive() {
        final List<Integer> clicks = new ArrayList<>();
        DialogInterface.OnClickListener record = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clicks.add(which);
            }
        };
        BaseDialog dialog = new BaseDialog.Builder(activity)
                .setTitle("Line ending")
                .setSingleChoiceItems(new String[]{"LF", "CRLF", "CR"}, 0, record)
                .setPositiveButton("OK", record)
                .show();
        // Runs the work posted while the dialog was shown before its list is read.
        ShadowLooper.idleMainLooper();

        // For single-choice items the content view is the ListView. It is read through the field,
        // which the same package can reach.
        ListView list = (ListView) dialog.mContentView;
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
        // The row view is fetched again after the click, so the radio shows the adapter's checked
        // position rather than the state of the view that was clicked.
        RadioButton radio = (RadioButton) list.getAdapter().getView(2, null, list)
                .findViewById(R.id.common_dialog_item_radio);
        dialog.getConfirmButton().performClick();

        assertEquals(2, (int) clicks.get(0));
        assertTrue(radio.isChecked());
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) clicks.get(1));
        // Because the confirm button had a listener, the dialog stays shown after it fires.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void buttonWithoutListenerDismisses() {
        BaseDialog dialog = new BaseDialog(activity);
        dialog.setMessage("Delete?");
        // A null listener is given, and the cancel button must then dismiss the dialog itself.
        Button cancel = dialog.setCancelButton("Cancel", null);
        dialog.show();

        cancel.performClick();

        assertFalse(dialog.isShowing());
    }

    @Test
    public void aDialogPlacedAwayFromItsParentsCornerLaysItsRowsFromItsOwnTop() {
        DialogRootLayout root = (DialogRootLayout) LayoutInflater.from(activity).inflate(R.layout.common_dialog, null);
        ((TextView) root.findViewById(R.id.title_common_dialog)).setText("Properties");
        TextView message = (TextView) root.findViewById(android.R.id.message);
        message.setText("Delete?");
        root.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        // The root is laid out at left 40, top 300, width 400. Children are still placed from 0,
        // so the title's top is 0, the message starts at the title's bottom and spans the full
        // 400.
        root.layout(40, 300, 440, 300 + root.getMeasuredHeight());

        View title = root.findViewById(R.id.title_container_common_dialog);
        assertEquals(0, title.getTop());
        assertEquals(title.getBottom(), message.getTop());
        assertEquals(400, message.getWidth());
    }
}
