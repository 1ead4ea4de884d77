/*
 * Shows a list of network-disk accounts in a dialog, plus an "add" row, and reports the user's
 * choice through SelectListener. The constructor inflates the layout, then marks the account whose
 * name equals the current netdisk id from AppSettings. It sizes the list and hides the list when
 * there are no accounts. Both the add row and a list tap dismiss the dialog first, then call the
 * listener if one is set. selectedIndex is shared between the click handler and the adapter, which
 * uses it to draw the selected flag and colour.
 */
package app.promo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.esclasses.ESImageView;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.ui.dialog.BaseDialog;
import com.ez.fs.FileEntry4;

import java.util.List;

public class NetdiskSelectDialog {
    public interface SelectListener {
        void onAdd();

        /**
         * position is the index in the list passed to the constructor, and id is that entry's
         * name.
         */
        void onSelect(int position, String id);
    }

    private BaseDialog dialog;
    private ListView listView;
    private Context context;
    private List<FileEntry4> netdisks;
    private SelectListener listener;
    private NetdiskAdapter adapter;
    /**
     * -1 means no account matched the current id, so no row is flagged.
     */
    private int selectedIndex = -1;

    public NetdiskSelectDialog(Context context,
                               List<FileEntry4> netdisks) {
        this.context = context;
        this.netdisks = netdisks;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = ThemedLayoutInflater.wrap(context);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_select_netdisk, null);
        dialog = new BaseDialog.Builder(context)
                .setView(layout)
                .create();
        listView = (ListView) layout.findViewById(R.id.list_view);
        // With a null or empty list, selectCurrent and setupList are skipped entirely; adapter
        // stays null and only the add row remains usable.
        if (netdisks != null && netdisks.size() > 0) {
            selectCurrent();
            setupList();
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.GONE);
        }

        View addLayout = layout.findViewById(R.id.add_layout);
        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback, so a listener that opens another screen does not
                // leave this dialog showing.
                dismiss();
                if (listener != null) {
                    listener.onAdd();
                }
            }
        });
    }

    private void selectCurrent() {
        // Accounts are identified by name, and the first entry whose name equals the stored id
        // wins.
        String curId = AppSettings.getInstance().getCurrentNetdiskId();
        for (int i = 0; i < netdisks.size(); ++i) {
            if (netdisks.get(i).getName().equals(curId)) {
                selectedIndex = i;
                break;
            }
        }
    }

    private void setupList() {
        adapter = new NetdiskAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every tap closes the dialog, but tapping the already-selected row returns
                // without notifying the listener.
                dismiss();
                if (selectedIndex == position) {
                    return;
                }
                // Recorded before the callback, so a later reopen of this same instance would flag
                // the new row.
                selectedIndex = position;
                FileEntry4 entry = netdisks.get(position);
                if (listener != null) {
                    listener.onSelect(position, entry.getName());
                }
            }
        });
        // Scrolls to the current account; it stays at -1 when none matched.
        listView.setSelection(selectedIndex);

        int count = netdisks.size();
        int height = listView.getContext().getResources()
                .getDimensionPixelOffset(R.dimen.dp_64);
        // show at most three and a half rows
        if (count > 3) {
            // The compound assignment truncates to int. For example, a 100 px row gives 350 px for
            // any count above 3, and 2 accounts give 200 px.
            height *= 3.5f;
        } else {
            height *= count;
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The height is written into existing layout params only; if the list has none yet, its
        // height is left as the layout defines it.
        if (params != null) {
            params.height = height;
        }
    }

    /**
     * Must be set before the user taps a row; with no listener the dialog still dismisses but
     * nothing is reported.
     */
    public void setSelectListener(NetdiskSelectDialog.SelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Both outside taps and back can cancel, and cancelling calls neither listener method.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private class NetdiskAdapter extends BaseAdapter {
        private Context context;

        private NetdiskAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return netdisks.size();
        }

        @Override
        public Object getItem(int position) {
            return netdisks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are not used; every row reports 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled. The holder caches the three child views so that each later bind
            // skips findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_selecte_netdisk, parent, false);
                holder = new ViewHolder();
                holder.icon = (ESImageView) convertView.findViewById(R.id.account_icon);
                holder.nameView = (TextView) convertView.findViewById(R.id.account_name);
                holder.flagView = (ImageView) convertView.findViewById(R.id.selected_flag);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameView.setText(netdisks.get(position).getName());
            // Every row gets the same corner badge whatever the account.
            holder.icon.setLeftCornerImage(
                    context.getResources()
                            .getDrawable(R.drawable.networkdisk_gdrive_corner));

            // Colour and flag are set in both branches, so a recycled row never keeps the previous
            // row's selected look.
            if (position == selectedIndex) {
                holder.flagView.setVisibility(View.VISIBLE);
                holder.nameView.setTextColor(context.getResources().getColor(R.color.c_2274e6));
            } else {
                holder.flagView.setVisibility(View.GONE);
                holder.nameView.setTextColor(context.getResources().getColor(R.color.c_333333));
            }
            return convertView;
        }

        private class ViewHolder {
            ESImageView icon;
            TextView nameView;
            ImageView flagView;
        }
    }
}
