package ixredor.exp;

import selvinia.ACC;
import selvinia.ASDModel;
import selvinia.OpenAirManagement;

import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

// The instance for Android objects specific to this app instance.
public class OpenAirAndroid extends OpenAirManagement 
{
	// The preferences for this app
	public static SharedPreferences		settings;
	
	/**
	 * Copies the stored preferences into ASDModel. A null preference object leaves every model
	 * value unchanged. The preferences are kept in a static field shared by all instances.
	 */
	public OpenAirAndroid(SharedPreferences settingsQ) 
	{
		settings=settingsQ;
		if (settings != null)
		{
			// Each value is read in its own try block, so a missing or unparsable entry only skips
			// that one setting and the rest are still applied.
			try
			{
				boolean testflag = settings.getBoolean("checkboxTEST",false);
				ASDModel.setTEST(testflag);
			} catch (Exception ex) {}
			try
			{
				// List preferences are stored as strings and parsed here. The default "a" cannot
				// be parsed, so when no unit is stored the exception is swallowed and the model
				// keeps its current units.
				String distanceStr = settings.getString("listPrefDistanceUnits","a");
				int distance = Integer.parseInt(distanceStr);
				ASDModel.setUserDistanceUnits(distance);
			} catch (Exception ex) {}
			try
			{
				String distanceStr = settings.getString("listPrefSpeedUnits","a");
				int distance = Integer.parseInt(distanceStr);
				ASDModel.setUserSpeedUnits(distance);
			} catch (Exception ex) {}
			try
			{
				String distanceStr = settings.getString("listPrefHeightUnits","a");
				int distance = Integer.parseInt(distanceStr);
				ASDModel.setUserHeightUnits(distance);
			} catch (Exception ex) {}
			try
			{
				String distanceStr = settings.getString("listPrefNOFLY","0");
				int distance = Integer.parseInt(distanceStr);
				ASDModel.setNOFLYColour(distance);
			} catch (Exception ex) {}
			try
			{
				String distanceStr = settings.getString("listPrefALERT","3");
				int distance = Integer.parseInt(distanceStr);
				ASDModel.setALERTColour(distance);
			} catch (Exception ex) {}
			try
			{
				String distanceStr = settings.getString("listPrefRADIO","1");
				int distance = Integer.parseInt(distanceStr);
				ASDModel.setRADIOColour(distance);
			} catch (Exception ex) {}
			try
			{
				String distanceStr = settings.getString("listPrefWARN","4");
				int distance = Integer.parseInt(distanceStr);
				ASDModel.setWARNColour(distance);
			} catch (Exception ex) {}
			try
			{
				String distanceStr = settings.getString("listPrefFREE","2");
				int distance = Integer.parseInt(distanceStr);
				ASDModel.setFREEColour(distance);
			} catch (Exception ex) {}
			try
			{
				// The defaults for large, default and small text sizes are 35, 25 and 15.
				String distanceStr = settings.getString("listPrefLargeTextSize","35");
				int distance = Integer.parseInt(distanceStr);
				ASDModel.largeTextSize=distance;
			} catch (Exception ex) {}
			try
			{
				String distanceStr = settings.getString("listPrefDefaultTextSize","25");
				int distance = Integer.parseInt(distanceStr);
				ASDModel.defaultTextSize=distance;
			} catch (Exception ex) {}
			try
			{
				String distanceStr = settings.getString("listPrefSmallTextSize","15");
				int distance = Integer.parseInt(distanceStr);
				ASDModel.smallTextSize=distance;
			} catch (Exception ex) {}
		}

	}
	
	/*
	 * Returns the ixredor directory on the external storage.
	 */
	@Override
	public File getExternalDirectory() 
	{ 
		// Stays null if the storage path cannot be resolved. The failure is reported at level 3
		// and null is returned.
		File res = null;
		try 
		{
			File path = Environment.getExternalStorageDirectory();
			res = new File(path.getCanonicalFile() + "/ixredor");
		}
		catch (Exception ex)
		{
			airSpaceDataModel.messageNotify(ACC.TERMINATE,ex.getMessage());
			
		}
		// return the external storage
		return res;
	}
}
