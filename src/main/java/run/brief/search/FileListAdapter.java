/*
 * Binds each row of a list to the FileSearch result at the same position. The count and items come
 * straight from FileSearch's static results, so the adapter holds no list of its own and shows
 * whatever the last search or load left there. Rows are recycled through a ViewHolder kept in the
 * row's tag.
 */
package run.brief.search;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import run.brief.browse.R;
import run.brief.util.BriefCalendar;
import run.brief.util.SizeFormatter;
import run.brief.util.explore.ExploreFile;

public class FileListAdapter extends BaseAdapter
{
    // MEMBER VARIABLES
    private static LayoutInflater inflater = null;
    private Activity activity;

    // CONSTRUCTOR
    public FileListAdapter(Activity activity)
    {
        this.activity = activity;
        // The inflater field is static, so each new adapter overwrites it and every instance then
        // inflates with the most recently constructed adapter's inflater.
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        return FileSearch.getCount();
    }

    @Override
    public Object getItem(int position)
    {
        return FileSearch.getItem(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    // RETURN FILE ROW
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;

        // INFLATE ROW VIEW
        if (convertView == null)
        {
            // Inflating with a null parent drops the layout root's own layout params; a recycled
            // row skips this block and reuses the holder stored by setTag below.
            convertView = inflater.inflate(R.layout.file_explore_list_item, null);
            holder = new ViewHolder();
            holder.title = (TextView)convertView.findViewById(R.id.explore_item_head);
            holder.icon = (ImageView)convertView.findViewById(R.id.explore_file_type);
            holder.size = (TextView)convertView.findViewById(R.id.explore_item_size);
            holder.date = (TextView)convertView.findViewById(R.id.explore_item_date);
            holder.check = (ImageView)convertView.findViewById(R.id.file_explore_check);
            convertView.setTag(holder);
        }
        else holder = (ViewHolder) convertView.getTag();

        // SET FILE NAME
        ExploreFile file = FileSearch.getItem(position).getFile();
        // Visibility is reset to VISIBLE first because a recycled row may still have the check
        // hidden from a directory it showed earlier.
        holder.check.setVisibility(View.VISIBLE);
        if (file.getAbsoluteFile().isDirectory()){
            holder.check.setVisibility(View.GONE);
        }
        holder.title.setText(file.name);

        // SET FILE SIZE AND DATE
        String filesize = SizeFormatter.format(file.length());
        // When kind is 1, the record's stored size field is formatted instead of the length
        // reported by length().
        if (file.kind == 1) filesize = SizeFormatter.format(file.size);
        holder.size.setText(filesize);
        BriefCalendar d = BriefCalendar.of(file.lastModified());
        holder.date.setText(d.formatTimestamp());

        // SET FILE ICON
        holder.icon.setVisibility(View.VISIBLE);
        int iconid = file.iconResId;
        holder.icon.setImageDrawable(activity.getResources().getDrawable(iconid));
        return convertView;
    }

    private static class ViewHolder
    {
        TextView title;
        ImageView icon;
        TextView size;
        TextView date;
        ImageView check;
    }
}
