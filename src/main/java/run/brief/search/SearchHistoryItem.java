/*
 * Holds one history entry: type, icon and text under the keys ty, ic and tm, or wraps stored JSON
 * directly.
 */
package run.brief.search;

import run.brief.model.BaseModel;
import run.brief.util.json.JsonSettings;

// SEARCH HISTORY ITEM

public class SearchHistoryItem extends BaseModel {

    public SearchHistoryItem(int type, int icon, String time){
        putInt("ty", type);
        putInt("ic", icon);
        putString("tm", time);
    }

    public SearchHistoryItem(JsonSettings json){
        data = json;
    }

}
