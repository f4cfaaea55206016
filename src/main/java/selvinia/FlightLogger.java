/*
 * Writes timestamped lines to a per-session log file named from its start time, while a background
 * thread flushes it every ten seconds. create must run before log, logNoLF or flush. If the file
 * cannot be opened, output goes to System.err instead. log and logNoLF can also raise the model's
 * send-home flag.
 */
package selvinia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FlightLogger {
	private static String path = "";
	private static PrintStream pErr;
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HHmmss");
	
	private static Thread flushPoll;
	
	public static void create() {
		try {
			Date date = new Date();
			path =  ACC.getDirPathFlightLogs();
			File file = new File(path);
			file.mkdirs();
			path =  path + "/"
					+ "m" + sdf.format(date) + 
					".flight";
			pErr = new PrintStream(new FileOutputStream(path));
			pErr.print("Log start " + new Date() +"\n");
			// The loop ends only through an exception; close interrupts the thread, which breaks
			// the sleep.
			flushPoll = new Thread("pollFlush") {
				@Override
				public void run() {
					try {
						while (true) {
							flush();
							Thread.sleep(10000);//every 10 seconds
						}
					}
					catch (Exception e) {
						System.out.println("Error with flush flight poll");
					}
				}
			};
			flushPoll.start();
		} catch (Exception e) {
			// no log file: the log goes to the error stream
			e.printStackTrace();
			pErr = System.err;
		}
	}
	
	public static final String getFlightLogFilePath() {
		return path;
	}
	
	public static final synchronized void log(int severity, boolean sendHome, String message, String detail) {
		Date date = new Date();
		pErr.print(severity + ":" + sdf.format(date) + ":" + message + " "+ detail+"\n");
		if (sendHome) {
			ASDModel.setSendHome(true);
		}
	}
	
	/**
	 * Same as log without the trailing newline, so the next entry continues on the same line.
	 */
	public static final synchronized void logNoLF(int severity, boolean sendHome, String message, String detail) {
		Date date = new Date();
		pErr.print(severity+ ":" + sdf.format(date) + ":" + message + " "+ detail);
		if (sendHome) {
			ASDModel.setSendHome(true);
		}
	}
	
	public static final void flush( ) {
		try {
			pErr.flush();
		} catch (Exception e) {
		}
	}
	
	public static final void close( ) {
		try {
			flushPoll.interrupt();
			pErr.close();
		} catch (Exception e) {
		}
	}

}
