package app.promo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ez.explorer.util.TypedMap;
import com.ez.fs.FileEntry4;
import com.ez.fs.impl.local.LocalFile;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The files of a category path (music://, video://, ...) for a picker list, loaded on a worker
 * thread (message 0 to the handler when done), with a selection of files.
 */
public abstract class FileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    private static final String[] CATEGORIES = {"", "pic://", "music://", "video://", "book://", "", "apk://"};
    protected final Context context;
    protected final Handler handler;
    protected ItemClickListener itemClickListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private List<FileEntry4> items = new ArrayList<>();
    private final Set<FileEntry4> selected = new LinkedHashSet<>();
    private String path;
    private boolean searchMode;

    public FileListAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    /** Lists the path's files; search: the list is a search result (Back leaves it). */
    public void setPath(String path, boolean search) {
        this.path = path;
        this.searchMode = search;
        reload();
    }

    public void navigateTo(String path, boolean search) {
        setPath(path, search);
    }

    public void reload() {
        final String listed = path;
        new Thread(() -> {
            List<FileEntry4> found = new ArrayList<>();
            int category = java.util.Arrays.asList(CATEGORIES).indexOf(listed);
            try {
                List<FileEntry4> files = category > 0
                        ? new CategoryFileProvider(category).listFiles(new LocalFile(new File("/")), null, new TypedMap())
                        : null;
                if (files != null) {
                    found.addAll(files);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mainHandler.post(() -> {
                items = found;
                selected.retainAll(found);
                notifyDataSetChanged();
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
            });
        }).start();
    }

    public boolean isSearchMode() {
        return searchMode;
    }

    public void exitSearch() {
        searchMode = false;
        reload();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public FileEntry4 getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public boolean isSelected(FileEntry4 entry) {
        return selected.contains(entry);
    }

    public void select(FileEntry4 entry) {
        selected.add(entry);
    }

    public void deselect(FileEntry4 entry) {
        selected.remove(entry);
    }

    public void selectAll() {
        selected.addAll(items);
    }

    public void clearSelection() {
        selected.clear();
    }

    public void invertSelection() {
        for (FileEntry4 entry : items) {
            if (!selected.remove(entry)) {
                selected.add(entry);
            }
        }
    }

    public boolean hasSelection() {
        return !selected.isEmpty();
    }

    public List<FileEntry4> getSelectedFiles() {
        return new ArrayList<>(selected);
    }

    public int getSelectedCount() {
        return selected.size();
    }
}
