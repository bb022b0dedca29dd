/*
 * Shows the photos of one album as a selectable list, with a selection counter and preview and
 * done buttons, and passes results up to PhotoAlbum. onCreate takes the album from the "album"
 * extra, builds the top and bottom bars, registers a receiver and starts a loader thread. For
 * album ID "recent_id" the thread loads recent photos; for any other ID it loads that album's
 * photos. The receiver builds the adapter from the broadcast's "bucket" parcelable. Selection
 * state lives in the PhotoManager singleton: the adapter reports changes through selectCallback,
 * which animates the counter and updates the buttons via updateSelectionCount. Preview results
 * return under request codes 17 or 50 and either add photos to the list or forward an OK result.
 */
package cn.evledex.lib_mantu.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.lib_mantu.R;
import cn.evledex.lib_mantu.photo.adapter.PhotoBucketAdapter;
import cn.evledex.lib_mantu.photo.callback.IItemCallBack;
import cn.evledex.lib_mantu.photo.callback.ISelectCallback;
import cn.evledex.lib_mantu.photo.data.PhotoAlbumInfo;
import cn.evledex.lib_mantu.photo.data.PhotoBucketInfo;
import cn.evledex.lib_mantu.photo.data.PhotoInfo;
import cn.evledex.lib_mantu.photo.data.PhotoManager;
import cn.evledex.lib_mantu.utils.JumpUtils;
import cn.evledex.lib_mantu.utils.PhotoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示相册的详细图片，点击进入到预览界面
 */
public class PhotoBucket extends Activity implements View.OnClickListener {

    final String tag = getClass().getSimpleName();
    ListView bucketList;
    PhotoBucketAdapter adapter;
    /**
     * Filled from the launch intent; its ID picks the title in initTopBar and the loader in
     * onCreate, so it must be non-null by then.
     */
    PhotoAlbumInfo albumInfo;
    /**
     * Stays null until the first bucket broadcast arrives; previewPhotos reads its photo list.
     */
    PhotoBucketInfo bucketInfo;
    TextView countView;
    /**
     * Null or empty makes the top-right cancel return the selection; any other value drops it.
     */
    private String comeFrom = null;
    private Button previewButton;
    private Button doneButton;
    private TextView topLeftView;
    private TextView topRightView;
    /**
     * Text colors for the enabled preview button, loaded in onCreate before the bars are built.
     */
    private ColorStateList textColors;

    /**
     * 该广播接收相册中所有的图片
     */
    private BroadcastReceiver bucketReceiver = new BroadcastReceiver() {

        // A tap on one photo makes it PhotoManager's current photo and ends this page with a
        // result at once, which is the single-choice path.
        IItemCallBack itemCallBack = new IItemCallBack() {

            @Override
            public void onItemSelected(PhotoInfo photo) {
                PhotoManager.getInstance().setCurrentPhoto(photo);
                JumpUtils
                        .finishWithResult(PhotoBucket.this);
            }
        };

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast replaces the adapter, and the same selectCallback is wired into every
            // new one.
            bucketInfo = (PhotoBucketInfo) intent
                    .getParcelableExtra("bucket");
            adapter = new PhotoBucketAdapter(PhotoBucket.this, bucketInfo);
            adapter.setSelectCallback(selectCallback);
            if (PhotoManager.getInstance().isSelectMode()) {
                adapter.setItemCallback(itemCallBack);
            }
            adapter.setItemCallback(itemCallBack);
            bucketList.setAdapter(adapter);
        }

    };
    Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            if (animation == AnimationUtils.loadAnimation(
                    PhotoBucket.this, R.anim.a_number_display)) {
                countView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (animation == AnimationUtils.loadAnimation(
                    PhotoBucket.this, R.anim.a_number_hide)) {
                countView.setVisibility(View.INVISIBLE);
            }
            // After each counter animation ends, the counter and buttons are refreshed from
            // PhotoManager, so they show the count at that moment.
            updateSelectionCount(PhotoManager.getInstance()
                    .getSelectedCount());
        }
    };

    /**
     * 选中状态变化时，播放数量动画并刷新选中数量
     */
    ISelectCallback selectCallback = new ISelectCallback() {

        @Override
        public void onSelectChanged(boolean selected) {
            Animation anim;
            int selectedCount = PhotoManager.getInstance()
                    .getSelectedCount();
            // The animation is chosen from the count in PhotoManager: a selection that brings it
            // to 1 plays the display animation, and a deselection that brings it to 0 plays the
            // hide animation. Anything else plays refresh, for example selecting a third photo
            // (count 3) or deselecting one of three (count 2).
            if (selected) {
                if (selectedCount == 1) {
                    anim = AnimationUtils.loadAnimation(
                            getApplicationContext(), R.anim.a_number_display);
                } else {
                    anim = AnimationUtils.loadAnimation(
                            getApplicationContext(), R.anim.a_number_refresh);
                }
            } else {
                if (selectedCount == 0) {
                    anim = AnimationUtils.loadAnimation(
                            getApplicationContext(), R.anim.a_number_hide);
                } else {
                    anim = AnimationUtils.loadAnimation(
                            getApplicationContext(), R.anim.a_number_refresh);
                }
            }
            anim.setAnimationListener(animationListener);
            countView.startAnimation(anim);

            // The counter is also updated right away, without waiting for the animation to end.
            updateSelectionCount(PhotoManager.getInstance()
                    .getSelectedCount());
        }

    };

    /**
     * 初始化上面的Bar相关
     */
    private void initTopBar() {
        topLeftView = (TextView) findViewById(R.id.top_left);
        topRightView = (TextView) findViewById(R.id.top_right);
        topLeftView.setOnClickListener(this);
        topLeftView.setVisibility(View.VISIBLE);
        topRightView.setOnClickListener(this);
        topRightView.setVisibility(View.VISIBLE);
        TextView titleView = (TextView) findViewById(R.id.top_title);
        // The recent album built by PhotoAlbum gets a fixed string title; other albums show their
        // own name.
        if (albumInfo.getAlbumId().equals("recent_id")) {
            titleView.setText(R.string.a_mantu_recent_photo);
        } else {
            titleView.setText(albumInfo.getName());
        }
    }

    /**
     * 根据传入的selectionCount显示选中的图片数量
     */
    final void updateSelectionCount(int selectionCount) {
        // A positive count shows the counter and makes both buttons active and clickable. Zero or
        // less hides the counter and greys out the buttons, which then ignore taps.
        if (selectionCount > 0) {
            countView.setVisibility(View.VISIBLE);
            countView.setText(String.valueOf(selectionCount));
            doneButton
                    .setBackgroundResource(R.drawable.a_mantu_button_blue_selector);
            doneButton.setTextColor(getResources().getColor(R.color.white));
            previewButton
                    .setBackgroundResource(R.drawable.a_mantu_button_green_selector);
            previewButton.setTextColor(textColors);
            doneButton.setClickable(true);
            previewButton.setClickable(true);
        } else {
            countView.setVisibility(View.INVISIBLE);
            doneButton.setBackgroundResource(R.drawable.a_button_blue_unpressed);
            previewButton.setBackgroundResource(R.drawable.a_buton_green_unpressed);
            previewButton.setTextColor(getResources().getColor(
                    R.color.green_button_unclick));
            doneButton.setTextColor(getResources().getColor(
                    R.color.blue_button_unclick));
            doneButton.setClickable(false);
            previewButton.setClickable(false);
        }
    }

    /**
     * 初始化底部的Bar控件
     */
    private void initBottomBar() {
        doneButton = (Button) findViewById(R.id.done);
        previewButton = (Button) findViewById(R.id.preview);
        countView = (TextView) findViewById(R.id.bucket_count);

        doneButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        // Starts in the empty state, before any selection exists.
        updateSelectionCount(0);

        // In select mode the bottom bar is hidden, because a tap on a photo already ends the page
        // through itemCallBack.
        if (PhotoManager.getInstance().isSelectMode()) {
            findViewById(R.id.bottom).setVisibility(View.GONE);
        }
    }

    private void confirmSelection() {
        // The commit must come before returnToAlbums, which clears the selected map and photo
        // list.
        PhotoManager.getInstance().commitSelection();
        returnToAlbums();
    }

    /**
     * 结束选择并清空已选的数据
     */
    private void returnToAlbums() {
        // finishWithResult runs while the selection is still in PhotoManager; the selected map and
        // photo list are cleared only afterwards.
        JumpUtils.finishWithResult(this);
        PhotoManager.getInstance().getSelectedMap().clear();
        PhotoManager.getInstance().getPhotoList().clear();
    }

    /**
     * 取消选择
     */
    private void cancelSelection() {
        // With no comeFrom, leaving returns the selection. Otherwise the ticks are dropped and
        // RESULT_FIRST_USER tells PhotoAlbum to close itself as well, without animation.
        if (TextUtils.isEmpty(comeFrom)) {
            returnToAlbums();
        } else {
            PhotoManager.getInstance().getSelectedMap().clear();
            setResult(Activity.RESULT_FIRST_USER);
            finish();
        }
    }

    /**
     * 返回当前的上一个界面
     */
    private void onBackClicked() {
        exitBucket();
    }

    /**
     * 退出当前的PhotoBucket页面
     */
    private void exitBucket() {
        // Going back discards all ticks made on this page.
        PhotoManager.getInstance().getSelectedMap().clear();
        finish();
        // Called after finish, so this slide to the right replaces the downward slide set in the
        // overridden finish.
        overridePendingTransition(0, R.anim.a_slide_out_right);
    }

    private void previewPhotos() {
        // Opens the preview on all photos of the bucket from index 0; 50 is one of the request
        // codes onActivityResult handles.
        List<PhotoInfo> photoInfos = bucketInfo
                .getPhotos();
        JumpUtils.openPreviewWithItems(this, 0, photoInfos,
                2492, 50);
    }

    /**
     * 注册广播
     */
    private void registerBucketReceiver() {
        // Only broadcasts with exactly this action reach bucketReceiver; it differs from the
        // action PhotoAlbum listens for.
        IntentFilter filter = new IntentFilter("cn.richinifo.bucket");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(bucketReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(bucketReceiver, filter);
        }
    }

    /**
     * 注销广播
     */
    private void unregisterBucketReceiver() {
        this.unregisterReceiver(bucketReceiver);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.a_slide_out_down);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_FIRST_USER) {
            // A preview that returns RESULT_FIRST_USER under code 17 or 50 must include an "extra"
            // bundle. Its "pathList" photos are added to the list only when the adapter exists,
            // but the counter is refreshed in either case.
            if (requestCode == 17
                    || requestCode == 50) {
                Bundle bundle = data
                        .getBundleExtra("extra");
                if (adapter != null) {
                    ArrayList<PhotoInfo> pathList = bundle
                            .getParcelableArrayList("pathList");
                    adapter.addPhotos(pathList);
                    adapter.notifyDataSetChanged();
                }
                updateSelectionCount(PhotoManager.getInstance()
                        .getSelectedCount());
            }
        //下面这一步是为了，当遇到预览界面点击确定，那么将两级图片选择界面都截断
        } else if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 17
                    || requestCode == 50) {
                // The preview's data is passed up unchanged, and PhotoAlbum forwards an OK result
                // the same way, so one confirm closes every picker level.
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        onBackClicked();
    }

    @Override
    public void onClick(View view) {
        // The four ids map to preview, done, back (top left) and cancel (top right).
        int id = view.getId();
        if (id == R.id.preview) {
            previewPhotos();
        } else if (id == R.id.done) {
            confirmSelection();
        } else if (id == R.id.top_left) {
            onBackClicked();
        } else if (id == R.id.top_right) {
            cancelSelection();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // Read as a Serializable extra, so the sender must put PhotoAlbumInfo in as
            // Serializable.
            albumInfo = (PhotoAlbumInfo) getIntent()
                    .getSerializableExtra("album");
            Log.d(tag, "album: " + albumInfo);
            comeFrom = getIntent().getStringExtra(
                    "cn.evledex.comeform");
            // The album ID is stored in the singleton so other parts of the picker can read it.
            PhotoManager.getInstance().setAlbumPath(albumInfo.getAlbumId());
        }
        setContentView(R.layout.a_mantu_photo_bucket);
        bucketList = (ListView) findViewById(R.id.bucket);
        textColors = getResources().getColorStateList(R.drawable.a_mantu_button_green_word_selector);
        initTopBar();
        initBottomBar();
        registerBucketReceiver();
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The recent album loads through loadRecentPhotos with 100 as its argument; any
                // other album loads by its ID. Either way the result returns through the bucket
                // broadcast.
                if (albumInfo.getAlbumId().equals("recent_id")) {
                    PhotoUtils
                            .loadRecentPhotos(PhotoBucket.this, 100);
                } else {
                    PhotoUtils.loadBucketPhotos(PhotoBucket.this,
                            albumInfo.getAlbumId());
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterBucketReceiver();
    }

}
