/*
 * Lazily created singleton that decodes a file-system path into a bitmap scaled toward a target
 * size. The file is first copied into an ashmem-backed MemoryFile, so the bounds pass and the
 * sampled decode both read from memory. When that copy is not made, the path is opened directly
 * and reopened between passes. Cache directory names are resolved once at construction.
 */
package app.promo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.MemoryFile;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.util.PathUtils;
import com.ez.fs.FileStat;
import com.ez.fs.FileSystem;
import com.ez.fs.FileSystemException;
import com.ez.fs.util.FileSizeFormatter;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ThumbnailCache {
	
	private static ThumbnailCache instance;
	private Context context;
		
	private String thumbnailDir;
	private String appsDir;
	private FileSystem fileSystem;
	
	
	protected ThumbnailCache(Context context) {
		this.thumbnailDir = null;
		this.appsDir = null;
		this.context = context;
		initThumbnailDir();
		initAppsDir();
		fileSystem = FileSystem.getInstance(context);
	}
	
	/**
	 * With no instance yet, a null context returns null; once the instance is built, later
	 * contexts are ignored.
	 */
	public static ThumbnailCache getInstance(Context context) {
		if (instance == null) {
			if (context == null)
				return null;

		instance = new ThumbnailCache(context);
		
		}

		return instance;
	}	
	
	private void initThumbnailDir() {		
        thumbnailDir = PathUtils.resolveDirectory(context.getCacheDir(), ".thumbnails", false);
	}
	
	private void initAppsDir() {
		appsDir = PathUtils.resolveDirectory(context.getCacheDir(), ".apps", false);		
	}

	public Bitmap loadBitmap(int targetSize, String path, Options options) {
		return loadBitmapFromStream(targetSize, path, options, null);
	}
	
	/**
	 * From here on the caller's stream belongs to this method and is closed in finally;
	 * OutOfMemoryError and FileSystemException both give null.
	 */
	public Bitmap loadBitmapFromStream(int targetSize, String path, Options options, InputStream is) {
		if(options == null)
			options = new Options();
		try {
			return decodeBitmap(path, options, targetSize, is);
		} catch (OutOfMemoryError ex) {
			
		} catch (FileSystemException ex) {
			
		}finally {			
			FileSizeFormatter.closeQuietly(is);			
		}
		return null;
	}

	private Bitmap decodeBitmap(String path, Options options, int targetSize, InputStream is)
			throws FileSystemException {		
		// When no MemoryFile comes back, decoding falls back to opening the path directly.
		MemoryFile mf = readIntoMemoryFile(path, is);		
		
		Bitmap bitmap;
		try {
		is = mf != null ? mf.getInputStream() : openStream(path);
		
		if (is == null) {
			return null;
		}

		if (is.markSupported()) {
			is.mark(2 * 1024 * 1024);//2M limit
		}

		Options decodeOptions = options;
		// The caller's Options is modified in place, so after the call it carries the bounds and
		// sample size used.
		decodeOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(is, null, decodeOptions);
		if (is.markSupported()) {
			try {
				is.reset();
			} catch (IOException e) {
				e.printStackTrace();			
				try {
					is.close();
				} catch (IOException igError) {
				}
				is =  openStream(path);				
			}
		} else {
			try {
				is.close();
			} catch (IOException igError) {
			}
			is = openStream(path);
		}

		// Sample size follows the same rule as the thumbnail providers: 1000x500 at 96 gives 9.
		decodeOptions.inSampleSize = computeSampleSize(decodeOptions, targetSize);
		decodeOptions.inJustDecodeBounds = false;

		bitmap = BitmapFactory.decodeStream(is, null, decodeOptions);
		} finally {

		if (is != null) {
			try {
				is.close();
			} catch (IOException ex) {
			}
		}
		// Closing the MemoryFile frees its shared memory once both passes are done.
		if(mf != null)
			mf.close();
		}
		// A failed decode gives the broken-picture resource; only a null stream returns null.
		if (bitmap == null)
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.format_picture_broken);		
		
		return bitmap;
	}

	private MemoryFile readIntoMemoryFile(String path, InputStream is) {
		MemoryFile result = null;
		try {
			FileStat fs = fileSystem.getEntry(path);
			if (fs == null)
				throw new IOException();
			// Zero-size files skip the copy and return null, leaving the caller to open the path.
			if (fs.size > 0) {
				MemoryFile memFile = new MemoryFile(path, (int)fs.size);
				byte[] readBuff = new byte[8192];
				if (is == null)
					is = fileSystem.openStream(path);

				if (!(is instanceof BufferedInputStream))
					is = new BufferedInputStream(is, readBuff.length);

				int totalWriten = 0;
				int byteRead = is.read(readBuff);
				while (byteRead > 0) {
					totalWriten += byteRead;
					// The offset totalWriten - byteRead is the count already written, e.g. chunks
					// of 8192 then 100 bytes land at offsets 0 and 8192.
					memFile.writeBytes(readBuff, 0, totalWriten - byteRead, byteRead);
					byteRead = is.read(readBuff);
				}
				is.close();
				result = memFile;
			}
		} catch (Throwable e) {
			e.printStackTrace();
			try {
				is.close();
			} catch (Exception error) {
			}
		}
		return result;
	}
			
	private InputStream openStream(String path) throws FileSystemException {
		return fileSystem.openStream(path);
	}

	private static int computeSampleSize(Options options, int targetSize) {
		int w = options.outWidth;
		int h = options.outHeight;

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

}
