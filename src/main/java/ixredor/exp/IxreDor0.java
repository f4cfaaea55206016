package ixredor.exp;

import ixredor.exp.mapView.MapScreen;

import selvinia.ACC;
import selvinia.ASDModel;
import selvinia.AirSpaceUtils;
import selvinia.Location3D;
import selvinia.OpenAirManagement;
import selvinia.Point2D;
import selvinia.Point2DPlusPolar;
import selvinia.Zone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The Class IxreDor0.
 */
public class IxreDor0 extends Activity
{

	/** The open air management. */
	static OpenAirManagement openAirManagement;
	/** The lata. */
	static double lata = 0.0;
	/** The longa. */
	static double longa = 0.0;
	/** The altitude. */
	static double altitude = 0.0;
	/** The speed. */
	static double speed = 0.0;
	/** The track. */
	static double track = 0.0;

	/** The Constant AIRSPACEMAP. */
	static int AIRSPACEMAP = 0;
	/** The Constant SETTINGS. */
	static int SETTINGS = 2;
	/** The Constant INITIALISE. */
	static int INITIALISE = 4;
	/** The Constant MENU_NEW_GAME3. */
	static int MENU_NEW_GAME3 = 3;
	/** The Constant MENU_QUIT. */
	static int MENU_QUIT = 1;

	/** The file str. */
	static String fileStr = "";

	/** The message. */
	static String message = "";

	/** The panel main. */
	SurfacePanel panelMain;

	/** The progress dialog. */
	private ProgressDialog progDailog;

	/**
	 * Checks if a route is displayed.
	 * 
	 * @return false
	 */
	protected boolean isRouteDisplayed()
	{
		return false;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// This window feature must be requested before any content view is set, and onResume sets
		// the content view.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		openAirManagement = ASDModel.openAirManagement;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		// A fresh panel each time brings a fresh, unstarted drawing thread, because a Thread can
		// be started only once.
		panelMain = new SurfacePanel(this);
		setContentView(panelMain);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause()
	{
		super.onPause();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Menu item ids are the static ints declared above, and onMenuItemSelected matches on the
		// same values, so each must stay distinct.
		menu.add(0, AIRSPACEMAP, 0, "Airspace");
		menu.add(0, SETTINGS, 0, "Settings");
		menu.add(0, INITIALISE, 0, "Initialise");
		menu.add(0, MENU_NEW_GAME3, 0, "New Game 3");
		menu.add(0, MENU_QUIT, 0, "Quit");

		System.getProperty("os.name");
		return true;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onMenuItemSelected(int, android.view.MenuItem)
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		boolean action = true;
		if (item.getItemId() == MENU_QUIT)
		{
			// The model is shut down before the activity finishes and the process exits.
			ASDModel.shutDown();
			finish();
			System.exit(0);
		}
		else if (item.getItemId() == SETTINGS)
		{
			// Every item that starts a screen returns false; any unmatched item is passed to
			// onOptionsItemSelected.
			action = false;
			Intent myIntent = new Intent(this, MainPrefsActivity.class);
			startActivity(myIntent);
		}
		else if (item.getItemId() == INITIALISE)
		{
			action = false;
			Intent myIntent = new Intent(this, Disclaimer.class);
			startActivity(myIntent);

		}
		else if (item.getItemId() == AIRSPACEMAP)
		{
			action = false;
			Intent myIntent = new Intent(this, MapScreen.class);
			startActivity(myIntent);
		}
		else if (item.getItemId() == MENU_NEW_GAME3)
		{
			action = false;
			Intent myIntent = new Intent(this, SplashScreen.class);

			startActivity(myIntent);

		}
		else
		{
			action = super.onOptionsItemSelected(item);
		}
		return action;
	}

	/** The cnt. */
	int cnt = 0;

	/** The df2. */
	DecimalFormat df2 = new DecimalFormat("0.00");

	/** The df0. */
	DecimalFormat df0 = new DecimalFormat("000");

	/**
	 * Gets the air space.
	 * 
	 * @return the air space
	 */
	public ArrayList<String> getAirSpace()
	{
		// Builds one text line per zone the aircraft is in, then one per nearby zone, and finally
		// the elapsed time of the lookup in milliseconds.
		ArrayList<String> result = new ArrayList<String>();
		long starttime = System.currentTimeMillis();
		Location3D loc3D = new Location3D(ASDModel.aircraftLatatude, ASDModel.aircraftLongitude);

		loc3D.setAltitude(ASDModel.getAltitudeInDefaultUnits());
		ArrayList<Zone> inZones = openAirManagement.isInAirSpace(loc3D, false);
		Zone zone;
		System.out.println("");
		for (int i = 0; i < inZones.size(); i++)
		{
			zone = inZones.get(i);
			// Format is class; name; lower altitude; upper altitude.
			result.add(zone.getZoneType().getAirClass() + ";  " + zone.getName() + "; " + zone.getLowerAlt() + "; " + zone.getUpperAlt());

		}
		ArrayList<Zone> nearZones = openAirManagement.isNearAirSpace(loc3D);
		System.out.println("");
		for (int i = 0; i < nearZones.size(); i++)
		{
			Point2D flatMapPoint = loc3D.flatMapPoint;
			// The nearest boundary point is measured from the aircraft's flat map position as a
			// distance in metres and an angle in radians.
			Point2DPlusPolar nearestPoint = nearZones.get(i).nearestPolarPoint(loc3D.flatMapPoint);
			zone = nearZones.get(i);
			// distance in nautical miles (1852 m)
			result.add(df2.format(nearestPoint.getDist() / ACC.NM_MILES_TO_METERS) + ";  " + df0.format(AirSpaceUtils.toDegreesFromNorthFromRad(nearestPoint.getAngrad())) + ";  " + zone.getZoneType().getAirClass() + "; " + zone.getName() + "; " + zone.getLowerAlt() + "; " + zone.getUpperAlt());
		}
		long endtime = System.currentTimeMillis();
		// The last line is the elapsed time, for example "12" for 12 ms.
		result.add("" + (endtime - starttime));
		return result;
	}

	/**
	 * The Class SurfacePanel.
	 */
	class SurfacePanel extends SurfaceView implements SurfaceHolder.Callback
	{

		/** The _thread. */
		private TutorialThread _thread;

		/** The pages displayed. */
		int pagesDisplayed = 0;

		/**
		 * Instantiates a new surface panel.
		 * 
		 * @param context
		 *            the context
		 */
		public SurfacePanel(Context context)
		{
			super(context);
			// adding the callback (this) to the surface holder
			// to intercept
			// events
			getHolder().addCallback(this);

			// create the thread
			_thread = new TutorialThread(getHolder(), this);

		}

		/* (non-Javadoc)
		 * @see android.view.SurfaceView#onDraw(android.graphics.Canvas)
		 */
		@Override
		public void onDraw(Canvas canvas)
		{

			// This runs on the drawing thread, not the UI thread.
			SharedPreferences prefs = getPreferences(0);			
			String units = prefs.getString("listPrefDistanceUnits", "NA");

			float scale = this.getContext().getResources().getDisplayMetrics().density;
			// Density scales every size and position below, so with density 2 the first text line
			// sits at y = 100 px.
			ASDModel.setDisplayDips(scale);
			ASDModel.updateLocation();
			float ss = ASDModel.displayDips;
			DecimalFormat df = new DecimalFormat("0.00000");
			DecimalFormat dfzero = new DecimalFormat("0");

			@SuppressWarnings("unused")
			Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.icon);

			if (ASDModel.isAirSpaceFileLoaded())
			{
				canvas.drawColor(Color.BLACK);

				try
				{

					// The first page is drawn at once; later frames wait 500 ms, and this wait is
					// the only pacing in the drawing loop.
					if (pagesDisplayed > 0)
						{
						Thread.sleep(500);
						}

				}
				catch (Exception e)
				{
				}

				cnt++;
				pagesDisplayed++;
				Paint paint = new Paint();
				paint.setStyle(Paint.Style.FILL);
				paint.setAntiAlias(true);
				int h = canvas.getHeight();
				int w = canvas.getWidth();

				paint.setStyle(Style.FILL);
				int textColour = Color.WHITE;
				paint.setColor(textColour);
				paint.setTextSize(23 * ss);

				String latStr = AirSpaceUtils.toLongitudeFormat(ASDModel.aircraftLatatude, false);
				String longStr = AirSpaceUtils.toLongitudeFormat(ASDModel.aircraftLongitude, true);
				// Latitude, longitude, then altitude, speed and track share one row 30 dip apart,
				// at x = 25, 125 and 225 dip on that row.
				canvas.drawText(df.format(ASDModel.aircraftLatatude) + "   " + latStr, 25 * ss, 50 * ss, paint);

				canvas.drawText(df.format(ASDModel.aircraftLongitude) + "   " + longStr, 25 * ss, 80 * ss, paint);

				canvas.drawText(dfzero.format(ASDModel.getAltitudeInDefaultUnits()) + "", 25 * ss, 110 * ss, paint);

				canvas.drawText(dfzero.format(ASDModel.aircraftSpeed) + "", 125 * ss, 110 * ss, paint);

				canvas.drawText(dfzero.format(ASDModel.getAircraftTrackCompassDeg(ASDModel.COMPASS_NORTH_MODE)) + "", 225 * ss, 110 * ss, paint);

				ArrayList<String> mess = getAirSpace();

				paint.setTextSize(16 * ss);
				for (int i = 0; i < mess.size(); i++)
				{
					canvas.drawText(mess.get(i), 5 * ss, (i * 25 + 140) * ss, paint);
				}
				paint.setTextSize(10 * ss);				

			}
			else
			{
				canvas.drawColor(Color.BLACK);
			}

		}

		/* (non-Javadoc)
		 * @see android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder, int, int, int)
		 */
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
		{
		}

		/* (non-Javadoc)
		 * @see android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder)
		 */
		@Override
		public void surfaceCreated(SurfaceHolder holder)
		{
			// Drawing starts only once the surface exists, because lockCanvas needs a live
			// surface.
			_thread.setRunning(true);
			_thread.start();
		}

		/* (non-Javadoc)
		 * @see android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder)
		 */
		@Override
		public void surfaceDestroyed(SurfaceHolder holder)
		{
			// we have to tell thread to shut down & wait for it to finish, or
			// else it
			// might touch the Surface after we return and explode
			boolean retry = true;
			_thread.setRunning(false);
			while (retry)
			{
				try
				{
					// The join is retried after an interrupt, so this method returns only after
					// run() has ended.
					_thread.join();
					retry = false;
				}
				catch (InterruptedException e)
				{
					// we will try it again and again...
				}
			}
		}
	}

	/**
	 * The Class TutorialThread.
	 */
	class TutorialThread extends Thread
	{

		/** The _surface holder. */
		private SurfaceHolder _surfaceHolder;

		/** The _run. */
		private volatile boolean _run = false;
		/** The surface panel. */
		private SurfacePanel surfacePanel;

		/**
		 * Instantiates a new tutorial thread.
		 * 
		 * @param surfaceHolder
		 *            the surface holder
		 * @param panel
		 *            the panel
		 */
		public TutorialThread(SurfaceHolder surfaceHolder, SurfacePanel panel)
		{
			_surfaceHolder = surfaceHolder;
			surfacePanel = panel;

		}

		/**
		 * Sets the running.
		 * 
		 * @param run
		 *            the new running
		 */
		public void setRunning(boolean run)
		{
			_run = run;
		}

		/**
		 * Checks if is running.
		 * 
		 * @return true, if is running
		 */
		public boolean isRunning()
		{
			return _run;
		}

		/* (non-Javadoc)
		 * @see java.lang.Thread#run()
		 */
		@Override
		public void run()
		{
			Canvas c;
			while (_run)
			{
				c = null;
				try
				{
					// Locking on the holder keeps drawing from overlapping any other code that
					// synchronizes on the same holder.
					c = _surfaceHolder.lockCanvas(null);
					synchronized (_surfaceHolder)
					{
						surfacePanel.onDraw(c);
					}
				}
				finally
				{
					// do this in a finally so that if an
					// exception
					// is thrown
					// during the above, we don't leave
					// the Surface
					// in
					// an inconsistent state
					if (c != null)
					{
						_surfaceHolder.unlockCanvasAndPost(c);
					}
				}
			}
		}
	}
}
