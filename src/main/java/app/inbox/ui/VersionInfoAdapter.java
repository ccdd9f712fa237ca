/*
 * Shows an array of strings as list rows using a holder pattern. A new row is inflated, and its
 * two text views are cached in the row's tag, only when no recycled view is passed in. Each row
 * shows its string, takes a highlight text color when the adapter's flag is set, and gets an icon
 * font applied to its second text view.
 */
package app.inbox.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorsalix.mellat.R;

public class VersionInfoAdapter extends ArrayAdapter
{
	/**
	 * Shared across calls and overwritten by each getView, so it only ever holds the most recently
	 * bound row's views.
	 */
	private ViewHolder holder;
	Typeface tfHeading;
	LayoutInflater inflater;
	String[] items;
	Context context;
	Boolean highlight;
	
	public VersionInfoAdapter (Context context, String[] items,Boolean highlight) 
	{
		super(context, 0, items);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		this.context = context;
		this.highlight = highlight;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
    {
		if (convertView == null) 
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.frm_versioninfo_row, parent, false);

			holder.title = (TextView) convertView.findViewById(R.id.txt_versioninfo);			holder.icon = (TextView) convertView.findViewById(R.id.text_versioninfo_icon);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.title.setText(items[position]);
		
		if (highlight)
		{
			holder.title.setTextColor(context.getResources().getColor(R.color.colorPrimaryLight));
		}
		
		tfHeading = Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome-webfont.ttf");
		holder.icon.setTypeface(tfHeading);
		
		return convertView;
    }

	static class ViewHolder
	{
		TextView title;		TextView icon;
	}
}
