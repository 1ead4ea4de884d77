package app.promo;

import android.app.Activity;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.util.PathUtils;
import com.ez.fs.FileEntry4;
import com.ez.fs.FileSystem;

import java.util.ArrayList;
import java.util.List;

/** The finder: a floating box where a typed name finds the files of that name below the storage folder. */
public class FinderManager {
    public interface FinderListener {
        void onFinderStateChanged();
    }

    private static final FinderManager instance = new FinderManager();
    private FinderListener listener;
    private PopupWindow window;
    private String keyword = "";

    public static FinderManager getInstance() {
        return instance;
    }

    public void setListener(FinderListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    public void show(Activity activity) {
        EditText box = new EditText(activity);
        box.setSingleLine(true);
        box.setHint(R.string.action_search);
        box.setText(keyword);
        box.addTextChangedListener(new android.text.TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(android.text.Editable s) {
                keyword = s.toString().trim();
                refresh();
            }
        });
        window = new PopupWindow(box, -1, -2, true);
        window.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        if (window != null) {
            window.dismiss();
            window = null;
        }
    }

    /** The listener loads the files found again. */
    public void refresh() {
        if (listener != null) {
            listener.onFinderStateChanged();
        }
    }

    /** Files (not folders) below the storage folder whose name holds the typed text; none before a name is typed. */
    public List<FileEntry4> find() {
        if (keyword.isEmpty()) {
            return new ArrayList<>();
        }
        return FileSystem.getInstance().search("/", "searchPath=" + PathUtils.getDefaultPath() + "&&recursion=true&&name=" + keyword);
    }
}
