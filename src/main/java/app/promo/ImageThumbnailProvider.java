/*
 * Produces downsampled bitmaps for image files as a ThumbnailProvider. generateThumbnail decodes
 * twice: first bounds only, to learn the dimensions, then a sampled decode sized by
 * computeSampleSize. Between passes it rewinds the stream with mark/reset or reopens it.
 * Thumbnails are cached under a storage directory with the app cache as fallback; PNG sources stay
 * PNG and the rest become JPEG.
 */
package app.promo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.PopSettings;
import com.ez.explorer.util.AudioUtils;
import com.ez.explorer.util.Logger;
import com.ez.explorer.util.PathUtils;
import com.ez.fs.FileEntry;
import com.ez.fs.FileSystem;
import com.ez.fs.FileSystemException;
import com.ez.fs.util.FileSizeFormatter;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageThumbnailProvider extends ThumbnailProvider {
	
	private FileSystem fileSystem;
	public ImageThumbnailProvider(Context context) {
		super(context);	
		fileSystem = FileSystem.getInstance(context);
	}

	private Bitmap decodeSampled(InputStream is,  Options options, int sz) {
		options.inSampleSize = computeSampleSize(options, sz);
		options.inInputShareable = true;
		options.inPurgeable = !PopSettings.disablePurgeable;
		options.inJustDecodeBounds = false;
		options.inDither = false;
		options.inTempStorage = new byte[16 * 1024];
		// RGB_565 halves memory compared with ARGB_8888 but drops alpha.
		options.inPreferredConfig = Bitmap.Config.RGB_565;

		Bitmap b = BitmapFactory.decodeStream(is, null, options);
		// Undecodable data yields the broken-picture resource instead of null.
		if (b == null) {
			b = BitmapFactory.decodeResource(context.getResources(), R.drawable.format_picture_broken);			
		}
		
		return b;
		
	}

	private static int computeSampleSize(Options options, int targetSize) {
		int w = options.outWidth;
		int h = options.outHeight;

		// Takes the largest integer ratio, then steps down by one if that ratio would shrink a
		// side below the target. E.g. 1000x500 at target 96: max(10,5)=10; 1000/10=100 is fine,
		// but 500/10=50<96, so 9 is returned. For 200x150: the ratio is 2, then 150/2=75<96 gives
		// 1.
		int size = Math.max(w / targetSize, h / targetSize);
		if(size <= 1)
			return 1;
		
		if (size > 1) {
			if ((w > targetSize) && (w / size) < targetSize) {
				--size;
			}
		}		
		if (size > 1) {
			if ((h > targetSize) && (h / size) < targetSize) {
				--size;
			}
		}
		if(size <= 1)
			return 1;		
		
		return size;
	}
	
	
	@Override
	public String[] getExtensions() {		
		return AudioUtils.getImageExtensions();
	}

	@Override
	protected String getCachePath() {
		String path = PathUtils.resolveDirectory(getStorageDir(), ".thumbnails", true);
		// Falls back to the app cache directory when the storage location cannot be resolved.
		if(path == null)
			path =  PathUtils.resolveDirectory(context.getCacheDir(), ".thumbnails", false);
		return path;		
	}
	
	@Override
	protected Bitmap generateThumbnail(FileEntry fs) {
		InputStream is = null;
		try {

			is = openStream(fs);

			if (is == null) {
				Logger.error("ImageThumbnailProvider", "doGenerateThumbnail error");
				return null;
			}

			Options options = new Options();
			options.inJustDecodeBounds = true;
			if (is.markSupported()) {
				// reset only works if the bounds pass reads less than 2 MB; past that it throws
				// and the stream is reopened.
				is.mark(2 * 1024 * 1024);//2M limit
			}
			BitmapFactory.decodeStream(is, null, options);
			if (is.markSupported()) {
				try {
					is.reset();				
				} catch (IOException e) {
					FileSizeFormatter.closeQuietly(is);
					is = openStream(fs);
				}
			}
			else {
				FileSizeFormatter.closeQuietly(is);
				is = openStream(fs);
			}

			// options still holds outWidth and outHeight from the bounds pass, and decodeSampled
			// turns them into the sample size.
			return decodeSampled(is, options,  FileIconResolver.getThumbnailSize(fs));

		} catch (Throwable ex) {
			// Any Throwable, including OutOfMemoryError, yields null; finally closes whichever
			// stream is current.
			Logger.debug("ImageThumbnailProvider", "Failed to doGenerateThumbnail - " + ex.getMessage());
		} finally {
			FileSizeFormatter.closeQuietly(is);
		}

		return null;

	}

	private InputStream openStream(FileEntry fs) throws FileSystemException {
		InputStream is;		
		// A cached stream is preferred over reading the path. Any non-null result is mark-capable
		// thanks to the buffering below.
		String path = fs.getPath();

		is = fileSystem.openCachedStream(path);
		if(is == null)
			is = fileSystem.openStream(path);
		
		if(is != null && !is.markSupported())
			is = new BufferedInputStream(is);
		return is;
	}

	@Override
	protected Bitmap.CompressFormat getCompressFormat(FileEntry entry) {
		String name = entry.getPath();
		// PNG sources stay PNG so transparency survives; all others are stored as JPEG.
		if(AudioUtils.isPngFile(name)) {
			return Bitmap.CompressFormat.PNG;
		}
		return Bitmap.CompressFormat.JPEG;
	}

}
