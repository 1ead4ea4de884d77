package app.promo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.ui.theme.ThemeManager;
import com.ez.explorer.util.AudioUtils;
import com.ez.explorer.util.Logger;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.view.EntryViewHelper;
import com.ez.fs.FileEntry;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class IconImageDownloader extends BaseImageDownloader {
	
	public IconImageDownloader(Context context) {
		super(context);
	}		

	@Override
	protected InputStream getStreamFromOtherSource(String sourceUri, Object extra) throws IOException {
		if(sourceUri != null && sourceUri.startsWith("appIcon://")) {
			return  getAppIconStream(sourceUri);
		}else
			return super.getStreamFromOtherSource(sourceUri, extra);
	}
	

	@Override
	protected InputStream getStreamFromFile(String sourceUri, Object extra) throws IOException {
		// Without a FileEntry extra there is no entry to choose an icon for, so the plain file
		// read is used.
		if(!(extra instanceof FileEntry)) {			
			return super.getStreamFromFile(sourceUri, extra);
		}
			
		
		FileEntry entry = (FileEntry)extra;		
		// Device entries on storage or remote paths are replaced by their resolved entry before
		// any icon lookup, but only while thumbnails are enabled.
		if(entry.getKind().isDevice() && (PathUtils.isStoragePath(entry.getRealPath()) || PathUtils.isRemotePath(entry.getRealPath())) && FileIconResolver.isThumbnailEnabled()) {
			entry = EntryViewHelper.resolveEntry(entry, false);				
		}			
		
		// A non-null result here short-circuits everything below. It can come back for device
		// entries, or as the default icon when previews are off and the entry is neither image nor
		// video.
		Drawable drawable = getThumbnailDrawable(entry);
		if(drawable != null) {
			return drawableToStream(drawable);
		}		
		
		boolean checkForImage = AudioUtils.isImageFile(entry.getPath());
		
		if(checkForImage && FileIconResolver.isThumbnailEnabled()) {
			String normalizedPath = entry.getPath();
			File file = new File(normalizedPath);
			if(file.exists()) {
				// Existing local image files are streamed as they are, with the path re-wrapped in
				// the file scheme.
				InputStream is = super.getStreamFromFile(ImageDownloader.Scheme.FILE.wrap(normalizedPath), null);
				if(is != null)
					return is;
			}
		}
				
		int fileType = AudioUtils.getFileType(entry);
		FileIconResolver mgr = FileIconResolver.getInstance(FileExplorerApplication.getInstance());
		// Providers are keyed by the numeric file type as a string, e.g. type 3 is looked up under
		// "3".
		IconProvider provider = (IconProvider) mgr.getIconProviders().get(String.valueOf(fileType));		
		if(provider != null && FileIconResolver.isThumbnailEnabled()) {//if image loading is disabled, then we don't download file thumbnail
			Drawable  thumb = provider.getIcon(entry);
			// A specific provider that yields nothing falls back to the default icon; a null from
			// the default provider is accepted as final.
			if(thumb == null && !(provider instanceof DefaultIconProvider))
				thumb = FileIconResolver.getDefaultIcon(entry);			
			if(thumb != null) {
				return drawableToStream(thumb);
			}			
		}			
		
		// Image entries reach this point when the local file was missing or unreadable and no
		// provider icon was produced, so the original URI is loaded directly.
		if(checkForImage && FileIconResolver.isThumbnailEnabled()) {
			return super.getStreamFromFile(sourceUri, null);
		}
		
		
		drawable = FileIconResolver.getDefaultIcon(entry);
		if(drawable == null)
			drawable = ThemeManager.getInstance().getDrawable(R.drawable.format_unkown);
			
		return drawableToStream(drawable);		
		
	}

	@Override
	protected InputStream getStreamFromDrawable(String imageUri, Object extra) {
		Drawable drawable = null;
		// An entry's default icon takes priority over the resource id encoded in the URI.
		if(extra instanceof FileEntry) {
			drawable = FileIconResolver.getDefaultIcon(((FileEntry)extra));
		}
		int resId = 0;
		if(drawable == null) {
			resId = Integer.parseInt(ImageDownloader.Scheme.DRAWABLE.crop(imageUri));
			drawable = ThemeManager.getInstance().getDrawable(resId);
		}
		
		if(drawable != null) {
			return drawableToStream(drawable);
		}
		return super.getStreamFromDrawable(imageUri, extra);
	}
	



	private static InputStream drawableToStream(Drawable d) {
		if(d == null)
			return null;
		Bitmap bmp;
		try {
			// Rasterizes at intrinsic size. Opaque drawables use RGB_565, which halves memory
			// compared with ARGB_8888; any transparency keeps the alpha channel.
			bmp = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), d.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888 : Config.RGB_565);	
			Canvas canvas = new Canvas(bmp);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());   
			d.draw(canvas);	
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);			
			return new ByteArrayInputStream(bos.toByteArray());		
		} catch (Exception ex) {	
			Logger.log(ex.toString());
		}
		return null ;		
	}

	private static Drawable getThumbnailDrawable(FileEntry entry) {
		// With previews off and an entry that is neither image nor video, only the default icon is
		// wanted.
		boolean loadThumbnail =  AppSettings.getInstance().isPreviewEnabled() || FileIconResolver.isImageEntry(entry) || FileIconResolver.isVideoEntry(entry);
		if(!loadThumbnail)
			return FileIconResolver.getDefaultIcon(entry);
	
		if(entry.getKind().isDevice()) {
			String path = entry.getPath();
			if(PathUtils.isDevicePath(path)) {
				// Device entries carry a device_name attribute; its display name is also used as
				// the drawable name looked up in the current theme.
				String referId = (String)entry.getAttribute("device_name");
				referId = DeviceNameHelper.getDisplayName(referId);
				if(referId != null) {
					return ThemeManager.getInstance().getDrawableByName(referId);
				}
			}
			return FileIconResolver.getDefaultIcon(entry);
		}
		// Non-device entries return null so the caller goes on to the file and provider lookups.
		return null;
	}

	private static InputStream getAppIconStream(String sourceUri) {
		try {
			String packageName = sourceUri.substring("appIcon://".length());
			PackageManager pm = FileExplorerApplication.getInstance().getPackageManager();
			PackageInfo info = pm.getPackageInfo(packageName, 0);
			Drawable d = pm.getApplicationIcon(info.applicationInfo);
			return IconImageDownloader.drawableToStream(d);
		}catch(PackageManager.NameNotFoundException ex) {
		}
		return null;		
	}
	
}
