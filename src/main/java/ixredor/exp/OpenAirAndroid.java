/*
 * Applies the app's stored preferences to the shared airspace model and supplies the external
 * storage folder the rest of the app uses. The constructor keeps the preferences in a static field
 * and copies each unit, colour and text size setting into ASDModel. getExternalDirectory builds
 * the folder path from the device's external storage root.
 */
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
	 * Each preference is read in its own try block, so a missing or unparsable value leaves only
	 * that setting unchanged while the rest are still applied.
	 */
	public OpenAirAndroid(SharedPreferences settingsQ) 
	{
		settings=settingsQ;
		if (settings != null)
		{
			try
			{
				boolean testflag = settings.getBoolean("checkboxTEST",false);
				ASDModel.setTEST(testflag);
			} catch (Exception ex) {}
			try
			{
				// The default "a" makes Integer.parseInt throw, which is caught, so when no unit
				// is stored the model keeps its current unit.
				ASDModel.setUserDistanceUnits(Integer.parseInt(settings.getString("listPrefDistanceUnits","a")));
			} catch (Exception ex) {}
			try
			{
				ASDModel.setUserSpeedUnits(Integer.parseInt(settings.getString("listPrefSpeedUnits","a")));
			} catch (Exception ex) {}
			try
			{
				ASDModel.setUserHeightUnits(Integer.parseInt(settings.getString("listPrefHeightUnits","a")));
			} catch (Exception ex) {}
			try
			{
				// Colour choices are stored as strings and parsed to ints. The defaults are 0 for
				// NOFLY, 3 for ALERT, 1 for RADIO, 4 for WARN and 2 for FREE.
				ASDModel.setNOFLYColour(Integer.parseInt(settings.getString("listPrefNOFLY","0")));
			} catch (Exception ex) {}
			try
			{
				ASDModel.setALERTColour(Integer.parseInt(settings.getString("listPrefALERT","3")));
			} catch (Exception ex) {}
			try
			{
				ASDModel.setRADIOColour(Integer.parseInt(settings.getString("listPrefRADIO","1")));
			} catch (Exception ex) {}
			try
			{
				ASDModel.setWARNColour(Integer.parseInt(settings.getString("listPrefWARN","4")));
			} catch (Exception ex) {}
			try
			{
				ASDModel.setFREEColour(Integer.parseInt(settings.getString("listPrefFREE","2")));
			} catch (Exception ex) {}
			try
			{
				// The three text sizes default to 35, 25 and 15 when unset.
				ASDModel.largeTextSize=Integer.parseInt(settings.getString("listPrefLargeTextSize","35"));
			} catch (Exception ex) {}
			try
			{
				ASDModel.defaultTextSize=Integer.parseInt(settings.getString("listPrefDefaultTextSize","25"));
			} catch (Exception ex) {}
			try
			{
				ASDModel.smallTextSize=Integer.parseInt(settings.getString("listPrefSmallTextSize","15"));
			} catch (Exception ex) {}
		}

	}
	
	/*
	 * Returns the ixredor directory on the external storage.
	 */
	@Override
	public File getExternalDirectory() 
	{ 
		// Stays null if resolving the path fails, so callers can get null back.
		File res = null;
		try 
		{
			File path = Environment.getExternalStorageDirectory();
			// The canonical form of the storage root with "/ixredor" appended.
			res = new File(path.getCanonicalFile() + "/ixredor");
		}
		catch (Exception ex)
		{
			// The failure is reported through the inherited model with the TERMINATE code.
			airSpaceDataModel.messageNotify(ACC.TERMINATE,ex.getMessage());
			
		}
		// return the external storage
		return res;
	}
}
