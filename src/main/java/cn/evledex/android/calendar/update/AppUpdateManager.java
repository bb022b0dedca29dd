/*
 * Starts an app self-update by building a DefaultUpdateObserver and installing it on the shared
 * AppUpdate singleton before starting it. The observer carries the notification text and icon, the
 * download URL and the caller's callback.
 */
package cn.evledex.android.calendar.update;

import android.content.Context;

import cn.evledex.android.calendar.R;
import cn.evledex.fmk.appupdate.ActivityCallBack;
import cn.evledex.fmk.appupdate.AppUpdate;
import cn.evledex.fmk.appupdate.DefaultUpdateObserver;

public class AppUpdateManager {
	
	public void startUpdate(Context context, String updateUrl, String version, ActivityCallBack callBack){
		
		// Both notification strings are formatted with the given version; the second constructor
		// argument is passed as null.
		DefaultUpdateObserver updateObserver = new DefaultUpdateObserver(context, null,
				context.getPackageName(), context.getString(R.string.str_new_version_string, version),
				R.drawable.notification_icon, context.getString(R.string.str_fetching_new_version_string, version), updateUrl, true,
				"cn.evledex.android.calendar.appupdate", callBack);
		
		AppUpdate app = AppUpdate.getInstance();
		app.setObserver(updateObserver);
		app.start();
	}

	
}
