/*
 * Shows the entries of a ZipSource as rows, copying them into its own list on construction and
 * again whenever notifyDataSetInvalidated is called. Rows are recycled through a ViewHolder kept
 * in the view's tag, and each bind sets the name, sub-path, size, icon and indent afresh.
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
import java.util.List;

import run.brief.browse.R;
import run.brief.util.SizeFormatter;
import run.brief.util.explore.model.ZipSource;

public class ZipListAdapter extends BaseAdapter {

    /**
     * Static, so every instance shares one inflater, replaced each time a constructor runs.
     */
    private static LayoutInflater inflater = null;
    private Activity activity;

    private ZipSource            archive;
    private List<RootFile> items = new ArrayList<RootFile>();

    private static class PositionTag {
        Integer position;
    }

    private static class ViewHolder {
        View root;
        TextView name;
        TextView size;
        ImageView icon;
        TextView subpath;
    }

    public ZipListAdapter(Activity act, ZipSource archive) {
        activity = act;
        this.archive = archive;
        loadItems();
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Each archive entry is cast to RootFile, so itemAt must return that type for every index
     * below size().
     */
    private void loadItems() {
        items.clear();
        for (int i = 0; i < archive.size(); i++) {
            items.add((RootFile) archive.itemAt(i));
        }

    }

    @Override
    public int getCount() {
        return items.size();
    }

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
        // The holder is built only when a row is first inflated; recycled rows bring their holder
        // in the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.file_explore_list_item_zip, null);
            ViewHolder holder = new ViewHolder();
            holder.root = view;
            holder.name = (TextView) view.findViewById(R.id.explore_item_head);
            holder.icon = (ImageView) view.findViewById(R.id.explore_file_type);
            holder.size = (TextView) view.findViewById(R.id.explore_item_size);
            holder.subpath = (TextView) view.findViewById(R.id.zip_subpath);
            view.setTag(holder);
        }
        // setPadding takes pixels, so the indent is 40 pixels regardless of screen density.
        int indent = 40;
        ViewHolder holder = (ViewHolder) view.getTag();
        RootFile item = items.get(position);
        // Entries whose sub-path is longer than one character are indented. The else branch
        // resets the padding, because a recycled row may still carry the indent from its previous
        // entry.
        if (item.subpath.length() > 1) {
            holder.root.setPadding(indent, 0, 0, 0);

        } else {
            holder.root.setPadding(0, 0, 0, 0);
        }
        // A fresh PositionTag goes on the icon at every bind, so a recycled icon carries the row's
        // current position rather than an old one.
        PositionTag pos = new PositionTag();
        pos.position = position;
        holder.subpath.setText(item.subpath);
        holder.name.setText(item.name);

        holder.icon.setTag(pos);
        String sizeText = SizeFormatter.format(item.length());
        // For entries whose kind is 1, the stored size field replaces length() as the shown size.
        if (item.kind == 1) {
            sizeText = SizeFormatter.format(item.size);
        }

        holder.size.setText(sizeText);
        holder.icon.setImageDrawable(activity.getResources().getDrawable(
                item.iconResId));
        view.setBackgroundColor(activity.getResources().getColor(
                R.color.transparent));
        return view;

    }

    /**
     * The item list is rebuilt from the archive before observers are told, so the next getCount
     * and getView calls see the new entries.
     */
    @Override
    public void notifyDataSetInvalidated() {
        loadItems();
        super.notifyDataSetInvalidated();
    }

}
