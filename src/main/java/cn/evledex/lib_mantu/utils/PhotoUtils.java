/*
 * Queries the device's external image store through MediaStore and hands results to SendUtils as
 * broadcasts rather than returning them. loadAlbums groups every image row by bucket into album
 * summaries and puts a synthetic recent album in front. loadRecentPhotos and loadBucketPhotos
 * share one loop: it keeps only rows whose file exists and is non-empty, wraps each as a
 * PhotoInfo, and groups them under the day label that TimeUtils.formatDate produces. The column
 * arrays are read back by index, so each method's cursor reads depend on their order.
 */
package cn.evledex.lib_mantu.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images;
import android.text.TextUtils;
import android.util.Log;

import cn.evledex.lib_mantu.R;
import cn.evledex.lib_mantu.photo.data.PhotoAlbumInfo;
import cn.evledex.lib_mantu.photo.data.PhotoBucketInfo;
import cn.evledex.lib_mantu.photo.data.PhotoGroup;
import cn.evledex.lib_mantu.photo.data.PhotoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PhotoUtils {

    /**
     * Indexes 0 to 3 are read back in loadAlbums as image id, bucket id, bucket name and file
     * path.
     */
    private static final String[] bucketColumns = new String[]{Images.ImageColumns._ID, Images.ImageColumns.BUCKET_ID, Images.ImageColumns.BUCKET_DISPLAY_NAME, Images.ImageColumns.DATA};

    /**
     * Indexes 0 to 2 are read back as file path, add time and image id, and indexes 1 and 2 also
     * build the sort clause.
     */
    private static final String[] imageColumns = new String[]{Images.ImageColumns.DATA, Images.ImageColumns.DATE_ADDED, Images.ImageColumns._ID};


    /**
     * Sorts newest taken first, so the LinkedHashMap keeps albums in the order their newest image
     * appears. The first album's thumbnail is therefore the newest image overall. If the query
     * throws, cursor stays null and a null list is sent. An empty cursor returns from inside the
     * try, but the finally block still closes it and sends the null list.
     */
    public static void loadAlbums(Context context) {
        Map<String, PhotoAlbumInfo> map;
        List<PhotoAlbumInfo> list = null;
        Cursor cursor = null;

        try {
            cursor = Images.Media.query(context.getContentResolver(), Images.Media.EXTERNAL_CONTENT_URI, bucketColumns, null, Images.Media.DATE_TAKEN + " desc");
        } catch (Exception e) {
            e.printStackTrace();
        }
        map = new LinkedHashMap<>();

        if (cursor != null) {
            try {
                if (cursor.getCount() == 0) {
                    return;
                }
                while (cursor.moveToNext()) {
                    PhotoAlbumInfo albumInfo;
                    int imageId = cursor.getInt(cursor.getColumnIndex(bucketColumns[0]));
                    String bucketId = cursor.getString(cursor.getColumnIndex(bucketColumns[1]));
                    String bucketName = cursor.getString(cursor.getColumnIndex(bucketColumns[2]));
                    String thumPath = cursor.getString(cursor.getColumnIndex(bucketColumns[3]));
                    // The first row seen for a bucket creates its album and becomes its thumbnail,
                    // which under the descending sort is that bucket's newest image. Later rows
                    // only raise the count, so every row, including the first, adds one.
                    if (!map.containsKey(bucketId)) {
                        albumInfo = new PhotoAlbumInfo();
                        albumInfo.incrementCount();
                        Log.d("FolderUtils", "dir_id " + bucketId);
                        albumInfo.setAlbumId(bucketId);
                        albumInfo.setName(bucketName);
                        albumInfo.setBitmap(imageId);
                        albumInfo.setThumbPath(thumPath);
                        map.put(bucketId, albumInfo);
                    } else {
                        albumInfo = map.get(bucketId);
                        albumInfo.incrementCount();
                    }
                }
                // If an exception escapes the loop before this line, list stays null and the
                // finally block broadcasts null.
                list = new ArrayList<>(map.values());
                if (!list.isEmpty()) {
                    PhotoAlbumInfo recentAlbumInfo = list.get(0);
                    String recent = context.getString(R.string.a_mantu_recent_photo);
                    // The recent album counts all rows but is capped at 100: 250 images give 100,
                    // and 40 images give 40. Its image id and thumbnail are copied from the first
                    // album, which holds the newest image.
                    int total = cursor.getCount();
                    if (total > 100) {
                        total = 100;
                    }
                    PhotoAlbumInfo recentAlbum = new PhotoAlbumInfo(
                            "recent_id",
                            recent,
                            total,
                            recentAlbumInfo.getBitmap()
                    );
                    recentAlbum.setThumbPath(recentAlbumInfo.getThumbPath());
                    list.add(0, recentAlbum);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                    System.gc();
                }
                SendUtils.sendAlbums(context, list);
            }
        } else {
            SendUtils.sendAlbums(context, list);
        }
    }


    /**
     * Unlike loadAlbums, a query that throws here sends nothing. mRecentTotal is appended to the
     * sort clause as a LIMIT. With 100 the clause orders by add time descending, then id
     * ascending, with LIMIT 100, so at most 100 rows come back, newest added first.
     */
    public static void loadRecentPhotos(Context context, int mRecentTotal) {
        Cursor cursor = null;
        String orderBy = imageColumns[1] + " desc ," + imageColumns[2] + " asc LIMIT " + mRecentTotal;

        try {
            cursor = Images.Media.query(context.getContentResolver(), Images.Media.EXTERNAL_CONTENT_URI, imageColumns, null, orderBy);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cursor != null) {
            Map<String, PhotoGroup> map = new HashMap<>();
            Map<Integer, PhotoInfo> photoMap = new LinkedHashMap<>();
            PhotoBucketInfo bucketInfo = null;
            PhotoGroup grpInfo;
            int i = 0;
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(imageColumns[0]));
                    // Rows without a path, or whose file is missing or zero length, are skipped
                    // before any object is built, so they consume no value of i.
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    File f = new File(path);
                    if (!f.exists() || f.length() == 0) {
                        continue;
                    }
                    // size holds DATE_ADDED, which MediaStore gives in seconds; formatDate expects
                    // milliseconds, hence the multiplication by 1000 below.
                    long size = cursor.getLong(cursor.getColumnIndex(imageColumns[1]));
                    int id = cursor.getInt(cursor.getColumnIndex(imageColumns[2]));
                    // Created only once a row passes the filters, so if none pass, sendBucket
                    // receives null.
                    if (bucketInfo == null) {
                        bucketInfo = new PhotoBucketInfo();
                    }
                    PhotoInfo photoInfo = new PhotoInfo();
                    photoInfo.setPath(path);
                    photoInfo.setPhotoId(id);
                    // i counts kept rows only, so photo types run 0, 1, 2 in query order even when
                    // rows were skipped.
                    photoInfo.setPhotoType(i++);
                    photoInfo.setSelected(0);
                    photoInfo.setSize(size);
                    String date = TimeUtils.formatDate(size * 1000);
                    photoInfo.setDate(date);
                    // Keyed by id in a LinkedHashMap, so photos keep query order; a repeated id
                    // would replace the earlier photo but keep its first position.
                    photoMap.put(id, photoInfo);

                    // getIds collects each distinct day label once, in first-seen order, which is
                    // newest first. The HashMap of groups has no order, so this list is what
                    // carries it.
                    int position = bucketInfo.getIds().indexOf(date);
                    if (position == -1) {
                        bucketInfo.getIds().add(date);
                    }

                    if (!map.containsKey(date)) {
                        grpInfo = new PhotoGroup();
                        grpInfo.setDate(date);
                    } else {
                        grpInfo = map.get(date);
                    }
                    grpInfo.getPhotos().add(photoInfo);
                    map.put(date, grpInfo);
                }
                if (bucketInfo != null) {
                    bucketInfo.setGroups(map);
                    bucketInfo.setPhotos(new ArrayList<>(photoMap.values()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                    System.gc();
                }
                SendUtils.sendBucket(context, bucketInfo);
            }
        }
    }

    /**
     * Runs the same pipeline as loadRecentPhotos, filtered by the given bucket id through a bound
     * selection argument and without a row limit, so every image in the bucket is loaded.
     */
    public static void loadBucketPhotos(Context context, String bucketId) {
        Cursor cursor = null;
        String str = Images.Media.BUCKET_ID + "=?";
        String[] selectionArgs = new String[]{String.valueOf(bucketId)};
        String orderBy = imageColumns[1] + " desc ," + imageColumns[2] + " asc";
        try {
            cursor = Images.Media.query(context.getContentResolver(), Images.Media.EXTERNAL_CONTENT_URI, imageColumns, str, selectionArgs, orderBy);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cursor != null) {
            Map<String, PhotoGroup> map = new HashMap<>();
            Map<Integer, PhotoInfo> photoMap = new LinkedHashMap<>();
            PhotoBucketInfo bucketInfo = null;
            PhotoGroup grpInfo;
            int i = 0;
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(imageColumns[0]));
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    File f = new File(path);
                    if (!f.exists() || f.length() == 0) {
                        continue;
                    }
                    long size = cursor.getLong(cursor.getColumnIndex(imageColumns[1]));
                    int id = cursor.getInt(cursor.getColumnIndex(imageColumns[2]));
                    if (bucketInfo == null) {
                        bucketInfo = new PhotoBucketInfo();
                    }
                    PhotoInfo photoInfo = new PhotoInfo();
                    photoInfo.setPath(path);
                    photoInfo.setPhotoId(id);
                    photoInfo.setPhotoType(i++);
                    photoInfo.setSelected(0);
                    photoInfo.setSize(size);
                    String date = TimeUtils.formatDate(size * 1000);
                    photoInfo.setDate(date);
                    photoMap.put(id, photoInfo);

                    int position = bucketInfo.getIds().indexOf(date);
                    if (position == -1) {
                        bucketInfo.getIds().add(date);
                    }

                    if (!map.containsKey(date)) {
                        grpInfo = new PhotoGroup();
                        grpInfo.setDate(date);
                    } else {
                        grpInfo = map.get(date);
                    }
                    grpInfo.getPhotos().add(photoInfo);
                    map.put(date, grpInfo);
                }
                if (bucketInfo != null) {
                    bucketInfo.setGroups(map);
                    bucketInfo.setPhotos(new ArrayList<>(photoMap.values()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                    System.gc();
                }
                SendUtils.sendBucket(context, bucketInfo);
            }
        }
    }

}
