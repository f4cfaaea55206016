/*
 * Does the once-per-process start-up work, guarded by ASDModel.appStarted: a shutdown hook, the
 * version fields, logger creation, log upload when on WiFi, and the device id. Every instance then
 * builds its status toasts, installs an OpenAirAndroid built from the default preferences into
 * ASDModel, marks the map as not loaded and runs loadMaps on a worker thread. loadMaps checks for
 * map updates and then either loads the maps and opens Disclaimer, or fills the ASDModel message
 * texts and opens GeneralInfo. State is shared through static ASDModel fields and the static
 * activityContext.
 */
package ixredor.exp;

import selvinia.ACC;
import selvinia.ASDModel;
import selvinia.AirSpaceUtils;
import selvinia.FlightLogger;
import selvinia.SystemLogger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.Toast;

import communications.ComsUtils;

// Start-up activity: initialises logging and settings, checks and loads the maps,
// then moves on to the disclaimer or to the error information screen
public class SplashScreenVid extends Activity 
{
	public SplashScreenVid	parent;
	// sender of messages from the infrastructure to the activity
	Handler					handler;
	private Thread			mSplashThread;
	Toast					toastOk;
	Toast					toastNoManifest;
	Toast					toastNoManifestList;
	Toast					toastNoMap;
	Toast					toastNoNetwork;
	private Thread			logSendThread;
	/**
	 * Status code from the map update check. loadMaps maps 0 to 4 onto the toasts built in
	 * onCreate.
	 */
	static int				checkFileUpdatesOK=0;
	// the static version of the current Context object
	public static Context	activityContext;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Context context = getApplicationContext();
		activityContext =  getApplicationContext();
		// The logging and log sending run only once per process. Every instance shows the splash
		// and starts the map load below.
		if (!ASDModel.appStarted)
		{
			ASDModel.appStarted=true;
			// flush and close the system log on shutdown
        	Runtime.getRuntime().addShutdownHook(new Thread("shutdownhook")
        	{
        		@Override
        	    public void run()
        	    {
        	    	SystemLogger.log(ACC.INFO, false, "Shutting down with hook", "");
    				SystemLogger.close();
        	    }
        	});
			// If the package lookup fails, pInfo stays null and the version fields keep their
			// previous values.
			PackageInfo pInfo = null;
			try 
			{
				pInfo = this.getPackageManager().getPackageInfo("ixredor.exp",
				          PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if (pInfo != null)
			{
				ASDModel.versionName=pInfo.versionName;
				ASDModel.versionCode=pInfo.versionCode;
			}
			// The loggers are created before the WiFi branch below writes to them.
			SystemLogger.create();
	    	FlightLogger.create();
			if (ComsUtils.isWifiConnected(context)) 
			{
				SystemLogger.log(ACC.INFO, false, "Connected to WiFi", "");
				// Log upload runs on its own thread, because Android forbids network calls on the
				// main thread.
				logSendThread = new Thread("debug send screen")
		        {
					@Override
				    public void run()
				    {
						ComsUtils.sendLogFiles(activityContext);
						SystemLogger.log(ACC.INFO, false, "DEBUG files processed", "");
				    }
		        };
		        logSendThread.start();
			}
			else
			{
				SystemLogger.log(ACC.INFO, false, "NOT Connected to WiFi", "");
			}
			// The per-device ANDROID_ID secure setting is stored in the model.
			String deviceId = android.provider.Settings.Secure.getString(getContentResolver(),android.provider.Settings.Secure.ANDROID_ID);
			ASDModel.setDeviceID(deviceId);
		}
			// The toasts are built once here so loadMaps can show them later.
			int duration = Toast.LENGTH_SHORT;
			toastOk = Toast.makeText(context, "Maps up-to-date!", duration);
			toastNoManifestList = Toast.makeText(context, "Failed to load manifest list!", duration);
			toastNoManifest = Toast.makeText(context, "Failed to load manifest!", duration);
			toastNoMap = Toast.makeText(context, "New map failed to load!", duration);
			toastNoNetwork = Toast.makeText(context, "No network. Using existing map", duration);
			setContentView(R.layout.splash);
			// set the reference to the correct preferences that will be loaded
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			// Each new instance replaces the management object, and its constructor applies the
			// current preferences to the model again.
			ASDModel.openAirManagement = new OpenAirAndroid(settings);
			// its data model starts empty, so the map is read into it again
			ASDModel.setAirSpaceFileLoaded(false);
			// Map loading and its sleeps run off the UI thread, so the splash layout stays drawn
			// while they run.
			mSplashThread =  new Thread("mSplash screen")
	        {
				 @Override
	         public void run() 
				 {
					loadMaps(activityContext);
				 }
	        };
	        mSplashThread.start();
	}
	@Override
	protected void onPause() 
	{
		 super.onPause();
		 // Flushing in each lifecycle callback saves the log entries in case the process is killed
		 // afterwards.
		 SystemLogger.log(ACC.INFO, false, "onPause", "SplashScreenVid");
		 SystemLogger.flush();
	}
	
	@Override
	protected void onStop() 
	{
		 super.onStop();
		 SystemLogger.log(ACC.INFO, false, "onStop", "SplashScreenVid");
		 SystemLogger.flush();	 
	}
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		SystemLogger.log(ACC.INFO, false, "onDestroy", "SplashScreenVid");
		SystemLogger.flush();	
	}
	public void loadMaps(Context context)
	{
		 ASDModel.getAirSpaceMapFileName();
		 // The parent and handler fields are passed exactly as they currently are.
		 checkFileUpdatesOK=AirSpaceUtils.checkFilesUptodate(parent, handler, null);
		 String fileName = ASDModel.getAirSpaceMapFileName();
		 // The map must have a non-null name and an existing file. A failed update check still
		 // goes on with the existing map.
		 boolean fileFound = (fileName != null && AirSpaceUtils.fileExistsMap(fileName));
		 if (fileFound)
		 {
			 // report the result of the map update check
			 if (checkFileUpdatesOK == 0) 
			 {
				 toastOk.show();
			 }
			 if (checkFileUpdatesOK == 1) 
			 {
				 toastNoManifestList.show();
			 }
			 if (checkFileUpdatesOK == 2) 
			 {
				 toastNoManifest.show();
			 }
			 if (checkFileUpdatesOK == 3) 
			 {
				 toastNoMap.show();
			 }
			 if (checkFileUpdatesOK == 4) 
			 {
				 toastNoNetwork.show();
			 }
			 AirSpaceUtils.loadMapFiles();
			 Intent intent = new Intent();
			 intent.setClass(context,ixredor.exp.Disclaimer.class);
			 startActivity(intent);
			 // Waits one second after starting Disclaimer before this activity finishes.
			 AirSpaceUtils.sleep(1000);
			 finish();
		 }
		 else
		 {
			 // When storage is mounted, the missing map is put down to the network. Otherwise the
			 // SD card is reported.
			 if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED))
			 {
				 ASDModel.section0="Cannot access map server";
				 ASDModel.section1="The application cannot access the Internet connection. IxreDor will exit";
				 ASDModel.section2="IxreDor needs to have a Internet connection to load maps from the server. You may need to turn on the WiFI or the mobile broadband function on the device.";
				 ASDModel.section3="You can also install maps manually. see "+ACC.IXREDOR_HELP;
				 SystemLogger.log(ACC.INFO, false, ASDModel.section0,"");
			 }
			 else
			 {
				 ASDModel.section0="No SD Card is available";
				 ASDModel.section1="The application cannot access the storage card. IxreDor will exit";
				 ASDModel.section2="IxreDor stores the maps and configuration on the SD Card. You may need to reenable the SD Card or disconect the USB cable if it is connected.";
				 ASDModel.section3="See "+ACC.IXREDOR_HELP;
				 SystemLogger.log(ACC.INFO, false, ASDModel.section0,"");
			 }
			 // Set in ASDModel before GeneralInfo is started, together with the section texts.
			 ASDModel.buttonText="Ok";
			 ASDModel.nextAction="exit";
			 // The error screen opens after a two-second delay.
			 AirSpaceUtils.sleep(2000);
			 Intent myIntent = new Intent(context,ixredor.exp.GeneralInfo.class);
			 startActivity(myIntent);
			 finish();
		 }

	}
	@Override
	public boolean onTouchEvent(MotionEvent evt) 
	{
		// Only touch-down wakes any waiters on the splash thread's monitor. notifyAll must be
		// called while that monitor is held, which is why it sits inside the synchronized block.
		if (evt.getAction() == MotionEvent.ACTION_DOWN) 
		{
			synchronized (mSplashThread) 
			{
				mSplashThread.notifyAll();
			}
		}
		// Returning true consumes every touch event.
		return true;
	}
	
		public String getMACaddress()
		{
	    // The system service is cast to WifiManager to read the current connection's hardware
	    // address.
	    WifiManager wifiMan = (WifiManager) this.getSystemService(
	            Context.WIFI_SERVICE);
	    WifiInfo wifiInf = wifiMan.getConnectionInfo();
	    return wifiInf.getMacAddress();
		}

}
