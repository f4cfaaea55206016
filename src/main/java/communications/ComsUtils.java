/*
 * Sends requests and log files to the map server at getIxreDorWWWurl(false) on ACC.SERVER_PORT,
 * over one ClientSocket connection per message, with each request line prefixed by
 * FileManagement.ANDAIRCUB and a colon. A log upload sends a LOG line with the device ID and file
 * name, then the file's bytes, and deletes the file only when the whole reply is exactly "OK".
 */
package communications;

import selvinia.ACC;
import selvinia.ASDModel;
import selvinia.FileManagement;
import selvinia.FlightLogger;
import selvinia.SystemLogger;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;

/**
 * Messages and log files sent to the map server.
 */
public class ComsUtils {

	public String getDeviceId() {
		return ASDModel.getDeviceID();
	}

	/**
	 * Sends one request line on a thread of its own, so it may be called on the UI thread.
	 */
	public void sendStringToServerNoResponse(final String str) {
		new Thread("send to server") {
			@Override
			public void run() {
				// A failed connection does not throw, so writeSocket does nothing and the message
				// is lost without any error.
				ClientSocket socket = new ClientSocket(getIxreDorWWWurl(false), ACC.SERVER_PORT);
				try {
					socket.writeSocket(FileManagement.ANDAIRCUB + ":" + str);
				} catch (Exception e) {
					e.printStackTrace();
				}
				socket.closeSocket();
			}
		}.start();
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Null when the device reports no Wi-Fi network, which counts as not connected.
		return netInfo != null && netInfo.isConnected();
	}

	/**
	 * Sends every finished log file that is not too large, and deletes each one the server took.
	 */
	public static void sendLogFiles(Context context) {
		String[] folders = { ACC.getDirPathSystemLogs(), ACC.getDirPathFlightLogs() };
		for (String folder : folders) {
			File[] files = new File(folder).listFiles();
			// listFiles returns null when the folder is missing or is not a directory.
			if (files == null)
				continue;
			for (File file : files) {
				String path = file.getAbsolutePath();
				// Skips the files the loggers are still writing, and files over the size limit;
				// both stay on storage.
				if (path.equals(SystemLogger.getSystemLogFilePath()) || path.equals(FlightLogger.getFlightLogFilePath())
						|| file.length() > ACC.MAX_SEND_FILE_SIZE) {
					continue;
				}
				ClientSocket socket = new ClientSocket(getIxreDorWWWurl(false), ACC.SERVER_PORT);
				try {
					socket.writeSocket(FileManagement.ANDAIRCUB + ":LOG:" + ASDModel.getDeviceID() + ":" + file.getName());
					socket.writeFile(file);
					// Any other reply, including the empty one from a failed connection, keeps the
					// file for the next call.
					if ("OK".equals(socket.readSocketToString())) {
						file.delete();
						SystemLogger.log(ACC.INFO, false, "Sent log file", file.getName());
					}
				} catch (Exception e) {
					SystemLogger.log(ACC.WARNING, false, "Failed to send log file", file.getName());
				}
				// Closed whether or not the send worked.
				socket.closeSocket();
			}
		}
	}

	public static String getIxreDorWWWurl(boolean withHttp) {
		return FileManagement.getIxreDorWWWPath(withHttp);
	}
}
