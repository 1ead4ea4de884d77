/*
 * Runs a small HTTP-like server for local file sharing on a fixed TCP port, advertises it over
 * Zeroconf while the network is up and the screen is on, and turns incoming requests into name
 * replies, peer registrations or pending transfers. getInstance creates the singleton, which binds
 * the listening socket and starts one accept thread; it also registers a network/screen receiver
 * and posts an ongoing notification. stop closes the listening socket, which ends the accept loop.
 * MYPOST requests become either a FileReceiver.Request or a FileTransferManager.TransferRequest
 * that takes over the client socket. Dialogs on the UI thread then decide whether that socket gets
 * a 200 or a refusal. The static lock guards instance, serverSocket and zeroconfService.
 */
package app.promo;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.support.v4.app.NotificationManagerCompat;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.explorer.file.manager.cleanersuper.R;
import com.ez.explorer.pop.AppConstants;
import com.ez.explorer.pop.AppSettings;
import com.ez.explorer.pop.DeviceInfo;
import com.ez.explorer.pop.FileExplorerApplication;
import com.ez.explorer.pop.app.FileSharingNotificationActivity;
import com.ez.explorer.pop.app.LocalFileSharingActivity;
import com.ez.explorer.pop.app.filetransfer.FileTransferManager;
import com.ez.explorer.pop.app.filetransfer.FileTransferProcessActivity;
import com.ez.explorer.pop.app.filetransfer.FileTransferReceiveActivity;
import com.ez.explorer.pop.esclasses.BaseActivity;
import com.ez.explorer.pop.esclasses.ThemedLayoutInflater;
import com.ez.explorer.pop.view.utils.FileOpener;
import com.ez.explorer.pop.zeroconf.ZeroconfService;
import com.ez.explorer.ui.dialog.BaseDialog;
import com.ez.explorer.ui.dialog.SpaceNotEnoughDialog;
import com.ez.explorer.ui.view.ToastUtils;
import com.ez.explorer.util.AudioUtils;
import com.ez.explorer.util.NetworkUtils;
import com.ez.explorer.util.PathUtils;
import com.ez.explorer.util.StringUtils;
import com.ez.explorer.widget.FileChooserDialog;
import com.ez.fs.FileEntry4;
import com.ez.fs.FileFilter2;
import com.ez.fs.FileSystem;
import com.ez.fs.FileSystemException;
import com.ez.fs.impl.usb.UsbFsException;
import com.ez.fs.impl.usb.UsbFsUtils;
import com.ez.fs.util.FileSizeFormatter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;
import java.util.StringTokenizer;

public class ShareServer {
	/**
	 * Used both as the listening port and as the port published in the Zeroconf registration.
	 */
	public static int port = 42135;
	/**
	 * Replaced by a non-null constructor argument; the accept thread swaps this exact placeholder
	 * for the device model.
	 */
	public static String deviceName = "ESuser";
	private static final String TAG = "akt";

	/**
	 * Static so that getInstance and stop can check it under lock; while it is non-null without an
	 * instance, getInstance returns null instead of binding again.
	 */
	private static ServerSocket serverSocket;
	private static ZeroconfService zeroconfService;
	private static BroadcastReceiver networkReceiver;
	
	/**
	 * Serializes singleton creation and shutdown, and every start or stop of the Zeroconf service.
	 */
	private static Object lock = new Object();
	private static ShareServer instance = null;
	/**
	 * Holds only the connection currently handled by the accept thread; it is replaced on each
	 * accept.
	 */
	private Socket clientSocket = null;
	private DataInputStream clientInput = null;;
	private DataOutputStream clientOutput = null;
	
	/**
	 * Base folder placed, with a trailing slash, into every request created from a MYPOST.
	 */
	private String shareRoot = AppConstants.getDefaultPath();
	/**
	 * Start folder of the save-folder chooser; SaveFolderDialog overwrites it with the last chosen
	 * folder, so the next picker opens there.
	 */
	private String destDir = AppConstants.getDefaultPath();
	
	/**
	 * Binds with a backlog of 10 on every local address (null bind address), then starts the
	 * single accept thread; a bind failure escapes unchecked through sneakyThrow, so no instance
	 * is stored.
	 */
	private ShareServer(String name) {
		
		try {
			if (name != null)
				deviceName = name;
			
			// Create receiving socket
			serverSocket = new ServerSocket(port, 10, null);

			// Accept and handle incoming connections
			new Thread() {
				public void run() {
					// The model lookup runs on the worker thread, so the placeholder can still be
					// visible briefly after construction.
					if (deviceName.equals("ESuser"))
						deviceName = DeviceInfo.getDeviceModel();
					
					// Exits only when accept itself throws, which is what happens once stop closes
					// serverSocket.
					while (true) {
						try {
							// Woohoo! A connection to accept!
							clientSocket = serverSocket.accept();

							try {
								// A client that stalls for 10 seconds makes a read throw; the
								// inner catch then closes the socket without a reply.
								clientSocket.setSoTimeout(10000);
								clientInput = new DataInputStream(clientSocket.getInputStream());
								clientOutput = new DataOutputStream(clientSocket.getOutputStream());
								
								// Read incoming request
								String line = "";
								String request = ShareServer.readLine2(clientInput);
								String req = request;

								String method = "";
								String filename = "";

								// n is the index of the space before the protocol token. For "GET
								// /hostname HTTP/1.1", HTTP/1 starts at 14, so n is 13 and the
								// path is substring(4, 13), "/hostname". Cutting by index keeps
								// spaces that appear inside the path.
								int n = req.indexOf("HTTP/1") - 1;
								if (n < 0) {
									n = req.indexOf("http/1") - 1;
								}

								Properties prop = new Properties();
								
								StringTokenizer st = new StringTokenizer(req);
								method = st.nextToken();
								// Assumes the method is the first thing on the line, so its first
								// occurrence marks where the path begins.
								int start = req.indexOf(method) + method.length() + 1;

								// Without a protocol token, the second whitespace-separated token
								// is taken as the path instead.
								if (n > 0) {
									req = req.substring(start, n);
									filename = st.nextToken();
								} else
									req = st.nextToken();
								
								// readLine2 returns "" for an empty CRLF line and throws on end of
								// stream, so this loop ends at the blank line that closes the
								// headers. Names are trimmed and lowercased, so lookups below use
								// lowercase keys; a repeated header keeps its last value, and
								// lines without a colon are ignored.
								while (true) {
									line = ShareServer.readLine2(clientInput);
									if (line.length() == 0)
										break;
									int p = line.indexOf(':');
									if (p >= 0)
										prop.put(line.substring(0, p).trim().toLowerCase(), line.substring(p + 1).trim());
								}
								
								// Removes only the leading slash: "/docs/a.txt" becomes
								// "docs/a.txt", which overrides the token taken above.
								filename = req.replaceFirst("/", "");
								if (method.equals("GET")) {
									// Handshake: a body carries the peer's name, which is
									// registered under its raw address bytes before the device
									// list refreshes on the UI thread. Either way the reply body
									// is this device's name.
									if (filename.equals("hostname")) {
										long filesize = 0;
										
										// A non-numeric length throws here, and the inner catch
										// closes the connection unanswered.
										if (prop.getProperty("content-length") != null)
											filesize = Long.parseLong(prop.getProperty("content-length"));
										
										if (filesize > 0) {
										// readLine2 pulls single bytes through the unbuffered
										// stream, so the body begins right after the blank header
										// line on this stream.
										InputStream is = clientSocket.getInputStream();
										DataInputStream in = new DataInputStream(is);
										String hostname = in.readLine();

										sendResponse(clientOutput, 200, deviceName);
										DeviceRegistry.addDevice(clientSocket.getInetAddress().getAddress(), hostname);
										
										StringUtils.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												LocalFileSharingActivity.refreshDeviceList();
											}
										});
										}
										else
											sendResponse(clientOutput, 200, deviceName);
										
									} else {
										sendResponse(clientOutput, 404, "Not found");
									}
								} else if (method.equals("MYPOST")) {
									// Guarantees a trailing slash, so "/sdcard" and "/sdcard/"
									// both give "/sdcard/".
									String link = shareRoot.endsWith("/") ? shareRoot : shareRoot + "/";
									long filesize = 0;
									
									if (prop.getProperty("content-length") != null)
										filesize = Long.parseLong(prop.getProperty("content-length"));
									
									int filesnum = 0;
									if (prop.getProperty("files-number") != null)
										filesnum = Integer.parseInt(prop.getProperty("files-number"));
									
									String name = filename;
									// Only for the notification text: three files named "a.jpg"
									// show as "a.jpg...".
									if (filesnum > 1)
										name += "...";
									
									int itemsnum = 0;
									if (prop.getProperty("items-number") != null)
										itemsnum = Integer.parseInt(prop.getProperty("items-number"));
									
									String sender = prop.getProperty("sender-name");
									
									// Requests without a sender-name header, and every
									// realtime-media request, go to the confirm dialog; named
									// senders go to the transfer-manager path. Each branch calls
									// equals on the content-type value, so a MYPOST must carry
									// that header.
									if (TextUtils.isEmpty(sender) || prop.getProperty("content-type").equals("media/realtime")) {
										String hostname = clientSocket.getInetAddress().toString();
										if (hostname.indexOf('/') != -1)
											hostname = hostname.substring(hostname.indexOf('/') + 1);
										
										FileReceiver.Request pr = null;
										if (prop.getProperty("content-type").equals("media/realtime")) {
											String msg = hostname + String.format(FileExplorerApplication.getInstance().getString(R.string.file_play_notify),
																					PathUtils.getFileName(filename));
											
											String sname = PathUtils.getFileName(filename);
											pr = new FileReceiver.Request(msg, sname, link, clientSocket, filesize);
											pr.url = "http://" + prop.getProperty("host");
											if (!filename.startsWith("/"))
												pr.url += "/" + filename;
											else
												pr.url += filename;
										}
										else if (prop.getProperty("content-type").equals("application/folder")) {
											String msg = hostname + String.format(FileExplorerApplication.getInstance().getString(R.string.file_recv_notify1), name);
											pr = new FileReceiver.Request(msg, filename, link, clientSocket, filesize);
											// Type codes read by the dialogs' icon choice: 2 is a
											// folder, 3 a group of files, 1 a single file.
											pr.type = 2;
										} else if (prop.getProperty("content-type").equals("application/files")) {
											String msg = hostname + String.format(FileExplorerApplication.getInstance().getString(R.string.file_recv_notify2), name);
											pr = new FileReceiver.Request(msg, filename, link, clientSocket, filesize);
											pr.type = 3;
										} else {
											String ad = prop.getProperty("append-data");
											if (ad != null && ad.toLowerCase().equals("thumbnail-image")) {
												String msg = hostname + String.format(FileExplorerApplication.getInstance().getString(R.string.file_recv_notify3), name);
												pr = new FileReceiver.Request(msg, filename, link, clientSocket, filesize);
												// The raw thumbnail follows the headers as 4 bytes
												// per pixel: 64 by 64 gives 16384 bytes. The size is
												// computed in long so that an oversized product is
												// rejected rather than wrapped.
												pr.thumbnailWidth = Integer.parseInt(prop.getProperty("image-width"));
												pr.thumbnailHeight = Integer.parseInt(prop.getProperty("image-height"));
												long len = (long) pr.thumbnailWidth * pr.thumbnailHeight * 4;
												if (len > Integer.MAX_VALUE)
													throw new Exception("Read data error.");
												try {
													pr.thumbnail = new byte[(int) len];
												} catch (OutOfMemoryError oom) {
													throw new Exception("Read data error.");
												}
												
												// Reads until the buffer is full, since one read may
												// return fewer bytes. End of stream stops early and
												// the length check turns that into an error. A
												// zero-size image reads 0 bytes and passes.
												int s = 0;
												do {
													int v = clientSocket.getInputStream().read(pr.thumbnail, s, pr.thumbnail.length - s);
													if (v <= 0)
														break;	
													s += v;
												}
												while (pr.thumbnail.length > s);
												
												if (s < pr.thumbnail.length)
													throw new Exception("Read data error.");
											} else {
											String msg = hostname + String.format(FileExplorerApplication.getInstance().getString(R.string.file_recv_notify2), name);
											pr = new FileReceiver.Request(msg, filename, link, clientSocket, filesize);
											}
											pr.type = 1;
										}
										
										// The request now owns the client socket; the dialog it is
										// shown in decides the reply.
										pr.senderAddress = hostname;
										pr.fileCount = filesnum;
										pr.itemCount = itemsnum;
										showConfirmDialog(pr);
									} else {
										String hostname = clientSocket.getInetAddress().toString();
										if (hostname.indexOf('/') != -1)
											hostname = hostname.substring(hostname.indexOf('/') + 1);
										
										FileTransferManager.TransferRequest fr = null;
										if (prop.getProperty("content-type").equals("application/folder")) {
											String msg = hostname + String.format(FileExplorerApplication.getInstance().getString(R.string.file_recv_notify1), name);
											fr = new FileTransferManager.TransferRequest(msg, filename, link, clientSocket, filesize);
											fr.type = 2;
										} else if (prop.getProperty("content-type").equals("application/files")) {
											String msg = hostname + String.format(FileExplorerApplication.getInstance().getString(R.string.file_recv_notify2), name);
											fr = new FileTransferManager.TransferRequest(msg, filename, link, clientSocket, filesize);
											fr.type = 3;
										} else {
											String ad = prop.getProperty("append-data");
											if (ad != null && ad.toLowerCase().equals("thumbnail-image")) {
												String msg = hostname + String.format(FileExplorerApplication.getInstance().getString(R.string.file_recv_notify3), name);
												fr = new FileTransferManager.TransferRequest(msg, filename, link, clientSocket, filesize);
												fr.thumbnailWidth = Integer.parseInt(prop.getProperty("image-width"));
												fr.thumbnailHeight = Integer.parseInt(prop.getProperty("image-height"));
												long len = (long) fr.thumbnailWidth * fr.thumbnailHeight * 4;
												if (len > Integer.MAX_VALUE)
													throw new Exception("Read data error.");
												try {
													fr.thumbnail = new byte[(int) len];
												} catch (OutOfMemoryError oom) {
													throw new Exception("Read data error.");
												}
												
												int s = 0;
												do {
													int v = clientSocket.getInputStream().read(fr.thumbnail, s, fr.thumbnail.length - s);
													if (v <= 0)
														break;	
													s += v;
												}
												while (fr.thumbnail.length > s);
												
												if (s < fr.thumbnail.length)
													throw new Exception("Read data error.");
												
											} else {
											String msg = hostname + String.format(FileExplorerApplication.getInstance().getString(R.string.file_recv_notify2), name);
											fr = new FileTransferManager.TransferRequest(msg, filename, link, clientSocket, filesize);
											}
											
											fr.type = 1;
										}
										
										fr.senderAddress = hostname;
										fr.fileCount = filesnum;
										fr.itemCount = itemsnum;
										
										// url is never set on this path, so the test reduces to a
										// known sender. Files go to the configured receive folder
										// with a trailing slash.
										if (!TextUtils.isEmpty(sender) && fr.url == null) {
											String destPath = AppSettings.getInstance().getReceivePath();
											if (!destPath.endsWith("/"))
												fr.savePath = destPath + "/";
											else
												fr.savePath = destPath;
											
											File dir = new File(fr.savePath);
											if (!dir.exists()) {
												try {
													// A folder that cannot be created ends the request
													// with a failure reply. The continue skips the null
													// assignment below, so the finally closes the
													// socket.
													FileSystem.getInstance().createDirectory(fr.savePath);
												} catch (FileSystemException e1) {
													e1.printStackTrace();
													sendResponse(fr.socket.getOutputStream(), 500, "FAIL");
													continue;
												}
											}
											
											Activity topActivity = BaseActivity.getTopActivity();
											// There are three outcomes. Too little space gets a
											// toast, a failure reply, and the receive screen is
											// finished if it is on top. With no activity on top,
											// or one that is neither transfer screen, the user is
											// asked, which refuses at once when nothing is on top.
											// Otherwise the transfer is accepted directly.
											if (!hasEnoughSpace(fr)) {
												FileExplorerApplication app = FileExplorerApplication.getInstance();
												ToastUtils.show(app, app.getString(R.string.apk_install_failed_insufficient_storage),
														Toast.LENGTH_LONG);
												
												try {
													sendResponse(fr.socket.getOutputStream(), 500, "FAIL");
													
													if (topActivity != null && topActivity instanceof FileTransferReceiveActivity)
														topActivity.finish();
												} catch (Exception e) {
													e.printStackTrace();
												}
												continue;
											}
											else if (topActivity == null || !(topActivity instanceof FileTransferReceiveActivity) &&
													 !(topActivity instanceof FileTransferProcessActivity))
												showAcceptDialog(fr, sender);
											else
												acceptFile(fr, sender);
										}
										else
											showConfirmDialog(fr);
									}
									
									// The socket now belongs to the request, so clearing the field
									// stops the finally from closing it. Every other method's
									// connection is closed there.
									clientSocket = null;
								} else if (method.equals("OFFLINE")) {
									// A peer announcing it went offline gets no reply; the user
									// sees a toast and the finally closes the socket.
									StringUtils.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											ToastUtils.show(FileExplorerApplication.getInstance(), 
													FileExplorerApplication.getInstance().getString(R.string.connection_closed), Toast.LENGTH_SHORT);
										}
									});
								} else {
									sendResponse(clientOutput, 404, "Not found");
								}

							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								try {
									if (clientSocket != null)
										clientSocket.close();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						} catch (Exception e) {
							// A failed accept means the listening socket is gone, so the thread
							// ends.
							break;
						}
					}

				}

			}.start();
		} catch (IOException e1) {
			// Rethrows the checked bind failure unchanged, although the constructor declares none.
			throw sneakyThrow(e1);
		}
	}
	
	/**
	 * Writes a minimal HTTP/1.1 reply with Connection: close. Content-Length counts bytes in the
	 * default charset, so "OK" gives 2. Errors escape unchecked.
	 */
	public void sendResponse(OutputStream os, int code, String message) {
		try {
			// Only 200 yields an OK status line; every other code, including the 500 used above,
			// is written as 404 Not Found with the message as body.
			String codeMessage = (code == 200) ? "HTTP/1.1 200 OK\r\n" : "HTTP/1.1 404 Not Found\r\n";
			String response = codeMessage;
			response += "Server: ES Name Response Server\r\n";
			response += "Content-Type: text/html\r\n";
			response += "Content-Length: " + message.getBytes().length + "\r\n";
			response += "Connection: close\r\n";
			response += "\r\n";
			response += message;

			os.write(response.getBytes());
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Creates at most one instance under the lock and returns the existing one on later calls.
	 * Zeroconf is not started here; only the receiver below starts it. The ongoing notification
	 * (id 1) opens FileSharingNotificationActivity with the device name, immutable as newer
	 * Android versions require.
	 */
	public static ShareServer getInstance(String name) {		
		synchronized (lock) {
			if (instance != null)
				return instance;
			else if (serverSocket != null)
				return null;
			
			instance = new ShareServer(name);
			
			// Register network change receiver
			networkReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					// Advertising follows connectivity: published when a network connects and
					// withdrawn when it drops.
					if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
						if (NetworkUtils.isNetworkConnected())
							ShareServer.startZeroconf();
						else
							ShareServer.stopZeroconf();
					} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
						// Screen off withdraws the advertisement; screen on republishes it only if
						// a network is still connected.
						ShareServer.stopZeroconf();
					} else if (action.equals(Intent.ACTION_SCREEN_ON)) {
						if (NetworkUtils.isNetworkConnected())
							ShareServer.startZeroconf();
					} else if (action.equals("android.net.wifi.WIFI_AP_STATE_CHANGED")) {
						int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
								0);
						// Hotspot state changes start advertising only for state 13 with a
						// connected network; other states change nothing.
						if (state == 13 && NetworkUtils.isNetworkConnected())
							ShareServer.startZeroconf();
					}
				}
			};

			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
			FileExplorerApplication.getInstance().registerReceiver(networkReceiver, filter);			
			FileExplorerApplication app = FileExplorerApplication.getInstance();
			Intent stop = new Intent(app, FileSharingNotificationActivity.class).putExtra("file_name", deviceName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			NotificationManagerCompat.from(app).notify(1, NotificationBuilder.create(app).createBuilder("file_sharing").setSmallIcon(R.drawable.logo_estrongs)
					.setContentTitle(app.getString(R.string.sender_waiting)).setContentText(deviceName).setOngoing(true)
					.setContentIntent(PendingIntent.getActivity(app, 1, stop, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)).build());

			return instance;
		}
	}

	/**
	 * Does nothing unless a server is running. Closing the socket makes the accept thread's
	 * pending accept throw and exit. A failed unregister is ignored. stopZeroconf is called after
	 * the lock is released because its worker thread takes the same lock.
	 */
	public static void stop() {
		synchronized (lock) {
			if (instance == null || serverSocket == null)
				return;
			
			try {
				serverSocket.close();
			} catch (Error e) {
			} catch (IOException e) {
				throw sneakyThrow(e);
			}
			
			serverSocket = null;
			instance = null;
			
			try {
				FileExplorerApplication.getInstance().unregisterReceiver(networkReceiver);
			} catch (Exception e) {
			}
		}
		
		ShareServer.stopZeroconf();
	}
	
	// Start Zeroconf discovery service
	private static void startZeroconf() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (lock) {
					if (zeroconfService != null)
						return;
					
					try {
						zeroconfService = new ZeroconfService(FileExplorerApplication.getInstance(), 1);
						zeroconfService.registerService(ZeroconfService.SERVICE_TYPE, deviceName, port);
					} catch (Exception e) {
						if (zeroconfService != null) {
							zeroconfService.close();
							zeroconfService = null;
						}
						
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	private static void stopZeroconf() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (lock) {
					// Unregisters only while a network is connected, but always closes and clears
					// the service so the next start builds a fresh one.
					if (zeroconfService != null) {
						if (NetworkUtils.isNetworkConnected())
							zeroconfService.unregisterService();
						zeroconfService.close();
						zeroconfService = null;
					}
				}
			}
		}).start();
	}		

	/**
	 * Reads one byte at a time up to LF or CRLF, leaving nothing buffered past the line; a CR
	 * followed by another byte throws. End of stream with no bytes throws, so a closed connection
	 * is not mistaken for the blank line that ends the headers. A partial last line is returned.
	 */
	public static String readLine2(InputStream ins) {
		try {
			byte[] data = new byte[128];

			int currentLength = data.length;
			int dataLength = 0;

			int c;
			while ((c = ins.read()) != -1) {
				if (c == '\n')
					break;
				if (c == '\r') {
					int next = ins.read();
					if (next == '\n' || next == -1)
						break;
					throw new IOException("Line reading error:no \\n!");
				}

				// The buffer grows by 128 bytes when full. On the 129th byte, currentLength falls
				// to -1, the buffer grows to 256, and currentLength becomes 256 - 128 - 1 = 127,
				// counting the byte about to be stored.
				currentLength--;
				if (currentLength < 0) {
					byte[] newData = new byte[dataLength + 128];
					currentLength = newData.length - dataLength - 1;
					System.arraycopy(data, 0, newData, 0, dataLength);
					data = newData;
				}
				data[dataLength++] = (byte) c;
			}
			
			if (c == -1 && dataLength == 0)
				throw new IOException("Line reading error: socket read error!");
			
			// Decodes with the platform default charset.
			return new String(data, 0, dataLength);
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * When nothing is on top to host a dialog, the sender is refused and its socket closed right
	 * away. Otherwise the dialog is built on the UI thread and the socket stays open until the
	 * user decides.
	 */
	private void showConfirmDialog(final Object data) {
		final FileReceiver.Request item = (FileReceiver.Request)data;
		if (BaseActivity.getTopActivity() == null) {
			try {
				sendResponse(item.socket.getOutputStream(), 404, "Not found");
			} catch (Exception e) {
			} finally {
				try {
					item.socket.close();
				} catch (Exception e) {
				}
			}
			
			return;
		}

		StringUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				IncomingFileDialog inFileDialog = new IncomingFileDialog(BaseActivity.getTopActivity(), item);
				inFileDialog.setTitle(R.string.message_confirm);
				inFileDialog.setConfirmButton(FileExplorerApplication.getInstance().getResources().getString(R.string.confirm_ok), inFileDialog);
				inFileDialog.setCancelButton(FileExplorerApplication.getInstance().getResources().getString(R.string.confirm_cancel), inFileDialog);
				inFileDialog.show();
			}
		});
	}
	
	/**
	 * Dialog for confirm-path requests. Confirming realtime media opens it from the sender's URL
	 * and answers 200; confirming anything else hands over to the save-folder picker, which then
	 * owns the reply. Any other dismissal refuses the sender.
	 */
	private class IncomingFileDialog extends BaseDialog implements DialogInterface.OnClickListener {
		TextView messageView, nameView, sizeView;
		ImageView iconView;
		FileReceiver.Request request;
		CheckBox openModeBox;
		boolean confirmed = false;
		
		public IncomingFileDialog(Context context, FileReceiver.Request req) {
			super(context);
			
			request = req;
			View contentView = ThemedLayoutInflater.wrap(FileExplorerApplication.getInstance()).
					inflate(R.layout.dialog_accetp_file_confirm, null);
			setContentView(contentView);
			
			messageView = (TextView)contentView.findViewById(R.id.message);
			nameView = (TextView)contentView.findViewById(R.id.name);
			sizeView = (TextView)contentView.findViewById(R.id.size);
			iconView = (ImageView)contentView.findViewById(R.id.icon);
			openModeBox = (CheckBox)contentView.findViewById(R.id.open_mode);
			messageView.setText(request.message);
			if (request.fileCount > 1)
				nameView.setText(request.fileName + "...");
			else
				nameView.setText(request.fileName);
			sizeView.setText(FileSizeFormatter.format(request.totalSize));
			if (request.thumbnail != null) {
				int[] argbdata = new int[request.thumbnailWidth * request.thumbnailHeight];
				// Packs 4 bytes per pixel, big-endian A, R, G, B: bytes FF 10 20 30 give
				// 0xFF102030. The first byte needs no mask because shifting by 24 drops its
				// sign-extended bits.
				for (int i = 0; i < argbdata.length; i++)
					argbdata[i] = (request.thumbnail[4 * i] << 24) | ((request.thumbnail[4 * i + 1] & 0xFF) << 16) | ((request.thumbnail[4 * i + 2] & 0xFF) << 8) | (request.thumbnail[4 * i + 3] & 0xFF);

				Bitmap bm = Bitmap.createBitmap(argbdata, request.thumbnailWidth, request.thumbnailHeight, Bitmap.Config.ARGB_8888);
				iconView.setImageBitmap(bm);		
			} else if (request.type == 2)
				iconView.setImageResource(R.drawable.format_folder);
			else if (request.type == 3)
				iconView.setImageResource(R.drawable.multi_files);
			else
				iconView.setImageDrawable(IconLoader.getIcon(String.valueOf(AudioUtils.getFileType(request.fileName))));

			// Hidden, so isShown is false and openAfterReceive below is always false.
			openModeBox.setVisibility(View.GONE);	
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			if (which == DialogInterface.BUTTON_POSITIVE) {
				// Only realtime requests have a url. Audio or video opens in a viewer on the
				// sender's URL; other types are just acknowledged. In both cases the 200 reply
				// closes the socket.
				if (request.url != null) {
					if (AudioUtils.isAudio(request.fileName) ||
						AudioUtils.isVideo(request.fileName)) {
						
						Intent newIntent = new Intent(android.content.Intent.ACTION_VIEW);
						newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						newIntent.putExtra("oneshot", true);
						newIntent.putExtra("configchange", false);
						newIntent.setDataAndType(Uri.parse(request.url), AudioUtils.getMimeType(AudioUtils.getFileType(request.fileName)));
						try {
							FileOpener.open(BaseActivity.getTopActivity(), newIntent, request.url);
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
						
					}
					
					confirmed = true;
					sendResponseAsync(request.socket, 200, "OK", true);
				}
				else {
					request.openAfterReceive = (openModeBox.isShown() && openModeBox.isChecked());
					if (BaseActivity.getTopActivity() != null) {
						showFolderPicker(BaseActivity.getTopActivity(), R.drawable.menu_operating, FileExplorerApplication.getInstance().getString(R.string.action_copy_to), request);
						// Marked confirmed only when the picker opens, so with no top activity the
						// dismiss below refuses the sender.
						confirmed = true;
					}
				}
			}
			
			// Routes through the dismiss override, which is what sends the refusal on cancel.
			dialog.dismiss();
		}
		
		@Override
		public void dismiss() {
			if (!confirmed)
				sendResponseAsync(request.socket, 404, "Not found", true);
			
			super.dismiss();
		}
	};
	
	/**
	 * The picker starts at destDir and lists only directories whose names do not start with a dot.
	 * The dialog itself handles OK and dismissal; Cancel has no handler and leads straight to
	 * dismissal.
	 */
	private void showFolderPicker(Activity topActivity, int icon, String title, FileReceiver.Request item) {		
		final SaveFolderDialog folderDialog = new SaveFolderDialog(topActivity, destDir, new FileFilter2() {
			@Override
			public boolean accept(FileEntry4 file) {
				return file.getType().isDirectory() && !file.getName().startsWith(".");
			}
		}, item);
		folderDialog.setDialogTitle(title);
		folderDialog.setNegativeAction(topActivity.getString(R.string.confirm_cancel), null);
		folderDialog.setPositiveAction(topActivity.getString(R.string.confirm_ok), folderDialog);
		folderDialog.setDismissListener(folderDialog);
		folderDialog.showDialog();
	}
	
	class SaveFolderDialog extends FileChooserDialog implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
		FileReceiver.Request request;
		boolean confirmed =false;
		
		public SaveFolderDialog(Activity ctx, String initPath, FileFilter2 filter, FileReceiver.Request req) {
			super(ctx, initPath, filter);
			request = req;
			// Passes 7 unchanged to the chooser base class.
			setSelectionFlags(7);
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			// Stored on the server, so the next picker starts in this folder.
			destDir = getCurrentPath();
			long availableSize = 0;
			
			// USB paths take the first value of the USB space info; others use StatFs available
			// blocks times block size, e.g. 1000 × 4096 = 4,096,000 bytes. Any failure leaves 0,
			// which refuses every non-empty transfer.
			if (PathUtils.isUsbPath(destDir)) {
				try {
					availableSize = UsbFsUtils.getSpaceInfo(destDir)[0];
				} catch (UsbFsException e1) {
				}
			} else {
				try {
					StatFs fs = new StatFs(destDir);
					long blockSize = fs.getBlockSize();
					long availBlocks = fs.getAvailableBlocks();
					availableSize = availBlocks * blockSize;
				} catch (Exception sfs) {
				}
			}
			
			if (request.totalSize > availableSize) {
				if (BaseActivity.getTopActivity() != null) {
					new SpaceNotEnoughDialog(BaseActivity.getTopActivity(), request.totalSize, availableSize, "Error!",
							FileExplorerApplication.getInstance().getString(R.string.no_enough_space)).show();
				}
				closeDialog();
				return;
			}

			// Starts the receive and marks confirmed only when an activity can host it; otherwise
			// the dismissal refuses the sender.
			request.savePath = destDir.endsWith("/") ? destDir : destDir + "/";
			
			if (BaseActivity.getTopActivity() != null) {
				FileReceiver.startReceive(BaseActivity.getTopActivity(), request, true);
				confirmed = true;
			}
			closeDialog();
		}
		
		@Override
		public void onDismiss(DialogInterface dialog) {
			// On success the 200 reply leaves the socket open for the receive started above; on
			// refusal it is closed.
			if (!confirmed)
				sendResponseAsync(request.socket, 404, "Not found", true);
			else
				sendResponseAsync(request.socket, 200, "OK", false);
			
			super.closeDialog();			
		}
	}
	
	/**
	 * Queues the request with the transfer manager, opens the progress screen and only then
	 * answers 200 on the calling thread. Any failure closes the socket without a reply. Called
	 * from the accept thread for direct transfers and from AcceptFileDialog.
	 */
	private void acceptFile(FileTransferManager.TransferRequest request, String senderName) {
		try {
			request.senderName = senderName;
			FileTransferManager.getInstance(BaseActivity.getTopActivity()).addRequest(request);
			FileTransferProcessActivity.start(BaseActivity.getTopActivity(), true, senderName, request.senderAddress);
			sendResponse(request.socket.getOutputStream(), 200, "OK");
		} catch (Exception e) {
			e.printStackTrace();
			try {
				request.socket.close();
			} catch (Exception e1) {
			}
		}
	}
	
	/**
	 * Mirrors showConfirmDialog for transfer-manager requests: with nothing on top the sender is
	 * refused at once; otherwise the dialog decides.
	 */
	private void showAcceptDialog(Object data, final String senderName) {
		final FileTransferManager.TransferRequest request = (FileTransferManager.TransferRequest)data;
		
		if (BaseActivity.getTopActivity() == null) {
			try {
				sendResponse(request.socket.getOutputStream(), 404, "Not found");
			} catch (Exception e) {
			} finally {
				try {
					request.socket.close();
				} catch (Exception e) {
				}
			}
			
			return; 
		}
		
		StringUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AcceptFileDialog acceptDialog = new AcceptFileDialog(BaseActivity.getTopActivity(), request, senderName);
				acceptDialog.setTitle(R.string.message_confirm);
				acceptDialog.setConfirmButton(FileExplorerApplication.getInstance().getResources().getString(R.string.confirm_ok), acceptDialog);
				acceptDialog.setCancelButton(FileExplorerApplication.getInstance().getResources().getString(R.string.confirm_cancel), acceptDialog);
				acceptDialog.show();
			}
		});
	}
	
	/**
	 * Same layout and icon rules as IncomingFileDialog, but confirming passes straight to
	 * acceptFile with no folder choice, since the save path is already set.
	 */
	private class AcceptFileDialog extends BaseDialog implements DialogInterface.OnClickListener {
		TextView messageView, nameView, sizeView;
		ImageView iconView;
		FileTransferManager.TransferRequest request;
		String senderName;
		CheckBox openModeBox;
		boolean confirmed = false;
		
		public AcceptFileDialog(Context context, FileTransferManager.TransferRequest req, String sender) {
			super(context);
			
			request = req;
			senderName = sender;
			View contentView = ThemedLayoutInflater.wrap(FileExplorerApplication.getInstance()).
					inflate(R.layout.dialog_accetp_file_confirm, null);
			setContentView(contentView);
			
			messageView = (TextView)contentView.findViewById(R.id.message);
			nameView = (TextView)contentView.findViewById(R.id.name);
			sizeView = (TextView)contentView.findViewById(R.id.size);
			iconView = (ImageView)contentView.findViewById(R.id.icon);
			openModeBox = (CheckBox)contentView.findViewById(R.id.open_mode);
			messageView.setText(request.message);
			if (request.fileCount > 1)
				nameView.setText(request.fileName + "...");
			else
				nameView.setText(request.fileName);
			sizeView.setText(FileSizeFormatter.format(request.totalSize));
			if (request.thumbnail != null) {
				int[] argbdata = new int[request.thumbnailWidth * request.thumbnailHeight];
				for (int i = 0; i < argbdata.length; i++)
					argbdata[i] = (request.thumbnail[4 * i] << 24) | ((request.thumbnail[4 * i + 1] & 0xFF) << 16) | ((request.thumbnail[4 * i + 2] & 0xFF) << 8) | (request.thumbnail[4 * i + 3] & 0xFF);

				Bitmap bm = Bitmap.createBitmap(argbdata, request.thumbnailWidth, request.thumbnailHeight, Bitmap.Config.ARGB_8888);
				iconView.setImageBitmap(bm);		
			} else if (request.type == 2)
				iconView.setImageResource(R.drawable.format_folder);
			else if (request.type == 3)
				iconView.setImageResource(R.drawable.multi_files);
			else
				iconView.setImageDrawable(IconLoader.getIcon(String.valueOf(AudioUtils.getFileType(request.fileName))));

			openModeBox.setVisibility(View.GONE);
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				if (BaseActivity.getTopActivity() != null) {
					acceptFile(request, senderName);
					confirmed = true;
				}
			}
			
			dialog.dismiss();
		}
		
		@Override
		public void dismiss() {
			if (!confirmed)
				sendResponseAsync(request.socket, 404, "Not found", true);
			
			super.dismiss();
		}
	}
	
	/**
	 * Writes on a new thread so UI callbacks do not block on the socket. A null socket is ignored;
	 * close chooses whether the connection ends after the reply, and a failed write always closes
	 * it.
	 */
	private void sendResponseAsync(final Socket so, final int code, final String msg, final boolean close) {
		// Sends the response on a separate thread
		if (so == null)
			return;
		
		new Thread() {
			public void run() {
				try {
					ShareServer.this.sendResponse(so.getOutputStream(), code, msg);
					if (close)
						so.close();
				} catch (Exception e) {
					try {
						so.close();
					} catch (Exception e1) {}
				}
			}
		}.start();
	}
	
	/**
	 * Free space on the filesystem holding savePath. A StatFs failure leaves 0, so only a
	 * zero-size request passes; exact equality passes.
	 */
	private boolean hasEnoughSpace(FileTransferManager.TransferRequest request) {
		long availableSize = 0;
		
		try {
			StatFs fs = new StatFs(request.savePath);
			long blockSize = fs.getBlockSize();
			long availBlocks = fs.getAvailableBlocks();
			availableSize = availBlocks * blockSize;
		} catch (Exception sfs) {
		}
		
		return request.totalSize <= availableSize;
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original checked exception is thrown unchanged. The
		// RuntimeException return type only lets callers write throw; nothing is ever returned.
		throw (T) thrown;
	}
}
