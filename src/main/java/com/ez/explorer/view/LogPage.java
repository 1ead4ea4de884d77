package com.ez.explorer.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.biz.cards.cardfactory.CardAdapter;
import com.ez.explorer.biz.cards.cardfactory.CmsCardChangeListener;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.AppSettings2;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.app.PopPreferenceActivity;
import com.ez.explorer.pop.app.log.LogChooseFileTypeItem;
import com.ez.explorer.pop.app.log.LogFileTypeUtils;
import com.ez.explorer.pop.app.log.LogManager;
import com.ez.explorer.pop.app.log.PhotoAppLogConfig;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.statistics.StatisticsManager;
import com.ez.explorer.ui.dialog.BaseDialog;
import com.ez.explorer.ui.fastscroller.vertical.VerticalRecyclerViewFastScroller;
import com.ez.explorer.ui.floatingwindows.FloatingWindowManager;
import com.ez.explorer.ui.navigation.NaviPanel;
import com.ez.explorer.ui.preference.TabletSettingsActivity;
import com.ez.explorer.util.Logger;
import com.ez.explorer.util.TypedMap;
import com.ez.explorer.widget.ApkReminderDialog;
import com.ez.explorer.widget.ApkChooserDialog;
import com.ez.explorer.widget.FileTypeChooseDialog;
import com.ez.explorer.widget.NewFileReminderDialog;
import com.ez.fs.FileEntry4;
import com.ez.fs.FileLocation;

import app.promo.FeedbackRateHelper;
import app.promo.LoggerLandingNotification;
import app.promo.NewFileNotifier;
import app.promo.PageContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LogPage extends BasePage {
	private RecyclerView logList;
	private TextView emptyText;
	private LinearLayout progressLayout;
	private LogManager logManager;
	private SwipeRefreshLayout refreshLayout;
	private TextView toastText;
	private View topView;
	private TextView firstText;
	private Button closeButton;
	private TextView analyzeButton;
	/**
	 * Source tag taken from the arguments' "input" key. It selects the statistics event, the
	 * banner text and counter, and the settings screen. It is null until onArgumentsChanged gets a
	 * non-null map, and "" when the key is absent.
	 */
	private String input = null;
	private LinearLayout fileTypeContent;
	private LinearLayout apkFromContent;
	private ImageView fileTypeArrow;
	private ImageView apkFromArrow;
	/**
	 * Last non-empty label returned by the chooser, restored by bindFilterViews; an empty label
	 * from the dialog leaves the previous one.
	 */
	private String fileTypeName;
	private String apkFromName;
	private TextView fileTypeNameText;
	private TextView apkFromNameText;
	private FileTypeChooseDialog fileTypeDialog;
	/**
	 * Filter map from the file type chooser, passed on to LogManager. It is replaced rather than
	 * changed in place, and resetFilters sets it to an empty map, so a non-empty map means a file
	 * type choice is active.
	 */
	private HashMap<Integer, Integer> fileTypeMap = new HashMap<Integer, Integer>();
	/**
	 * Item list given to the file type chooser and to the file type reminder; it is replaced by
	 * the list the chooser returns.
	 */
	private List<LogChooseFileTypeItem> fileTypeItems = LogFileTypeUtils
			.getFileTypeItems(context);
	/**
	 * Apk items and apk source items picked last time; they go back into the next ApkChooserDialog
	 * as its preselection and into ApkReminderDialog.
	 */
	private ArrayList<LogChooseFileTypeItem> selectedApks = new ArrayList<LogChooseFileTypeItem>();
	private ArrayList<LogChooseFileTypeItem> selectedApkFroms = new ArrayList<LogChooseFileTypeItem>();
	/**
	 * Set only by a confirmed chooser choice and cleared by the matching reminder once shown, by
	 * onStart and by resetFilters, so each reminder shows at most once per confirmation.
	 */
	private boolean fileTypeChanged;
	private boolean apkChanged;
	private ApkChooserDialog apkDialog;
	/**
	 * Passed to each new ApkChooserDialog; true from the first confirmed apk choice until
	 * resetFilters.
	 */
	private boolean apkSelected;
	private ApkReminderDialog apkReminderDialog;
	private NewFileReminderDialog fileTypeReminderDialog;

	public LogPage(Activity activity, PageContext pageContext,
			PageListener pageListener) {
		super(activity, pageContext, pageListener);
	}

	@Override
	protected void onInitViews() {
		logList = (RecyclerView) findView(R.id.log_lst);
		emptyText = (TextView) findView(R.id.log_emp);
		progressLayout = (LinearLayout) findView(R.id.log_prg);
		fastScroller = (VerticalRecyclerViewFastScroller) findView(R.id.fast_scroller);
		refreshLayout = (SwipeRefreshLayout) findView(R.id.log_refresh_layout);
		toastText = (TextView) findView(R.id.log_toast);
		// The layout may lack the fast scroller, so every use of it is guarded.
		if (fastScroller != null) {
			fastScroller.setRecyclerView(logList);
			// Before Ice Cream Sandwich the fast scroller is hidden and the list's own scrollbar
			// is used. Otherwise the scroller follows list scrolling and the built-in bar is
			// turned off so only one indicator appears.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				fastScroller.setVisibility(View.GONE);
				logList.setVerticalScrollBarEnabled(true);
			} else {
				logList.addOnScrollListener(fastScroller.getOnScrollListener());
				fastScroller.setVisibility(View.INVISIBLE);
				logList.setVerticalScrollBarEnabled(false);
			}
		}

		topView = findView(R.id.log_top);
		firstText = (TextView) findView(R.id.tv_first);
		analyzeButton = (TextView) findView(R.id.btn_analyze);
		analyzeButton
				.setBackgroundResource(R.drawable.btn_60_02_selector);
		closeButton = (Button) findView(R.id.btn_close);
		analyzeButton.setText(R.string.log_top_txt_btn);
		// Both buttons disable the guide kind that matches the current input, so refreshTopBar
		// keeps the banner hidden from then on; only this one also opens settings.
		analyzeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (FloatingWindowManager.INPUT_FLOAT.equals(input)) {
					AppSettings2.getInstance().disableFloatSettingGuide();
				} else {
					AppSettings2.getInstance().disableNotificationSettingGuide();
				}
				topView.setVisibility(View.GONE);
				// Opens settings only for the float and new-file notification inputs; for other
				// inputs the click just hides the banner.
				openSettingsForInput();
			}
		});

		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (FloatingWindowManager.INPUT_FLOAT.equals(input)) {
					AppSettings2.getInstance().disableFloatSettingGuide();
				} else {
					AppSettings2.getInstance().disableNotificationSettingGuide();
				}
				topView.setVisibility(View.GONE);
			}
		});

		// Creates logManager; the refresh listener below and every later load go through it.
		initLogManager();

		refreshLayout.setColorSchemeColors(context.getResources().getColor(
				R.color.es_blue));
		refreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Drops cached data and forces a full reload; the spinner is stopped in
						// onLoadFinished.
						logManager.clearData();
						logManager.setForceRefresh(true);
						logManager.loadData(true);
					}
				});

		bindFilterViews();
	}

	// init LogManager
	private void initLogManager() {
		logManager = new LogManager(context, logList);
		logManager.setLoadListener(new LogManager.LoadListener() {

			@Override
			public void onLoadStart(boolean show) {
				// The progress layout appears only when show is false, but the list and the empty
				// text are hidden in both cases until the load finishes.
				if (!show) {
					progressLayout.setVisibility(View.VISIBLE);
				}
				emptyText.setVisibility(View.GONE);
				logList.setVisibility(View.GONE);
			}

			@Override
			public void onLoadFinished(int fileCount, int newFileCount) {
				if (refreshLayout.isRefreshing()) {
					refreshLayout.setRefreshing(false);
				}
				// For example, newFileCount 3 fills the plural resource with 3 and shows the toast
				// for 1500 ms; 0 shows nothing.
				if (newFileCount > 0) {
					toastText.setText(context.getResources().getQuantityString(
							R.plurals.log_new_count, newFileCount,
							newFileCount));
					showNewCountToast();
				}
				onContentLoaded();
				progressLayout.setVisibility(View.GONE);

				if (fileCount > 0) {
					emptyText.setVisibility(View.GONE);
					logList.setVisibility(View.VISIBLE);
				} else {
					emptyText.setVisibility(View.VISIBLE);
					logList.setVisibility(View.GONE);
				}
				
				// Checked after every finished load; each reminder also needs its changed flag, so
				// a plain refresh with an old filter shows nothing.
				if (fileTypeMap.size() != 0) {
					showFileTypeReminder();
				}

				if (selectedApks.size() != 0) {
					showApkReminder();
				}
			}
		});
		
		logManager.setCardChangeListener(new CmsCardChangeListener() {
		});
	}
	
	/**
	 * The arrow points at 0 degrees while the dialog is open; the dismiss listener puts it back to
	 * 180, the closed state set in bindFilterViews.
	 */
	private void showFileTypeDialog() {
		createFileTypeDialog();
		fileTypeArrow.setRotation(0);
	}

	private void showApkDialog() {
		createApkDialog();
		apkFromArrow.setRotation(0);
	}

	/**
	 * A new dialog is built each time, seeded with the current item list.
	 */
	private void createFileTypeDialog() {
		fileTypeDialog = new FileTypeChooseDialog(context,
				new FileTypeChooseDialog.FileTypeResultCallback() {
					@Override
					public void onFileTypesChosen(String fileTypeItemName,
							HashMap<Integer, Integer> fileTypeMap2,
							List<LogChooseFileTypeItem> fileTypeItems2) {
						if (!TextUtils.isEmpty(fileTypeItemName)) {
							fileTypeName = (String) fileTypeItemName;
							fileTypeNameText
									.setText(fileTypeName);
						}

						// Consumed by showFileTypeReminder after the reload started below
						// finishes.
						fileTypeChanged = true;

						fileTypeMap = fileTypeMap2;
						fileTypeItems = fileTypeItems2;

						logManager
								.setFileTypeFilter(fileTypeMap);
						// Each chooser sets its own mode number: 1 here, 2 in the apk chooser and
						// 0 in resetFilters. The data is then cleared and force-reloaded so the
						// new filter applies from scratch.
						logManager.setFilterMode(1);
						logManager.clearData();
						logManager.setForceRefresh(true);
						logManager.loadData(true);
					}
				}, fileTypeItems);
		fileTypeDialog.show();
		StatisticsManager.getInstance().reportEvent("filetype_select_show",
				"show");
		fileTypeDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						ViewCompat.setRotation(fileTypeArrow, 180);
						// Restores the activity window to full opacity.
						setWindowAlpha(1.0F);
					}
				});
		fileTypeDialog.setOnKeyListener(fileTypeDialog.keyListener);
	}

	private void createApkDialog() {
		apkDialog = new ApkChooserDialog(context,
				new ApkChooserDialog.ApkSelectionListener() {

					@Override
					public void onSelectionConfirmed(
							String apkFromItemName,
							ArrayList<String> apkPathsParts,
							List<LogChooseFileTypeItem> selectedApks2,
							List<LogChooseFileTypeItem> selectedApksForm2) {
						if (!TextUtils.isEmpty(apkFromItemName)) {
							apkFromName = (String) apkFromItemName;
							apkFromNameText
									.setText(apkFromName);
						}

						apkChanged = true;
						apkSelected = true;

						// These casts need the dialog to hand back ArrayList instances; any other
						// List type would throw ClassCastException.
						selectedApks = (ArrayList<LogChooseFileTypeItem>) selectedApks2;
						selectedApkFroms = (ArrayList<LogChooseFileTypeItem>) selectedApksForm2;
						logManager.setApkSourceFilter(apkPathsParts);
						logManager.setFilterMode(2);
						logManager.clearData();
						logManager.setForceRefresh(true);
						logManager.loadData(true);
					}
				}, apkSelected, selectedApks, selectedApkFroms);
		apkDialog.show();
		StatisticsManager.getInstance().reportEvent("apk_select_show",
				"show");
		apkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				ViewCompat.setRotation(apkFromArrow, 180);
				setWindowAlpha(1.0F);
			}
		});
		apkDialog.setOnKeyListener(apkDialog.keyListener);
	}
	
	/**
	 * Works on the static FileExplorerActivity instance rather than this page's activity, and does
	 * nothing when that instance is null.
	 */
	private void setWindowAlpha(float alphaValue) {
		FileExplorerActivity mFileExplorerActivity = FileExplorerActivity.getInstance();
		if (mFileExplorerActivity != null) {
			WindowManager.LayoutParams lp = mFileExplorerActivity.getWindow().getAttributes();
			lp.alpha = alphaValue;
			mFileExplorerActivity.getWindow().setAttributes(lp);
		}
	}
	
	private void bindFilterViews() {
		fileTypeContent = (LinearLayout) findView(
				R.id.ll_file_type_choose_content);
		apkFromContent = (LinearLayout) findView(
				R.id.ll_apk_from_choose_content);
		
		fileTypeArrow = (ImageView) findView(
				R.id.iv_file_name_down_arrow);
		apkFromArrow = (ImageView) findView(
				R.id.iv_apk_from_icon_down_arrow);
		
		// 180 degrees marks a closed chooser; the show methods turn it to 0.
		fileTypeArrow.setRotation(180);
		apkFromArrow.setRotation(180);
		
		fileTypeContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StatisticsManager.getInstance().reportEvent("filetype_select_button_click",
						"click");
				showFileTypeDialog();
			}
		});

		apkFromContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StatisticsManager.getInstance().reportEvent("apk_select_button_click",
						"click");
				showApkDialog();
			}
		});
		fileTypeNameText = (TextView) findView(
				R.id.tv_file_name_catgory);
		apkFromNameText = (TextView) findView(
				R.id.tv_apk_from_catgory);
		
		// Keeps the last chosen labels when the views are bound again; otherwise the "all" labels
		// are shown.
		if (fileTypeName != null) {
			fileTypeNameText.setText(fileTypeName);
		} else {
			fileTypeNameText.setText(context
					.getString(R.string.log_choose_all_file_type));
		}
		
		if (apkFromName != null) {
			apkFromNameText.setText(apkFromName);
		} else {
			apkFromNameText.setText(context
					.getString(R.string.log_choose_all_apks_type));
		}
	}

	private void showNewCountToast() {
		toastText.setVisibility(View.VISIBLE);
		// Hides the toast after 1500 ms, but only if it is still visible then.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (toastText.getVisibility() == View.VISIBLE) {
					toastText.setVisibility(View.GONE);
				}
			}
		}, 1500);
	}

	@Override
	protected void onDataRefresh() {
		
	}

	@Override
	protected void onArgumentsChanged(FileEntry4 fileEntry,
			TypedMap typedMap) {
		// With a null map both flags stay false and input and filters are kept, yet the ad
		// placement and banner are still updated and a load still runs.
		boolean showAdsTopView = false;
		boolean showTopGuidanceView = false;
		if (typedMap != null) {
			showAdsTopView = typedMap.getBoolean("showAd");
			showTopGuidanceView = typedMap
					.getBoolean("showSetting");
			input = typedMap.getString("input", "");
			if (FloatingWindowManager.INPUT_FLOAT.equals(input)) { // floating
				Logger.e("myUpload",
						"logger_page_show input from float ");
				StatisticsManager.getInstance().reportEvent("newfile_logger_page_show",
						"newfile_logger_page_show");
			} else if (NewFileNotifier.inputSource.equals(input)) {
				StatisticsManager.getInstance().reportEvent(
						"newfilenoti_logger_page_show",
						"newfilenoti_logger_page_show");
			} else if ("sd_notification".equals(input)) {
				StatisticsManager.getInstance().reportEvent("sdnoti_log_click",
						"click");
			} else if (LoggerLandingNotification.appFilesLogTag.equals(input)) {
				StatisticsManager.getInstance().reportEvent("logger_appsum_show",
						"show");
			} else if (LoggerLandingNotification.unknownFilesLogTag
					.equals(input)) {
				StatisticsManager.getInstance().reportEvent("logger_spacesum_show",
						"show");
			} else if (PhotoAppLogConfig.appLogTag.equals(input)) {
				StatisticsManager.getInstance().reportEvent("logger_app_ps_show",
						"show");
			}
			// Each new set of arguments scrolls back to the top and clears both filters before the
			// load below.
			logList.scrollToPosition(0);

			resetFilters();
		}
		logManager.setAdPlacement("lib_log", showAdsTopView);
		refreshTopBar(showTopGuidanceView);
		logManager.loadData(true);
	}

	@Override
	public void refresh(boolean immediately) {
		logManager.loadData(immediately);
	}

	@Override
	public void onPause() {
		super.onPause();

		// Only a CardAdapter gets the pause call; other adapters are left alone, and LogManager is
		// paused in every case.
		if (logManager != null) {
			RecyclerView.Adapter<?> adapter = logManager.getAdapter();
			if (adapter != null) {
				if (adapter instanceof CardAdapter) {
					((CardAdapter) adapter).onPause();
				}
			}
			logManager.onPause();
		}
		
		FeedbackRateHelper.showExitLoggerRate(context);
	}

	@Override
	public void setPageId(String id) {
		super.setPageId(id);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.log_page;
	}

	@Override
	public void setSpanCount(int spanCount) {
	}

	@Override
	public String getPath() {
		return "log://";
	}

	@Override
	public FileEntry4 getCurrentLocation() {
		// Created on first request and reused afterwards.
		if (currentLocation == null) {
			currentLocation = new FileLocation("log://");
		}
		return currentLocation;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Drops any reminder that was pending, so a choice made before the page restarts does not
		// show a reminder later.
		fileTypeChanged = false;
		apkChanged = false;
	}

	@Override
	public List<FileEntry4> getAllFiles() {
		return logManager.getFiles();
	}
	
	@Override
	public int getFileCount() {
		int size = 0;
		// Returns 0 when LogManager has no file list.
		if (getAllFiles() != null) {
			size = getAllFiles().size();
		}
		return size;
	}

	@Override
	public void setSelectMode(boolean isSelected) {
		super.setSelectMode(isSelected);
		if (!isSelected) {
			logManager.clearSelection();
		}
	}

	@Override
	public List<FileEntry4> getSelectedFiles() {
		// Returns a new list, so changes the caller makes do not reach LogManager's selection.
		return new ArrayList<FileEntry4>(logManager.getSelectedFiles());
	}

	/**
	 * Confirming clears the log through AppSettings and then reloads; the negative button only
	 * closes the dialog.
	 */
	public void showClearDialog() {
		new BaseDialog.Builder(context)
				.setTitle(context.getString(R.string.message_alert))
				.setMessage(context.getString(R.string.log_dialog_message))
				.setPositiveButton(R.string.confirm_yes,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								
								AppSettings.getInstance()
								.clearLog();
								
								logManager.loadData(true);
							}
						}).setNegativeButton(R.string.confirm_no, null).show();
	}
	
	/**
	 * With show false the banner is always hidden. Otherwise the float and new-file notification
	 * inputs each have their own disable flag and show counter, and sd_notification and hp never
	 * show it. Any other input, null included, shows the default message and counts under the
	 * notification counter. Example: a float input with a count of 1 shows the banner and raises
	 * the count to 2; the next call sees 2 and hides it.
	 */
	private void refreshTopBar(boolean show) {
		if (!show) {
			topView.setVisibility(View.GONE);
		} else {
			boolean canShow = true;
			String msg = FileExplorerApplication.getInstance().getString(
					R.string.log_top_txt_msg);
			if (FloatingWindowManager.INPUT_FLOAT.equals(input)) {
				boolean notificationPromot = AppSettings2.getInstance()
						.isFloatSettingGuideDisabled();
				int showNums = AppSettings2.getInstance()
						.getFloatSettingGuideShowCount();
				if (notificationPromot) {
					canShow = false;
				} else if (showNums >= 2) {
					canShow = false;
				}
			} else if (NewFileNotifier.inputSource.equals(input)) {
				msg = FileExplorerApplication.getInstance().getString(
						R.string.log_top_txt_msg_notification);
				boolean notificationPromot = AppSettings2.getInstance()
						.isNotificationSettingGuideDisabled();
				int showNums = AppSettings2.getInstance()
						.getNotificationSettingGuideShowCount();
				if (notificationPromot) {
					canShow = false;
				} else if (showNums >= 2) {
					canShow = false;
				}
			} else if ("sd_notification".equals(input) || "hp".equals(input)) {
				canShow = false;
			}

			// The text is set even when the banner stays hidden.
			firstText.setText(msg);
			if (canShow) {
				topView.setVisibility(View.VISIBLE);
				if (FloatingWindowManager.INPUT_FLOAT.equals(input)) {
					AppSettings2.getInstance().increaseFloatSettingGuideShowCount();
				} else {
					AppSettings2.getInstance().increaseNotificationSettingGuideShowCount();
				}
			} else {
				topView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Any other input does nothing here.
	 */
	private void openSettingsForInput() {
		if (FloatingWindowManager.INPUT_FLOAT.equals(input)) {
			openNewFileSettings();
		} else if (NewFileNotifier.inputSource.equals(input)) {
			openNotificationSettings();			
		}
	}

	/****
	 * open new file settings; on tablet, the tablet settings activity is
	 * opened instead
	 * 
	 */
	public void openNewFileSettings() {
		if (context == null) {
			return;
		}
		Intent intent = new Intent();
		// Phones open PopPreferenceActivity and other devices open TabletSettingsActivity; the
		// "category" extra chooses the section.
		if (NaviPanel.isPhone(context)) {
			intent.setClass(context, PopPreferenceActivity.class);
		} else {
			intent.setClass(context, TabletSettingsActivity.class);
		}
		intent.putExtra("category",
				"preference_new_file_settings_category");
		context.startActivity(intent);
		// Runs after the activity is started; a failure here is only printed, so it cannot stop
		// navigation.
		try{
			StatisticsManager.getInstance().reportAction("newfile_float","setting_click");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void openNotificationSettings() {
		if (context == null) {
			return;
		}
		Intent intent = new Intent();
		// The category key differs between the phone and tablet settings screens.
		String category = "notification_preference";
		if (NaviPanel.isPhone(context)) {
			intent.setClass(context, PopPreferenceActivity.class);
		} else {
			intent.setClass(context, TabletSettingsActivity.class);
			category = "preference_notification_settings_category";
		}
		intent.putExtra("category", category);
		context.startActivity(intent);
	}
	
	public String getInput() {
		return input;
	}

	@Override
	public void notifyDataChanged() {
		// Does nothing before the views exist or before LogManager has set an adapter.
		if (logList != null && logList.getAdapter() != null) {
			logList.getAdapter().notifyDataSetChanged();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Each dialog kept in a field is resized after a rotation or other configuration change;
		// fields still null are skipped.
		if (fileTypeDialog != null) {
			fileTypeDialog.adjustHeight();
		}
		if (fileTypeReminderDialog != null) {
			fileTypeReminderDialog.adjustHeight();
		}
		if (apkDialog != null) {
			apkDialog.adjustWindowHeight();
		}
		if (apkReminderDialog != null) {
			apkReminderDialog.adjustHeight();
		}
	}
	
	/**
	 * Puts both labels back to "all", empties the selections, reloads the default item list and
	 * sets mode 0 with no apk source filter. It does not load data; onArgumentsChanged loads right
	 * after calling it.
	 */
	public void resetFilters() {
		fileTypeNameText
		.setText(context.getString(R.string.log_choose_all_file_type));
		apkFromNameText
				.setText(context.getString(R.string.log_choose_all_apks_type));
		apkSelected = false;
		apkChanged = false;
		fileTypeChanged = false;
		// A new map rather than clear(), so the map already passed to LogManager or the dialog is
		// not changed in place.
		fileTypeMap= new HashMap<Integer, Integer>();
		fileTypeItems = LogFileTypeUtils.getFileTypeItems(context);
		selectedApks = new ArrayList<LogChooseFileTypeItem>();
		selectedApkFroms = new ArrayList<LogChooseFileTypeItem>();
		logManager.setApkSourceFilter((ArrayList<String>) null);
		logManager.setFileTypeFilter(fileTypeMap);
		logManager.setFilterMode(0);
	}

	/**
	 * Shown only when neither the rate dialog nor the what's-file prompt is due and the stored apk
	 * reminder flag is false. It then needs a fresh apk confirmation, and clearing apkChanged
	 * limits it to one showing per confirmation.
	 */
	private void showApkReminder() {
			boolean showRateDialog = AppSettings2.getInstance().shouldShowRateDialog();
			boolean showWhatsFile = AppSettings2.getInstance().shouldShowWhatsFile();
			boolean newFileReminder = AppSettings2.getInstance().getBoolean(
					"key_log_set_apk_from_reminder_alert",
					false);
			if (!showRateDialog && !showWhatsFile && !newFileReminder) {
				if (apkChanged) {
					apkReminderDialog = new ApkReminderDialog(context, selectedApks,
							selectedApkFroms);
					apkReminderDialog.show();
					StatisticsManager.getInstance().reportEvent("apk_newfile_dialog_show",
							"show");
					apkReminderDialog
							.setOnKeyListener(apkReminderDialog.keyListener);
					apkChanged = false;
				}
			}
		}
	
	/**
	 * Same rules as showApkReminder, but it uses the new-file reminder flag and fileTypeChanged,
	 * and the dialog lists the current file type items.
	 */
	private void showFileTypeReminder() {
		boolean showRateDialog = AppSettings2.getInstance().shouldShowRateDialog();
		boolean showWhatsFile = AppSettings2.getInstance().shouldShowWhatsFile();
		boolean newFileReminder = AppSettings2.getInstance().getBoolean(
				"key_log_set_new_file_reminder_alert",
				false);
		if (!showRateDialog && !showWhatsFile && !newFileReminder) {
			if (fileTypeChanged) {
				fileTypeReminderDialog = new NewFileReminderDialog(context,
						fileTypeItems);
				fileTypeReminderDialog.show();
				StatisticsManager.getInstance().reportEvent(
						"filetype_newfile_dialog_show", "show");
				fileTypeReminderDialog
						.setOnKeyListener(fileTypeReminderDialog.keyListener);
				fileTypeChanged = false;
			}
		}
	}
}
