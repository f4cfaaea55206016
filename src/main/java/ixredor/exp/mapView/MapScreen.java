/*
 * Runs the live map screen. It shows a MapSurface, passes touches to it, and copies GPS fixes and
 * accelerometer readings into static fields of ASDModel. onCreate registers this activity for GPS
 * updates and onDestroy removes that registration, while onResume builds a fresh surface each time
 * the screen returns. Each fix is written to the flight and system logs, and when the fix counter
 * reaches exactly 10 a summary line is also sent to the server through ComsUtils. Quitting from
 * the menu or from the back dialog shuts ASDModel down and then ends the process.
 */
package ixredor.exp.mapView;

import accelerometer.AccelerometerListener;
import accelerometer.AccelerometerManager;

import ixredor.exp.ANSurfaceActivity;
import ixredor.exp.InitialiseQNHActivity;
import ixredor.exp.MainPrefsActivity;

import selvinia.ACC;
import selvinia.ASDModel;
import selvinia.FlightLogger;
import selvinia.Log;
import selvinia.SystemLogger;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.GeomagneticField;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import communications.ComsUtils;

import java.text.DecimalFormat;

public class MapScreen extends ANSurfaceActivity implements
		View.OnTouchListener, LocationListener,AccelerometerListener {

	/**
	 * onTouch writes into this field, so it must already be set; onResume sets it before attaching
	 * the touch listener.
	 */
	private MapSurface panelMain;
	Handler handler;

	ProgressDialog pd;
	ProgressDialog progDailog;
	int i = 0;
	
	static String message = "";

	// GPS
	LocationManager lm;

	// menu items
	static int AIRSPACEMAP = 0;
	/**
	 * Menu.FIRST is 1, so Quit is 1, Settings is 2, Help is 3 and QNH is 4, while AIRSPACEMAP is
	 * 0. onMenuItemSelected tells items apart only by these numbers, so they must stay distinct.
	 */
	static int MENU_SETTINGS = Menu.FIRST + 1;
	static int MENU_QNH = Menu.FIRST + 3;
	static int MENU_HELP = Menu.FIRST + 2;
	static int MENU_QUIT = Menu.FIRST + 0;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// **************************** GPS SECTION *********************************
		
		// start location manager to check that GPS is on
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Stored in ASDModel so that code outside this activity can reach the same location
		// service.
		ASDModel.locationManager = lm;
		// This only offers the enable dialog; the update request below is made whether or not GPS
		// is on.
		if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			SystemLogger.log(ACC.INFO,false,"GPS turn on dialog showing","");
			createGpsDisabledAlert();
		}
		
		// post message about gps status
		if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			SystemLogger.log(ACC.INFO,false,"GPS is ON","");
		} else {
			SystemLogger.log(ACC.INFO,false,"GPS is OFF","");
		}
		
		// Asks for a fix at most every 1000 ms, and a distance threshold of 0 lets a move of any
		// size qualify. Each fix arrives in onLocationChanged.
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0.0f,
				this);

		// restart accelerometers if they are already listening
		if (AccelerometerManager.isListening()) {

			// Start Accelerometer Listening
			AccelerometerManager.startListening(this,SensorManager.SENSOR_DELAY_FASTEST,100);
			SystemLogger.log(ACC.INFO,false,"Acelerometers started","");
		

		}
		
		
	}

	/** Called when the activity is destroyed. */
	@Override
	public void onDestroy() {
		// Without the removeUpdates below, the location service would keep a reference to this
		// destroyed activity as its listener.
		super.onDestroy();
		// GPS updates end with this screen
		lm.removeUpdates(this);

		// Stop the Accelerometer Listening
		if (AccelerometerManager.isListening()) {
			AccelerometerManager.stopListening();
			SystemLogger.log(ACC.INFO,false,"Accelerometers stopped","");
		}

		

	}

	
	/**
	 * Message box to enable user to switch on GPS
	 */
	private void createGpsDisabledAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(
				"Your GPS is disabled! Would you like to turn it on?")
				.setCancelable(false)
				.setPositiveButton("Enable GPS",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Opens the system location settings. With setCancelable(false)
								// the user must pick one of the two buttons.
								showGpsOptions();
							}
						});
		builder.setNegativeButton("Do nothing",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Goto to settings menu specifically for GPS
	 */
	private void showGpsOptions() {
		Intent gpsOptionsIntent = new Intent(
				android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivity(gpsOptionsIntent);
	}

	@Override
	public void onResume() {
		super.onResume();

		// A new surface is built on every resume, and setContentView swaps it in, so state held by
		// the previous surface is not carried over.
		panelMain = new MapSurface(this, MapScreen.this);

		// The listener is attached before the view is shown, so the first touch after a resume
		// already reaches onTouch.
		panelMain.setOnTouchListener(this);

		setContentView(panelMain);
			
		
		// restart accelerometer if supported
		if (AccelerometerManager.isSupported()) {

			//Start Accelerometer Listening
			
			AccelerometerManager.startListening(this);
			SystemLogger.log(ACC.INFO,false,"Acelerometers started"," (onresume)");
		}
		
	}

	/**
	 * Pass touch event on to the map surface
	 */
	public boolean onTouch(View v, MotionEvent me) {

		// Hands over the raw event together with its coordinates and action code, and MapSurface
		// decides what to do with them.
		panelMain.setMotionEvent(me);
		panelMain.setTouchX(me.getX());
		panelMain.setTouchY(me.getY());
		panelMain.setTouched(me.getAction());

		System.out.println("coords "+me.getX()+" "+me.getY()+"");

		// The shared flag is raised on every touch; nothing in this class lowers it.
		ASDModel.touchEvent=true;
		
		// Returning true consumes the event, so Android keeps sending the rest of the gesture,
		// such as moves and the release, to this listener.
		return true;

	}

	// Create action bar menu items
	public boolean onCreateOptionsMenu(Menu menu) {
		// All items share order 0, so they keep the order in which they are added.
		menu.add(0, MENU_SETTINGS, 0, "Settings");
		menu.add(0, MENU_HELP, 0, "Help");
		menu.add(0, MENU_QNH, 0, "QNH");

		menu.add(0, MENU_QUIT, 0, "Quit");
		System.getProperty("os.name");
		return true;
	}

	// Handles item selections
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean result;
		if (item.getItemId() == MENU_QUIT) {
			/*
			 * Shutdown ASDModel
			 */
			ASDModel.shutDown();
			// finish followed by System.exit(0) ends the whole process, not just this screen.
			finish();
			System.exit(0);
			result = true;
		} else if (item.getItemId() == MENU_SETTINGS) {
			Intent myIntent = new Intent(MapScreen.this, MainPrefsActivity.class);
			MapScreen.this.startActivity(myIntent);
			result = false;
		} else if (item.getItemId() == MENU_QNH) {
			Intent myIntent = new Intent(MapScreen.this,
					InitialiseQNHActivity.class);
			MapScreen.this.startActivity(myIntent);
			result = false;
		} else if (item.getItemId() == AIRSPACEMAP) {
			Intent myIntent = new Intent(MapScreen.this, MapScreen.class);
			MapScreen.this.startActivity(myIntent);
			result = false;
		} else if (item.getItemId() == MENU_HELP) {
			// Opens the help address from ACC in whichever app handles ACTION_VIEW.
			Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri
					.parse(ACC.IXREDOR_HELP));
			startActivity(myIntent);
			result = false;
		} else {
			// Any ID not matched above goes to the default handler.
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		// The dialog is not cancelable, so only Yes, which shuts down the same way as the Quit
		// menu item, or Cancel can close it.
		new AlertDialog.Builder(this).setMessage("Quit IxreDor?").setTitle(
				"End IxreDor").setCancelable(false).setPositiveButton(
				"Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						/*
						 * Shutdown ASDModel
						 */
						ASDModel.shutDown();
						MapScreen.this.finish();
						System.exit(0);
						/*
						 * Forces the App to go to Home screen
						 */
						MapScreen.this.moveTaskToBack(true);
					}
				}).setNeutralButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						/* User clicked cancel so do nothing */
					}
				}).show();

	}

	/**
	 * Six fixed decimals for coordinates, so 51.5 prints as 51.500000.
	 */
	DecimalFormat df = new DecimalFormat("0.000000");

	public void onLocationChanged(Location location) {

		// The try covers the whole handler, so a failure on one fix is printed and that fix is
		// dropped, while later fixes are still handled.
		try {

			// time of last GPS fix
			ASDModel.lastGPSFix = System.currentTimeMillis();

			// The position is the raw fix plus the ACC trim offsets, and GeomagneticField and
			// every log line use these adjusted values.
			ASDModel.aircraftLatatudeInstant = location.getLatitude()+ACC.LATITUDE_OFFSET;
			ASDModel.aircraftLongitudeInstant = location.getLongitude()+ACC.LONGITUDE_OFFSET;
			ASDModel.setAircraftAltitudeInstant(location.getAltitude());
			// getSpeed is in metres per second.
			ASDModel.aircraftSpeedInstant = location.getSpeed();

			// bearing from GPS is track
			ASDModel.aircraftTrackCompassDegInstant = location.getBearing();

			// magnetic declination at the current position
			GeomagneticField gm = new GeomagneticField((float)ASDModel.aircraftLatatudeInstant, (float)ASDModel.aircraftLongitudeInstant,(float)ASDModel.getAircraftAltitudeInstant(), System.currentTimeMillis());
			// Declination is in degrees, positive east. For a track of 90 and a declination of
			// 2.5, the line below stores 90 − 92.5 = −2.5, and the track cancels out for any
			// value.
			float declination = gm.getDeclination();

			// stores the negated declination
			ASDModel.magneticDeclinationFromTrueNorth = (float)(ASDModel.aircraftTrackCompassDegInstant - (ASDModel.aircraftTrackCompassDegInstant+declination));

			// keeps track of GPS event

			ASDModel.locationEventcounter++;

			// location speed in meters
			String logString = df.format(ASDModel.aircraftLatatudeInstant)+" "+ df.format(ASDModel.aircraftLongitudeInstant)+":"+ location.getAltitude()+":"
			+ ASDModel.aircraftSpeedInstant+":"
			+ (ASDModel.aircraftTrackCompassDegInstant);
			
			// The same text goes to both logs, for example "51.500000 -0.120000:35.0:12.5:270.0"
			// for lat lon:altitude:speed:track.
			FlightLogger.log(ACC.INFO,false,"GPS location: ",logString);
			SystemLogger.log(ACC.INFO,false,"GPS: ",logString);

			// The send happens only when the counter equals exactly 10, and this class never
			// resets the counter.
			if (ASDModel.locationEventcounter == 10) {
				
				ComsUtils comsUtils = new ComsUtils();
				
				// The server line adds the device ID and the map file name, as in GPS:id:lat
				// lon:altitude:speed:track:file.
				String gpsMessage =  "GPS:"+comsUtils.getDeviceId()+":"+df.format(ASDModel.aircraftLatatudeInstant)+" "+ df.format(ASDModel.aircraftLongitudeInstant)+":"+ location.getAltitude()+":"
				+ ASDModel.aircraftSpeedInstant+":"
				+ (ASDModel.aircraftTrackCompassDegInstant)+":"
				+ ASDModel.getAirSpaceMapFileName();
		
				comsUtils.sendStringToServerNoResponse(gpsMessage);
				
				// Log.l adds a second prefix, so this entry begins with "GPS:GPS:".
				Log.l("GPS:"+gpsMessage);
			}

			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The three provider callbacks are required by LocationListener and do nothing here.
	 */
	public void onProviderDisabled(String provider) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public  void onAccelerationChanged(float x, float y, float z) {
		
		
		// Each reading overwrites the shared values and is also written to the system log.
		ASDModel.accX = x;
		ASDModel.accY = y;
		ASDModel.accZ = z;
		SystemLogger.log(ACC.INFO,false,"Accleration   ,"+x+" ,"+y+" ,"+z,"");
		
	}

	/**
	 * Shake events are ignored.
	 */
	public  void onShake(float force) {
		
	}

}
