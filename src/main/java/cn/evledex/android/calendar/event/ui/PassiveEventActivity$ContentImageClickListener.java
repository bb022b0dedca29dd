/*
 * Opens the photo viewer when an image in the rendered event content is tapped.
 */
package cn.evledex.android.calendar.event.ui;

import android.view.View;

import cn.evledex.android.calendar.ui.widget.ContentView;
import cn.evledex.android.library.util.EvtLog;

class PassiveEventActivity$ContentImageClickListener
	implements ContentView.ImageClickListener
{

	@Override
	public void onImageClick(View view)
	{
		// The tapped view's tag must hold an Integer photo index. showPhotoViewer clamps any index
		// past the end to the last photo.
		int index = ((Integer)view.getTag()).intValue();
		EvtLog.debug(activity.TAG, (new StringBuilder("index: ")).append(index).toString());
		activity.showPhotoViewer(index);
	}

	final PassiveEventActivity activity;

	PassiveEventActivity$ContentImageClickListener(PassiveEventActivity activity)
	{
		this.activity = activity;
	}
}
