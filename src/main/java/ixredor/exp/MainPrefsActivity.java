/*
 * Presents the map, unit, colour, text-size, zone-alert and manifest settings as preferences, and
 * keeps them in step with the static fields of ASDModel. onCreate inflates the preference
 * resource, builds one alert list per zone type, looks up the fixed preferences into the fields
 * and attaches change listeners that write each new choice into ASDModel. onResume, which Android
 * runs after onCreate, uses those same fields to refresh the summaries from SharedPreferences, and
 * writes model values back where stored colours cannot be read. Picking a manifest file resets the
 * airspace model and reloads the maps on a background thread, which uses the handler and parent
 * fields.
 */
package ixredor.exp;

import selvinia.ACC;
import selvinia.ASDModel;
import selvinia.IxreDorUserConfig;
import selvinia.AirSpaceUtils;
import selvinia.SystemLogger;
import selvinia.ZoneType;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

/**
 * Handles the detailed settings for main activity 
 *
 */
public class MainPrefsActivity extends PreferenceActivity {

    static final int DIALOG_ID = 0;

    /**
     * Default SharedPreferences of the app; fetched again in both onCreate and onResume.
     */
    SharedPreferences settings;

    PreferenceScreen prefScreen;

    // Top level items for settings
    ListPreference listPrefNOFLY, listPrefALERT, listPrefRADIO, listPrefFREE, listPrefWARN,
            listPrefDistanceUnits, listPrefSpeedUnits, listPrefHeightUnits, coordinateSettings;

    ListPreference listPrefLargeTextSize, listPrefDefaultTextSize, listPrefSmallTextSize;

    CheckBoxPreference checkboxDRAG, checkboxSHOWLABELS;

    EditTextPreference textboxDRAGHEIGHT;

    Preference customColorFlyType;

    /**
     * Holds this activity so the map-loading thread can pass it to
     * AirSpaceUtils.checkFilesUptodate.
     */
    Activity parent;

    ArrayList<Preference> colorPickerList;

    /**
     * Created in onResume on the UI thread, so it posts to the UI looper; the manifest listener
     * hands it to the loading thread, and that listener can only fire after onResume has set it.
     */
    Handler handler;

    ProgressDialog progdialog;

    static final boolean DEBUG = false;

    ListPreference listMapFiles;

    /**
     * One entry per ASDModel.zoneTypeList element, in the same order, filled in onCreate.
     */
    ListPreference[] zoneListPreference;

    @Override
    protected void onResume() {
        super.onResume();

        progdialog = new ProgressDialog(this);
        progdialog.setMessage("hello");

        // new Handler() binds to the looper of the calling thread, which here is the main thread.
        handler = new Handler();

        settings = PreferenceManager.getDefaultSharedPreferences(this);

        SharedPreferences.Editor ed = settings.edit();

        // Copies the in-memory label flag into the stored preference; it is persisted by the
        // commit at the end of onResume.
        ed.putBoolean("checkboxSHOWLABELS", ASDModel.showMapLabels);

        int tempInt;
        CharSequence[] list;
        try {
            // Stored unit choices are index strings into the entries array, e.g. "1" shows
            // entries[1]; a missing key reads as "0" (first entry), and text that is not a number
            // raises NumberFormatException, which ends in the "Not set" summary.
            tempInt = Integer.parseInt(settings.getString("listPrefDistanceUnits", "0"));

            list = listPrefDistanceUnits.getEntries();
            // The call has no use of its result, but it throws on a null entry or an out-of-range
            // index, so those cases reach the catch instead of setting a null summary.
            list[tempInt].toString();
            listPrefDistanceUnits.setSummary(list[tempInt]);
        } catch (Exception e) {
            listPrefDistanceUnits.setSummary("Not set");
        }

        try {
            tempInt = Integer.parseInt(settings.getString("listPrefSpeedUnits", "0"));
            list = listPrefSpeedUnits.getEntries();
            list[tempInt].toString();
            listPrefSpeedUnits.setSummary(list[tempInt]);
        } catch (Exception e) {
            listPrefSpeedUnits.setSummary("Not set");
        }

        try {
            tempInt = Integer.parseInt(settings.getString("listPrefHeightUnits", "0"));
            list = listPrefHeightUnits.getEntries();
            list[tempInt].toString();
            listPrefHeightUnits.setSummary(list[tempInt]);
        } catch (Exception e) {
            listPrefHeightUnits.setSummary("Not set");
        }

        try {
            // For the colour lists a bad stored value is replaced, not labelled "Not set": the
            // catch stores the ASDModel colour index as a string and shows that entry.
            tempInt = Integer.parseInt(settings.getString("listPrefNOFLY", "0"));
            list = listPrefNOFLY.getEntries();
            listPrefNOFLY.setSummary(list[tempInt]);
        } catch (Exception e) {
            // Example: if getNOFLYColour() returns 2, "2" is queued in the editor and entries[2]
            // becomes the summary; the write only lands at the commit below.
            ed.putString("listPrefNOFLY", ASDModel.getNOFLYColour() + "");
            list = listPrefNOFLY.getEntries();
            listPrefNOFLY.setSummary(list[ASDModel.getNOFLYColour()]);
        }

        try {
            // Each colour key has its own default when absent: ALERT "3", RADIO "1", WARN "4",
            // FREE "2", NOFLY "0".
            tempInt = Integer.parseInt(settings.getString("listPrefALERT", "3"));
            list = listPrefALERT.getEntries();
            listPrefALERT.setSummary(list[tempInt]);
        } catch (Exception e) {
            ed.putString("listPrefALERT", ASDModel.getALERTColour() + "");
            list = listPrefALERT.getEntries();
            listPrefALERT.setSummary(list[ASDModel.getALERTColour()]);
        }

        try {
            tempInt = Integer.parseInt(settings.getString("listPrefRADIO", "1"));
            list = listPrefRADIO.getEntries();
            list[tempInt].toString();
            listPrefRADIO.setSummary(list[tempInt]);
        } catch (Exception e) {
            ed.putString("listPrefRADIO", ASDModel.getRADIOColour() + "");
            list = listPrefRADIO.getEntries();
            listPrefRADIO.setSummary(list[ASDModel.getRADIOColour()]);
        }

        try {
            tempInt = Integer.parseInt(settings.getString("listPrefWARN", "4"));
            list = listPrefWARN.getEntries();
            list[tempInt].toString();
            listPrefWARN.setSummary(list[tempInt]);
        } catch (Exception e) {
            ed.putString("listPrefWARN", ASDModel.getWARNColour() + "");
            list = listPrefWARN.getEntries();
            listPrefWARN.setSummary(list[ASDModel.getWARNColour()]);
        }

        try {
            tempInt = Integer.parseInt(settings.getString("listPrefFREE", "2"));
            list = listPrefFREE.getEntries();
            list[tempInt].toString();
            listPrefFREE.setSummary(list[tempInt]);
        } catch (Exception e) {
            ed.putString("listPrefFREE", ASDModel.getFREEColour() + "");
            list = listPrefFREE.getEntries();
            listPrefFREE.setSummary(list[ASDModel.getFREEColour()]);
        }

        String tempStr;
        // get text size
        try {
            // Text sizes are shown as the stored string itself, not mapped through the entries, so
            // the summary reads as a number such as "18".
            tempStr = settings.getString("listPrefLargeTextSize", "0");
            listPrefLargeTextSize.setSummary(tempStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            tempStr = settings.getString("listPrefDefaultTextSize", "0");
            listPrefDefaultTextSize.setSummary(tempStr);
        } catch (Exception e) {
            // do nothing
        }
        try {
            tempStr = settings.getString("listPrefSmallTextSize", "2");
            listPrefSmallTextSize.setSummary(tempStr);
        } catch (Exception e) {
            // do nothing
        }
        // get the drag mode
        try {
            // Looked up again and set from ASDModel.DRAG so the checkbox shows the model value
            // even if the stored preference differs; a missing preference is swallowed by the
            // catch.
            checkboxDRAG = (CheckBoxPreference) findPreference("checkboxDRAG");
            checkboxDRAG.setChecked(ASDModel.DRAG);
        } catch (Exception e) {

        }
        // get the drag height
        try {
            textboxDRAGHEIGHT = (EditTextPreference) findPreference("textboxDRAGHEIGHT");
            // The model keeps the height as an int; the text field needs it as a string.
            textboxDRAGHEIGHT.setText((ASDModel.getDRAGHEIGHT() + ""));
        } catch (Exception e) {

        }

        try {
            // The key is all lower case and must match the one used for coordinateSettings in
            // onCreate.
            tempInt = Integer.parseInt(settings.getString("coordinatesettings", "0"));
            list = coordinateSettings.getEntries();
            list[tempInt].toString();
            coordinateSettings.setSummary(list[tempInt]);
        } catch (Exception e) {
            coordinateSettings.setSummary("Not set");
        }
        // Persists the label flag and any fallback colours written above in one commit.
        ed.commit();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = PreferenceManager.getDefaultSharedPreferences(this);
        settings.edit();

        // Must come before every findPreference call, which otherwise finds nothing and leaves the
        // fields null.
        addPreferencesFromResource(R.layout.mainprefsactivity);

        parent = this;

        prefScreen = (PreferenceScreen) findPreference("Map settings");

        // use a preference to display the color choosers
        colorPickerList = new ArrayList<Preference>();

        // ============================
        // zone summary display
        // ============================

        PreferenceScreen  zoneStatusPrefs = (PreferenceScreen) findPreference("ZoneStatus");

        // The zone alert lists are built at run time, one per zone type, because their number
        // comes from the model and not from the resource.
        int zoneCnt = ASDModel.zoneTypeList.size();

        zoneListPreference = new ListPreference [zoneCnt];

        for (int i=0; i<zoneCnt; i++){
            ZoneType zoneType = ASDModel.zoneTypeList.get(i);
            zoneListPreference[i] = new ListPreference(this);
            // The key is "ZT" followed by the OpenAir tag; the listener removes those two
            // characters to find the zone type again, e.g. tag "R" gives key "ZTR" and
            // substring(2) gives "R".
            zoneListPreference[i].setKey("ZT" + zoneType.getOpenAirTag());
            zoneListPreference[i].setTitle("ZoneType " + zoneType.getDescription());
            zoneListPreference[i]
                    .setSummary("Action for " + zoneType.getAirClass() +" = " + zoneType.getPilotZoneStatus() + " [" + zoneType.getZoneColour() + "]");
            // Entries and entry values are the same alert strings, so the value chosen is the text
            // itself and is stored as the pilot zone status unchanged.
            zoneListPreference[i].setEntries(ACC.alertStrings);
            zoneListPreference[i].setEntryValues(ACC.alertStrings);
            // A zone type with no status gets no value set, so no entry is preselected.
            if (zoneType.getPilotZoneStatus() != null) {
                zoneListPreference[i].setValue(zoneType.getPilotZoneStatus());
            }

            // Depends on the resource having a PreferenceScreen keyed "ZoneStatus"; if it is
            // absent, zoneStatusPrefs is null and this call throws.
            zoneStatusPrefs.addPreference(zoneListPreference[i]);

            zoneListPreference[i].setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // set the pilot alert for a particular zone type
                    try {
                        String rawKey=preference.getKey();
                        String openAirTag = rawKey.substring(2,rawKey.length());
                        // check zones for selection
                        if (newValue instanceof String) {
                           // Every zone type with a matching tag is updated, so duplicate tags all
                           // get the new status and the summary shows the last match.
                           for (ZoneType zoneType : ASDModel.zoneTypeList) {
                               if (zoneType.getOpenAirTag().equals(openAirTag)) {
                                   // update
                                   zoneType.setPilotZoneStatus((String) newValue);
                                   preference
                                           .setSummary("Action for " + zoneType.getDescription() + "=" + zoneType.getPilotZoneStatus());
                               }
                           }
                        }
                        // Returning true lets the ListPreference store the new value under its
                        // "ZT" key; the catch path also returns true.
                        return true;
                    } catch (Exception e) {
                        preference.setSummary("Not set");
                    }

                    return true;
                }
            });
        }

        // ============================
        // drag mode
        // ============================

        checkboxDRAG = (CheckBoxPreference) findPreference("checkboxDRAG");

        checkboxDRAG.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                try {
                    if (newValue instanceof Boolean) {
                        // A CheckBoxPreference delivers its new state as a Boolean; anything else
                        // leaves the model unchanged.
                        ASDModel.setDRAG((Boolean) newValue);
                        SystemLogger.log(ACC.INFO, false, "Set drag mode ", "" + newValue);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        // ============================
        // drag height (text)
        // ============================

        textboxDRAGHEIGHT = (EditTextPreference) findPreference("textboxDRAGHEIGHT");

        textboxDRAGHEIGHT.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                try {
                    if (newValue instanceof String) {
                        // The value read from the model is replaced at once; if parsing fails,
                        // setDRAGHEIGHT is skipped and the model keeps its old height.
                        int thisValue = ASDModel.getDRAGHEIGHT();
                        thisValue = Integer.parseInt((String) newValue);
                        ASDModel.setDRAGHEIGHT(thisValue);
                        SystemLogger.log(ACC.INFO, false, "Set drag mode height", "" + thisValue);
                    }
                } catch (Exception e) {
                }
                // Returning true stores the typed text even when it was not a number, so the
                // stored text and the model height can differ until onResume writes the model
                // value back.
                return true;
            }
        });

        // ============================
        // show labels
        // ============================

        checkboxSHOWLABELS = (CheckBoxPreference) findPreference("checkboxSHOWLABELS");
        // Set before the listener is attached, so this initial value does not reach ASDModel
        // through it.
        checkboxSHOWLABELS.setChecked(ASDModel.showMapLabels);
        checkboxSHOWLABELS.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

            public boolean onPreferenceChange(Preference preference, Object newValue) {
                try {
                    if (newValue instanceof Boolean) {
                        ASDModel.showMapLabels = (Boolean) newValue;
                    }
                } catch (Exception e) {
                }
                return true;
            }
        });

        // ============================
        // distance units
        // ============================

        listPrefDistanceUnits = (ListPreference) findPreference("listPrefDistanceUnits");
        listPrefDistanceUnits.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

            public boolean onPreferenceChange(Preference preference, Object newValue) {
                try {
                    // The chosen entry value must parse to the position of its entry, e.g. value
                    // "2" selects entries[2] as the summary and unit index 2 in the model.
                    int index = Integer.parseInt((String) newValue);

                    // Looked up again by key inside the listener rather than relying on the field
                    // set outside it.
                    listPrefDistanceUnits = (ListPreference) findPreference("listPrefDistanceUnits");
                    CharSequence[] list = listPrefDistanceUnits.getEntries();
                    listPrefDistanceUnits.setSummary(list[index]);
                    // Runs after the summary; if the parse or the indexing throws, the model keeps
                    // its old units and the summary becomes "Not set", yet the new value is still
                    // stored because true is returned.
                    ASDModel.setUserDistanceUnits(index);

                } catch (Exception e) {
                    listPrefDistanceUnits.setSummary("Not set");
                }
                return true;
            }

        });

        // ============================
        // height units
        // ============================

        listPrefHeightUnits = (ListPreference) findPreference("listPrefHeightUnits");
        listPrefHeightUnits.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

            public boolean onPreferenceChange(Preference preference, Object newValue) {
                try {
                    int index = Integer.parseInt((String) newValue);

                    listPrefHeightUnits = (ListPreference) findPreference("listPrefHeightUnits");
                    CharSequence[] list = listPrefHeightUnits.getEntries();
                    listPrefHeightUnits.setSummary(list[index]);
                    ASDModel.setUserHeightUnits(index);

                } catch (Exception e) {
                    listPrefHeightUnits.setSummary("Not set");
                }
                return true;
            }

        });

        // ============================
        // speed units
        // ============================

        listPrefSpeedUnits = (ListPreference) findPreference("listPrefSpeedUnits");
        listPrefSpeedUnits.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

            public boolean onPreferenceChange(Preference preference, Object newValue) {
                try {
                    int index = Integer.parseInt((String) newValue);

                    listPrefSpeedUnits = (ListPreference) findPreference("listPrefSpeedUnits");
                    CharSequence[] list = listPrefSpeedUnits.getEntries();
                    listPrefSpeedUnits.setSummary(list[index]);
                    ASDModel.setUserSpeedUnits(index);

                } catch (Exception e) {
                    listPrefSpeedUnits.setSummary("Not set");
                }
                return true;
            }

        });

        // ============================
        // set the colour for "NO FLY" zones
        // ============================

        listPrefNOFLY = (ListPreference) findPreference("listPrefNOFLY");
        listPrefNOFLY.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                try {
                    // The colour index becomes both the summary entry and the ASDModel colour; a
                    // failure is ignored, leaving summary and model as they were while the value
                    // is still stored.
                    int index = Integer.parseInt((String) newValue);

                    listPrefNOFLY = (ListPreference) findPreference("listPrefNOFLY");
                    CharSequence[] list = listPrefNOFLY.getEntries();
                    listPrefNOFLY.setSummary(list[index]);
                    ASDModel.setNOFLYColour(index);

                } catch (Exception e) {
                }
                return true;
            }

        });

        // ============================
        // set ALERT colour
        // ============================

        listPrefALERT = (ListPreference) findPreference("listPrefALERT");
        listPrefALERT.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                try {
                    int index = Integer.parseInt((String) newValue);

                    listPrefALERT = (ListPreference) findPreference("listPrefALERT");
                    CharSequence[] list = listPrefALERT.getEntries();
                    listPrefALERT.setSummary(list[index]);
                    ASDModel.setALERTColour(index);

                } catch (Exception e) {
                }
                return true;
            }

        });

        // ============================
        // set RADIO colour
        // ============================

        listPrefRADIO = (ListPreference) findPreference("listPrefRADIO");
        listPrefRADIO.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                try {
                    int index = Integer.parseInt((String) newValue);

                    listPrefRADIO = (ListPreference) findPreference("listPrefRADIO");
                    CharSequence[] list = listPrefRADIO.getEntries();
                    listPrefRADIO.setSummary(list[index]);
                    ASDModel.setRADIOColour(index);

                } catch (Exception e) {
                }
                return true;
            }

        });

        // ============================
        // set WARNING colour
        // ============================

        listPrefWARN = (ListPreference) findPreference("listPrefWARN");
        listPrefWARN.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                try {
                    int index = Integer.parseInt((String) newValue);

                    listPrefWARN = (ListPreference) findPreference("listPrefWARN");
                    CharSequence[] list = listPrefWARN.getEntries();
                    listPrefWARN.setSummary(list[index]);
                    ASDModel.setWARNColour(index);

                } catch (Exception e) {
                }
                return true;
            }

        });

        // ============================
        // set FREE color
        // ============================

        listPrefFREE = (ListPreference) findPreference("listPrefFREE");
        listPrefFREE.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                try {
                    int index = Integer.parseInt((String) newValue);

                    listPrefFREE = (ListPreference) findPreference("listPrefFREE");
                    CharSequence[] list = listPrefFREE.getEntries();
                    listPrefFREE.setSummary(list[index]);
                    ASDModel.setFREEColour(index);

                } catch (Exception e) {
                }
                return true;
            }

        });

        // ============================
        // set text sizes
        // ============================

        listPrefLargeTextSize = (ListPreference) findPreference("listPrefLargeTextSize");

        listPrefLargeTextSize.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

            public boolean onPreferenceChange(Preference preference, Object newValue) {
                try {
                    // The entry value is the size itself, not an index; it is parsed, shown as the
                    // summary and written straight into ASDModel.largeTextSize.
                    int textSize = Integer.parseInt((String) newValue);

                    listPrefLargeTextSize = (ListPreference) findPreference("listPrefLargeTextSize");
                    listPrefLargeTextSize.setSummary(textSize + "");
                    ASDModel.largeTextSize = textSize;

                } catch (Exception e) {
                }
                return true;
            }

        });
        listPrefDefaultTextSize = (ListPreference) findPreference("listPrefDefaultTextSize");

        listPrefDefaultTextSize.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

            public boolean onPreferenceChange(Preference preference, Object newValue) {
                try {
                    int textSize = Integer.parseInt((String) newValue);

                    listPrefDefaultTextSize = (ListPreference) findPreference("listPrefDefaultTextSize");
                    listPrefDefaultTextSize.setSummary(textSize + "");
                    ASDModel.defaultTextSize = textSize;

                } catch (Exception e) {
                }
                return true;
            }

        });
        listPrefSmallTextSize = (ListPreference) findPreference("listPrefSmallTextSize");

        listPrefSmallTextSize.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

            public boolean onPreferenceChange(Preference preference, Object newValue) {
                try {
                    int textSize = Integer.parseInt((String) newValue);

                    listPrefSmallTextSize = (ListPreference) findPreference("listPrefSmallTextSize");
                    listPrefSmallTextSize.setSummary(textSize + "");
                    ASDModel.smallTextSize = textSize;

                } catch (Exception e) {

                }
                return true;
            }

        });

        // ============================
        // display predefined map files to select
        // ============================

        // collect the manifest file names as entry values
        String manifestPathStr = ASDModel.openAirManagement.getDirPathConfig();
        // The manifest list is built from the files in the model's config directory.
        File manifestPath = new File(manifestPathStr);
        // Keeps only names ending in ".man", compared case-sensitively.
        ManifestFilter manifestFilter = new ManifestFilter(".man");
        File[] manifestFiles = manifestPath.listFiles(manifestFilter);
        // listFiles returns null when the directory is missing or cannot be read; an empty array
        // gives a list with no entries instead of a NullPointerException.
        if (manifestFiles == null) manifestFiles = new File[0]; // config folder missing or unreadable
        String[] fileNames = new String[manifestFiles.length];
        for (int i = 0; i < manifestFiles.length; i++) {
            fileNames[i] = manifestFiles[i].getName();
        }

        // The current manifest is loaded into the user config before the list shows it as
        // selected.
        String currentFile = ASDModel.getAirSpaceManifestFile();
        IxreDorUserConfig.loadManifestFile(currentFile);

        // list preference offering the manifest files
        listMapFiles = (ListPreference) findPreference("MapSelect");
        listMapFiles.setTitle("Map Manifest files");
        // From here on the selection is stored under key "C" instead of the key given in the
        // resource.
        listMapFiles.setKey("C");
        listMapFiles.setEntries(fileNames);
        listMapFiles.setEntryValues(fileNames);
        // setValue also stores the value under key "C"; if the current file is not among the
        // listed names, no entry appears selected.
        listMapFiles.setValue(currentFile);
        // Shows the manifest name followed by the airspace map file name that the model reports
        // for it.
        listMapFiles.setSummary(currentFile + "  " + ASDModel.getAirSpaceMapFileName());

        listMapFiles.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

            public boolean onPreferenceChange(Preference preference, Object newValue) {
                try {
                    if (newValue instanceof String) {
                        listMapFiles.setSummary((String) newValue);
                        // load manifest values into config
                        IxreDorUserConfig.loadManifestFile(ASDModel.getAirSpaceManifestFile());

                        // Copied into a final local so the anonymous thread below can use it; it
                        // is the file name the user picked.
                        final String prefix = (String) newValue;

                        // now we have changed the setting for the manifest file
                        // we will process
                        ASDModel.setAirSpaceFileLoaded(false);
                        // The model is reset and marked as not loaded before the new maps are
                        // read, so nothing uses the old airspace data while loading runs.
                        ASDModel.initAirSpaceDataModel();

                        // Loading runs off the UI thread in three steps: check the files against
                        // the chosen manifest, save the model to the default user config file,
                        // then load the map files.
                        final Thread th = new Thread("Loading map " + ASDModel.getAirSpaceManifestFile()) {
                            @Override
                            public void run() {
                                // The update check may wait for a Yes/No answer on the UI thread.
                                AirSpaceUtils.checkFilesUptodate(parent, handler, prefix);
                                ASDModel.saveDataModel(ACC.DEFAULT_USER_CONFIG_FILENAME);
                                AirSpaceUtils.loadMapFiles();
                            }
                        };
                        // The listener returns as soon as the thread starts; the loading goes on
                        // in the background.
                        th.start();

                    }
                } catch (Exception e) {

                }
                // True is returned even after a failure, so the picked name is stored under "C"
                // either way.
                return true;
            }

        });

        // ============================
        // coordinate settings
        // ============================

        coordinateSettings = (ListPreference) findPreference("coordinatesettings");
        coordinateSettings.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                try {
                    // The entry value is the coordinate format index; it picks the summary entry
                    // and is stored in ASDModel.LONGLATUSERFORMAT, with "Not set" shown if parsing
                    // or indexing fails.
                    int index = Integer.parseInt((String) newValue);

                    coordinateSettings = (ListPreference) findPreference("coordinatesettings");
                    CharSequence[] list = coordinateSettings.getEntries();
                    coordinateSettings.setSummary(list[index]);
                    ASDModel.LONGLATUSERFORMAT = index;

                } catch (Exception e) {
                    coordinateSettings.setSummary("Not set");
                }
                return true;
            }

        });

    }

    // ============================
    // manifest file filter
    // ============================

    public class ManifestFilter implements FileFilter {

        /**
         * Suffix to match, fixed when the filter is built; onCreate passes ".man".
         */
        String ext;
        public ManifestFilter(String ext) {
            this.ext = ext;
        }
        @Override
        public boolean accept(File file) {
            // Accepts any entry whose name ends with the suffix, directories included, and is
            // case-sensitive, so "MAP.MAN" is rejected.
            return file.getName().endsWith(ext);
        }

        public String getDescription() {
            return "manifest files";
        }

    }

}
