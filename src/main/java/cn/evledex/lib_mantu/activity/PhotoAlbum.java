/*
 * Shows the list of photo albums and sends the user into a chosen album's picker, then passes that
 * picker's result back to the caller. onCreate reads the launch extras and may open the
 * recent-photos album at once. It then registers a receiver for the "cn.evledex.album" broadcast
 * and starts a thread calling PhotoUtils.loadAlbums; the receiver builds the list adapter from the
 * broadcast's "album" list. Both the recent shortcut and list taps go through JumpUtils.openAlbum
 * with request code 65, which onActivityResult matches to forward an OK result or to close
 * quietly. Select mode and the selected paths live in the PhotoManager singleton, which
 * PhotoBucket also uses.
 */
package cn.evledex.lib_mantu.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.lib_mantu.R;
import cn.evledex.lib_mantu.photo.adapter.PhotoAlbumAdapter;
import cn.evledex.lib_mantu.photo.data.PhotoAlbumInfo;
import cn.evledex.lib_mantu.photo.data.PhotoManager;
import cn.evledex.lib_mantu.utils.JumpUtils;
import cn.evledex.lib_mantu.utils.PhotoUtils;

import java.util.ArrayList;

/**
 * <p>Description: 该类主要用来展示选择的相册的名称，点击可进入到该相册中 </p>
 * <p>
 * 管理相册单元，选择目标相册后，跳转到图片选择界面
 */
public class PhotoAlbum extends Activity implements View.OnClickListener {

    final String tag = getClass().getSimpleName();
    ListView albumList;
    PhotoAlbumAdapter adapter;
    /**
     * Null or empty makes returnSelection finish through JumpUtils.finishWithResult; any other
     * value makes it cancel. The value is handed to every album page opened from here.
     */
    String comeFrom = null;
    private TextView topRightView;
    /**
     * Read in onCreate and defaults to true when the launch intent lacks "show_recent".
     */
    private boolean showRecent;// 是否显示最近照片

    /**
     * Every intent built here carries a non-empty "cn.evledex.comeform" extra, so returnSelection
     * on such a page takes the cancel branch.
     */
    public static Intent newIntent(Context pCxt, boolean showRecent, boolean singleChoice) {
        Intent intent = new Intent(pCxt, PhotoAlbum.class);
        intent.putExtra("show_recent", showRecent);
        intent.putExtra("single_choice", singleChoice);
        intent.putExtra("cn.evledex.comeform", "come_from");
        return intent;
    }

    /**
     * 初始化右控件
     */
    private void initTopRight() {
        topRightView = (TextView) findViewById(R.id.top_right);
        topRightView.setOnClickListener(this);
        topRightView.setVisibility(View.VISIBLE);
        topRightView.setText(R.string.a_mantu_cancel);
    }

    /**
     * 注册广播，接收加载完成的所有相册信息
     */
    private void registerAlbumReceiver() {
        IntentFilter filter = new IntentFilter("cn.evledex.album");
        // On API 33 and above the receiver is registered as not exported, so broadcasts from other
        // apps do not reach it; older versions use the two-argument form, which takes no such
        // flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(albumReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(albumReceiver, filter);
        }
    }

    /**
     * 注销广播
     */
    private void unregisterAlbumReceiver() {
        this.unregisterReceiver(albumReceiver);
    }

    /**
     * 接收所有的相册Album并显示
     */
    private BroadcastReceiver albumReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast builds a new adapter and replaces the old one, so a repeated load
            // rebuilds the list instead of appending to it.
            ArrayList<PhotoAlbumInfo> albums = intent
                    .getParcelableArrayListExtra("album");
            adapter = new PhotoAlbumAdapter(PhotoAlbum.this, albums);
            adapter.setParent(albumList);
            albumList.setAdapter(adapter);
        }

    };

    /**
     * list item的点击事件，点击后，跳转到图片所在的相册界面中
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {
            // The cast relies on the adapter holding PhotoAlbumInfo items, as built in
            // albumReceiver.
            PhotoAlbumInfo item = (PhotoAlbumInfo) arg0
                    .getItemAtPosition(arg2);
            // Request code 65 is the value onActivityResult checks to handle this album page's
            // result.
            JumpUtils.openAlbum(PhotoAlbum.this, item, comeFrom, 65);
        }
    };

    public void returnSelection() {
        // With comeFrom null or empty, the paths selected in PhotoManager are logged and the page
        // ends through JumpUtils.finishWithResult; otherwise it ends with RESULT_CANCELED and no
        // data.
        if (TextUtils.isEmpty(comeFrom)) {
            Intent intent = new Intent();
            ArrayList<String> photoPaths = PhotoManager.getInstance()
                    .getSelectedPaths();
            for (int i = 0; i < photoPaths.size(); i++) {
                Log.d("PhotoAblim", "photoPaths = " + photoPaths.get(i));
            }
            if (!photoPaths.isEmpty()) {
                intent.putExtra("photos", photoPaths);
            }
            JumpUtils.finishWithResult(this);
        } else {
            setResult(Activity.RESULT_CANCELED, null);
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including those from returnSelection and onActivityResult, slides the page
        // out downward.
        overridePendingTransition(0, R.anim.a_slide_out_down);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(tag, "requestCode = " + requestCode + "  resultCode = "
                + resultCode + " data = " + data);
        // Only results from an album page opened with code 65 are handled. RESULT_OK passes the
        // album page's data up unchanged, so the caller gets one result for both levels.
        // RESULT_FIRST_USER closes this page too, and the second transition override cancels the
        // slide set in finish. Any other result leaves the album list on screen.
        if (requestCode == 65) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK, data);
                finish();
            } else if (resultCode == Activity.RESULT_FIRST_USER) {
                finish();
                overridePendingTransition(0, 0);
            }
        }

    }

    @Override
    public void onBackPressed() {
        returnSelection();
        finish();
    }

    @Override
    public void onClick(View view) {
        // Only the top-right cancel view is checked, the one initTopRight wires to this listener.
        if (view.getId() == R.id.top_right) {
            returnSelection();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = getIntent();
        if (data != null) {
            comeFrom = data.getStringExtra("cn.evledex.comeform");
            // Defaults when extras are missing: recent photos shown, multiple choice.
            showRecent = data.getBooleanExtra("show_recent", true);
            boolean single = data.getBooleanExtra("single_choice", false);
            // Select mode is stored in the singleton, so PhotoBucket reads the same mode without
            // an extra.
            PhotoManager.getInstance().setSelectMode(single);
            if (showRecent) {
                PhotoAlbumInfo recentAlbum = new PhotoAlbumInfo();
                // "recent_id" is the ID that PhotoBucket checks to load recent photos and to use
                // the fixed recent title.
                recentAlbum.setAlbumId("recent_id");
                // The recent page opens on top at once, while the album list below still builds,
                // so leaving the recent page without a result shows the list.
                JumpUtils.openAlbum(this, recentAlbum, comeFrom, 65);
                overridePendingTransition(R.anim.a_slide_in_down, 0);
            }
        }
        setContentView(R.layout.a_mantu_photo_album);
        albumList = (ListView) findViewById(R.id.album);
        albumList.setOnItemClickListener(itemClickListener);
        initTopRight();
        // The receiver is registered before the loader thread starts, so an early
        // "cn.evledex.album" broadcast is not lost.
        registerAlbumReceiver();
        // Album loading runs off the main thread; its result comes back only through the
        // "cn.evledex.album" broadcast.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PhotoUtils.loadAlbums(PhotoAlbum.this);
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterAlbumReceiver();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (getIntent() != null) {
            comeFrom = getIntent().getStringExtra(
                    "cn.evledex.comeform");
        }
    }
}
