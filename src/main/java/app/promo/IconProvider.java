/*
 * Contract for per-file-type icon sources: handled extensions, thumbnail support, and icon lookup
 * for an entry.
 */
package app.promo;

import android.graphics.drawable.Drawable;

import com.ez.fs.FileEntry;

public interface IconProvider {
		
	String[] getExtensions();	
	
	boolean supportsThumbnail(FileEntry entry);
	
	Drawable getIcon(FileEntry fs);

	Drawable getIconFor(FileEntry fs, String tentativeKey);
	
}
