/*
 * Keeps one Settings in a private singleton. load reads the file only while no Settings is held:
 * if the file is absent or empty it starts from defaults and saves them, otherwise it parses the
 * JSON. save writes the JSON back, but only after load has set loaded. getSettings hands the
 * Settings out only when CallerChecker.isCalledFromBrief approves, and returns null otherwise.
 */
package run.brief.settings;

import run.brief.data.Settings;
import run.brief.security.CallerChecker;
import run.brief.util.FileTypes;
import run.brief.util.SettingsFileReader;
import run.brief.util.SettingsFileWriter;
import run.brief.util.json.JsonSettings;

/**
 * Process-wide holder for one Settings, stored as JSON in "BSE.dat" under FileTypes.DATA.
 */
public final class SettingsStore{
	
	private static SettingsFileWriter fileStore;

	private static SettingsFileReader fileReader;
	
	private static final SettingsStore INSTANCE = new SettingsStore();
	
	private  boolean loaded = false;
	
	private  Settings settings;
	
	private SettingsStore(){
	
	}
	
	public static Settings getSettings(){
		return  CallerChecker.isCalledFromBrief()? INSTANCE.settings : null;
	}
	
	public static void setSettings(Settings settings){
		// A null argument is ignored, so the held Settings can be replaced but not cleared.
		if(settings != null)
			INSTANCE.settings = settings;
	}
	
	public static boolean save(){
		
		if(INSTANCE.loaded){
			try{
				fileStore = new SettingsFileWriter(FileTypes.DATA, "BSE.dat", INSTANCE.settings.toJson().toString());
				return fileStore.write();
			}
			catch(Exception e){
				
			}
		}	
	    // False when load never succeeded or when the write threw; the exception is swallowed.
	    return false;
	}
	
	public  static void load(){
		if(INSTANCE.settings == null){
			fileReader = new SettingsFileReader(FileTypes.DATA, "BSE.dat");
			if(!fileReader.exists()){
				INSTANCE.settings = new Settings();
				INSTANCE.loaded = true;
				save();
			}
			if(fileReader.canRead()){
				if(fileReader.read() == null || fileReader.read().isEmpty()){
					INSTANCE.settings = new Settings();
					INSTANCE.loaded = true;
					save();
				}
				else {
					try{
						JsonSettings json = new JsonSettings(fileReader.read());
						if(json != null){
							INSTANCE.settings = new Settings(json);
							// If parsing throws, settings stays null and loaded stays false, so
							// save returns false and a later load tries again.
							INSTANCE.loaded = true;
						}
					}
					catch(Exception e){
						
					}
	
				}
			}
		}
	}
}
