/*
 * Feeds a string array to a list dialog in the downloader settings, one inflated row per string
 * with the text in its MaterialTextView.
 */
package app.download;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.android.material.textview.MaterialTextView;

import talnoTro.gdm.R;
import talnoTro.gdm.activities.DownloaderSettingsActivity;

public final class OptionsAdapter extends BaseAdapter
{
    public final String[] items;
    public final LayoutInflater inflater;

    public OptionsAdapter(DownloaderSettingsActivity context, String[] items)
    {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return items.length;
    }

    @Override
    public Object getItem(int position)
    {
        // Rows are known only by position: getItem returns null and getItemId always 0, so click
        // handlers must index items themselves.
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @SuppressWarnings("all")
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled row is reused and only its text replaced, avoiding inflation on every scroll.
        if(convertView == null)
        {
            convertView = inflater.inflate(R.layout.layout_listdialogholder , parent, false);
        }

        MaterialTextView textView = convertView.findViewById(R.id.ldhmtv2_id);
        textView.setText(items[position]);
        return convertView;
    }
}
