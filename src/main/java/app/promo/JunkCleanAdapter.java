package app.promo;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.fs.util.FileSizeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The junk clean list: while the cleaner scans, one row per category with its progress, then a tick and its size;
 * then each category as a group (a tap shows or hides its items) whose tri-state box checks all or none of its items.
 */
public class JunkCleanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int[] LAYOUTS = {R.layout.junk_scan_item, R.layout.junk_clean_group, R.layout.junk_clean_item};
    private static final int[] BOXES = {R.drawable.log_choose_checkbox_off, R.drawable.log_choose_checkbox_on,
            R.drawable.log_choose_checkbox_other};
    private final List<CleanCategory> categories;
    private final List<CleanItem> rows = new ArrayList<>();
    private final Set<CleanItem> expanded = new HashSet<>();
    private int scanned;

    public JunkCleanAdapter(List<CleanCategory> categories) {
        this.categories = categories;
    }

    /** Scans the junk categories into this list in a dialog; its Clean button deletes the checked items. */
    public static void show(Context context) {
        final ScanContext scan = new ScanContext();
        final JunkCleanAdapter adapter = new JunkCleanAdapter(Collections.<CleanCategory>singletonList(new ThumbnailCategory(scan, null)));
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        new AlertDialog.Builder(context).setTitle(R.string.junk_card_title).setView(list)
                .setPositiveButton(R.string.clean_policy_clean, (d, w) -> adapter.clean()).show();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            for (CleanCategory category : adapter.categories) {
                scan.scan(category);
                main.post(adapter::onScanned);
            }
        }).start();
    }

    private void onScanned() {
        scanned++;
        refresh();
    }

    private void refresh() {
        rows.clear();
        for (CleanCategory category : categories) {
            rows.add(category.getRootItem());
            if (expanded.contains(category.getRootItem())) {
                rows.addAll(category.getRootItem().getChildren());
            }
        }
        notifyDataSetChanged();
    }

    /** 0 none of the group's items checked, 1 all, 2 some. */
    private static int state(CleanItem group) {
        int checked = 0;
        for (CleanItem item : group.getChildren()) {
            checked += item.isChecked() ? 1 : 0;
        }
        return checked == 0 ? 0 : checked == group.getChildren().size() ? 1 : 2;
    }

    void clean() {
        final List<File> files = new ArrayList<>();
        for (CleanCategory category : categories) {
            for (CleanItem item : category.getRootItem().getChildren()) {
                if (item.isChecked() && item.isDeletable()) {
                    files.add(new File(item.getPath()));
                }
            }
        }
        new Thread(() -> {
            for (File f : files) {
                CopyTask.deleteTree(f);
            }
        }).start();
    }

    @Override
    public int getItemCount() {
        return scanned < categories.size() ? categories.size() : rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return scanned < categories.size() ? 0 : rows.get(position).getLevel() == 0 ? 1 : 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LAYOUTS[viewType], parent, false);
        return viewType == 0 ? new JunkScanHolder(view) : viewType == 1 ? new JunkCleanHolder(view) : new JunkCleanItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof JunkScanHolder) {
            JunkScanHolder scan = (JunkScanHolder) holder;
            CleanItem root = categories.get(position).getRootItem();
            boolean done = position < scanned;
            scan.name.setText(root.getTitle());
            scan.size.setText(done ? FileSizeFormatter.formatSize(root.getSize()) : "");
            scan.progressBar.setVisibility(done ? View.GONE : View.VISIBLE);
            scan.okIcon.setVisibility(done ? View.VISIBLE : View.GONE);
        } else if (holder instanceof JunkCleanHolder) {
            JunkCleanHolder group = (JunkCleanHolder) holder;
            final CleanItem root = rows.get(position);
            group.name.setText(root.getTitle());
            group.size.setText(FileSizeFormatter.formatSize(root.getSize()));
            group.updateArrowIcon(expanded.contains(root));
            group.checkBox.setImageResource(BOXES[state(root)]);
            group.checkboxWrap.setOnClickListener(v -> {
                boolean check = state(root) != 1;
                for (CleanItem item : root.getChildren()) {
                    item.setChecked(check);
                }
                notifyDataSetChanged();
            });
            group.itemView.setOnClickListener(v -> {
                if (!expanded.remove(root)) {
                    expanded.add(root);
                }
                refresh();
            });
        } else {
            JunkCleanItemHolder row = (JunkCleanItemHolder) holder;
            final CleanItem item = rows.get(position);
            row.name.setText(item.getTitle());
            row.size.setText(FileSizeFormatter.formatSize(item.getSize()));
            row.checkBox.setImageResource(BOXES[item.isChecked() ? 1 : 0]);
            row.checkboxWrap.setOnClickListener(v -> {
                item.setChecked(!item.isChecked());
                notifyDataSetChanged();
            });
        }
    }
}
