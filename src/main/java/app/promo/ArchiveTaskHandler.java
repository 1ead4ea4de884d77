/*
 * Turns numbered messages from a compress or extract job into view and status-bar updates, on the
 * thread whose Looper the Handler is bound to. The constructor builds and shows an ongoing
 * TaskNotification at once, with its icon and title chosen by whether a CompressTask listener was
 * given. The producer writes the public fields totalSize, processedSize, fileCount, itemCount and
 * statusText, then sends a message. For what 4 the scale is fixed from totalSize, 6 redraws
 * progress from processedSize and 5 shows status and count. Messages 1 and 2 show a toast and
 * cancel the notification, 7 only cancels it, and 3 forwards msg.obj to onResult. Every view that
 * a message touches must be set before that message arrives.
 */
package app.promo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.app.ShowDialogActivity;
import com.ez.explorer.pop.app.compress.CompressTask;
import com.ez.explorer.ui.notification.TaskNotification;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.explorer.util.Logger;
import com.ez.fs.util.FileSizeFormatter;

import java.math.BigDecimal;
import java.text.MessageFormat;

public class ArchiveTaskHandler extends Handler {

	/* >>>>>>>>>>>>>>>>>>>>>>>> Variables <<<<<<<<<<<<<<<<<<<<<<<<< */

	private CompressTask listener;

	public String statusText;

	private TextView statusView;
	private TextView countView;
	public String outputDir;

	private String outputPath;

	private TextView fileCountView; // 文件数目
	private TextView sizeView; // 已经压缩的文件大小
	private TextView percentView; // 压缩的百分比
	private TextView speedView; // 文件总大小
	private TaskNotification notification;
	/**
	 * Read by messages 4 and 6, so the producer must set the real total before sending 4.
	 */
	public long totalSize = 1;
	public int fileCount = 0;
	public long processedSize = 0;
	public int itemCount = 0;
	/**
	 * Divisor that FileSizeFormatter returns for totalSize; message 4 forces it to 1 when it is 0
	 * so its division stays finite.
	 */
	private long sizeUnit = 0;
	private String sizeUnitText = "";
	/**
	 * Stays 0 until message 4 sets it to Integer.MAX_VALUE; messages 6 and 1 scale bar and
	 * notification positions against it.
	 */
	private int maxProgress = 0;
	private ProgressBar progressBar = null;
	private Context context;
	private String messageTemplate;

	/* >>>>>>>>>>>>>>>>>>>>>>>> Constructors <<<<<<<<<<<<<<<<<<<<<<<<< */

	public ArchiveTaskHandler() {
	}

	/**
	 * Each instance owns one visible notification from here until message 1, 2 or 7 cancels it. A
	 * null listener selects the compress icon and title; any other listener selects the extract
	 * ones.
	 */
	public ArchiveTaskHandler(Context context, CompressTask listener,
			String reportTemplate) {
		this.context = context;
		this.listener = listener;
		this.messageTemplate = reportTemplate;
		notification = new TaskNotification(context);
		if(this.listener==null)
		{
			notification
			.setIcon(com.explorer.file.manager.cleanersuper.R.drawable.notification_compress);

		
			notification.setTitle(context.getResources().getString(
				com.explorer.file.manager.cleanersuper.R.string.progress_compressing));
		}
		else
		{
			notification
			.setIcon(com.explorer.file.manager.cleanersuper.R.drawable.notification_extract);
	
	
			notification.setTitle(context.getResources().getString(
				com.explorer.file.manager.cleanersuper.R.string.progress_decompressing));
		}
		
		notification.setOngoing(true);
		 // The content intent targets ShowDialogActivity by class name inside the application's
		 // package, and carries compress=true, the application's toString and this notification's
		 // id as extras.
		 Intent in = new Intent();
	        in.setClassName(FileExplorerApplication.getInstance().getPackageName(), ShowDialogActivity.class.getName());
	       
	        in.putExtra("compress", true);
	        in.putExtra("application", FileExplorerApplication.getInstance()
					.toString());
	        in.putExtra("notification_id", notification.getId());
	        notification.setContentIntent2(in,true);
		notification.show();

	}

	/* >>>>>>>>>>>>>>>>>>>>>>>> Setters / Getters <<<<<<<<<<<<<<<<<<<<<<<<< */

	public void setStatusView(TextView v) {
		statusView = v;
	}

	public void setCountView(TextView v) {
		countView = v;
	}

	public void setFileCountView(TextView v) {
		fileCountView = v;
	}

	public void setProgressBar(ProgressBar bar) {
		progressBar = bar;
	}

	public void setPercentView(TextView v) {
		percentView = v;
	}

	public void setSizeView(TextView v) {
		sizeView = v;
	}

	public void setSpeedView(TextView v) {
		speedView = v;
	}

	/**
	 * The path is also the extra of the message-1 broadcast sent when arg1 is 10; the notification
	 * text shows it only when there is no listener.
	 */
	public void setOutputPath(String path) {
		outputPath = path;
		if (listener == null) {
			notification.setContentText2(outputPath);
		}
	}

	/* >>>>>>>>>>>>>>>>>>>>>>>> Logic <<<<<<<<<<<<<<<<<<<<<<<<< */

	@Override
	public void handleMessage(Message msg) {
		if (2 == msg.what) {
			String message;
			if (null != messageTemplate) {
				// A template without {0} is ignored and the raw msg.obj text is shown. With it,
				// MessageFormat substitutes msg.obj, so "Failed: {0}" and "disk full" give
				// "Failed: disk full". A null obj becomes the text null.
				if (messageTemplate.indexOf("{0}") < 0) {
					message = "" + msg.obj;
				} else {
					message = MessageFormat.format(messageTemplate, msg.obj);
				}

			} else {
				message = "" + msg.obj;
			}
			Logger.error("ArchiveHandler", message);
			ToastUtils.show(context, message, Toast.LENGTH_LONG);
			if (null != listener) {
				listener.onFinished();
			}
			notification.cancel();
		}
		if (1 == msg.what) {
			// The bar is filled to maxProgress first, so the finished look shows even when the
			// last progress message was below 100%.
			progressBar.setProgress(maxProgress);
			notification.setProgress(maxProgress);
			if(null!=msg.obj)
			{
				ToastUtils
						.show(context,
								MessageFormat
										.format(context
												.getString(com.explorer.file.manager.cleanersuper.R.string.msg_finished_compressing_file),
												msg.obj.toString()),
								1);
			}
			// When arg1 is 10, an archive-done broadcast carrying outputPath replaces the listener
			// callback, and context must then be an Activity because of the cast.
			boolean notifyExtract=false;
			if(msg.arg1==10)
			{
				notifyExtract=true;
			}
			if(notifyExtract)
			{
				Intent intent=new Intent("com.ez.explorer.intent.action.ARCHIVE_DONE");
				intent.putExtra("output_path", outputPath);
				((Activity)context).sendBroadcast(intent);
			}
			else
			{
			if (listener != null) {
				listener.onFinished();
			}
			}
			notification.cancel();
			// The rating prompt appears only for arg1 11 when msg.obj held a name, which is the
			// same case in which the finished toast was shown.
			if (11 == msg.arg1 && null != msg.obj) {
				FeedbackRateHelper.showCompressRate(context);
			}
		}
		if (7 == msg.what) {
			notification.cancel();
		} else if (3 == msg.what) {
			// msg.obj must be non-null here; onResult is an empty hook in this class.
			onResult(msg.obj.toString());
		} else if (4 == msg.what) {
			fileCountView.setText(fileCount + "");
			// FileSizeFormatter picks a divisor and its suffix for totalSize, and the quotient is
			// rounded half-up to two decimals. If the divisor were 1024 and totalSize 1536,
			// speedView would read 1.5 plus the suffix.
			sizeUnit = FileSizeFormatter.getUnitSize(totalSize);
			sizeUnitText = FileSizeFormatter.getUnitSuffix(sizeUnit);
			if (sizeUnit == 0) {
				sizeUnit = 1;
			}
			double mbSize = new BigDecimal((double) totalSize
					/ (double) sizeUnit).setScale(2, BigDecimal.ROUND_HALF_UP)
					.doubleValue();
			speedView.setText(mbSize + sizeUnitText);
			// The int scale is as large as possible so that the fraction computed by message 6
			// keeps fine resolution.
			maxProgress = Integer.MAX_VALUE;
			progressBar.setMax(maxProgress);
			notification.setMax(maxProgress);

		} else if (6 == msg.what) {
			// The processed size gets its own divisor and suffix, and Math.max keeps a 0 divisor
			// from dividing by zero.
			long sizeUnit2 = FileSizeFormatter.getUnitSize(processedSize);

			double mbSize = new BigDecimal((double) processedSize
					/ (double) Math.max(sizeUnit2, 1))
					.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			String sizeText = mbSize + FileSizeFormatter.getUnitSuffix(sizeUnit2);
			sizeView.setText(sizeText);

			double percent = computePercent(processedSize, totalSize);
			// A processed count above the total is shown as 98% rather than over 100%.
			if (processedSize > totalSize)
				percent = 98;
			// Example: percent 25.0 with maxProgress 2147483647 gives (int) 536870911.75 =
			// 536870911.
			int progressPositon = (int) (maxProgress * (percent / 100));
			percentView.setText(percent + "%");
			if (percent < 100) {
				// Below 100% the bar is kept short of full: a position that reaches maxProgress is
				// pulled back by a tenth of it, so only 100% or more fills the bar.
				if (progressPositon >= maxProgress) {
					progressPositon = maxProgress - (maxProgress / 10);
				}
				progressBar.setProgress(progressPositon);
				notification.setProgress(progressPositon);
			} else {
				progressBar.setProgress(maxProgress);
				notification.setProgress(maxProgress);
			}
		} else if (5 == msg.what) {
			statusView.setText(statusText);
			countView.setText(itemCount + "");
		}
	}

	/**
	 * Divides in float and then rounds half-up to two decimals: 1 of 3 gives 33.33 and 50 of 200
	 * gives 25.0. A total of 0 returns 1 instead of dividing.
	 */
	private static double computePercent(long current, long total) {
		if (total == 0) {
			return 1;
		} else {
			float percent = ((float) current) / total * 100;
			return new BigDecimal(percent).setScale(2, BigDecimal.ROUND_HALF_UP)
					.doubleValue();
		}
	}


	/**
	 * Receives the text of msg.obj for message 3.
	 */
	public void onResult(String mess) {

	}

	/**
	 * Set the NotificationText.
	 * 
	 * @param text
	 */
	public void setNotificationText(String text) {
		// Changes the content text of the notification created in the constructor.
		notification.setContentText2(text);
	}

}
