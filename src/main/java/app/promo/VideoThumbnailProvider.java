/*
 * Builds video thumbnails with a play-button overlay. When the file system offers a cached stream
 * for the path, that stream is decoded as an image in a bounds pass and then a sampled pass.
 * Otherwise, on Froyo and later, a frame is extracted with ThumbnailUtils and fitted to a square
 * of the thumbnail size. Results are stored as JPEG.
 */
package app.promo;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.PopSettings;
import com.ez.explorer.util.AudioUtils;
import com.ez.explorer.util.PathUtils;
import com.ez.fs.FileEntry;
import com.ez.fs.FileSystem;
import com.ez.fs.util.FileSizeFormatter;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class VideoThumbnailProvider extends ThumbnailProvider {

	/**
	 * Decoded once and shared by all instances. inScaled is off so the overlay keeps its pixel
	 * size, and its density is set to the display's.
	 */
	private static Bitmap playOverlay;
	
	private FileSystem fileSystem;
	public VideoThumbnailProvider(Context context) {
		super(context);
		fileSystem =  FileSystem.getInstance(context);
	}

	private Bitmap decodeSampled(InputStream is, Options options, int sz) {
		options.inSampleSize = computeSampleSize(options, sz);
		options.inInputShareable = true;
		options.inPurgeable = !PopSettings.disablePurgeable;
		options.inJustDecodeBounds = false;
		options.inDither = false;
		options.inTempStorage = new byte[16 * 1024];
		options.inPreferredConfig = Bitmap.Config.RGB_565;		
		// Unlike the image provider, this may return null; the caller then substitutes the media
		// icon.
		return BitmapFactory.decodeStream(is, null, options);		
	}

	private static int computeSampleSize(Options options, int targetSize) {
		int w = options.outWidth;
		int h = options.outHeight;

		// Same rule as ImageThumbnailProvider: 1000x500 at 96 gives 9, and 200x150 gives 1.
		int size = Math.max(w / targetSize, h / targetSize);
		if (size <= 1)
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
		if (size <= 1)
			return 1;

		return size;
	}

	@Override
	public String[] getExtensions() {		
		return AudioUtils.getVideoExtensions();
	}

	@Override
	protected String getCachePath() {
		String path = PathUtils.resolveDirectory(getStorageDir(), ".thumbnails", true);
		if(path == null)
			path =  PathUtils.resolveDirectory(context.getCacheDir(), ".thumbnails", false);
		return path;
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	@Override
	protected Bitmap generateThumbnail(FileEntry fs) {
		InputStream is = null;

		String path = fs.getPath();
		Bitmap bitmap = null;
		boolean hasOverlay = true;
		try {
			is = fileSystem.openCachedStream(path);
		} catch (Throwable ex) {
			// A failure opening the cached stream gives no thumbnail at all, without trying frame
			// extraction.
			FileSizeFormatter.closeQuietly(is);
			return null;
		}

		try {
			if (is != null) {

				Options options = new Options();
				options.inJustDecodeBounds = true;
				// Buffering guarantees mark/reset, so a rewind is attempted for every stream; only
				// a bounds pass past 2 MB forces reopening.
				if (!is.markSupported()) {
					is =  new BufferedInputStream(is);
				}
				
				is.mark(2 * 1024 * 1024);//2M mark limit
				BitmapFactory.decodeStream(is, null, options);
				try {
					is.reset();					
				} catch (IOException e) {
					FileSizeFormatter.closeQuietly(is);
					is = fileSystem.openCachedStream(path);
					if(is == null)
						is = fileSystem.openStream(path);
				}				
			
				bitmap = decodeSampled(is, options, FileIconResolver.getThumbnailSize(fs));
				// The fallback media icon gets no play overlay.
				if(bitmap == null) {
					int videoIcon = R.drawable.format_media;					
					bitmap = BitmapFactory.decodeResource(context.getResources(), videoIcon);
					hasOverlay = false;
				}
				
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				// Reached only without a cached stream; below Froyo nothing is produced and null
				// is returned.
				bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MICRO_KIND);
				int size = FileIconResolver.getThumbnailSize(fs);
				// OPTIONS_RECYCLE_INPUT lets the scaled copy replace the extracted frame, which is
				// recycled.
				bitmap = ThumbnailUtils.extractThumbnail(bitmap, size, size, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			} 

			if(bitmap != null && hasOverlay) {	
				if(playOverlay == null) {
					BitmapFactory.Options ovOptions = new BitmapFactory.Options();
					ovOptions.inScaled = false;
					playOverlay = BitmapFactory.decodeResource(context.getResources(), R.drawable.video_play, ovOptions);
					DisplayMetrics metrics = context.getResources().getDisplayMetrics();
					playOverlay.setDensity(metrics.densityDpi);
				}			
				// The composite replaces the source bitmap, which is recycled right away.
				Bitmap overlap = overlayBitmap(bitmap, playOverlay);
				bitmap.recycle();
				bitmap = overlap;
			}

		} catch (Throwable ex) {
			// Any Throwable, including memory errors during decoding, yields null.
			return null;
		} finally {
			FileSizeFormatter.closeQuietly(is);
		}
		
		return bitmap;

	}

	@Override
	protected Bitmap.CompressFormat getCompressFormat(FileEntry entry) {
		return  Bitmap.CompressFormat.JPEG;
	}

}
