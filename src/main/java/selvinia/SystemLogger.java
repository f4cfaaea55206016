package selvinia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * To write details to syslog file
 *
 */
public class SystemLogger {
	private static PrintStream pErr;

	// Available levels
	public static String INFO = "Info"; // general info
	public static String WARNING = "Warning"; // general warnings
	public static String SEVERE = "Severe"; // severe (data loss) but keep running
	public static String TERMINATENOW = "Terminate"; // exit now!
	
	public static byte CONFIGFILELOAD = 1;

	/**
	 * Empty until create runs; afterwards the full path of the log file.
	 */
	private static String path = "";

	private static Thread flushPoll;
 
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HHmmss");

	/**
	 * Opens a new log file named d<yyyy-MM-dd-HHmmss>.debug under the system-logs directory and
	 * sends System.err to it. When the file cannot be made, the log goes to System.err.
	 */
	public static void create() {
		try {
			java.util.Date now = new java.util.Date();
			path = ACC.getDirPathSystemLogs();
 			new File(path).mkdirs();
 			
			path += "/d" + sdf.format(now) + ".debug";
			pErr = new PrintStream(new FileOutputStream(path));
 
			pErr.print("Log start " + new java.util.Date()+ "\n");
			// From here on, stack traces printed elsewhere also go to the log file.
			System.setErr(pErr);
			SystemLogger.log(ACC.WARNING, false, " " + ASDModel.versionName ,"  "+ ASDModel.versionCode ) ;
 			// Flushes every 30 seconds until an exception, including an interrupt, ends the loop.
 			flushPoll = new Thread("pollFlightFlush") {
				@Override
				public void run() {
					try {
						while (true) {
							flush();
							Thread.sleep(30000L);
						}
					} catch (Exception e) {
						System.out.println("Error with flush poll");
					}
				}
			};
			flushPoll.start();
		} catch (Exception e) {
			e.printStackTrace();
			pErr = System.err;
		}
	}

 
	public static final String getSystemLogFilePath() {
		return path;
	}

	/**
	 * Log a message
	 * 
	 * @param type  message level type e.g. Config data load
	 * @param message   e.g. for Config type the name of a config file
	 * @param detail    (e.g. tail of exception)
	 */
	public static final synchronized void log(int type, boolean sendHome, String message, String detail) {
		Date now = new Date();
		pErr.print(type + ":" + sdf.format(now) + ":" + message + " "+ detail + "\n");

		if (sendHome) {
			ASDModel.setSendHome(true) ;
		} 
		 
	}

	/**
	 * Log a message
	 * 
	 * @param type  message level type e.g. Config data load
	 * @param message   e.g. for Config type the name of a config file
	 * @param detail    (e.g. tail of exception)
	 */
	public static final synchronized void logNoLF(int type, boolean sendHome, String message, String detail) {
		Date now = new Date();
		pErr.print(type + ":" + sdf.format(now) + ":" + message + " "+ detail );

		if (sendHome) {
			ASDModel.setSendHome(true) ;
		} 
		 
	}


	/**
	 * Flush the text buffer to the log file
	 */
	public static final void flush() {
		try {
			pErr.flush();
		} catch (Exception e) {

		}
	}

	/**
	 * Close the log file
	 */
	public static final void close() {
		try {

			pErr.close();

		} catch (Exception e) {

		}

	}


}
