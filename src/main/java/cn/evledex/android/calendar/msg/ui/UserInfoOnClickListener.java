/*
 * Click listener for the user link in exit-message rows that opens ShowUserInfoActivity for a
 * numeric user id, using the adapter's activity to launch it.
 */
package cn.evledex.android.calendar.msg.ui;

import android.view.View;

import cn.evledex.android.calendar.userinfo.ShowUserInfoActivity;

/*package*/class UserInfoOnClickListener implements View.OnClickListener {

    private final MsgEventListAdapter adapter;
    private int userId;

    UserInfoOnClickListener(MsgEventListAdapter adapter, int userId){
        this.adapter = adapter;
        this.userId = userId;
    }

    @Override
    public void onClick(View v) {
        ShowUserInfoActivity.startByUserId(adapter.activity, userId);
    }
}
