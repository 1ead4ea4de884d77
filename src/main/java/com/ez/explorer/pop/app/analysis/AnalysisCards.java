/*
 * Builds the ordered list of analysis cards shown for a storage path. A leading overview
 * ("pandect") card is added for any path isAnalysisSupported accepts. Its type is 3 for storage
 * roots and 6 otherwise, and only type 6 gets the category parameter. The remaining cards depend
 * on how PathUtils classifies the path. App paths get four app cards. Music, video and document
 * paths share one five-card set, and image or camera paths add a similar-image card to it. A null
 * path, or one treated as an analysis root, gets the general set with junk, large file and recycle
 * bin cards.
 */
package com.ez.explorer.pop.app.analysis;

import android.text.TextUtils;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.util.PathUtils;

import app.promo.AnalysisResult;
import app.promo.AppAnalysisCard;
import app.promo.FileAnalysisCard;
import app.promo.JunkAnalysisCard;

import java.util.ArrayList;
import java.util.List;

public class AnalysisCards {

    /**
     * 根据存储路径构建分析卡片配置列表
     *
     * @param storagePath       存储根路径
     * @param categoryParameter 分类参数，可以为空
     * @return 卡片配置列表
     */
    public static List<AnalysisResult> buildCards(String storagePath, String categoryParameter) {
        List<AnalysisResult> results = new ArrayList<>();
        // Example: a storage root passes both isAnalysisSupported and isCacheablePath, so it gets
        // type 3. A music path passes only the first, so it gets type 6 and carries
        // categoryParameter.
        if (isAnalysisSupported(storagePath)) {
            AnalysisResult pandectAnalysisResult = new AnalysisResult("pandect", "pandect");
            pandectAnalysisResult.setPath(storagePath);
            // The category parameter is stored only on the type 6 card; a type 3 card leaves it
            // unset.
            if (!isCacheablePath(storagePath)) {
                pandectAnalysisResult.setType(6);
                pandectAnalysisResult.setCategoryParameter(categoryParameter);
            } else {
                pandectAnalysisResult.setType(3);
            }
            results.add(pandectAnalysisResult);
        }
        // A null path, or one PathUtils reports as an analysis root, takes the general set in the
        // else branch. Any other path gets a category-specific set. If it matches none of the
        // checked categories, nothing is added here, so the list may hold only the overview card
        // or be empty.
        if (storagePath != null && !PathUtils.isAnalysisRootPath(storagePath)) {
            // The checks run in order and the first match wins, so a path that also passes a later
            // check, such as music, still gets only the app cards.
            if (PathUtils.isAppAnalysisPath(storagePath)) {
                results.add(new AppAnalysisCard("sensitive_permission",R.string.app_sensitive_title,categoryParameter));
                results.add(new AppAnalysisCard("cache",R.string.app_cache_title,categoryParameter));
                // TextUtils.isEmpty treats null and "" alike; any non-empty category parameter
                // switches to the list-style catalog title.
                int catalogTitle = TextUtils.isEmpty(categoryParameter) ? R.string.catalog_appfile_card_title : R.string.catalog_appfile_list_card_title;
                results.add(new AppAnalysisCard("appcatalog",catalogTitle,categoryParameter));
                results.add(new AppAnalysisCard("internal_storage",R.string.app_memory_title,categoryParameter));
            }else if (PathUtils.isMusicPath(storagePath)) {
                results.add(new FileAnalysisCard("redundancy", R.string.redundancyfile_card_title, R.string.analysis_redundancy_description_other, R.drawable.card_redundancy_icon, false, false, storagePath));
                results.add(new FileAnalysisCard("duplicate", R.string.duplicatefile_card_title, R.string.analysis_duplicate_description, R.drawable.card_duplicate_icon, false, false, storagePath));
                results.add(new FileAnalysisCard("newcreate",R.string.newcreatefile_card_title,-1,-1,true,false,storagePath));
                results.add(new FileAnalysisCard("allfile",R.string.catalogfile_card_title,R.string.analysis_all_file_description,R.drawable.card_all_file_icon,true,false,storagePath));
                results.add(new FileAnalysisCard("apprelationfile",R.string.catalog_appfile_card_title,R.string.analysis_appcatalog_description,-1,true,false,storagePath));
            }else if (PathUtils.isVideoPath(storagePath)){
                results.add(new FileAnalysisCard("redundancy", R.string.redundancyfile_card_title, R.string.analysis_redundancy_description_other, R.drawable.card_redundancy_icon, false, false, storagePath));
                results.add(new FileAnalysisCard("duplicate", R.string.duplicatefile_card_title, R.string.analysis_duplicate_description, R.drawable.card_duplicate_icon, false, false, storagePath));
                results.add(new FileAnalysisCard("newcreate",R.string.newcreatefile_card_title,-1,-1,true,false,storagePath));
                results.add(new FileAnalysisCard("allfile",R.string.catalogfile_card_title,R.string.analysis_all_file_description,R.drawable.card_all_file_icon,true,false,storagePath));
                results.add(new FileAnalysisCard("apprelationfile",R.string.catalog_appfile_card_title,R.string.analysis_appcatalog_description,-1,true,false,storagePath));
            }else if (PathUtils.isDocumentPath(storagePath)) {
                results.add(new FileAnalysisCard("redundancy", R.string.redundancyfile_card_title, R.string.analysis_redundancy_description_other, R.drawable.card_redundancy_icon, false, false, storagePath));
                results.add(new FileAnalysisCard("duplicate", R.string.duplicatefile_card_title, R.string.analysis_duplicate_description, R.drawable.card_duplicate_icon, false, false, storagePath));
                results.add(new FileAnalysisCard("newcreate",R.string.newcreatefile_card_title,-1,-1,true,false,storagePath));
                results.add(new FileAnalysisCard("allfile",R.string.catalogfile_card_title,R.string.analysis_all_file_description,R.drawable.card_all_file_icon,true,false,storagePath));
                results.add(new FileAnalysisCard("apprelationfile",R.string.catalog_appfile_card_title,R.string.analysis_appcatalog_description,-1,true,false,storagePath));
            }else if (PathUtils.isImagePath(storagePath) || PathUtils.isCameraPath(storagePath)) {
                results.add(new FileAnalysisCard("redundancy", R.string.redundancyfile_card_title, R.string.analysis_redundancy_description_other, R.drawable.card_redundancy_icon, false, false, storagePath));
                results.add(new FileAnalysisCard("duplicate", R.string.duplicatefile_card_title, R.string.analysis_duplicate_description, R.drawable.card_duplicate_icon, false, false, storagePath));
                results.add(new FileAnalysisCard("newcreate",R.string.newcreatefile_card_title,-1,-1,true,false,storagePath));
                results.add(new FileAnalysisCard("allfile",R.string.catalogfile_card_title,R.string.analysis_all_file_description,R.drawable.card_all_file_icon,true,false,storagePath));
                results.add(new FileAnalysisCard("apprelationfile",R.string.catalog_appfile_card_title,R.string.analysis_appcatalog_description,-1,true,false,storagePath));
                results.add(new FileAnalysisCard("similar_image",R.string.similarimage_card_title,-1,-1,true,false,storagePath));
            }
        }else {
            // In the general set only the appcatalog card depends on isAnalysisSupported; every
            // other card is always added. The list order newcreate, catalog, junk, largefile,
            // recycle_bin, redundancy, duplicate is the order returned.
            if (isAnalysisSupported(storagePath)) {
                results.add(new FileAnalysisCard("appcatalog", R.string.catalog_appfile_card_title, R.string.analysis_appcatalog_description, -1, true, false, storagePath));
            }
            results.add(new FileAnalysisCard("newcreate",R.string.newcreatefile_card_title,-1,-1,true,false,storagePath));
            results.add(new FileAnalysisCard("catalog", R.string.catalogfile_card_title, R.string.analysis_all_file_description, R.drawable.card_all_file_icon, true, false, storagePath));
            // The junk card is the only card in this set built without the storage path.
            results.add(new JunkAnalysisCard("junk", false));
            results.add(new FileAnalysisCard("largefile", R.string.largefile_card_title, -1, -1, true, false, storagePath));

            results.add(new FileAnalysisCard("recycle_bin", R.string.recycle_bin_card_title, R.string.analysis_recyclebin_description, R.drawable.library_recyclebin, false, false, storagePath));
            results.add(new FileAnalysisCard("redundancy", R.string.redundancyfile_card_title, R.string.analysis_redundancy_description, R.drawable.card_redundancy_icon, false, false, storagePath));
            results.add(new FileAnalysisCard("duplicate", R.string.duplicatefile_card_title, R.string.analysis_duplicate_description, R.drawable.card_duplicate_icon, false, false, storagePath));
        }

        return results;
    }

    /**
     * 判断某个路径是否需要进行文件分析
     *
     * @param targetPath 存储根路径
     * @return true 如果需要
     */
    public static boolean isAnalysisSupported(String targetPath) {
        return PathUtils.getStorageRootPaths().contains(targetPath)
                || PathUtils.isAppAnalysisPath(targetPath)
                || PathUtils.isMusicPath(targetPath)
                || PathUtils.isExternalStorageRootPath(targetPath)||PathUtils.isVideoPath(targetPath)||PathUtils.isDocumentPath(targetPath)||PathUtils.isImagePath(targetPath)||PathUtils.isCameraPath(targetPath)
                ;
    }

    /**
     * 路径为存储根目录之一时返回 true，此时总览卡片使用类型 3
     * @param targetPath 存储根路径
     * @return true 如果是存储根目录
     */
    public static boolean isCacheablePath(String targetPath) {
        // Both conditions also appear in isAnalysisSupported, so every path this accepts is also
        // supported and reaches the type 3 overview card.
        return PathUtils.getStorageRootPaths().contains(targetPath)
                || PathUtils.isExternalStorageRootPath(targetPath)
                ;
    }
}
