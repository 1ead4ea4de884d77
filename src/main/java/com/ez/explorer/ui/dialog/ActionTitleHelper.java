/*
 * Fills the activity title from the entries of the current page: a single folder uses its own
 * name, a single file uses its display name, and several entries have their display names joined
 * with spaces. It also picks a page kind of "all", "apk", "image", "music", "video" or "document"
 * for the activity. For one file the kind comes from the file's type; for several it comes from
 * the page's class or path. An empty page leaves the title unchanged.
 */
package com.ez.explorer.ui.dialog;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.view.FileExplorerActivity;
import com.ez.explorer.util.AudioUtils;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.util.StringUtils;
import com.ez.explorer.view.AppCategoryView;
import com.ez.explorer.view.BasePage;
import com.ez.explorer.view.ImageCategoryView;
import com.ez.fs.FileEntry4;

import app.promo.DownloadTaskGridView;

import java.util.List;

public class ActionTitleHelper extends BaseDialog{
	public static void applyTitle(FileExplorerActivity activity, BasePage currentPage){
		String page = "all";
		String pageTitle = null;			
		List<FileEntry4> entrys = currentPage.getEntries();
		int size = entrys.size();
		// With no entries, updateTitle is never called.
		if (size > 0) {
			if (size == 1) {
				FileEntry4 fileTemp=entrys.get(0);
				if(fileTemp.getType().isDirectory()){
					page="all";
					pageTitle = fileTemp.getName();
				} else {
					pageTitle=PathUtils.getDisplayName(fileTemp.getName());
					// A download page can give a file with an empty display name, so the title
					// falls back to the download label.
					if(StringUtils.isEmpty((CharSequence) pageTitle)&&currentPage instanceof DownloadTaskGridView){
						pageTitle=activity.getString(R.string.action_download);
					}
					int type=AudioUtils.getAudioType(fileTemp.getPath());
					// The first branch that matches wins, so a file shown on an app page counts as
					// "apk" even if its type says image. A file that matches no branch keeps
					// "all".
					if(AudioUtils.isApk(type)||(currentPage instanceof AppCategoryView)) {
						page="apk";
					}else if(AudioUtils.isImage(type)||(currentPage instanceof ImageCategoryView)) {
						page="image";
					}else if(AudioUtils.isAudio(type)) {
						page="music";
					}else if(AudioUtils.isVideo(type)) {
						page="video";
					}else if(AudioUtils.isDocument(type)||AudioUtils.isDocumentPath(fileTemp.getPath())) {
						page="document";
					}					
				}
			} else {
				StringBuilder sb = new StringBuilder();
				// Every name but the last gets a trailing space, so two entries give "first
				// second" with no space at the end.
				for (int i = 0; i < size - 1; i++) {
					FileEntry4 fileTemp=entrys.get(i);
					String nameTemp=PathUtils.getDisplayName(fileTemp.getName());
					sb.append(nameTemp).append(" ");
				}
				FileEntry4 fileTemp=entrys.get(size-1);
				String nameTemp=PathUtils.getDisplayName(fileTemp.getName());
				sb.append(nameTemp);					
				pageTitle=sb.toString().trim();
				// Several entries can have different types, so the kind comes from the page's
				// class or path rather than from any one file.
				if(currentPage instanceof AppCategoryView) {
					page="apk";
				}else if((currentPage instanceof ImageCategoryView)) {
					page="image";
				}else if(PathUtils.isMusicPath(currentPage.getPath())) {
					page="music";
				}else if(PathUtils.isVideoPath(currentPage.getPath())) {
					page="video";
				}else if(PathUtils.isDocumentPath(currentPage.getPath())) {
					page="document";
				}					
			}
			// Titles are cut to at most 38 characters
			if(pageTitle.length()>38) {
				pageTitle=pageTitle.substring(0,38);
			}
			activity.updateTitle(page, pageTitle);	
		}
	}	
	protected ActionTitleHelper() {
		super(null);	
	}
}
