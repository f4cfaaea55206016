/*
 * Keeps the on-device configuration in step with a server: it asks for a manifest-list version,
 * refreshes the list file when its VERSION line differs, then walks each listed manifest and,
 * after an optional yes/no prompt, re-downloads stale manifests and a missing map file. It then
 * reloads the manifest and zone priorities into the shared model. Every download goes through
 * saveURLtoFile, which sends a colon-joined request over a ClientSocket into a temporary file and
 * renames it over the target. The server host comes from a system property or from the device's
 * first non-loopback address. init must run first, since it sets the static config object and
 * zone-priority file name that checkFileUpdates reloads from.
 */
package selvinia;

import ixredor.exp.AlertYesNoHandler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import communications.ClientSocket;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;

public class FileManagement {
	/**
	 * Prefix of every socket request; saveURLtoFile and saveURLtoString send it as prefix, a
	 * colon, then the request text.
	 */
	public static final String ANDAIRCUB = "andaircub";
	/**
	 * Request tags that follow the prefix; for example, a manifest request is built as
	 * andaircub:GMF:deviceId:name.
	 */
	public static final String GET_MAP = "MAP";
	public static final String GET_MANIFEST = "GMF";
	public static final String GET_MANIFEST_LIST_VERSION_TAG = "MVN";
	public static final String GET_MANIFEST_LIST_TAG = "GML";
	/**
	 * Field separator for lines in the manifest list and for VERSION lines.
	 */
	public static final String DELIMITER = ",";
	static String airSpaceZonePrioritiesFileName;
	/**
	 * Field count a manifest-list entry needs to be used; lines with any other count are logged
	 * (unless they start with VERSION) and skipped.
	 */
	static final int manifestElements = 6;

	static final int NORMAL=0;
	/**
	 * 0 means the user has not been asked yet in this check and 1 means downloads are approved;
	 * checkFileUpdates resets it on entry.
	 */
	int loadfileMode = NORMAL;
	boolean chukit=true;
	/**
	 * Set by init and used for every zone-priority reload in checkFileUpdates.
	 */
	static IxreDorUserConfig ixreDorUserConfig;
	static final int BREAKCRC = 1;
	AlertDialog alert;

	/**
	 * A non-null ixredor.host system property wins outright. Otherwise the first non-loopback
	 * local address chooses between two fixed hosts by its prefix. With icHTTP the scheme is
	 * prefixed. With no usable address the result is the empty string, even when icHTTP is true.
	 */
	public static synchronized String getIxreDorWWWPath(boolean icHTTP) {
		String strTmp = "";
		String host = System.getProperty("ixredor.host");
		if (host != null) {
			return (icHTTP ? "http://" : "") + host;
		}
		String myIP = getLocalIpAddress();
		if (myIP == null) {
			strTmp = "";
		}
		else {
			if (icHTTP) {
				strTmp = "http://";
			}
			if (myIP.startsWith("10.100.1")) {
				strTmp = strTmp +  "10.100.1.240";
			}
			else {
				strTmp = strTmp +  "wiki.skynav.example";
			}
		}
		return strTmp;
	}
	
	/**
	 * Must run before checkFileUpdates: stores the zone-priority file name and config object in
	 * statics, records whether the user config loaded, and sets the default manifest file name
	 * when the model has none.
	 */
	public static void init(IxreDorUserConfig acc, String zonePriorityFileName) {
		airSpaceZonePrioritiesFileName = zonePriorityFileName;
		ixreDorUserConfig = acc;
		ASDModel.configsLoadedOK = ixreDorUserConfig.loadUserConfig(ACC.DEFAULT_USER_CONFIG_FILENAME);
		String strManifestFile = ASDModel.getAirSpaceManifestFile();
		if (strManifestFile == null) {
			ASDModel.setAirSpaceManifestFile(ACC.DEFAULT_MANIFEST_FILENAME);
		}
	}
	
	/**
	 * Return codes: 0 for up to date or updated, 1 when the manifest list download failed, 2 when
	 * a manifest failed four times, 3 when the map failed four times, 4 on any exception. Every
	 * path except code 1 reloads the manifest and zone priorities from disk, ANDed into
	 * configsLoadedOK, so one failed load keeps it false.
	 */
	public int checkFileUpdates(Activity act, Handler h) {
		loadfileMode = NORMAL;
		ASDModel.setDeviceID(ASDModel.deviceID);
		try {
			SystemLogger.log(ACC.INFO, false, "Starting check file updates", "");
			SystemLogger.log(ACC.INFO, false, ASDModel.getPhoneStats(), "");
			int returnCode = 0;
			String mVersion = fetchManifestListVersionFromServer();
			// A non-numeric reply, such as the empty string saveURLtoString returns after a failed
			// connection, throws here and ends in the catch with code 4.
			int newManifestListVersion = Integer.parseInt(mVersion);
			//-1 manifestlistversion means no updates
			if ( newManifestListVersion < 0) {
				SystemLogger.log(ACC.INFO, false, "No changes to manifest list", "");
				// The short-circuit && skips the later loads once configsLoadedOK is already
				// false; the same pattern repeats on every exit.
				ASDModel.configsLoadedOK =  ASDModel.configsLoadedOK && IxreDorUserConfig.loadManifestFile(ASDModel.getAirSpaceManifestFile());
				ASDModel.configsLoadedOK = ASDModel.configsLoadedOK && ixreDorUserConfig.loadZonePriorities(airSpaceZonePrioritiesFileName);
				return 0;
			}
			//Check manifest list on SD card version
			String manifestListName = ACC.airSpaceManifestListFile;
			// The list counts as current only when its VERSION line equals the server's number; a
			// missing file or a missing VERSION line counts as stale.
			boolean manifestListIsUpToDate = checkFileContainingVersionOnSD(manifestListName, newManifestListVersion);
			if (!manifestListIsUpToDate) {
				//Fetch a new manifest list
				SystemLogger.log(ACC.INFO, false, "Fetching new manifest list", "");
				// Failure returns code 1 at once, without reloading the local files.
				boolean alreadyFetched = fetchLoadManifestListFromServer(0);
				if (!alreadyFetched) {
					returnCode = 1;
					SystemLogger.log(ACC.WARNING, false, "Fetching manifest list failed", "");
					return returnCode;
				}


			}

			//iterate though manifest list and look at version number - if it differs get server manifest
			
			ArrayList<String> manifestList = makeManifestListAsArrayList();
			//go through the manifest list and check if manifest file is up to date
			for (String str:manifestList) {
				// The version is looked up again in the list file for each name; -1 means no
				// usable entry, and that manifest is skipped.
				int manifestVersionInList = getManifestVersionFromList(str);
				if ( manifestVersionInList > -1) {
					//check if manifest file on SD is the new version
					boolean manifestIsUpToDate = checkFileContainingVersionOnSD(str+".man", manifestVersionInList);
					SystemLogger.log(ACC.INFO, false, "Manifest upto date: ", str +".man" + " ver: " + manifestVersionInList);
					if (!manifestIsUpToDate) {
						// Allows up to four download attempts for this manifest.
						int count=4;
						// The prompt only runs while the mode is still NORMAL. Whatever
						// AlertYesNoHandler.doIt returns becomes the mode for the rest of this
						// run, and only 1 leads to downloads.
						if (loadfileMode  == 0){
							if (h != null) {//this should be fixed to always have a handle
								loadfileMode = AlertYesNoHandler.doIt(act, h, "Load new Manifest and Maps from server?" +
										" \n\nRemember to check the map for accuracy for your planned flight." +
										" Your flight can be previewed by turning on 'Drag mode' in settings."
										,"IxreDor Download maps");
							}
							else {
								//cover case when we can't prompt
								loadfileMode = 1;
							}
						}
						if (loadfileMode == 1) {
							returnCode  = 2;
							// The loop stops at the first success or when count reaches 0; for
							// example, three failures then a success leave returnCode 0 and count
							// 0.
							while ((returnCode != 0 )& (count >0)) {
								boolean manfileXferOK = fetchLoadManifestFileFromServer(str, 0);
								if (manfileXferOK) {
									returnCode = 0;
									SystemLogger.log(ACC.INFO, false, "Fetched Manifest: " , str+".man");
								}
								else {
									returnCode = 2;
									SystemLogger.log(ACC.WARNING, true, "Failed to fetched Manifest: " , str+".man");
								}
								count--;
							}
							// All four attempts failed, so the method reloads what is on disk and
							// stops, leaving later manifests and the map unchecked.
							if (returnCode == 2) {
								ASDModel.configsLoadedOK =  ASDModel.configsLoadedOK && 
									IxreDorUserConfig.loadManifestFile(ASDModel.getAirSpaceManifestFile());
								ASDModel.configsLoadedOK = ASDModel.configsLoadedOK && 
									ixreDorUserConfig.loadZonePriorities(airSpaceZonePrioritiesFileName);
								return returnCode; 
							}
						}
					}
				}
			}
			//Check map file on server
			if (ASDModel.getAirSpaceManifestFile() == null) {
				ASDModel.setAirSpaceManifestFile(ACC.DEFAULT_MANIFEST_FILENAME);
			}
			// This call's result is ignored; the reload just before the final return is the one
			// that updates configsLoadedOK.
			IxreDorUserConfig.loadManifestFile(ASDModel.getAirSpaceManifestFile());
			String mapName = ASDModel.getAirSpaceMapFileName();
			//if user has changed the map file then need to get the map file....
			String mapNamePath = ASDModel.openAirManagement.getDirPathMaps();
			String mapNameFullPath = mapNamePath + "/" + mapName;
			// Only existence is checked, so a map already on the device is not downloaded again
			// here, whatever its version.
			File f = new File(mapNameFullPath);
			if (!f.exists()) {
				//map file does not exist on phone, get it from server
				int count=4;
				returnCode  = 3;
				while ((returnCode != 0) & (count > 0)) {
					boolean MapfileXferOK = fetchMapFileFromServer(mapName, 0);
					if (MapfileXferOK) {
						returnCode = 0;
						System.out.println("Map loaded " + mapName);
					}
					else {
						returnCode = 3;
						// Each failed attempt adds its own message, so four failures add four
						// entries.
						ASDModel.errorZoneMessage.add("Map did not load "+ mapName);
						System.out.println("Map did not load " + mapName);
					}
					count--;
				}
				if (returnCode == 3) {
					ASDModel.configsLoadedOK =  ASDModel.configsLoadedOK && 
						IxreDorUserConfig.loadManifestFile(ASDModel.getAirSpaceManifestFile());
					ASDModel.configsLoadedOK = ASDModel.configsLoadedOK && 
						ixreDorUserConfig.loadZonePriorities(airSpaceZonePrioritiesFileName);
					return returnCode;
				}
			}
			System.out.println("hello");

			ASDModel.configsLoadedOK =  ASDModel.configsLoadedOK && IxreDorUserConfig.loadManifestFile(ASDModel.getAirSpaceManifestFile());
			ASDModel.configsLoadedOK = ASDModel.configsLoadedOK && ixreDorUserConfig.loadZonePriorities(airSpaceZonePrioritiesFileName);

			// Every failure path has already returned, so this is 0.
			return returnCode;
		}
		catch (Exception e) {
			e.printStackTrace();
			ASDModel.configsLoadedOK =  ASDModel.configsLoadedOK && IxreDorUserConfig.loadManifestFile(ASDModel.getAirSpaceManifestFile());
			ASDModel.configsLoadedOK = ASDModel.configsLoadedOK && ixreDorUserConfig.loadZonePriorities(airSpaceZonePrioritiesFileName);
			// Any exception, including a non-numeric version reply, still reloads the local files
			// and reports 4.
			return 4;
		}
	}
	
	/**
	 * Scans the whole list and keeps the version of the last six-field, non-comment line whose
	 * first field matches mfName in any case; for example, a line alps,7,... with mfName ALPS
	 * gives 7. Returns -1 when nothing matches or the file cannot be read. A parse error after an
	 * earlier match keeps that earlier version.
	 */
	public int getManifestVersionFromList(String mfName) {
		String manifestListFileName =  ASDModel.openAirManagement.getDirPathConfig();
		manifestListFileName = manifestListFileName + "/" + ACC.airSpaceManifestListFile;
		BufferedReader reader;
		int version = -1;
		try {
			reader = new BufferedReader(new FileReader(manifestListFileName));
			String  line = reader.readLine();
			while(line != null){
				//read the manifest List to check if manifest is the newest
				if (line != null && !line.startsWith("#")) {
					String[] bOut = line.split(FileManagement.DELIMITER);
					if (bOut != null && bOut.length > 1) {
						// VERSION lines are exempt from the warning because they carry two fields,
						// not six.
						if ((bOut.length != manifestElements) & 
								(!bOut[0].startsWith("VERSION"))) {
							System.out.println("Manifest list error. Must have " + manifestElements +" elements: " + line);
						}
						if (bOut != null && bOut.length == manifestElements) {
							//check if the correct manifest, if yes then get version number
							if (bOut[0].equalsIgnoreCase(mfName)) {
								version = Integer.parseInt(bOut[1]);
							}
						}
					}
				}
			   // read next line
				line =  reader.readLine();
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;

	}
	
	/**
	 * Downloads into a temporary file created in the target's directory and renames it over
	 * nameSave only after the read reports success, so a failed transfer leaves the old file in
	 * place. On failure the temporary file is deleted. breakTest is passed unchanged to
	 * readSocketToFile.
	 */
	public boolean saveURLtoFile(String addr, int port,
			String fileToGet, String nameSave,
			int breakTest) {
		
		String sendString = ANDAIRCUB + ":" + fileToGet;
		String reNameFile = null;
		boolean status = false;
		File saveFile = null;
		try {
			//open a temporary file beside the target, so that it can be renamed to it
			saveFile = File.createTempFile("ixredor", "tmp", new File(nameSave).getParentFile());
			reNameFile = saveFile.getAbsolutePath();
		} catch (Exception e1) {
		}
		
		try {
			ClientSocket socket = new ClientSocket(addr, port);
			socket.writeSocket(sendString);
			// Any socket exception is caught and leaves status false.
			status = socket.readSocketToFile(reNameFile, breakTest);
		}
		catch (Exception e){
			e.printStackTrace();
		}
		if (status == true) {
			// The rename's result becomes the method's result.
			status = reNameFile(reNameFile, nameSave);
			SystemLogger.log(ACC.INFO, false, "Downloaded file:", nameSave);
		}
		else {
			if (saveFile != null) saveFile.delete();
			SystemLogger.log(ACC.WARNING, true, "Failed to Downloaded file:", nameSave);
		}
		return status;
	}

	/**
	 * Deletes an existing target first, because File.renameTo may fail when the destination
	 * exists; returns the renameTo result.
	 */
	public boolean reNameFile(String oldFile, String fileToGet) {
		boolean status = false;
		try {
			File source = new File(oldFile);
			File target = new File(fileToGet);
			if (target.exists()) {
				target.delete();
			}
			status = source.renameTo(target);
		} catch (Exception e) {
			status = false;
		}
		return status;
	}
	
	/**
	 * Returns the server's whole reply as a string. The result is empty when neither connection
	 * attempt reports connected or when anything throws. fetchManifestListVersionFromServer still
	 * relies on it.
	 */
	@Deprecated
	public String saveURLtoString(String addr, int port,
			String fileToGet) {
		String sendString = ANDAIRCUB + ":" + fileToGet;

		ClientSocket socket = null;
		String str = "";
		try {
			int count = 2;
			boolean ok = false;    
			// Up to two connection attempts, each with a new ClientSocket.
			while ((!ok) & (count >0)) {
				socket = new ClientSocket(addr, port);
				ok = socket.isConnected();
				count --;				
			}
			if (ok) {
				socket.writeSocket(sendString);
				str = socket.readSocketToString();	
			}
			socket.closeSocket();
		}
		catch (Exception e){
			e.printStackTrace();
		}
		return str;
	}
	
	/**
	 * Sends MVN:deviceId:phoneStats. The default -1 (no update) survives only when building the
	 * request throws, since a failed connection returns the empty string instead.
	 */
	public String fetchManifestListVersionFromServer() {
		//get the version of the Manifest List from the server, if it differs from the one on the SD card then
		//get the manfiest list also
		String strVersion = "-1";
		try {
			strVersion = saveURLtoString(getIxreDorWWWPath(false), 
					ACC.SERVER_PORT, GET_MANIFEST_LIST_VERSION_TAG + ":" + 
					ASDModel.getDeviceID() + ":" + ASDModel.getPhoneStats());
			System.out.println("callback completed" + strVersion);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return strVersion;		
	}
	
	/**
	 * Saves to the list file name from ACC in the config directory, replacing the previous list
	 * only when the transfer succeeds.
	 */
	public boolean fetchLoadManifestListFromServer(int breakTest) {
		boolean manifestFileXferOK = false;
		String filePathConfig = null;
		try {
			String host = getIxreDorWWWPath(false);
			int port = ACC.SERVER_PORT;
			String filetoGet = GET_MANIFEST_LIST_TAG + ":" + ASDModel.getDeviceID();
			filePathConfig = ASDModel.openAirManagement.getDirPathConfig();
			manifestFileXferOK = saveURLtoFile(host, 
					port, filetoGet, 
					filePathConfig + "/" + ACC.airSpaceManifestListFile, breakTest);

		} catch (Exception e) {
			e.printStackTrace();
			SystemLogger.log(ACC.WARNING, false, "Failed to load manifest list", filePathConfig + "/" + ACC.airSpaceManifestListFile);
		}
		
		return manifestFileXferOK;
	}
	
	/**
	 * mfName comes from the downloaded list, so the target name.man must resolve inside the config
	 * directory; a name such as ../x resolves outside it and is refused with false.
	 */
	public boolean fetchLoadManifestFileFromServer(String mfName, int breakTest) {
		boolean saveXferOK = false;
		String filePathConfig = null;
		try {
			//get the manifest file
			String host = getIxreDorWWWPath(false);
			int port = ACC.SERVER_PORT;
			String filetoGet = GET_MANIFEST + ":" + ASDModel.getDeviceID() + ":" 
					+ mfName;
			filePathConfig = ASDModel.openAirManagement.getDirPathConfig();
			if (isInsideFolder(filePathConfig, mfName + ".man")) {
				saveXferOK = saveURLtoFile(host,  
						port, filetoGet, 
						filePathConfig + "/" + mfName+".man", breakTest);
			}
			else {
				SystemLogger.log(ACC.WARNING, false, "Failed to load manifest file", filePathConfig + "/" + mfName + ".man");
			}
		} catch (Exception e) {
			//could not get the manifest file
			SystemLogger.log(ACC.WARNING, false, "Failed to load manifest file", filePathConfig + "/" + mfName + ".man");
			e.printStackTrace();
		}
		
		return saveXferOK;
	}
	
	/**
	 * mapName is checked the same way against the maps directory before anything is written.
	 */
	public boolean fetchMapFileFromServer(String mapName, int breakTest) {
		boolean saveXferOK = false;
		String filePath = null;
		try {
			//get the map file
			String host = getIxreDorWWWPath(false);
			int port = ACC.SERVER_PORT;
			String filetoGet = GET_MAP + ":" + ASDModel.getDeviceID() + ":" 
					+ mapName;
			filePath = ASDModel.openAirManagement.getDirPathMaps();
			if (isInsideFolder(filePath, mapName)) {
				saveXferOK = saveURLtoFile(host,  
						port, filetoGet, 
						filePath + "/" + mapName, breakTest);
			}
			else {
				SystemLogger.log(ACC.WARNING, true, "Failed to load manifest file", filePath + "/" + mapName);
			}
			
		} catch (Exception e) {
			//could not get the map file
			SystemLogger.log(ACC.WARNING, true, "Failed to load manifest file", filePath + "/" + mapName);
			e.printStackTrace();
		}
		
		return saveXferOK;
	}
	
	/**
	 * Both paths are canonicalized, which resolves .. and links, and then the target's parents are
	 * searched for the folder itself. For example, folder /cfg with name sub/a.man passes, while
	 * ../a.man becomes /a.man, whose parents never equal /cfg. A name resolving to the folder
	 * itself, or any IO error, gives false.
	 */
	private static boolean isInsideFolder(String folder, String fileName) {
		try {
			File base = new File(folder + "/").getCanonicalFile();
			File target = new File(folder + "/" + fileName).getCanonicalFile();
			for (File p = target.getParentFile(); p != null; p = p.getParentFile()) {
				if (p.equals(base)) {
					return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * Collects the first field of each six-field, non-comment line in file order, keeping
	 * duplicates; if the file is missing or unreadable, whatever was collected so far is returned,
	 * which is empty for a missing file.
	 */
	public ArrayList<String> makeManifestListAsArrayList() {
		ArrayList<String> zoneList = new ArrayList<String>();
		String manifestListFileName =  ASDModel.openAirManagement.getDirPathConfig();
		manifestListFileName = manifestListFileName + "/" + ACC.airSpaceManifestListFile;
		BufferedReader reader;
		try {
			reader = new BufferedReader(new FileReader(manifestListFileName));
			String  line = reader.readLine();
			while(line != null){
				//read the manifest List and collect the manifest names
				if (line != null && !line.startsWith("#")) {
					String[] bOut = line.split(FileManagement.DELIMITER);
					if (bOut != null && bOut.length > 1) {
						if ((bOut.length != manifestElements) & 
								(!bOut[0].startsWith("VERSION"))) {
							SystemLogger.log(ACC.WARNING, true, "Manifest list error. Must have " + manifestElements +" elements: " + line, "");
						}
						if (bOut != null && bOut.length == manifestElements) {
							//get manifest name
							zoneList.add(bOut[0]);
						}
					}
				}
			   // read next line
				line =  reader.readLine();
			}
			reader.close();
		} catch (Exception e) {
			SystemLogger.log(ACC.WARNING, true, "IO error loading Manifest list", "");
			e.printStackTrace();
		}
		return zoneList;
	}
	
	/**
	 * Finds the first two-field line whose first field is VERSION in any case and compares its
	 * number with the expected one. A missing file, no VERSION line or a non-numeric version all
	 * give false, which callers treat as out of date.
	 */
	public boolean checkFileContainingVersionOnSD(String manifestName, int newManifestListVersion) {
		String filename = ASDModel.openAirManagement.getDirPathConfig();
		filename = filename + "/" + manifestName;
		BufferedReader reader;
		try {
			reader = new BufferedReader(new FileReader(filename));
			String  line = reader.readLine();
			while(line != null){
				//read the file to check if it is the newest version
				String[] bOut = line.split(FileManagement.DELIMITER);
				if (bOut != null && bOut.length == 2 && bOut[0].equalsIgnoreCase("VERSION")) {
						//get version number
						int manListVersion = Integer.parseInt(bOut[1]);
						reader.close();
						if (manListVersion == newManifestListVersion) {
							return true;
						}
						else {
							return false;
						}
				}
			   // read next line
				 line = reader.readLine();
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public void getWifiAccess(Context context) {
		   ConnectivityManager connManager = 
		   (ConnectivityManager) context
		   .getSystemService(Context.CONNECTIVITY_SERVICE);
		   NetworkInfo netInfo = 
		   connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		   boolean netstate = netInfo != null && netInfo.isAvailable();
     
	}
	
	public void getMobileAccess(Context context) {
		   ConnectivityManager connManager = 
		   (ConnectivityManager) context
		   .getSystemService(Context.CONNECTIVITY_SERVICE);
		   NetworkInfo netInfo = 
		   connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		   boolean netstate = netInfo != null && netInfo.isAvailable();
     
	}
	
	/**
	 * Returns the first non-loopback address in interface enumeration order, which may be IPv6 or
	 * link-local; returns null when there is none or when enumeration throws SocketException.
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
						.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr
							.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {
		}
		return null;
	}
}
