/*
 * Wraps loader results in broadcast intents: a single bucket under extra "bucket" and an album
 * list under extra "album", each with its own action string that receivers must register for. A
 * loader that found nothing sends a null extra.
 */
package cn.evledex.lib_mantu.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import cn.evledex.lib_mantu.photo.data.PhotoAlbumInfo;
import cn.evledex.lib_mantu.photo.data.PhotoBucketInfo;

import java.util.ArrayList;
import java.util.List;

public class SendUtils {

    public static void sendBucket(Context context, PhotoBucketInfo bucketInfo) {
        Intent intent = new Intent("cn.richinifo.bucket");
        intent.putExtra("bucket", (Parcelable) bucketInfo);
        context.sendBroadcast(intent);
    }

    public static void sendAlbums(Context context, List<PhotoAlbumInfo> albums) {
        Intent intent = new Intent("cn.evledex.album");
        intent.putParcelableArrayListExtra("album", (ArrayList<? extends Parcelable>) albums);
        context.sendBroadcast(intent);
    }
}
