/*
 * Lists one folder at a time for picking files to send, and keeps a stack of visited folders so
 * the user can go back. Each openPath call records the current scroll in the top stack entry,
 * pushes the new folder and reloads. refresh always lists the folder on top of the stack through
 * the base loadDirectory. Bound rows toggle selection through the base select and unselect, and
 * tapping a folder saves the selection before descending. goBack and popToDepth pop entries and
 * reload, and restoreScroll puts back the position saved for the new top.
 */
package app.promo;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.app.analysis.AnalysisManager;
import com.ez.explorer.pop.app.filetransfer.TransferFileSelectActivity;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.util.StringUtils;
import com.ez.explorer.util.TypedMap;
import com.ez.fs.FileEntry4;
import com.ez.fs.FileFilter2;
import com.ez.fs.FileLocation;
import com.ez.fs.util.FileSizeFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Stack;

public class FileSelectAdapter extends FileListAdapter
{

    /**
     * One stack entry: the folder path, the adapter position and pixel offset of the first visible
     * row when the user left the folder, and the callback given when it was opened.
     */
    private static class PathState
    {
        String path;
        int scrollPosition;
        int scrollTop;
        Callback callback;
    }

    /**
     * The top entry is the folder being shown. currentPath, restoreScroll and hasPendingCallback
     * all read it, so the stack must not be empty when they run.
     */
    private Stack<PathState> pathStack = new Stack<>();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Set only when the adapter is attached to a RecyclerView whose layout manager is a
     * LinearLayoutManager. While it is null, scroll is saved as 0,0 and never restored.
     */
    private LinearLayoutManager layoutManager;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createFileHolder(parent, viewType);
    }

    public FileSelectAdapter(Context context, Handler handler, String initialPath)
    {
        super(context, handler);
        // Goes through the override below, so the starting folder becomes the first stack entry,
        // with the inherited defaultCallback.
        loadDirectory(initialPath, false);
    }

    /**
     * Only the departing top entry's scroll is saved. The new entry starts at position 0 with
     * offset 0, so a folder pushed here is first shown from its top.
     */
    public void openPath(final String path, final boolean forceReload, final Callback callback)
    {
        // remember where the current folder was scrolled before leaving it
        if (!pathStack.isEmpty()) {
            int[] position = saveScroll();
            pathStack.peek().scrollPosition = position[0];
            pathStack.peek().scrollTop = position[1];
        }
        PathState state = new PathState();
        state.path = path;
        state.scrollPosition = 0;
        state.scrollTop = 0;
        state.callback = callback;
        pathStack.push(state);
        refresh(forceReload);
    }

    @Override
    public void loadDirectory(String path, boolean forceReload)
    {
        // Any load through this method pushes a new stack entry rather than replacing the folder
        // on top.
        openPath(path, forceReload, defaultCallback);
    }

    @Override
    public void refresh(boolean forceReload)
    {
        // Calls the base implementation directly, because calling this class's loadDirectory would
        // push the same folder again.
        super.loadDirectory(currentPath(), forceReload);
    }

    @Override
    public String currentPath()
    {
        return pathStack.peek().path;
    }

    @Override
    protected List<FileEntry4> listFiles(String path, boolean forceReload)
    {
        // Stays empty if listing throws, so the adapter shows no rows instead of failing.
        List<FileEntry4> result = new ArrayList<>();
        try {
            TypedMap params = new TypedMap();
            params.put("countChildren", true);
            // Read once per listing, so a change to the setting takes effect at the next refresh.
            final boolean showHidden = AppSettings.getInstance().showHiddenFiles();
            // names starting with a dot are hidden unless the setting allows them
            FileFilter2 filter =  new FileFilter2()
            {
                @Override
                public boolean accept(FileEntry4 entry)
                {
                    if (showHidden) {
                        return true;
                    }
                    // A null name is kept. For example, .nomedia is dropped while hidden files are
                    // off, while notes.txt always passes.
                    return entry.getName() == null || !entry.getName().startsWith(".");
                }
            };
            result = fileSystem.list(new FileLocation(path), forceReload, filter, params);
            Collections.sort(result, new FileSortComparator(true));

            // Analysis runs on the listed entries. When it finishes, the rebind is posted to the
            // UI thread, because RecyclerView adapter notifications must happen there.
            AnalysisManager.getInstance().analyze("analysis://",result ,new AnalysisManager.AnalysisListener() {
                @Override
                public void onAnalysisFinished()
                {
                    StringUtils.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            notifyDataSetChanged();
                        }
                    });
                }

                @Override
                public void onItemAnalyzed(FileEntry4 fileEntry4) {

                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public FileItemHolder createFileHolder(ViewGroup parent, int viewType)
    {
        // Inflated against the parent but not attached to it, so the row gets params that fit the
        // RecyclerView.
        return new FileItemHolder(ThemedLayoutInflater.from(context).inflate(R.layout.item_sdcard_file_select, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder cardHolder, int position)
    {
        final FileItemHolder holder = (FileItemHolder) cardHolder;

        final FileEntry4 entry = getItem(position);
        // A null entry leaves the reused holder exactly as it was last bound.
        if (entry == null) {
            return;
        }
        holder.nameView.setText(entry.getName());
        ImageLoader.loadFileIcon(IconLoader.getIcon(entry), holder.icon, entry);
        final String countText;
        // Examples: a folder whose child_count extra is 12 shows 12 followed by the item-count
        // string. A folder without that extra shows the folder label. A file whose length is -1
        // shows the not-available string, and any other file shows its formatted size.
        if (entry.getFileType().isDirectory()) {
            if (entry.getExtra("child_count") != null) {
                countText = entry.getExtra("child_count")
                        + " " + context.getString(R.string.detail_item);
            } else {
                countText = context.getString(R.string.category_folder);
            }
        } else {
            if (entry.length() == -1) {
                countText = context.getString(R.string.property_na);
            } else {
                countText = FileSizeFormatter.format(entry.length());
            }
        }
        holder.countView.setText(countText);
        Date date = new Date(entry.lastModified());
        String stamp = dateFormat.format(date);
        holder.stampView.setText(stamp);

        // Only folders react to a row tap; files are chosen through the checkbox.
        holder.itemLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (entry.getFileType().isDirectory()) {
                    // The selection is saved and the activity is told before the listing switches
                    // to the new folder.
                    finishWithSelection();
                    String path = PathUtils.resolveDirectoryPath(entry.getPath());
                    // A null callback makes hasPendingCallback return false while this folder is
                    // on top, unlike the starting folder.
                    openPath(path, false, null);
                }
            }
        });

        holder.checkBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Toggles membership in the base selection, then passes the checkbox and the
                // position captured at bind time to the selection listener, if one is set.
                if (isSelected(entry)) {
                    unselect(entry);
                } else {
                    select(entry);
                }
                if (selectionListener != null) {
                    selectionListener.onItemClick(holder.checkBox, position);
                }
            }
        });

        // Set on every bind because holders are reused. A click listener is used rather than a
        // checked-change listener, so setting the mark here never changes the selection.
        if (isSelected(entry)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        }
    }

    /**
     * Persists the selection through the base class and, when the context is the transfer
     * selection screen, tells that screen to update.
     */
    private void finishWithSelection()
    {
        saveSelection();
        if (context instanceof TransferFileSelectActivity) {
            ((TransferFileSelectActivity) context).onSelectionChanged();
        }
    }

    /**
     * Scrolls to the top entry's saved position and offset, so it is meant for after that folder's
     * rows are loaded. For example, 20 and -35 put row 20 with its top 35 px above the list's top
     * edge.
     */
    public void restoreScroll()
    {
        if (layoutManager == null) {
            return;
        }
        int scrollPosition = pathStack.peek().scrollPosition;
        int topOfFirst = pathStack.peek().scrollTop;

        layoutManager.scrollToPositionWithOffset(scrollPosition, topOfFirst);
    }

    /**
     * Child 0 is the first view the layout manager holds, not necessarily adapter item 0, so
     * getPosition maps it back to an adapter position. Its top is negative when the row is partly
     * scrolled off.
     */
    private int[] saveScroll()
    {
        int[] result = new int[2];
        if (layoutManager == null) {
            result[0] = 0;
            result[1] = 0;
            return result;
        }
        View firstView = layoutManager.getChildAt(0);
        if (firstView == null) {
            result[0] = 0;
            result[1] = 0;
        } else {
            int index = layoutManager.getPosition(firstView);
            int topOfFirst = firstView.getTop();
            result[0] = index;
            result[1] = topOfFirst;
        }
        return result;
    }

    public boolean goBack()
    {
        // A single entry means the first folder is showing; nothing is popped or reloaded, and
        // false is returned.
        if (pathStack == null || pathStack.isEmpty() || pathStack.size() == 1) {
            return false;
        } else {
            pathStack.pop();
            refresh(false);
            return true;
        }
    }

    @Override
    public boolean hasPendingCallback()
    {
        // True for folders opened through loadDirectory, which carry defaultCallback. False for
        // folders opened by tapping a folder row, which carry null.
        return pathStack != null && pathStack.peek().callback != null;
    }

    /**
     * activeLevel is the zero-based index kept as the new top. With five entries and activeLevel
     * 2, the entries at indexes 4 and 3 are popped, leaving three. If the stack holds activeLevel
     * entries or fewer, nothing is popped and nothing reloads.
     */
    public void popToDepth(int activeLevel)
    {
        if (pathStack == null || pathStack.size() <= activeLevel) {
            return;
        }
        while (pathStack.size() - 1 > activeLevel) {
            pathStack.pop();
        }
        refresh(false);
    }

    class FileItemHolder extends RecyclerView.ViewHolder
    {
        public ImageView icon;
        public TextView nameView;
        public TextView countView;
        public TextView stampView;
        public CheckBox checkBox;
        public LinearLayout itemLayout;
        public LinearLayout checkBoxWrapper;

        public FileItemHolder(View itemView)
        {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.item_file_icon);
            nameView = (TextView) itemView.findViewById(R.id.item_file_name);
            countView = (TextView) itemView.findViewById(R.id.item_file_count);
            stampView = (TextView) itemView.findViewById(R.id.item_file_stamp);
            checkBox = (CheckBox) itemView.findViewById(R.id.item_file_checkbox);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.item_file_layout);
            checkBoxWrapper = (LinearLayout) itemView.findViewById(R.id.checkbox_wrapper);
        }
    }
}
