/*
 * Lets the user edit one theme, chosen by the theme_data_index extra, through rows that each start
 * another activity. Color rows open ThemeColorActivity with a set_what_color code, the folder row
 * opens ThemeFolderActivity, and the background-image row opens a file chooser whose pick goes to
 * CropImage. onActivityResult turns successful results into RESULT_OK for this screen's caller. A
 * menu item restores the theme after a confirmation dialog. themeIndex and themeManager are set in
 * onCreate before setupViews, and every handler depends on both.
 */
package com.ez.explorer.ui.theme;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppConstants;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.app.imageviewer.CropImage;
import com.ez.explorer.ui.dialog.BaseDialog;
import com.ez.explorer.util.AudioUtils;
import com.ez.explorer.view.BasePage;
import com.ez.explorer.widget.FileChooserDialog;
import com.ez.explorer.widget.ImagePickerDialog;
import com.ez.fs.FileEntry4;
import com.ez.fs.FileFilter2;

import app.promo.ActionMenuItem;
import app.promo.DensityUtils;
import app.promo.ThemedBaseActivity;

import java.io.File;
import java.util.List;

public class ModifyThemeActivity extends ThemedBaseActivity {

	/**
	 * Kept so the chooser can be dismissed once a crop succeeds.
	 */
	private FileChooserDialog pickerDialog = null;
	/**
	 * Index into themeManager.getThemes(), shared by every row and result handler.
	 */
	private int themeIndex;
	private ThemeManager themeManager;

	@Override
	protected void loadMenuItems(List<ActionMenuItem> items){
		items.add(new ActionMenuItem(R.drawable.toolbar_setting,R.string.theme_recover).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				
				final List<ThemeInfo> themeDatas = themeManager.getThemes();
				// Without a theme list no dialog is shown.
				if (themeDatas == null) {
					return false;
				}
				final ThemeInfo themeInfo = themeDatas.get(themeIndex);
				String themeName = themeInfo.name;
				// Index 0 shows the localized default name instead of the stored one.
				if (themeIndex == 0) themeName = getResources().getString(R.string.theme_default);
				
				new BaseDialog.Builder(ModifyThemeActivity.this)
				.setTitle(R.string.theme_recover_dialog_title)
				.setMessage(getString(R.string.theme_recover_dialog_message, themeName))
				.setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
						// RESULT_OK is set only when the restored theme is the one in use, so the
						// caller reacts only then.
						if (themeInfo.recover(ModifyThemeActivity.this)) {
							if (themeIndex == themeManager.getCurrentThemeIndex()) {
								setResult(Activity.RESULT_OK);
							}
						}
					}
				})
				.setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
					}
				})
				.show();
				
				// False is returned whether or not the dialog was shown.
				return false;
			}
		}));
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle(R.string.theme_modify);

		// If setContentView throws a NullPointerException, onCreate returns early, leaving
		// themeIndex, themeManager and the rows unset.
		try {
			setContentView(R.layout.theme_modify);
		}catch(NullPointerException e){
			return;
		}

		// A missing extra yields -1, and the screen closes.
		themeIndex = getIntent().getIntExtra("theme_data_index", -1);
		if (themeIndex == -1) {
			finish();
			return;
		}
		// Must come before setupViews, which reads the theme list.
		themeManager = getThemeManager();
		setupViews();
	}
	
	@Override
	protected boolean shouldSetWindowBackground() {
		return false;
	}
	
	private void setupViews() {
		
		TextView bg_color = (TextView)findViewById(R.id.theme_modify_bg_color);
		bg_color.setText(R.string.theme_bg_color);
		bg_color.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// All ThemeColorActivity launches share request code 4130; set_what_color tells it
				// which color to edit, here 1 for the background-color row.
				Intent intent=new Intent(ModifyThemeActivity.this,ThemeColorActivity.class);
				intent.putExtra("set_what_color", 1);
				intent.putExtra("theme_data_index", themeIndex);
				startActivityForResult(intent,4130);
			}
		});
		
		TextView bg_pic = (TextView) findViewById(R.id.theme_modify_bg_image);
		bg_pic.setText(R.string.theme_bg_image);
		bg_pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Read once per click, so a settings change applies to the next chooser.
				final boolean showHidden = AppSettings.getInstance().isShowHiddenFiles();
				
				final FileFilter2 filter = new FileFilter2() {
					
					@Override
					public boolean accept(FileEntry4 fileEntry) {
						// Directories stay visible so the user can browse into them; names
						// starting with a dot are hidden unless hidden files are shown.
						if (fileEntry.getFileType().isDirectory()) {
							if (fileEntry.getName().startsWith(".") && !showHidden) {
								return false;
							}
							return true;
						}
						
						// A file passes only if it has a name and AudioUtils.isImageFile accepts
						// it.
						final String filename = fileEntry.getName();
	                    if (filename == null) return false;
	                    
	                    return AudioUtils.isImageFile(filename);
					}
				};
				
				FileChooserDialog chooser_dialog = new FileChooserDialog(ModifyThemeActivity.this, AppConstants.getRootPath(), filter);
		        chooser_dialog.setTitle(getText(R.string.action_select));
		        chooser_dialog.setCancelButton(getString(R.string.confirm_cancel), new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int which) {
		                dialog.dismiss();
		            }
		        });
		        final BasePage.OnFileSelectedListener onPicked = new BasePage.OnFileSelectedListener() {
					
					@Override
					public void onFileSelected(FileEntry4 fileEntry) {
						// The theme list is read again when the pick happens, not when the chooser
						// was opened.
						final List<ThemeInfo> themeDatas = themeManager.getThemes();
						if (themeDatas == null) {
							return ;
						}
						
						final ThemeInfo themeInfo = themeDatas.get(themeIndex);
						Intent intent = new Intent();
						intent.setData(Uri.fromFile(new File(fileEntry.getAbsolutePath())));
						intent.setClass(ModifyThemeActivity.this, CropImage.class);
						// Both output size and aspect ratio take the screen dimensions from
						// DensityUtils.
						intent.putExtra("outputX", DensityUtils.screenWidth);
						intent.putExtra("outputY", DensityUtils.screenHeight);
						intent.putExtra("aspectX", DensityUtils.screenWidth);
						intent.putExtra("aspectY", DensityUtils.screenHeight);
						intent.putExtra("scale", true);
						intent.putExtra("scaleUpIfNeeded", true);
						intent.putExtra("noFaceDetection", true);
						// getDirPath() is joined directly to the file names, so it must already
						// end with a path separator.
						intent.putExtra("customSave1", themeInfo.getDirPath() + "background_v.dat");
						intent.putExtra("customSave2", themeInfo.getDirPath() + "background_h.dat");
						intent.putExtra("crop2Direction", true);
						intent.putExtra("fixCropMode", true);
						intent.putExtra("title", getString(R.string.crop_theme_background_title));
						startActivityForResult(intent, 4121);
					}
				};
				chooser_dialog.setOnFileSelectedListener(onPicked);
				// The gallery picker passes its first file to the same onPicked listener, so
				// gallery and file-browser picks go through the same crop request; the list it
				// returns must not be empty.
				chooser_dialog.setMiddleButton(getString(R.string.image_picker_gallery), (d, w) -> new ImagePickerDialog(ModifyThemeActivity.this, files -> onPicked.onFileSelected(files.get(0)), true).show());
				chooser_dialog.show();
				
				// Stored so a successful crop result can close the chooser.
				pickerDialog = chooser_dialog;
			}
		});
		
		TextView text_color = (TextView)findViewById(R.id.theme_modify_text_color);
		text_color.setText(R.string.theme_text_color);
		text_color.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ModifyThemeActivity.this,ThemeColorActivity.class);
				// Code 2 sets the text color for the theme under edit.
				intent.putExtra("set_what_color", 2);
				intent.putExtra("theme_data_index", themeIndex);
				startActivityForResult(intent,4130);
			}
		});
		
		TextView folder_appearance = (TextView)findViewById(R.id.theme_modify_folder_appearance);
		folder_appearance.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ModifyThemeActivity.this, ThemeFolderActivity.class);
				intent.putExtra("theme_data_index", themeIndex);
				// Folder edits use their own request code, 4131.
				startActivityForResult(intent,4131);
			}
		});

		TextView navi_tab=(TextView)findViewById(R.id.theme_modify_navi_tab);
		navi_tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(ModifyThemeActivity.this,ThemeColorActivity.class);
				// Codes 3, 4 and 5 cover the navigation tab, content and text colors.
				intent.putExtra("set_what_color", 3);
				intent.putExtra("theme_data_index", themeIndex);
				startActivityForResult(intent,4130);
			}
		});
		TextView navi_content=(TextView)findViewById(R.id.theme_modify_navi_content);
		navi_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(ModifyThemeActivity.this,ThemeColorActivity.class);
				intent.putExtra("set_what_color", 4);
				intent.putExtra("theme_data_index", themeIndex);
				startActivityForResult(intent,4130);
			}
		});
		TextView navi_text=(TextView)findViewById(R.id.theme_modify_navi_text);
		navi_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(ModifyThemeActivity.this,ThemeColorActivity.class);
				intent.putExtra("set_what_color", 5);
				intent.putExtra("theme_data_index", themeIndex);
				startActivityForResult(intent,4130);
			}
		});

		final List<ThemeInfo> themeDatas = themeManager.getThemes();
		if (themeDatas != null) {
			// Themes without navigation colors hide the three navigation rows by hiding their
			// parent views; with no theme list, the rows stay visible.
			if (!themeDatas.get(themeIndex).hasNaviColors()) {
				((View)navi_tab.getParent()).setVisibility(View.GONE);
				((View) navi_content.getParent()).setVisibility(View.GONE);
				((View) navi_text.getParent()).setVisibility(View.GONE);
			}
		}


	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A successful crop sets RESULT_OK only when the edited theme is the current one, then
		// closes the chooser if it is still showing.
		if (requestCode == 4121 && resultCode == Activity.RESULT_OK) {
			
			if (themeIndex == themeManager.getCurrentThemeIndex()) {
				setResult(Activity.RESULT_OK);
			}
			
			if (pickerDialog != null && pickerDialog.isShowing()) {
				pickerDialog.dismiss();
			}
		} else if(requestCode==4130 && resultCode== Activity.RESULT_OK){
			setResult(Activity.RESULT_OK);
		} else if (requestCode == 4131 && resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
		} else if (requestCode == 4133 && resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
		}
	}
}
