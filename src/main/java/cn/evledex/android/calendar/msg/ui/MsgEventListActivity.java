/*
 * Screen that hosts the calendar message list fragment. start launches it from any Context and
 * adds a slide-from-right transition when the caller is an Activity. onCreate adds a
 * MsgEventListFragment to main_container_fl only on a fresh create, because after recreation the
 * fragment manager restores the earlier fragment itself.
 */
package cn.evledex.android.calendar.msg.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.main.ui.BaseActivity;

/**
 * 描述:我的日历消息列表
 */
public class MsgEventListActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MsgEventListActivity.class);
        context.startActivity(intent);
        // overridePendingTransition exists only on Activity, so callers with any other Context get
        // the default animation.
        if (context instanceof Activity){
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_msg_event_list);

        // 初次创建Activity的时候才需要创建容器fragment,如果是重新创建,则不用创建
        if (findViewById(R.id.main_container_fl) != null) {
            if (savedInstanceState != null) {
                // 这种情况是手机的内存不够时候，activity被系统回收了之后的处理,Fragment已经存在
                return;
            }
            MsgEventListFragment fragMyMsg = MsgEventListFragment.newInstance("",
                    "");
            // Passes the launching intent's extras to the fragment as its arguments.
            fragMyMsg.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.main_container_fl, fragMyMsg).commit();
        }
    }
}
