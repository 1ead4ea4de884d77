/*
 * Validates a new folder name or rename target for paths on the MediaFire host, showing a short
 * toast and returning false when the name breaks a rule; other paths always pass.
 */
package com.ez.explorer.util;

import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.fs.util.FileSizeFormatter;

public class MediaFireChecker
{
    
    public static final boolean checkFolderName(boolean isMakingDir, String currentName,
        String newName)
    {
        // Only applies to paths on MediaFire
        if (PathUtils.isValidPath(currentName)
            && PathUtils.matchesHost(currentName, "mediafire"))
        {
            // The flag picks which rule applies: a minimum length for a new folder, an unchanged
            // extension for a rename.
            if(isMakingDir)
            {
                // Example: creating 'ab' fails because it has two characters, while 'abc' passes.
                if (newName.length() < 3)
                {
                    ToastUtils.showToast(FileExplorerApplication.getInstance(), FileExplorerApplication.getInstance().getString(R.string.mediafire_foldername_length_warning), Toast.LENGTH_SHORT);
                    return false;
                }
            }
            else
            {
                // Both names go through the same extractor, and any difference between the old and
                // new extensions rejects the change.
                String oldExt = FileSizeFormatter.getExtension(currentName);
                String newExt = FileSizeFormatter.getExtension(newName);
                if(!oldExt.equals(newExt))
                {
                    ToastUtils.showToast(FileExplorerApplication.getInstance(), FileExplorerApplication.getInstance().getString(R.string.mediafire_foldername_change_ext_warning), Toast.LENGTH_SHORT);
                    return false;
                }
            }
            
        }
        return true;
    }

}
