/*
 * Abstract base for one card in the activity log list. It binds the shared parts (time row, dot,
 * title, new badge, card background and click) and owns four child cells that subclasses create
 * and fill. bindViews looks up the shared views, lets the subclass set up the container, then
 * creates the four cells in order. bindData resets the shared state and hides all four cells, so a
 * subclass must call super.bindData before revealing the cells it binds.
 */
package app.promo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.pop.app.log.LogEntry;
import com.ez.explorer.statistics.StatisticsHelper;
import com.ez.explorer.ui.theme.ThemeManager;
import com.ez.explorer.util.StringUtils;

/**
 * 列表样式-日志记录
 * 时间，点因，列表，查看图标
 */
public abstract class LogItemView extends BaseItemView {

    public LinearLayout titleLine;
    protected LinearLayout topLayout;
    protected TextView timeText;
    protected ImageView ballIcon;
    protected TextView titleLabel;
    protected ImageView moreIcon;
    protected FrameLayout contentFrame;
    protected RelativeLayout cardLayout;
    protected LinearLayout contentLayout;
    protected View divider;
    protected ImageView newLogIcon;

    /**
     * These cells are created once per view by createChildView and are reused for every entry this
     * view binds.
     */
    protected View firstChild;
    protected View secondChild;
    protected View thirdChild;
    protected View fourthChild;

    public LogItemView(Context context) {
        super(context, R.layout.log_item);
    }

    @Override
    protected void bindViews(View view) {
        titleLine = (LinearLayout) view.findViewById(R.id.title_line_lay);
        topLayout = (LinearLayout) view.findViewById(R.id.lin_top);
        timeText = (TextView) view.findViewById(R.id.txt_time);
        ballIcon = (ImageView) view.findViewById(R.id.img_ball);
        titleLabel = (TextView) view.findViewById(R.id.txt_title);
        moreIcon = (ImageView) view.findViewById(R.id.img_more);
        contentFrame = (FrameLayout) view.findViewById(R.id.rlt);
        cardLayout = (RelativeLayout) view.findViewById(R.id.rl_log_card);
        contentLayout = (LinearLayout) view.findViewById(R.id.lin_content);
        divider = view.findViewById(R.id.line);
        newLogIcon = (ImageView) view.findViewById(R.id.img_log_new);

        // This must run before the cells are created, so they are added to a container the
        // subclass has already configured.
        initChildContainer();

        firstChild = createChildView();
        secondChild = createChildView();
        thirdChild = createChildView();
        fourthChild = createChildView();
    }

    @Override
    public void bindData(Object data) {
        final LogEntry entry = (LogEntry) data;
        if (entry.showTime) {
            topLayout.setVisibility(View.VISIBLE);
            timeText.setText(entry.time);
        } else {
            topLayout.setVisibility(View.GONE);
        }
        // Each branch sets the padding explicitly, so a reused view never keeps a previous entry's
        // padding; the same holds for the badge, dot and time colour below.
        if (entry.hasBottomSpace) {
            contentFrame.setPadding(0, 0, 0, context.getResources().getDimensionPixelSize(R.dimen.dp_20));
        } else {
            contentFrame.setPadding(0, 0, 0, 0);
        }

        if (entry.isNew) {
            newLogIcon.setVisibility(View.VISIBLE);
        } else {
            newLogIcon.setVisibility(View.GONE);
        }

        divider.setPadding(0, -context.getResources().getDimensionPixelSize(R.dimen.dp_10), 0,
                -context.getResources().getDimensionPixelSize(R.dimen.dp_10));
        if (entry.highlighted) {
            boolean useBlueBall = entry.useBlueBall;
            ballIcon.setImageResource(R.drawable.log_circle_blue);
            timeText.setTextColor(ThemeManager.getInstance().getColor2(R.color.window_txt_color_o1));
        } else {
            ballIcon.setImageResource(R.drawable.log_circle_gray);
            timeText.setTextColor(ThemeManager.getInstance().getColor2(R.color.window_txt_color_b66));
        }
        titleLabel.setText(entry.getTitle(context));
        moreIcon.setVisibility(View.VISIBLE);

        // The card background merges the themed card drawable with a second instance built from
        // its constant state. That second instance has alpha 140 of 255, so the alpha is set on a
        // separate instance.
        Drawable bgDrawable = ThemeManager.getInstance().getDrawable2(R.drawable.bg_card);
        Drawable newBg = bgDrawable.getConstantState().newDrawable();
        newBg.setAlpha(140);
        Drawable newTintDrawable = ThemeManager.getInstance().mergeDrawables(bgDrawable, newBg);
        cardLayout.setBackgroundDrawable(newTintDrawable);
        // The 15 dp value is converted to pixels and applied to the left and bottom. Focus mode
        // below replaces both the background and this padding.
        int padding = DensityUtils.dpToPx(context, 15f);
        cardLayout.setPadding(padding, 0, 0, padding);

        // In focus mode the card becomes focusable, uses a selector background, and moves its
        // padding to the left and top.
        if (StringUtils.isFocusMode()) {
            cardLayout.setFocusable(true);
            cardLayout.setBackgroundResource(R.drawable.log_bg_card_selector);
            cardLayout.setPadding(padding, padding, 0, 0);
        }

        cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof FileExplorerActivity) {
                    FileExplorerActivity activity = (FileExplorerActivity) context;
                    activity.openLogTarget(entry.target);
                    StatisticsHelper.reportLogClick(context);
                }
                // This runs even when the host isn't a FileExplorerActivity, so
                // entry.changeListener must be set or the click throws.
                entry.changeListener.onEntryChanged(entry, true);
            }
        });

        // All four cells are hidden on every bind, and subclasses show only the cells they fill,
        // so a reused row never shows stale cells.
        firstChild.setVisibility(View.GONE);
        secondChild.setVisibility(View.GONE);
        thirdChild.setVisibility(View.GONE);
        fourthChild.setVisibility(View.GONE);
    }

    protected abstract View createChildView();

    protected abstract void initChildContainer();


}
