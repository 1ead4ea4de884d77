/*
 * RecyclerView adapter for unlock cards, working in one of two modes chosen by the constructor's
 * type: an entrance list built from every LockRegistry card except lock_realtimemonitor and then
 * reordered, or a theme list holding lock_dawn_theme, lock_summer_theme and lock_theme. Each
 * UnlockItem joins a registry CardItem's lock state, enabled flag and category with the title,
 * message and icon from UnlockCardFactory. Binding shows an unlock button wired through
 * ThemeUnlockManager while a card is locked; once it is unlocked, it shows a per-key control: an
 * enter button for the theme keys, a success label for lock_SMB2 and a monitor switch for
 * lock_nomedia. A listener registered at construction reacts to unlock events, and unregister()
 * removes it.
 */
package com.ez.explorer.ui.navigation;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.AppSettings2;
import com.ez.explorer.pop.app.unlock.UnlockCardFactory;
import com.ez.explorer.pop.app.unlock.ThemeUnlockManager;
import com.ez.explorer.pop.app.unlock.UnlockManager2;
import com.ez.explorer.pop.app.unlock.info.InfoUnlockCard;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.statistics.TraceRoute;
import com.ez.explorer.ui.theme.ThemeActivity;
import com.ez.explorer.ui.theme.ThemeManager;

import app.promo.UnlockItem;
import app.promo.CardItem;
import app.promo.LockRegistry;

import java.util.ArrayList;
import java.util.List;

public class UnlockAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private ArrayList<UnlockItem> items; // UI数据集
    /**
     * Kept so that unregister() can hand back the same instance that registerListener gave to the
     * ThemeUnlockManager singleton.
     */
    private ThemeUnlockManager.ThemeUnlockListener unlockListener;
    /**
     * Read by refresh() to choose which list to rebuild; setEntranceType changes it without
     * reloading.
     */
    private int entranceType;

    public UnlockAdapter(Activity activity, int type) {
        this.activity = activity;
        // 0：入口页面；其他：主题页面
        this.entranceType = type;
        // The entrance mode logs its show event here; the theme mode logs its own event only from
        // refresh().
        if (type == 0) {
            // 加载多入口数据
            this.items = loadEntranceItems();
            StatisticsManager.getInstance().logEvent("unlock_entrance_page_show", "show");
        } else {
            // 加载主题数据
            this.items = loadThemeItems();
        }
        // 注册监听器
        registerListener();
    }

    /**
     * Creates the unlock listener and registers it with ThemeUnlockManager; each event runs on the
     * adapter's current items list.
     */
    private void registerListener() {
        // 监听主题卡片锁状态
        this.unlockListener = new ThemeUnlockManager.ThemeUnlockListener() {
            @Override
            public void onUnlocked(String key) {
                // Nothing happens unless the registry card for the key exists and still reports
                // locked; every list item whose key matches, ignoring case, then goes through the
                // per-key checks below.
                CardItem root = LockRegistry.getInstance().findByName(key);
                if (root != null && root.isLocked()) {
                    for (UnlockItem item : items) {
                        if (key.equalsIgnoreCase(item.getKey())) {
                            if ("lock_dawn_theme".equalsIgnoreCase(key)) {
                                CardItem dawnThemeLockCard = LockRegistry.getInstance().findByName(key);
                                if (dawnThemeLockCard != null && dawnThemeLockCard.isLocked()) {
                                    // Each key disables the item at a fixed position rather than
                                    // the matched item: lock_dawn_theme 0, lock_summer_theme 1,
                                    // lock_theme 2, lock_SMB2 3, lock_nomedia 4, each followed by
                                    // a full notifyDataSetChanged. These match loadThemeItems'
                                    // order; the SMB2 and nomedia branches run only when such a
                                    // key is in the list, which the theme list never holds.
                                    if (items != null && items.get(0) != null) {
                                        items.get(0).setEnabled(false);
                                        notifyDataSetChanged();
                                    }
                                }
                            }

                            if ("lock_summer_theme".equalsIgnoreCase(key)) {
                                CardItem summerThemeLockCard = LockRegistry.getInstance().findByName(key);
                                if (summerThemeLockCard != null && summerThemeLockCard.isLocked()) {
                                    if (items != null && items.get(1) != null) {
                                        items.get(1).setEnabled(false);
                                        notifyDataSetChanged();
                                    }
                                }
                            }

                            if ("lock_theme".equalsIgnoreCase(key)) {
                                CardItem themeLockCard = LockRegistry.getInstance().findByName(key);
                                if (themeLockCard != null && themeLockCard.isLocked()) {
                                    if (items != null && items.get(2) != null) {
                                        items.get(2).setEnabled(false);
                                        notifyDataSetChanged();
                                    }
                                }
                            }

                            if ("lock_SMB2".equalsIgnoreCase(key)) {
                                CardItem smb2LockCard = LockRegistry.getInstance().findByName(key);
                                if (smb2LockCard != null && smb2LockCard.isLocked()) {
                                    if (items != null && items.get(3) != null) {
                                        items.get(3).setEnabled(false);
                                        notifyDataSetChanged();
                                    }
                                }
                            }

                            if ("lock_nomedia".equalsIgnoreCase(key)) {
                                CardItem nomediaLockCard = LockRegistry.getInstance().findByName(key);
                                if (nomediaLockCard != null && nomediaLockCard.isLocked()) {
                                    if (items != null && items.get(4) != null) {
                                        items.get(4).setEnabled(false);
                                        notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        };
        ThemeUnlockManager.getInstance().register(unlockListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View cardView = inflater.inflate(R.layout.adunlock_unlock_card, parent, false);
        return new UnlockCardHolder(cardView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        UnlockCardHolder holder = (UnlockCardHolder) vh;
        // A null list counts as zero items in getItemCount as well, so nothing below is bound.
        if (items == null || position > items.size()) {
            return;
        }
        // Order of steps: shared visuals first (red dot, colours, hot badge, text), then the
        // lock-dependent controls, which set button, switch and subtitle visibility afresh for a
        // recycled holder.
        bindRedDot(position, holder);
        applyTextColors(holder);
        bindHotBadge(position, holder);
        bindCardText(position, holder);

        // 判断卡片是否锁定
        if (items.get(position).isLocked()) {
            // 显示解锁按钮
            holder.bindCard(holder, items.get(position).getKey(), position);
        } else {
            // 已解锁：绑定进入按钮、开关或已解锁文字
            bindCardAction(position, holder);
        }
    }

    /**
     * 绑定小红点显示状态（仅黎明主题显示）
     */
    private void bindRedDot(int position, UnlockCardHolder holder) {
        if (items == null || items.isEmpty()) {
            return;
        }
        UnlockItem item = items.get(position);
        // Visibility is set both ways on every bind, since a recycled holder may still show the
        // dot from a dawn-theme card.
        holder.itemView.findViewById(R.id.tv_red_new).setVisibility(
                "lock_dawn_theme".equals(item.getKey()) ? View.VISIBLE : View.GONE
        );
    }

    /**
     * 绑定卡片显示文本
     */
    private void bindCardText(int position, UnlockCardHolder holder) {
        holder.title.setText(items.get(position).title);
        holder.desc.setText(items.get(position).message);
        holder.icon.setImageResource(items.get(position).iconId);
    }

    /**
     * 绑定热卖标签状态
     */
    private void bindHotBadge(int position, UnlockCardHolder holder) {
        // The badge shows only while the card is locked and no ad unlock is recorded under key +
        // "_TotalAdUnlock", read with default false; for example lock_SMB2 checks
        // lock_SMB2_TotalAdUnlock, which the unlock button's click in bindCard sets to true.
        String key = totalAdUnlockKey(items.get(position).getKey());
        if (!AppSettings2.getInstance().isUnlocked(key, false) && items.get(position).isLocked()) {
            holder.hotBadge.setVisibility(View.VISIBLE);
        } else {
            holder.hotBadge.setVisibility(View.GONE);
        }
    }

    /**
     * 设置文字颜色
     */
    private void applyTextColors(UnlockCardHolder holder) {
        // Colours are looked up from ThemeManager on each bind rather than stored in the holder.
        holder.title.setTextColor(ThemeManager.getInstance().getColor2(R.color.left_navi_txt_color_bcc));
        holder.desc.setTextColor(ThemeManager.getInstance().getColor2(R.color.left_navi_txt_color_b99));
        holder.subtitle.setTextColor(ThemeManager.getInstance().getColor2(R.color.left_navi_txt_color_b99));
    }

    /**
     * 绑定已解锁卡片（主题：进入按钮、SMB2：已解锁文字、nomedia：切换开关）
     */
    private void bindCardAction(int position, UnlockCardHolder holder) {
        // 判断卡片点击事件（进入主题页、开关实时监控）
        if ("lock_theme".equals(items.get(position).getKey())) {
            // 不同主题独立打开界面
            bindEnterCard(holder);
        }
        // The keys are distinct, so at most one of these branches runs; a key that none of them
        // names leaves the button, switch and subtitle as the holder last had them.
        if ("lock_summer_theme".equals(items.get(position).getKey())) {
            // 不同主题独立打开界面
            bindEnterCard(holder);
        }
        if ("lock_dawn_theme".equals(items.get(position).getKey())) {
            // 不同主题独立打开界面
            bindEnterCard(holder);
        }
        if ("lock_SMB2".equals(items.get(position).getKey())) {
            // 显示已解锁文字
            holder.actionButton.setVisibility(View.GONE);
            holder.switchWidget.setVisibility(View.GONE);
            holder.subtitle.setVisibility(View.VISIBLE);
            holder.subtitle.setText(R.string.ad_unlock_success);
        }
        if ("lock_nomedia".equals(items.get(position).getKey())) {
            bindSwitchCard(holder);
        }

        // Captured for the listener below: every unlocked card, whatever its key, opens
        // UnlockDialog when its body is tapped, while the enter button or switch handle their own
        // taps.
        String keyId = items.get(position).getKey();
        // 绑定卡片点击事件（展示已解锁弹窗）
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity != null) {
                    new UnlockDialog(activity, keyId).show();
                }
            }
        });
    }

    /**
     * 绑定实时监控切换开关
     */
    private void bindSwitchCard(UnlockCardHolder holder) {
        // 隐藏进入按钮
        holder.actionButton.setVisibility(View.GONE);
        // 隐藏已解锁文字
        holder.subtitle.setVisibility(View.GONE);
        // The saved state is applied before this bind's listener is attached, so loading the
        // stored value does not go through the permission check below.
        holder.switchWidget.setVisibility(View.VISIBLE);
        final AppSettings settings = AppSettings.getInstance();
        // 设置切换开关的勾选状态
        boolean isMonitorOn = settings.isRealtimeMonitorOn();
        holder.switchWidget.setChecked(isMonitorOn);
        // 监听切换开关状态
        holder.switchWidget.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 需要先开启实时监控：提示用户，并取消勾选
                if (isChecked && FileExplorerApplication.getInstance().monitorSupported && !settings.hasMonitorPermission()) {
                    if (activity != null) {
                        Toast.makeText(activity, R.string.enable_real_time_monitor_first, Toast.LENGTH_SHORT).show();
                    }
                    // Trace: checking the box while monitoring is supported but permission is
                    // missing shows the toast, then this setChecked(false) re-enters the listener
                    // with isChecked false, which takes the else branch and stores false.
                    // Unchecking, or checking when monitoring is unsupported or already permitted,
                    // stores the new value directly.
                    buttonView.setChecked(false);
                } else {
                    settings.setRealtimeMonitor(isChecked);
                }
            }
        });
    }

    /**
     * 绑定进入主题页面
     */
    private void bindEnterCard(UnlockCardHolder holder) {
        // 显示进入主题按钮
        holder.actionButton.setVisibility(View.VISIBLE);
        holder.actionButton.setText(activity.getString(R.string.charging_screen_ad_enter));
        // 隐藏切换开关和已解锁文字
        holder.switchWidget.setVisibility(View.GONE);
        holder.subtitle.setVisibility(View.GONE);
        // 设置按钮背景
        holder.actionButton.setBackgroundResource(R.drawable.btn_60_01_selector);
        // 监听按钮点击展示主题页
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 校验页面存在、排除 Monkey 测试
                if (activity != null && !ActivityManager.isUserAMonkey()) {
                    // 启动主题页
                    Intent intent = new Intent(activity, ThemeActivity.class);
                    // The result returns to the hosting activity's onActivityResult under request
                    // code 4128.
                    activity.startActivityForResult(intent, 4128);
                }
            }
        });
        holder.actionButton.setTextColor(ThemeManager.getInstance().getColor2(R.color.left_navi_txt_color_b99));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * 页面类型更改
     */
    public void setEntranceType(int type) {
        // Only the mode changes here; refresh() must run for the list to be rebuilt for it.
        this.entranceType = type;
    }

    /**
     * 构造入口页UI信息
     */
    public ArrayList<UnlockItem> loadEntranceItems() {
        // The registry's list is copied into entranceItems, so removing the monitor card below
        // does not alter LockRegistry's own list.
        ArrayList<UnlockItem> items = new ArrayList<>();
        List<CardItem> list = LockRegistry.getInstance().getItems();
        List<CardItem> entranceItems = new ArrayList<>();
        entranceItems.addAll(list);
        // 移除实时监控按钮卡片
        entranceItems.remove(LockRegistry.getInstance().findByName("lock_realtimemonitor"));
        if (entranceItems.size() != 0) {
            for (CardItem item : entranceItems) {
                // Lock and enabled flags and category come from the registry card; title, message
                // and icon come from UnlockCardFactory under the same lock name, and every card
                // gets the same unlock button text.
                UnlockItem unlock = new UnlockItem(item.getLockName());
                InfoUnlockCard card = UnlockCardFactory.buildCard(item.getLockName());
                unlock.setCategory(item.getCategory());
                unlock.setLocked(item.isLocked());
                unlock.setEnabled(item.isEnabled());
                unlock.title = card.title;
                unlock.message = card.msg;
                unlock.buttonText = activity.getResources().getString(R.string.ad_unlock_btn_text);
                unlock.iconId = card.iconId;
                items.add(unlock);
            }
        }
        // 调整位置
        return reorderItems(items);
    }

    /**
     * 调整item卡片顺序
     */
    private ArrayList<UnlockItem> reorderItems(ArrayList<UnlockItem> items) {
        // Requires at least five items, otherwise get throws IndexOutOfBoundsException, and
        // anything after the fifth is dropped by clear(). Original positions 0, 1, 2, 3, 4 end up
        // in the order 4, 3, 1, 2, 0; for example A, B, C, D, E becomes E, D, B, C, A.
        UnlockItem first = items.get(0);
        UnlockItem second = items.get(1);
        UnlockItem third = items.get(2);
        UnlockItem fourth = items.get(3);
        UnlockItem fifth = items.get(4);
        items.clear();
        items.add(fifth);
        items.add(fourth);
        items.add(second);
        items.add(third);
        items.add(first);
        return items;
    }

    /**
     * 构造主题页UI信息
     */
    public ArrayList<UnlockItem> loadThemeItems() {
        ArrayList<UnlockItem> unlockItems = new ArrayList<UnlockItem>();
        final ArrayList<CardItem> themeItems = new ArrayList<>();
        // The theme list always holds these three cards in the order lock_dawn_theme,
        // lock_summer_theme, lock_theme, the positions 0 to 2 the unlock listener disables by;
        // each name must resolve to a registry card, because a null entry fails at getLockName()
        // in the loop.
        CardItem themeUnlockItem = LockRegistry.getInstance().findByName("lock_theme");
        CardItem summerThemeUnlockItem = LockRegistry.getInstance().findByName("lock_summer_theme");
        themeItems.add(LockRegistry.getInstance().findByName("lock_dawn_theme"));
        themeItems.add(summerThemeUnlockItem);
        themeItems.add(themeUnlockItem);
        if (themeItems.size() == 0) {
            return unlockItems;
        }
        for (CardItem item : themeItems) {
            UnlockItem unlock = new UnlockItem(item.getLockName());
            InfoUnlockCard card = UnlockCardFactory.buildCard(item.getLockName());
            unlock.setCategory(item.getCategory());
            unlock.setLocked(item.isLocked());
            unlock.setEnabled(item.isEnabled());
            unlock.title = card.title;
            unlock.message = card.msg;
            unlock.buttonText = activity.getResources().getString(R.string.ad_unlock_btn_text);
            unlock.iconId = card.iconId;
            unlockItems.add(unlock);
        }
        return unlockItems;
    }

    /**
     * 更新 item UI信息
     */
    public void refresh() {
        // Rebuilds the whole list for the current mode instead of patching items, then redraws
        // every card; unlike the constructor, the theme mode logs a show event here too.
        if (entranceType == 0) {
            this.items = loadEntranceItems();
            StatisticsManager.getInstance().logEvent("unlock_entrance_page_show", "show");
        } else {
            this.items = loadThemeItems();
            StatisticsManager.getInstance().logEvent("unlock_entrance_theme_page_show", "show");
        }
        notifyDataSetChanged();
    }

    /**
     * 注销主题解锁状态监听器
     */
    public void unregister() {
        // The anonymous listener keeps references to this adapter, its items and its activity for
        // as long as it stays registered, so call this when the adapter is discarded.
        if (unlockListener != null) {
            ThemeUnlockManager.getInstance().unregister(unlockListener);
        }
    }

    /**
     * 解锁卡片ViewHolder
     * */
    class UnlockCardHolder extends RecyclerView.ViewHolder {

        public LinearLayout container;
        public ImageView icon;
        public TextView title;
        public TextView desc;
        public TextView subtitle;
        public CheckBox switchWidget;
        public Button actionButton;
        public ImageView hotBadge;

        public UnlockCardHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.adunlock_main_bg);
            icon = itemView.findViewById(R.id.unlock_card_img_icon);
            title = itemView.findViewById(R.id.unlock_card_txt_title);
            desc = itemView.findViewById(R.id.unlock_card_txt_desc);
            subtitle = itemView.findViewById(R.id.unlock_card_txt);
            switchWidget = itemView.findViewById(R.id.ad_unlock_switchWidget);
            actionButton = itemView.findViewById(R.id.unlock_card_btn);
            hotBadge = itemView.findViewById(R.id.theme_ad_unlock_hot_img);
        }

        /** 绑定未解锁卡片的解锁按钮 */
        public void bindCard(UnlockCardHolder holder, String key, int position) {
            // Shows only the unlock button, with the button text stored on the item; position must
            // be a valid index into items.
            holder.actionButton.setVisibility(View.VISIBLE);
            String buttonText = items.get(position).buttonText;
            holder.actionButton.setText(buttonText);
            holder.subtitle.setVisibility(View.GONE);
            holder.switchWidget.setVisibility(View.GONE);
            // 判断界面对象是否存在，检测卡片和按钮是否可点击
            if (activity == null) {
                return;
            }
            // Listeners left by an earlier binding of this recycled holder are cleared first. They
            // are set again only when UnlockManager2 reports the paid unlock available for the
            // key, so otherwise the card and button stay unclickable. holder and this are the same
            // object here, since onBindViewHolder passes the holder to itself.
            itemView.setOnClickListener(null);
            actionButton.setOnClickListener(null);
            if (UnlockManager2.isPaidAvailable(key, true)) {
                // 广告一键解锁按钮构造器
                ThemeUnlockManager.UnlockCardBuilder builder = new ThemeUnlockManager.UnlockCardBuilder<>();
                builder.setActivity(activity)
                        .setKey(key)
                        .setTrace(TraceRoute.create("ADUnlock", key))
                        .setEvent("unlock_all")
                        .setListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Logs a per-key click event; lock_dawn_theme has no case and logs
                                // nothing.
                                switch (key) {
                                    case "lock_theme":
                                        StatisticsManager.getInstance().logEvent("unlock_entrance_theme_card_click", "click");
                                        break;
                                    case "lock_nomedia":
                                        StatisticsManager.getInstance().logEvent("unlock_entrance_nomedia_card_click", "click");
                                        break;
                                    case "lock_SMB2":
                                        StatisticsManager.getInstance().logEvent("unlock_entrance_SMB2_card_click", "click");
                                        break;
                                    case "lock_summer_theme":
                                        StatisticsManager.getInstance().logEvent("ulc_etrc_stheme_card_click", "click");
                                        break;
                                }
                                // Records the ad unlock under key + "_TotalAdUnlock" and redraws,
                                // which makes bindHotBadge hide this card's hot badge.
                                String adUnlockBuyKey = totalAdUnlockKey(key);
                                AppSettings2.getInstance().setUnlocked(adUnlockBuyKey, true);
                                notifyDataSetChanged();
                            }
                        });
                // The card body and the button then each get a listener created from this one
                // builder, so either tap starts the same unlock flow.
                builder.setEnabled(true);
                // 绑定卡片和按钮单击事件
                itemView.setOnClickListener((View.OnClickListener) ThemeUnlockManager.getInstance().createClickListener(builder));
                actionButton.setOnClickListener((View.OnClickListener) ThemeUnlockManager.getInstance().createClickListener(builder));
            }
        }
    }

    /**
     * Example: lock_nomedia becomes lock_nomedia_TotalAdUnlock; bindHotBadge reads this key and
     * bindCard writes it, so both must build it through this helper.
     */
    private static String totalAdUnlockKey(String key) {
        // 广告解锁记录的存储键
        return key + "_TotalAdUnlock";
    }

    /**
     * 不同卡片的解锁弹窗
     * */
    public class UnlockDialog extends Dialog {

        private Context context;

        /**
         * The content is bound in the constructor, so the dialog is ready for show() as soon as it
         * is created.
         */
        public UnlockDialog(Context context, String key) {
            super(context, R.style.common_alert_dialog);
            this.context = context;
            setupDialog(key);
        }

        private void setupDialog(String key) {
            bindContent(key);
            // A touch outside does not close the dialog, but back does, because it stays
            // cancelable; the close icon and the button both dismiss it as well.
            setCanceledOnTouchOutside(false);
            setCancelable(true);
        }

        private void bindContent(String key) {
            View v = ThemedLayoutInflater.wrap(context).inflate(R.layout.dialog_adunlock_card, null);
            super.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageView mimgClose = v.findViewById(R.id.dialog_ad_adunlock_img_close);
            Button mbutton = v.findViewById(R.id.dialog_adunlock_card_btn);
            ImageView success = v.findViewById(R.id.adunlock_success_img);
            TextView message = v.findViewById(R.id.unlock_dialog_txt_msg);
            TextView title = v.findViewById(R.id.unlock_dialog_txt_title);
            // Each known key sets its own image, title and message; any other key leaves the
            // layout's defaults in place.
            switch (key) {
                case "lock_theme":
                    // 主题卡片弹窗
                    success.setImageResource(R.drawable.unlock_theme_dialog_img);
                    title.setText(R.string.scene_unlock_theme_card_title);
                    message.setText(R.string.scene_unlock_theme_card_msg);
                    break;
                case "lock_nomedia":
                    // 媒体文件卡片弹窗
                    success.setImageResource(R.drawable.unlock_nomedia_dialog_img);
                    title.setText(R.string.scene_unlock_nomedia_card_title);
                    message.setText(R.string.scene_unlock_nomedia_card_msg);
                    break;
                case "lock_SMB2":
                    // SMB2卡片弹窗
                    success.setImageResource(R.drawable.image_dialog_smb2);
                    title.setText(R.string.scene_unlock_smb2_card_title);
                    message.setText(R.string.scene_unlock_smb2_card_msg);
                    break;
                case "lock_summer_theme":
                    // 夏日主题卡片弹窗
                    success.setImageResource(R.drawable.unlock_summer_theme_dialog_img);
                    title.setText(R.string.scene_unlock_summer_theme_card_title);
                    message.setText(R.string.scene_unlock_summer_theme_card_msg);
                    break;
                case "lock_dawn_theme":
                    // 黎明主题卡片弹窗
                    success.setImageResource(R.drawable.unlock_dawn_theme_dialog_img);
                    title.setText(R.string.scene_unlock_dawn_theme_card_title);
                    message.setText(R.string.scene_unlock_dawn_theme_card_msg);
                    break;
            }

            // 监听关闭按钮点击，退出弹窗
            mimgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // 监听界面按钮点击，退出弹窗
            mbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

        }
    }
}
