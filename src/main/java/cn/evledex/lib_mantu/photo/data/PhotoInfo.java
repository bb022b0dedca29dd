/*
 * Describes one image: path, int selection flag, id, date string, type, size, an extra string, and
 * two int size limits that default to 40 and 2000. It is Parcelable so lists of it can go into a
 * Bundle, as JumpUtils does, and Serializable as well.
 */
package cn.evledex.lib_mantu.photo.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 图片信息类
 */

public class PhotoInfo implements Parcelable, Serializable {

    /**
     * 图片路径
     */
    String path;

    /**
     * 是否选中标志
     */
    int selected;

    /**
     * 图片id
     */
    int photoId;

    /**
     * 图片日期
     */
    String date;

    /**
     * 图片类型
     */
    int photoType;

    /**
     * 图片大小
     */
    long size;

    /**
     * No accessor exists for extra; only the parcel code and same-package classes touch it.
     */
    String extra;

    /**
     * 缩略图大小
     */
    int thumbSize = 40;

    /**
     * 最大显示大小
     */
    int maxSize = 2000;

    public int getPhotoType() {
        return photoType;
    }

    public void setPhotoType(int photoType) {
        this.photoType = photoType;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /**
     * Stores any int; nothing here restricts it to 0 and 1.
     */
    public void setSelected(int selected) {
        this.selected = selected;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getSelected() {
        return selected;
    }

    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    public int getPhotoId() {
        return photoId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only path, selection, id and date appear; type, size, extra and the two size limits are left
     * out.
     */
    @Override
    public String toString() {
        return "PhotoInfo [path=" + this.path + ", isSelect=" + this.selected
                + ", photoId=" + this.photoId + ", date=" + this.date + "]";
    }

    /**
     * Writes all nine fields in a fixed order that createFromParcel mirrors; adding a field means
     * adding it at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(selected);
        dest.writeInt(photoId);
        dest.writeString(date);
        dest.writeInt(photoType);
        dest.writeLong(size);
        dest.writeString(extra);
        dest.writeInt(thumbSize);
        dest.writeInt(maxSize);
    }

    public static final Creator<PhotoInfo> CREATOR = new Creator<PhotoInfo>() {
        @Override
        public PhotoInfo[] newArray(int size) {
            return new PhotoInfo[size];
        }

        @Override
        public PhotoInfo createFromParcel(Parcel source) {
            // Parcel values overwrite the 40 and 2000 field defaults, so a sender's non-default
            // sizes survive the trip.
            PhotoInfo info = new PhotoInfo();
            info.path = source.readString();
            info.selected = source.readInt();
            info.photoId = source.readInt();
            info.date = source.readString();
            info.photoType = source.readInt();
            info.size = source.readLong();
            info.extra = source.readString();
            info.thumbSize = source.readInt();
            info.maxSize = source.readInt();
            return info;
        }
    };
}
