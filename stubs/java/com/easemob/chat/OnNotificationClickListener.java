/* Stand-in for the Easemob chat SDK: the intent to open when a message notification is tapped. */
package com.easemob.chat;

import android.content.Intent;

public interface OnNotificationClickListener {
	Intent onNotificationClick(EMMessage message);
}
