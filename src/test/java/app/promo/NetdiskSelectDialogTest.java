package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.ui.dialog.Dialogs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetdiskSelectDialogTest {

    @Test
    public void listsSavedAccountsWithTheCurrentTickedAndAnAddRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppSettings.getInstance().addNetDiskAccount("googledrive://ann@fake/", "ann");
        AppSettings.getInstance().saveNetDiskAccount("googledrive://bob@fake/", "bob");
        final List<String> heard = new ArrayList<>();
        NetdiskSelectDialog select = new NetdiskSelectDialog(activity, AccountListProvider.getAccounts(activity));
        select.setSelectListener(new NetdiskSelectDialog.SelectListener() {
            @Override
            public void onAdd() {
                heard.add("add");
            }

            @Override
            public void onSelect(int position, String id) {
                heard.add(position + " " + id);
            }
        });
        select.show();
        Dialog dialog = Dialogs.latest();
        ListView list = Dialogs.first(dialog, ListView.class);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);

        assertEquals(2, list.getCount());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.selected_flag).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.selected_flag).getVisibility());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertFalse(dialog.isShowing());
        dialog.findViewById(R.id.add_layout).performClick();
        assertEquals("[0 ann, add]", heard.toString());
    }
}
