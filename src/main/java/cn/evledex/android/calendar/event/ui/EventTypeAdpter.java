/*
 * Supplies a list widget with eight event type entries, each drawn as its name with its icon
 * above. The constructor builds the fixed list once through EventTag.create, in display order, and
 * the adapter methods read from it by position. getView inflates a fresh row on every call and
 * applies the app typeface to it.
 */
package cn.evledex.android.calendar.event.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.util.UiHelper;

import java.util.ArrayList;
import java.util.List;

public class EventTypeAdpter extends BaseAdapter{
	private LayoutInflater inflater;	     
	private final List<EventTag> tags = new ArrayList<EventTag>();
    private Context context;
	public EventTypeAdpter(Activity activity) {
	    inflater =activity.getLayoutInflater();
		this.context = activity;
		initTags();
	}
	
    private void initTags() 
    {
		// Insertion order is display order; code 0 comes last and gets EventTag's fallback name
		// and icon.
		tags.add(EventTag.create(context, 4));
		tags.add(EventTag.create(context, 3));
		tags.add(EventTag.create(context, 1));
		tags.add(EventTag.create(context, 2));
		tags.add(EventTag.create(context, 6));
		tags.add(EventTag.create(context, 8));
		tags.add(EventTag.create(context, 10));
		tags.add(EventTag.create(context, 0));
    }

	@Override
	public int getCount() {
		return tags.size();
	}

	@Override
	public Object getItem(int position) {
		return tags.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, since the list never changes after construction.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		// convertView is never reused; a new row is inflated on each call.
		convertView=inflater.inflate(R.layout.item_event_type,null);
		EventTag tag=tags.get(position);
		TextView textView=(TextView) convertView.findViewById(R.id.txt_event_type);

		textView.setText(tag.name);
		// Only the top drawable is set, placing the icon above the text; 0 leaves the other sides
		// empty.
		textView.setCompoundDrawablesWithIntrinsicBounds(
                0, tag.image, 0, 0);
		
		UiHelper.applyTypeface(context, (ViewGroup) convertView);
		return convertView;
	}
	
}
