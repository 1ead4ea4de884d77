package app.promo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.explorer.util.BackgroundExecutor;
import com.ez.explorer.util.FileUriUtils;
import com.ez.explorer.util.PathUtils;
import com.ez.fs.FileEntry4;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The base of an analysis result list, shown by the result detail screen for one card: the list of
 * the card's files, its notice line and the Move / Delete bar. The arguments name the analysed
 * path, the card (type) and the list's sort; rows load off the main thread (loadItems), then show
 * (bindList).
 */
public abstract class AnalysisListFragment extends Fragment {
    protected String path;
    protected String analysisType;
    protected int sortType;
    protected int sortField;
    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;
    protected int lastScrollY;
    protected View listView;
    protected View emptyView;
    protected NoticeView noticeView;
    protected TextView moveButton;
    protected TextView deleteButton;
    protected final AtomicLong sizeCounter = new AtomicLong();
    private TextView noFilesView;

    /** The notice line above the list. */
    public static class NoticeView {
        final TextView text;

        NoticeView(TextView text) {
            this.text = text;
        }

        public void setVisible(boolean visible) {
            text.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        path = args.getString("path");
        analysisType = args.getString("type");
        sortType = args.getInt("sort_type");
        sortField = args.getInt("sort_field");
        View view = inflater.inflate(getLayoutId(), container, false);
        onViewCreated(view);
        initAdapter();
        onFirstLoad();
        return view;
    }

    protected void onViewCreated(View view) {
        listView = view.findViewById(R.id.analysis_result_list_container);
        recyclerView = (RecyclerView) view.findViewById(R.id.analysis_result_list_rv);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        noFilesView = (TextView) view.findViewById(R.id.analysis_result_list_empty_tv);
        noticeView = new NoticeView((TextView) view.findViewById(R.id.analysis_result_notice_tv));
        emptyView = view.findViewById(R.id.analysis_result_list_bar);
        moveButton = (TextView) view.findViewById(R.id.analysis_result_list_move);
        deleteButton = (TextView) view.findViewById(R.id.analysis_result_list_delete);
        moveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMoveClick();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteClick();
            }
        });
    }

    protected int getLayoutId() {
        return R.layout.analysis_result_list;
    }

    protected abstract void initAdapter();

    protected abstract void onMoveClick();

    protected abstract void onDeleteClick();

    protected abstract void loadItems();

    protected abstract void bindList();

    public abstract void selectAll();

    public abstract void selectNone();

    public abstract void selectInterval();

    public abstract void addMenuItems(List<ActionMenuItem> menuList);

    protected void onFirstLoad() {
        reloadData();
    }

    /** Loads the rows in the background, then shows them while the screen is still there. */
    protected void reloadData() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                loadItems();
                BackgroundExecutor.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            bindList();
                        }
                    }
                });
            }
        });
    }

    /** The files of the card were read (null when there are none). */
    protected void onFilesLoaded(List<FileEntry4> files) {
    }

    protected void showContent(boolean hasItems) {
        recyclerView.setVisibility(hasItems ? View.VISIBLE : View.GONE);
        noFilesView.setVisibility(hasItems ? View.GONE : View.VISIBLE);
    }

    protected String getResString(int resId) {
        return getString(resId);
    }

    protected android.content.res.Resources getAppResources() {
        return getResources();
    }

    /** Moves a header along with the list's scroll (dy), up to its own height; 0 puts it back. */
    protected void translateHeader(View header, int dy) {
        float y = dy == 0 ? 0 : Math.max(-header.getHeight(), Math.min(0, header.getTranslationY() - dy));
        header.setTranslationY(y);
        lastScrollY = (int) y;
    }

    protected void setNoticeText(int resId) {
        noticeView.text.setText(resId);
    }

    /** Hooks around a move or delete, for lists that show their own progress. */
    protected void onOperationStart() {
    }

    protected void hideDialog() {
    }

    protected FragmentActivity getResultActivity() {
        return getActivity();
    }

    /** True when the fragment took the back press. */
    public boolean onBackPressed() {
        return false;
    }

    /** Opens a row: a folder in the explorer, a file in an app that views its type. */
    protected void openItem(AnalysisItem item, boolean newWindow) {
        File file = new File(item.file.getAbsolutePath());
        if (file.isDirectory()) {
            startActivity(new Intent(getActivity(), FileExplorerActivity.class).setData(Uri.parse(file.getPath())));
            return;
        }
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(PathUtils.getExtension(file.getName()).toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(FileUriUtils.getUriForFile(getActivity(), file), mime == null ? "*/*" : mime);
        try {
            startActivity(intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(getActivity(), R.string.no_app_to_open, Toast.LENGTH_SHORT);
        }
    }
}
