/*
 * Lists the entries currently selected in a FolderSource as rows with icon, name, formatted size
 * and modification time. Both constructors copy the selected map's values once, skipping nulls, so
 * later selection changes show only in a newly built adapter; the second also takes files whose
 * rows get a dark background.
 */
package run.brief.util.explore;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import run.brief.browse.R;
import run.brief.util.BriefCalendar;
import run.brief.util.SizeFormatter;
import run.brief.util.explore.model.FolderSource;

public class FileListAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private Activity activity;

    private ArrayList<ExploreFile> items = new ArrayList<ExploreFile>();
    private FolderSource model;
    /**
     * Excluded files keyed by absolute path; empty when the first constructor is used, so no row
     * is shaded then.
     */
    HashMap<String, ExploreFile> pathMap = new HashMap<String, ExploreFile>();

    public FileListAdapter(Activity act, FolderSource model) {
        this.activity = act;
        this.model = model;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Row order follows the iteration order of the selected map's key set.
        for (Iterator<String> i = this.model.getSelected().keySet().iterator(); i
                .hasNext();) {
            ExploreFile file = this.model.getSelected().get(i.next());
            if (file != null) {
                items.add(file);
            }
        }
    }

    public FileListAdapter(Activity act, FolderSource model,
            List<ExploreFile> exclude) {
        this.activity = act;
        this.model = model;

        for (ExploreFile f : exclude) {
            pathMap.put(f.getAbsolutePath(), f);
        }
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (Iterator<String> i = this.model.getSelected().keySet().iterator(); i
                .hasNext();) {
            ExploreFile file = this.model.getSelected().get(i.next());
            if (file != null) {
                items.add(file);
            }
        }
    }

    /**
     * Returns the adapter's own list, so changes to it alter what getCount and getView see.
     */
    public ArrayList<ExploreFile> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns the position itself, not the ExploreFile; getItems() gives the files.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Recycled rows are reused with every field rewritten, including the background, so a
        // recycled row does not keep an earlier shading.
        if (view == null) {
            view = inflater.inflate(R.layout.file_explore_list_item, null);
        }
        TextView name = (TextView) view.findViewById(R.id.explore_item_head);
        ImageView img = (ImageView) view.findViewById(R.id.explore_file_type);
        TextView size = (TextView) view.findViewById(R.id.explore_item_size);
        TextView date = (TextView) view.findViewById(R.id.explore_item_date);
        ExploreFile file = items.get(position);
        if (file != null) {
            img.setImageDrawable(activity.getResources().getDrawable(
                    file.iconResId));
            name.setText(file.name);
            size.setText(SizeFormatter.format(file.length()));
            date.setText(BriefCalendar.of(file.lastModified())
                    .formatTimestamp());
            // Shading is matched by absolute path, so an entry is dimmed whenever its path equals
            // an excluded one, even if it is a different object.
            if (pathMap.get(file.getAbsolutePath()) != null) {
                view.setBackgroundColor(activity.getResources().getColor(
                        R.color.black_alpha));
            } else {
                view.setBackgroundColor(activity.getResources().getColor(
                        R.color.transparent));
            }
        }
        return view;
    }
}
