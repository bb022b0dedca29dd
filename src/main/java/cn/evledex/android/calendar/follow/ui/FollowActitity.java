/*
 * Screen that shows either the following list or the follower list. The two static start methods
 * launch it with a "tag" extra that names the list. onCreate reads that tag, sets the title
 * through setupViews, and then places the matching fragment into the container view.
 */
package cn.evledex.android.calendar.follow.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.main.ui.BaseActivity;
import cn.evledex.android.calendar.util.UiHelper;

/**
 * <关注/粉丝列表界面>
 */
public class FollowActitity extends BaseActivity  {

    private String tag;

    /**
     * The slide-in animation is applied only when the context is an Activity, because
     * overridePendingTransition exists only there.
     */
    public static void startFollowing(Context context){
        Intent intent = new Intent(context, FollowActitity.class);
        intent.putExtra("tag", "frgmt_following");
        context.startActivity(intent);
        if(context instanceof Activity){
            ((Activity) context).overridePendingTransition(R.anim.in_right, 0);
        }
    }
    public static void startFollower(Context context){
        Intent intent = new Intent(context, FollowActitity.class);
        intent.putExtra("tag", "frgmt_follower");
        context.startActivity(intent);
        if(context instanceof Activity){
            ((Activity) context).overridePendingTransition(R.anim.in_right, 0);
        }
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.follow_activity);
        // The tag must not be null, because both setupViews and the branch below call equals on
        // it. Any value other than "frgmt_following" shows the follower list.
        tag = getIntent().getStringExtra("tag");
        // Must run after tag is read, because the title chosen depends on it.
        setupViews();
        if(tag.equals("frgmt_following")){
            showFragment(FollowingListFragment.newInstance(), "frgmt_following");
        }else {
            showFragment(FollowerListFragment.newInstance(), "frgmt_follower");
        }
		setWindowStyle(1);
		UiHelper.applyTypeface(this, (ViewGroup) getWindow().getDecorView());
    }

    private void setupViews(){
        findViewById(R.id.map_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView title = (TextView) findViewById(2131296376);
        // A tag matching neither value leaves the title as the layout defines it.
        if(tag.equals("frgmt_follower")){
            title.setText(R.string.my_follow_title);
        }else if(tag.equals("frgmt_following")){
            title.setText(R.string.following_title);
        }
        // The right-hand control of the title bar is hidden but still takes up space, since
        // INVISIBLE keeps its layout.
        findViewById(R.id.right_control).setVisibility(View.INVISIBLE);
    }

    private void showFragment(Fragment fragment, String tag) {
        android.support.v4.app.FragmentManager mgr = getSupportFragmentManager();
        FragmentTransaction trans = mgr.beginTransaction();
        trans.setTransition(FragmentTransaction.TRANSIT_NONE);
        // replace removes any fragment already in the container. The tag lets the fragment be
        // looked up later by that name.
        trans.replace(R.id.drop_down_list, fragment, tag);
        // commit schedules the transaction instead of running it at once.
        trans.commit();
    }

}
