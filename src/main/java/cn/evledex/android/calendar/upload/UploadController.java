/*
 * Thin static layer over UploadDBManager. It looks up an event's photo records by gid, resets the
 * pending upload status and saves a photo record, ignoring a null photo.
 */
package cn.evledex.android.calendar.upload;

import android.content.Context;

import cn.evledex.android.calendar.upload.db.CPhoto;
import cn.evledex.android.calendar.upload.db.UploadDBManager;

import java.util.List;

public class UploadController {

    public static List<CPhoto> getPhotos(Context context, String gid) {
        List<CPhoto> photos = UploadDBManager.queryByEventGid(context, gid);
        return photos;
    }

    public static void clearPhotos(Context context) {
        UploadDBManager.resetPendingStatus(context);
    }

    public static void savePhoto(Context context, CPhoto photo) {
        if (photo != null) {
            UploadDBManager.savePhoto(context, photo);
        }
    }

}
