/*
 * Holds one static list of file records that the adapters and search screen read, and fills it in
 * one of three ways: a folder listing, a history range, or a keyword search over FileStore's
 * index. Each loader initialises FileStore with the given context, replaces the list, then calls
 * the optional callback on the same thread before returning. A search also ranks each hit and
 * sorts highest first, so positions seen through getItem and getFiles follow that ranking.
 */
package run.brief.search;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import run.brief.host.OnTaskDone;
import run.brief.util.BriefCalendar;
import run.brief.util.explore.ExploreFile;
import run.brief.util.explore.FileRecord;
import run.brief.util.explore.FileStore;

public class FileSearch
{
    // RESULT DATA
    private static List<FileRecord> results = new ArrayList<FileRecord>();

    /**
     * Splits on commas, then on single whitespace characters, and keeps only tokens of two or more
     * characters. For example "cat pics, a b2" gives cat, pics and b2, since the empty token and
     * "a" drop out. Duplicates are kept.
     */
    private static ArrayList<String> parseKeywords(String query)
    {
        ArrayList<String> keywords = new ArrayList<String>();

        // SPLIT SEARCH QUERY USING COMMA DELIMITER
        String[] termSplit = query.split(",");

        // SPLIT KEYWORDS USING SPACE DELIMITER
        if (termSplit != null)
        {
            for (int i = 0; i < termSplit.length; i++)
            {
                String[] keySplit = termSplit[i].split("\\s");

                if (keySplit != null)
                {
                    for (int k = 0; k < keySplit.length; k++)
                    {
                        if (keySplit[k].length() > 1) keywords.add(keySplit[k]);
                    }
                }
            }
        }

        return keywords;
    }

    public static List<FileRecord> getResults(){
        return results;
    }

    public static FileRecord getItem(int position)
    {
        // Out-of-range positions, including negative ones, return null rather than throwing.
        if (position >= 0 && position < results.size()) return results.get(position);
        return null;
    }

    public static void loadFolder(Context context, int category, OnTaskDone complete)
    {
        FileStore.init(context);
        results =  FileStore.listFolder(category);
        if (complete != null)
        {
            complete.onDone();
        }
    }

    public static void search(Context context, String query, OnTaskDone complete)
    {
        // A null query leaves the previous results in place, but the callback below still fires.
        if (query != null)
        {

            ArrayList<String> keywords = parseKeywords(query.toLowerCase());
            FileStore.init(context);
            results = FileStore.search(keywords);
            Log.e("SEARCH", "SEARCH FOUND RESULTS :"+results.size());
            long twenty_four_hours_ago = BriefCalendar.currentMillis() - DateUtils.DAY_IN_MILLIS;
            // LOOP THROUGH SEARCH RECORDS
            for (FileRecord c : results)
            {
                    // SET SEARCH RANKING
                    if (keywords.size() > 1){
                        // Keyword hits count only when there are two or more keywords, and each
                        // keyword adds one for a substring match in fn and one in fp, on top of
                        // the record's existing level. Example: keywords cat and pics, fn cat.jpg,
                        // fp /pics/cat.jpg, modified two hours ago, size 30000. That gives name
                        // +1, path +2, recent +1, size nothing, so 4 more.
                        for (String k : keywords){
                            // SEARCH FILE NAME
                            if (c.getString("fn").indexOf(k) != -1) c.level++;
                            // SEARCH FILE PATH
                            if (c.getString("fp").indexOf(k) != -1) c.level++;
                        }
                    }
                    // SET TIME RANKING
                    if (c.getLong("modified") >  twenty_four_hours_ago){
                        c.level++;
                    }
                    // SET SIZE RANKING
                    if (c.getLong("size") > 50000){
                        c.level++;
                    }
            }

            sortResults();
        }
        if (complete != null) complete.onDone();
    }

    public static List<ExploreFile> getFiles(){
        List<ExploreFile> out = new ArrayList<ExploreFile>();
        for (FileRecord r : results){
            out.add(r.getFile());
        }
        return out;
    }

    private static void sortResults() {
        // Highest level first; the sort is stable, so equal levels keep the index's newest-first order.
        Collections.sort(results, new Comparator<FileRecord>() {
            public int compare(FileRecord one, FileRecord two) {
                // Subtracting gives a negative result when one outranks two, so a level of 4 sorts
                // ahead of a level of 1.
                return two.level - one.level;
            }
        });
    }

    public static void loadHistory(Context context, int category, OnTaskDone complete)
    {
        FileStore.init(context);

        results = FileStore.getInstance().listRange(category, 0, 200);

        if (complete != null)
        {
            complete.onDone();
        }
    }

    public static int getCount(){
        return results.size();
    }

    public static void clear(){
        results.clear();
    }
}
