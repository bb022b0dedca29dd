/*
 * Static helpers that start the picker's screens and hand its result back to the caller. Preview
 * and album launches pack their arguments into extras and start for a result. finishWithResult
 * reads the PhotoManager singleton to build the returned Intent. The Context is cast to Activity
 * everywhere except openBucket and the openAlbum branch that delegates to it.
 */
package cn.evledex.lib_mantu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.evledex.lib_mantu.R;
import cn.evledex.lib_mantu.activity.PhotoBucket;
import cn.evledex.lib_mantu.activity.PhotoPreview;
import cn.evledex.lib_mantu.photo.data.PhotoAlbumInfo;
import cn.evledex.lib_mantu.photo.data.PhotoInfo;
import cn.evledex.lib_mantu.photo.data.PhotoManager;

import java.util.ArrayList;
import java.util.List;

public class JumpUtils {
    /**
     * 完成后返回图片数据
     */
    public static void finishWithResult(Context context) {
        Intent data = new Intent();
        if(PhotoManager.getInstance().isSelectMode()){
            //单选，只返回选中的图片地址
            PhotoInfo photoInfo = PhotoManager.getInstance().getCurrentPhoto();
            if (photoInfo != null) {
                data.setData(Uri.parse("file://" + photoInfo.getPath()));
            }
        }else{
            //多选，返回选择的图片地址列表
            ArrayList<String> photos = PhotoManager.getInstance().getSelectedPaths();
            if (!photos.isEmpty()) {
                data.putExtra("photos", photos);
            }
        }

        ((Activity) context).setResult(Activity.RESULT_OK, data);
        ((Activity) context).finish();
    }

    /**
     * 跳转到图片预览页面
     * @param context       上下文
     * @param index         图片所在索引位置
     * @param pathList      所有图片列表
     * @param requestCode   请求码
     */
    public static void openPreview(Context context, int index, List<PhotoInfo> pathList, int requestCode) {
        Intent intent = new Intent(context, PhotoPreview.class);
        Bundle extra = new Bundle();
        // The cast fails with ClassCastException unless pathList really is an ArrayList; the
        // receiver finds the list and index inside the nested "extra" Bundle.
        extra.putParcelableArrayList("pathList", (ArrayList<? extends Parcelable>) pathList);
        extra.putInt("index", index);
        intent.putExtra("extra", extra);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转到图片预览页面
     * @param context       上下文
     * @param index         图片所在索引位置
     * @param pathList      所有图片列表
     * @param requestCode   请求码
     */
    public static void openPreviewWithItems(Context context, int index, List<PhotoInfo> pathList, int itemList, int requestCode) {
        Intent intent = new Intent(context, PhotoPreview.class);
        Bundle extra = new Bundle();
        extra.putParcelableArrayList("pathList", (ArrayList<? extends Parcelable>) pathList);
        // Same as openPreview plus one int under "itemList" in the nested Bundle.
        extra.putInt("itemList", itemList);
        extra.putInt("index", index);
        intent.putExtra("extra", extra);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * 打开相册列表
     * @param context   上下文
     * @param info      上一个页面传递的图片信息
     * @param comeFrom  上个页面名称
     * @param requestCode 请求码
     */
    public static void openAlbum(Context context, PhotoAlbumInfo info, String comeFrom, int requestCode) {
        // A null or empty comeFrom opens the bucket by album name with no result expected; info
        // must then be non-null.
        if (TextUtils.isEmpty(comeFrom)) {
            openBucket(context, info.getName());
        } else {
            Intent intent = new Intent(context, PhotoBucket.class);
            Bundle bundle = new Bundle();
            // Passed as Serializable, not Parcelable, so the receiver reads it with
            // getSerializable under "album".
            bundle.putSerializable("album", info);
            bundle.putString("cn.evledex.comeform", comeFrom);
            intent.putExtras(bundle);

            ((Activity) context).startActivityForResult(intent, requestCode);
            ((Activity) context).overridePendingTransition(R.anim.a_slide_in_right, 0);
        }
    }

    /**
     * 打开单个相册，显示全部图片
     * @param context   上下文
     * @param bucketDir 相册名称
     */
    public static void openBucket(Context context, String bucketDir) {
        Intent intent = new Intent(context, PhotoBucket.class);
        intent.putExtra("bucket_dir", bucketDir);
        context.startActivity(intent);
    }
}
