/*
 * Opens MessageSettingActivity on click. The activity field must be set before any click arrives,
 * which SettingActivity does right after constructing the listener.
 */
package cn.evledex.android.calendar.setting.ui;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * 点击后打开消息设置页面
 */
class MessageSettingClickListener implements OnClickListener
{
    SettingActivity activity;
    
    public void onClick(View v)
    {
        Intent intent = new Intent(activity, MessageSettingActivity.class);
        activity.startActivity(intent);
    }
}
