/*
 * Keeps past search queries in one static instance, loaded lazily from SHST.dat in the data folder
 * and written back as JSON under the key history. add and save both load first if needed, so
 * callers need no separate load call.
 */
package run.brief.search;

import run.brief.util.FileTypes;
import run.brief.util.SettingsFileReader;
import run.brief.util.SettingsFileWriter;
import run.brief.util.json.JsonList;
import run.brief.util.json.JsonParseException;
import run.brief.util.json.JsonSettings;

public final class SearchHistory {

    private JsonList history = new JsonList();
    private boolean loaded = false;
    private static final SearchHistory instance = new SearchHistory();

    public static void add(SearchHistoryItem itm){
        if (!instance.loaded){
            load();
        }
        // trim drops the single oldest entry when there are over 50, before appending: a list at
        // 51 goes to 50 and back to 51. It never removes more than one per add.
        trim();
        try {
            instance.history.put(instance.history.size(), itm);
        } catch (Exception ex){

        }
    }

    public static boolean save(){
        if (!instance.loaded) load();
        // An empty history is never written, and save returns false, as it also does when writing
        // throws.
        if (instance.history.size() != 0 ){
            JsonSettings json = new JsonSettings();
            try {
                json.put("history", instance.history);
                SettingsFileWriter writer = new SettingsFileWriter(FileTypes.DATA, "SHST.dat",
                        json.toString());
                return writer.write();
            } catch (Exception ex){

            }

        }
        return false;
    }

    public static void load(){

        if (!instance.loaded){
            SettingsFileReader reader = new SettingsFileReader(FileTypes.DATA, "SHST.dat");
            if (reader.exists()){
                try {
                    JsonSettings s = new JsonSettings(reader.read());
                    if (s != null){
                        instance.history = s.getList("history");
                        instance.loaded = true;
                    }
                } catch (JsonParseException ex){
                }
            }
        }
        // A missing or unreadable file still marks the history loaded with an empty list, so the
        // file is not read again.
        if (!instance.loaded){
            instance.history = new JsonList();
            instance.loaded = true;
        }

    }

    private static void trim(){
        try {
            if (instance.history.size() > 50) {
                instance.history.remove(0);
            }
        } catch (Exception e) {
        }
    }

}
