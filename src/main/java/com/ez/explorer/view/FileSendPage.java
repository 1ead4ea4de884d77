/*
 * Runs the file-transfer page, which has a home view and a category view. The home view shows send
 * and receive buttons plus the transfer history, grouped by category and combined with counts of
 * new files per category. The category view shows one category's transferred files in a grid.
 * onBrowse picks the view from the path. loadHistory and loadClassifyFiles build their lists on
 * worker threads and hand them to uiHandler as messages 2 and 3. Every item carries
 * selectionListener, which feeds selectedFiles and filePathPositionMap; onSelectModeChanged(false)
 * clears both lists and removeSelectedFiles reads them.
 */
package com.ez.explorer.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.net.wifi.WifiConfiguration;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.AppSettings2;
import com.ez.explorer.pop.app.filetransfer.ApkShareActivity;
import com.ez.explorer.pop.app.filetransfer.FileTransferReceiveActivity;
import com.ez.explorer.pop.app.filetransfer.FileTransferSendActivity;
import com.ez.explorer.pop.app.filetransfer.TransferFileSelectActivity;
import com.ez.explorer.pop.app.log.WrapContentLinearLayoutManager;
import com.ez.explorer.pop.esclasses.ESHorizontalScrollView;
import com.ez.explorer.pop.utils.DeviceUtils2;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.ui.addressbar.AdvancedAddressBar;
import com.ez.explorer.ui.addressbar.style.AddressBarStyle;
import com.ez.explorer.ui.theme.ThemeManager;
import com.ez.explorer.ui.topclassify.ClassifyFile;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.explorer.util.TypedMap;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.util.StringUtils;
import com.ez.explorer.util.WifiApUtils;
import com.ez.fs.FileSystemException;
import com.ez.fs.FileEntry4;
import com.ez.fs.FileLocation;

import app.promo.ActionLogger;
import app.promo.AddressPathHelper;
import app.promo.BaseRecyclerAdapter;
import app.promo.ClassifyAdapter;
import app.promo.FeedbackRateHelper;
import app.promo.FileEntry3;
import app.promo.FileSendHomeAdapter;
import app.promo.PageContext;
import app.promo.TransferHistoryAdapter;
import app.promo.TransferManager;
import app.promo.TransferRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 传送页面
 */
public class FileSendPage extends BasePage {
    /**
     * Static, so it is shared by every instance of the page. It turns true on the first selection,
     * when select mode is entered, and it is reset in initView and in onSelectModeChanged(false).
     * The selection listener never sets it back to false.
     */
    public static boolean hasSelection;
    private LinearLayout scrollTopArrow;
    private LinearLayout progressLayout;     //转圈进度条
    private LinearLayout tipLayout;
    private RecyclerView recentRecycler;
    private FileSendHomeAdapter recentAdapter;

    private Button sendButton;
    private Button receiveButton;
    private TextView noInstallText;

    /**
     * Replaced as a whole on the loadHistory worker thread just before message 2 is sent, then
     * read on the handler's thread. Its insertion order follows the key order of
     * getGroupedRecords.
     */
    private Map<HistoryGroup, List<FileEntry3>> historyGroups;
    /**
     * Consumed once by onShow, which then scrolls the home list to position 1 if the history
     * adapter has items.
     */
    public boolean pendingScroll;
    private Handler uiHandler;

    private TransferHistoryAdapter historyAdapter;
    /**
     * Grows and shrinks together with filePathPositionMap in the selection listener.
     * removeSelectedFiles uses this list on a category page and the other list on the home page.
     */
    private List<FileEntry4> selectedFiles;         //从首页点击传给传送列表的文件
    private List<BaseRecyclerAdapter.ChildInfo> filePathPositionMap;     //存储选中文件的gridList， 取消时deSelected
    private List<FileEntry3> shortcutItems;
    private ClassifyAdapter classifyAdapter;


    private View homeView;      //首页布局
    private View classifyView;

    private RecyclerView classifyRecycler;
    private GridLayoutManager classifyLayoutManager;  //recyclerview的layoutManager
    private AdvancedAddressBar addressBar;
    /**
     * Holds 1 to 5 as used in updateSpanCount and showEmptyView, and stays 0 until a category page
     * is first opened. The transfer listener reloads category files only when this is non-zero.
     */
    private int classifyType;     //当前分类类型

    public FileSendPage(final Activity activity, PageContext ctx,
                        PageListener listener) {
        super(activity, ctx, listener);
    }

    @Override
    protected void initView() {
        // Handler() with no looper argument binds to the looper of the thread that runs initView.
        // The worker threads therefore hand their results here rather than touching views
        // themselves.
        uiHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // An empty history hides only the scroll arrow and leaves the tip and list
                // visibility as onBrowse set them. A non-empty history swaps the tip for the list.
                if (msg.what == 2) {// historyGroups数据处理完毕,即历史记录数据加载完成后
                    if (historyGroups != null) {
                        if (historyGroups.isEmpty()) {    //历史记录数据为空
                            scrollTopArrow.setVisibility(View.GONE);
                        } else { //有数据
                            tipLayout.setVisibility(View.GONE);   //中间的提示框隐藏
                            recentRecycler.setVisibility(View.VISIBLE);
                        }

                        if (msg.obj != null) {
                            Map<Integer, Integer> map1 = (Map<Integer, Integer>) msg.obj;
                            recentAdapter.setCategoryCounts(map1);
                        }
                        // Only index 0 is marked, which matches loadHistory marking only the first
                        // group as expanded.
                        SparseBooleanArray groupSelectItems = new SparseBooleanArray(historyGroups.size());
                        groupSelectItems.put(0, true);
                        historyAdapter.setData(historyGroups, groupSelectItems);

                        recentAdapter.notifyDataSetChanged();
                    }

                    // The spinner is hidden even when historyGroups is still null.
                    progressLayout.setVisibility(View.GONE);
                } else if (msg.what == 3) { // 分类
                    // shortcutItems是查询结果数据
                    // classifyAdapter是板块内的adapter
                    if (msg.arg1 != classifyType) {
                        // The list was built for a category the user has since left:
                        // loadClassifyFiles puts its type in arg1, so a late reply for an older
                        // category is dropped.
                        return;
                    }
                    shortcutItems = (List<FileEntry3>) msg.obj;
                    if (shortcutItems != null && classifyAdapter != null) {
                        classifyAdapter.setItems(shortcutItems);
                    }
                }
            }
        };
        selectedFiles = new ArrayList<FileEntry4>();
        filePathPositionMap = new ArrayList<BaseRecyclerAdapter.ChildInfo>();

        hasSelection = false;        //状态改变
        // Every FileEntry3 built by the loaders gets this listener in extraInfo, so checks made in
        // either adapter arrive here. Removal uses equals on both lists, and a duplicate select
        // adds a second copy. Select mode is entered only on the change from none to some, and
        // activity must be a FileExplorerActivity.
        selectionListener = new SelectionListener() {
            @Override
            public void onSelectionChanged(FileEntry4 path, boolean isSelected, BaseRecyclerAdapter.ChildInfo holderInfo) {
                if (isSelected) {  //把选中的数据放入List集合
                    selectedFiles.add(path);
                    filePathPositionMap.add(holderInfo);
                } else {
                    selectedFiles.remove(path);
                    filePathPositionMap.remove(holderInfo);
                }

                if (selectedFiles.size() > 0) {
                    if (!hasSelection) {
                        hasSelection = true;
                        ((FileExplorerActivity) activity).enterSelectMode();
                    }
                }
                // The observer gets a snapshot, so later changes to selectedFiles do not appear in
                // the list it holds.
                List<FileEntry4> selectedFiles_clone = new ArrayList<FileEntry4>(selectedFiles);
                ((FileExplorerActivity) activity).selectionObserver.onChanged(selectedFiles_clone);   //首页
            }
        };

        // Each transfer change reloads the history. A category's files are reloaded too, but only
        // once a category page has been opened and its adapter still exists; goToParent sets that
        // adapter to null. onResume calls notifyChanged, which makes every resume go through this
        // path.
        TransferManager.getInstance().setListener(new TransferManager.TransferListener() {
            @Override
            public void onChanged() {
                StringUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadHistory();  //显示数据
                        if (classifyType != 0 && classifyAdapter != null) {
                            loadClassifyFiles(classifyType); //完成一个文件后； 刷新当前所在模块的数据
                        }
                    }
                });
            }
        });

        progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        scrollTopArrow = (LinearLayout) findViewById(R.id.file_transfer_lin_arrow);
        // Jumps the home list back to the top. onScrolled shows the arrow only while the first
        // visible position is past 0.
        scrollTopArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recentRecycler.scrollToPosition(0);
            }
        });

        tipLayout = (LinearLayout) findViewById(R.id.file_transfer_lin_tip);
        recentRecycler = (RecyclerView) findViewById(R.id.file_transfer_recyclerview);

        recentAdapter = new FileSendHomeAdapter(activity);
        historyAdapter = new TransferHistoryAdapter(activity, null); //1. 初始化TransferHistoryAdapter
        historyAdapter.setDefaultExpanded(false);    //2. 默认不展开
        recentAdapter.setHistoryAdapter(historyAdapter); //3. 将历史adapter加入首页adapter
        recentRecycler.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        recentRecycler.setNestedScrollingEnabled(false);
        recentRecycler.setAdapter(recentAdapter);

        recentRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linear = (LinearLayoutManager) recentRecycler.getLayoutManager();
                int firstPosition = linear.findFirstVisibleItemPosition();

                if (firstPosition > 0) {
                    scrollTopArrow.setVisibility(View.VISIBLE);
                } else {
                    scrollTopArrow.setVisibility(View.GONE);
                }
            }
        });

        //item
        historyAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<HistoryGroup, FileEntry3>() {
            @Override       //历史记录item监听
            public void onChildClick(int position, BaseRecyclerAdapter.ChildInfo child, FileEntry3 childData) {
                ActionLogger.getInstance().log("sender", "history", true);
                if (FileExplorerActivity.getInstance() != null) {
                    boolean ff = true;
                    try {
                        ff = childData.exists();
                    } catch (FileSystemException e) {
                        e.printStackTrace();
                    }
                    if (!ff) { // 文件不存在
                        ToastUtils.show(
                                activity,
                                R.string.sender_file_not_exist, Toast.LENGTH_SHORT);
                        return;
                    }
                    String filePath = childData.getPath();
                    if (childData.getFileType().isDirectory()) {
                        FileExplorerActivity.getInstance().openDirectory(filePath);
                    } else {
                        FileExplorerActivity.getInstance().openFile(childData.getName(), filePath);
                    }
                }
            }

            @Override     //Group监听
            public void onGroupClick(int position, BaseRecyclerAdapter.GroupInfo group, HistoryGroup groupData) {
            }
        });

        //group
        historyAdapter.setOnGroupExpandListener(new BaseRecyclerAdapter.OnGroupExpandListener() {
            // The history list is embedded inside recentAdapter through setHistoryAdapter, so
            // expanding or collapsing a group redraws the whole home adapter.
            @Override
            public void onGroupExpanded(int position) {
                recentAdapter.notifyDataSetChanged();
            }

            @Override
            public void onGroupCollapsed(int position) {
                recentAdapter.notifyDataSetChanged();
            }
        });

        //发送附近的人
        sendButton = (Button) findViewById(R.id.btn_send);
        receiveButton = (Button) findViewById(R.id.btn_receive);
        noInstallText = (TextView) findViewById(R.id.tv_no_install_es); // 没安装ES传送应用
        // Sets the flags to underline alone, so any other paint flags on this text are replaced.
        noInstallText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        noInstallText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionLogger.getInstance().log("sender", "noES", true);
                activity.startActivity(new Intent(activity, ApkShareActivity.class));
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {   //发送
            @Override
            public void onClick(View v) {
                ActionLogger.getInstance().log("sender", "send", true);
                // An active hotspot is switched off before files are chosen, and its configuration
                // is kept in the static pendingHotspotConfig so that restoreWifiAp can turn it
                // back on with the same settings.
                if (WifiApUtils.isWifiApEnabled()) {
                    pendingHotspotConfig = WifiApUtils.getWifiApConfiguration(); // 记录关闭前的热点配置
                    WifiApUtils.closeWifiAp();  // 如果开启了，先关闭
                }

                Intent intent = new Intent(activity, TransferFileSelectActivity.class);
                activity.startActivity(intent);
            }
        });

        receiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionLogger.getInstance().log("sender", "receive", true);
                Intent intent = new Intent(activity, FileTransferReceiveActivity.class);
                activity.startActivity(intent);
            }
        });

        homeView = findViewById(R.id.file_send_home_view);  //home（首页面）
        classifyView = findViewById(R.id.file_send_classify_view);
        classifyRecycler = (RecyclerView) findViewById(R.id.recyclerview_classify);
        classifyLayoutManager = createGridLayoutManager();  //封装好的GridLayoutManager
        classifyRecycler.setLayoutManager(classifyLayoutManager);

        addressBar = (AdvancedAddressBar) findViewById(R.id.address_bar);
        initEmptyView();
        showSendInviteIfNeeded();
    }

    /**
     * Shows the invite dialog while hasEnteredFileTransfer is false. This method does not set that
     * flag itself.
     */
    private void showSendInviteIfNeeded() {
        boolean inQuit = AppSettings.getInstance().hasEnteredFileTransfer();
        if (inQuit) {
        } else {
            // 首次进入文件传送--弹出透明页面邀请传送
            FileTransferSendActivity.showAccountDialog(getHostActivity(), false, null);
        }
    }

    @Override
    protected void release() {
    }

    @Override
    protected void onBrowse(FileEntry4 path, TypedMap moreData) {
        // The root path shows the home view. When history exists it loads the history and shows
        // the spinner, but only while a network is available; message 2 hides the spinner again.
        // Without history the tip replaces the list. A ClassifyFile path opens the category view,
        // and any other path only updates currentPath.
        hideEmptyView();
        FileExplorerActivity.getInstance().onPathChanged();

        currentPath = path.getPath();  //保存到传送页面
        if (PathUtils.isFileSendRoot(path.getPath())) {
            showHome();          //首页显示

            if (AppSettings2.getInstance().hasTransferHistory()) {
                tipLayout.setVisibility(View.GONE);
                loadHistory();    // 加载历史记录

                if (DeviceUtils2.isNetworkAvailable(activity)) {
                    progressLayout.setVisibility(View.VISIBLE);
                }
            } else {
                recentRecycler.setVisibility(View.GONE);
                tipLayout.setVisibility(View.VISIBLE);

                scrollTopArrow.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
            }
        } else if (path instanceof ClassifyFile) {
            showClassify();

            ClassifyFile stype = (ClassifyFile) path;
            classifyType = stype.getCategory();
            // A fresh adapter is made on each browse. Its observer overrides only the whole-set
            // onChanged callback, so range notifications such as remove() do not toggle the empty
            // view.
            classifyAdapter = new ClassifyAdapter(activity); //分类拿到数据源一个个展示；
            classifyRecycler.setAdapter(classifyAdapter);
            classifyAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                public void onChanged() {
                    super.onChanged();
                    if (classifyAdapter.getItemCount() == 0) {
                        showEmptyView();
                    } else {
                        hideEmptyView();
                    }
                }
            });

            // The type is set before updateSpanCount so that the new adapter exists when
            // updateSpanCount hands it the image item width.
            classifyAdapter.setType(stype.getCategory());   //点哪个给adapter ；数据根据type请求
            updateSpanCount(classifyType);
            loadClassifyFiles(stype.getCategory());
            updateAddressBar(path.getPath());
        }
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fires the TransferManager listener set in initView, which reloads the history and the
        // open category.
        TransferManager.getInstance().notifyChanged();
        FeedbackRateHelper.showSenderScene(activity);
    }

    @Override
    public FileEntry4 getRootFile() {
        // Created lazily once, then reused.
        if (rootFile == null) {
            rootFile = new FileLocation("filesend://");
        }
        return rootFile;
    }

    @Override
    public void onViewModeChanged(int type) {
        // Only a category page uses the grid, so only there are the columns recounted.
        if (currentPath != null && !PathUtils.isFileSendRoot(currentPath)) {
            updateSpanCount(classifyType);
        }
    }

    /**
     * Starts from 4 columns. For example, 1920x1080 in landscape on a phone gives 1920 / 1080 * 4
     * = 7.11, so 7 columns with an item width of 1920 / 7 = 274. Types 3 and 4 get a single
     * column. Types 1 and 5 keep 4 columns on a tablet and are sized from the screen width
     * otherwise. Any other type leaves the span count unchanged.
     */
    private void updateSpanCount(int shortcutType) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        boolean isPad = DeviceUtils2.isTablet(activity);
        boolean isPortrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        int spanCount = 4;

        switch (shortcutType) {
            case 2:
                int[] screenSize = DeviceUtils2.getScreenSize(activity); //拿到长宽
                int minSize = Math.min(screenSize[0], screenSize[1]);
                int maxSize = Math.max(screenSize[0], screenSize[1]);
                int itemWidth;
                // In portrait, or on a tablet, the short side is split into 4 square items.
                if (isPortrait || isPad) {   //竖屏或Pad
                    itemWidth = minSize / spanCount;
                } else {
                    //避免显示出来大于正方形的格子，这里计算以1:1的比例为基准，长宽相同时最大格子数
                    spanCount = (int) ((double) maxSize / (double) minSize * 4);
                    itemWidth = maxSize / spanCount;
                }
                if (classifyAdapter != null) {
                    classifyAdapter.setItemWidth(itemWidth);    //之后每个Item根据加载的高度生成
                }
                classifyLayoutManager.setSpanCount(spanCount);
                break;
            case 3:  //音乐
            case 4: //视频
                classifyLayoutManager.setSpanCount(1);
                break;
            case 1: // app    拿到宽度计算
            case 5: // file
                if (!isPad) {  //pad保持默认列数
                    // dm.widthPixels / dm.densityDpi is computed in float, giving the width in
                    // inches before the 25.4 scaling. In portrait, below 50 gives 3 columns,
                    // above 60 gives 5 columns, otherwise 4 are kept.
                    float screenInch = (float) dm.widthPixels / dm.densityDpi * 25.4f;
                    if (isPortrait) { //竖屏
                        if (screenInch < 50) {
                            spanCount = 3;
                        } else if (screenInch > 60) {
                            spanCount = 5;
                        }
                    } else {       //横屏
                        // Divides screenInch into boxes of 13 and rounds half up. For example,
                        // 2400 / 420 = 5.71 gives 145.1 / 13 + 0.5 = 11.66, so 11 columns. Two are then
                        // taken off without a navigation bar, one with it.
                        spanCount = (int) (screenInch / 13 + 0.5f);//屏幕尺寸 除以盒子尺寸
                        boolean theme = ThemeManager.getInstance().hasNavigationBar();
                        if (!theme) {
                            spanCount -= 2;
                        } else {
                            spanCount--;
                        }
                    }
                }
                // On a tablet this is still the default of 4.
                classifyLayoutManager.setSpanCount(spanCount);
                break;
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // The flag is cleared whether or not the scroll happens.
        if (pendingScroll) {
            pendingScroll = false;
            if (historyAdapter != null && historyAdapter.getItemCount() > 0) {
                recentRecycler.smoothScrollToPosition(1);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

        recentAdapter.notifyDataSetChanged();
        if (classifyAdapter != null) {
            classifyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSelectModeChanged(boolean shortCutChanged) {
        super.onSelectModeChanged(shortCutChanged);
        if (!shortCutChanged) {  //取消所有勾选
            hasSelection = false;
            if (historyGroups != null && historyGroups.size() > 0) {
                for (List<FileEntry3> es : historyGroups.values()) {
                    if (es != null && es.size() > 0) {
                        for (FileEntry3 e : es) {
                            e.checked = false;
                        }
                    }
                }
            }

            selectedFiles.clear();
            filePathPositionMap.clear();
            if (shortcutItems != null) {
                for (FileEntry3 e : shortcutItems) {
                    e.checked = false;
                }
            }
        }

        recentAdapter.notifyDataSetChanged();
        if (classifyAdapter != null) {
            classifyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 返回当前选中的文件
     *
     * @return 选中文件的副本
     */
    @Override
    public List<FileEntry4> getSelectedFiles() {
        // Callers get a copy, so changing it does not change the page's selection.
        return new ArrayList<FileEntry4>(selectedFiles);
    }

    /**
     * One history group row. category is the record key up to its first underscore. count starts
     * as the record count and is lowered by removeSelectedFiles. expanded is true only for the
     * first group.
     */
    public class HistoryGroup {
        public String category;
        public int count;
        public boolean expanded;
    }

    private void loadHistory() {
        // Each call starts its own thread, and when calls overlap, whichever finishes last sets
        // historyGroups. Every key must contain an underscore; the group name is the text before
        // the first one, so the key "a_b_c" gives "a". Records whose file no longer exists are
        // still listed, and the click handler checks them later.
        new Thread() {
            @Override
            public void run() {
                Map<HistoryGroup, List<FileEntry3>> result = new LinkedHashMap<HistoryGroup, List<FileEntry3>>();
                Map<String, List<TransferRecord>> records = TransferManager.getInstance().getGroupedRecords();//所有文件
                if (records != null) {
                    int i = 0;
                    for (String key : records.keySet()) {
                        List<TransferRecord> files = records.get(key);  //分组后分类数组
                        HistoryGroup displayItem = new HistoryGroup();
                        displayItem.count = files != null ? files.size() : 0;
                        displayItem.category = key.substring(0, key.indexOf("_"));//分组名称
                        if (i == 0) {
                            displayItem.expanded = true;
                        }

                        List<FileEntry3> displayChildren = new ArrayList<FileEntry3>();
                        if (files != null) {
                            for (TransferRecord f : files) {  //区分文件夹和普通文件
                                if (f != null && f.filePath != null) {
                                    File file = new File(f.filePath);
                                    FileEntry3 fe = new FileEntry3(file);
                                    // The loaders carry directories with hidden = true and order
                                    // set to their child count, leaving order unchanged when
                                    // listFiles returns null.
                                    if (file.isDirectory()) {
                                        fe.hidden = true;
                                        if (file.listFiles() != null) {
                                            fe.order = file.listFiles().length;
                                        }
                                    }
                                    // Record fields travel in FileEntry3 fields: transferFlag in
                                    // kind, displayName in mimeType and transferTime in size.
                                    fe.kind = f.transferFlag;
                                    fe.mimeType = f.displayName;
                                    fe.size = f.transferTime;
                                    fe.extraInfo = selectionListener;
                                    displayChildren.add(fe);
                                }
                            }
                        }
                        result.put(displayItem, displayChildren);
                        ++i;
                    }
                }

                // Counted on the same worker thread. historyGroups is assigned before sendMessage,
                // so the handler sees the new map.
                Map<Integer, Integer> map = getCategoryCounts(); //获取各分类的文件数量
                historyGroups = result;
                Message msg = new Message();
                msg.what = 2;
                msg.obj = map;
                uiHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 获取各分类的文件数量
     *
     * @return Map<分类,数量>
     */
    private Map<Integer, Integer> getCategoryCounts() {
        // Asks TransferManager how many records of categories 1 to 5 are newer than each
        // category's own cut-off time.
        Map<Integer, Long> cMap = new HashMap<Integer, Long>();
        cMap.put(1, getSinceTime(1));
        cMap.put(2, getSinceTime(2));
        cMap.put(3, getSinceTime(3));
        cMap.put(4, getSinceTime(4));
        cMap.put(5, getSinceTime(5));
        return TransferManager.getInstance().countNewRecords(cMap);
    }

    /**
     * -1 means no time is stored, so the cut-off becomes now minus 3 * 24 * 60 * 60 * 1000 =
     * 259,200,000 ms, which is three days.
     */
    private long getSinceTime(int category) {
        long time = AppSettings.getInstance().getCategoryLastTime(category); //默认-1-》3天前
        if (time == -1) { // 缺省最近3日内文件
            time = new Date().getTime() - (3L * 24 * 60 * 60 * 1000);
        }
        return time;
    }

    private void loadClassifyFiles(final int type) {
        new Thread() {
            @Override
            public void run() {
                // The result must not be null, because the loop below goes over it without a
                // check.
                List<TransferRecord> records = TransferManager.getInstance().getRecordsByType(type);
                List<FileEntry3> items = new ArrayList<FileEntry3>();
                for (TransferRecord f : records) {
                    File file = new File(f.filePath);
                    // Unlike the history list, the category grid leaves out records whose file is
                    // gone.
                    if (!file.exists()) {  //跳过已不存在的文件
                        continue;
                    }
                    FileEntry3 fe = new FileEntry3(file);
                    if (file.isDirectory()) {
                        fe.hidden = true;
                        if (file.listFiles() != null) {
                            fe.order = file.listFiles().length;
                        }
                    }
                    fe.kind = f.transferFlag;
                    fe.mimeType = f.displayName;
                    fe.size = f.transferTime;
                    fe.extraInfo = selectionListener;
                    items.add(fe);
                }
                Message msg = new Message();
                msg.what = 3;
                // The list and its type travel with the message, and the what == 3 branch keeps
                // it only for the current category.
                msg.obj = items;
                msg.arg1 = type;
                uiHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * The same swap that message 2 makes when the history has data.
     */
    public void showHistoryList() {
        tipLayout.setVisibility(View.GONE);
        recentRecycler.setVisibility(View.VISIBLE);
    }

    /**
     * 从列表中移除已选中的文件
     */
    public void removeSelectedFiles() {
        // On a category page each selected entry is removed from classifyAdapter, which must not
        // be null there. On the home page each ChildInfo is removed from the history adapter and
        // its group's count is lowered by one. Neither selection list is cleared here.
        if (isClassifyPage()) {
            List<FileEntry4> files = selectedFiles;
            if (files != null) {
                for (FileEntry4 path : files) {
                    classifyAdapter.remove(path);
                }
            }
        } else {
            List<BaseRecyclerAdapter.ChildInfo> infos = filePathPositionMap;
            if (infos != null) {
                BaseRecyclerAdapter.GroupInfo lastGroup = null;
                int count = 0;
                for (BaseRecyclerAdapter.ChildInfo info : infos) {
                    historyAdapter.removeChild(info);
                    Object item = historyAdapter.getItem(info.group.position);
                    if (item != null && item instanceof HistoryGroup) {
                        ((HistoryGroup) item).count--;
                    }
                    // Group rows are redrawn once per run of same-group entries, compared by
                    // reference. Example: [A, A, B] skips the first two, then at B redraws A and
                    // B. [A, B, B] redraws A and B at the second entry and B again at the last.
                    if (lastGroup == null) {
                        lastGroup = info.group;
                    }
                    // 同一组的连续项只在最后一项时刷新
                    count++;
                    if (lastGroup == info.group) {
                        if (count != filePathPositionMap.size()) {
                            continue;
                        }
                    } else {
                        historyAdapter.notifyItemChanged(lastGroup.position);
                    }
                    historyAdapter.notifyItemChanged(info.group.position);
                    lastGroup = info.group;
                }
            }
        }
    }

    @Override
    public void notifyDataChanged() {
        recentAdapter.notifyDataSetChanged();
    }

    /**
     * Set by the send button and read once by restoreWifiAp.
     */
    public static WifiConfiguration pendingHotspotConfig;
    private SelectionListener selectionListener;

    public interface SelectionListener {
        public void onSelectionChanged(FileEntry4 path, boolean isSelected, BaseRecyclerAdapter.ChildInfo holderInfo);
    }

    /**
     * Turns the hotspot back on with the saved settings, then forgets them, so a second call does
     * nothing until send saves them again.
     */
    public static void restoreWifiAp() {
        WifiConfiguration conf = pendingHotspotConfig;
        if (conf != null) {
            WifiApUtils.setWifiApEnabled(conf, true);
            pendingHotspotConfig = null;
        }
    }

    /**
     * 显示首页
     */
    private void showHome() {
        homeView.setVisibility(View.VISIBLE);
        classifyView.setVisibility(View.GONE);
    }

    /**
     * 显示分类文件页面
     */
    private void showClassify() {
        homeView.setVisibility(View.GONE);
        classifyView.setVisibility(View.VISIBLE);
    }

    /**
     * splitPath fills paths and names in parallel, so a clicked name at index i browses to
     * paths.get(i). Clicks at realIndex - 1 or later do nothing. The scroll to the right end is
     * posted so that it runs after the current message, once the new names are laid out.
     */
    public void updateAddressBar(final String path) {
        AddressBarStyle addressBarStyle = new AddressBarStyle();
        addressBarStyle.background = activity.getResources().getDrawable(R.color.transparent);
        addressBarStyle.pressedBackground = activity.getResources().getDrawable(R.drawable.main_addressbar_address_bg_click_02);
        addressBarStyle.textColorRes = R.color.window_addressbar_text;
        addressBarStyle.showShadow = false;
        addressBarStyle.padding = 0;
        addressBarStyle.arrowDrawable = activity.getResources().getDrawable(R.drawable.arrow_gray);
        addressBar.setDrawableRes(addressBarStyle);

        addressBar.setIsBroadMode(true);
        final List<String> paths = new ArrayList<String>();

        List<String> names = new ArrayList<>();
        AddressPathHelper.splitPath(activity, path, paths, names);

        final ESHorizontalScrollView scrollView = (ESHorizontalScrollView) findViewById(R.id.scrollView);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_RIGHT);
            }
        });

        addressBar.setOnAddressBarClickListener(new AdvancedAddressBar.OnAddressClickListener() {
            @Override
            public void onAddressClick(View view, int position, int realIndex) {
                if (position < realIndex - 1) {
                    browseTo(paths.get(position));
                }
            }
        });

        String[] pathSliceArray = names.toArray(new String[names.size()]);
        addressBar.setDisplayPaths(pathSliceArray);
    }

    @Override
    public FileEntry4 getCurrentFile() {
        return super.getCurrentFile();
    }

    /**
     * 返回上级目录
     */
    @Override
    public FileEntry4 goToParent() {
        // The home root returns null, so the caller leaves the page. A category page drops its
        // adapter, which must exist, browses to the root and returns the root location. Before any
        // browse, the base class handles it.
        if (currentPath != null) {   //保存到传送页面
            if (PathUtils.isFileSendRoot(currentPath)) {
                //首页不返回上级目录，如果是顶层则返回null，返回到外层首页
                return null;
            }
            classifyAdapter.setItems((List<FileEntry3>) null);
            classifyAdapter = null;
            browseTo("filesend://");
            return new FileLocation("filesend://");
        }
        return super.goToParent();
    }

    private boolean isClassifyPage() {
        // Any non-null path other than the root counts as a category page.
        return currentPath != null && !PathUtils.isFileSendRoot(currentPath);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.file_transfer_page;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
    }

    @Override
    protected void initEmptyView() {
        emptyView = findViewById(android.R.id.empty);
        emptyImageView = (ImageView) findViewById(R.id.content_empty_iv);
    }

    @Override
    protected void showEmptyView() {
        if (emptyView != null && emptyImageView != null) {
            emptyView.setVisibility(View.VISIBLE);
            int res;
            switch (classifyType) {   //对应的noData图片
                case 1: // app
                    res = R.drawable.none_app;
                    break;
                case 5: // file
                    res = R.drawable.none_folder;
                    break;
                case 2: //image
                    res = R.drawable.none_image;
                    break;
                case 3: //audio
                    res = R.drawable.none_music;
                    break;
                case 4: //video
                    res = R.drawable.none_video;
                    break;
                default:
                    res = R.drawable.none_folder;
                    break;
            }
            emptyImageView.setImageResource(res);

        }
    }

    @Override
    protected void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public String getPath() {
        return "filesend://";
    }

    @Override
    public void reload(boolean height) {

    }
}
