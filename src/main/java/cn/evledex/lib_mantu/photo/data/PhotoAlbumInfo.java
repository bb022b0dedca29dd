/*
 * Holds one album's id, name, photo count, an int icon value and a thumbnail path. It can cross
 * activity boundaries either as a Parcelable or, as JumpUtils does, as a Serializable. Parcel
 * writes and reads use the same fixed field order, so the two must change together.
 */
package cn.evledex.lib_mantu.photo.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class PhotoAlbumInfo implements Parcelable, Serializable {

    /**
     * 相册id
     */
    String albumId;
    /**
     * 相册名称
     */
    String name;
    /**
     * 相册中图片数量
     */
    int count;
    /**
     * 相册图标
     */
    int bitmap;
    /**
     * 缩略图地址
     */
    String thumbPath;

    public String getAlbumId() {
        return albumId;
    }

    public void setBitmap(int bitmap) {
        this.bitmap = bitmap;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public int getBitmap() {
        return bitmap;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    /**
     * Raises count by one; no setter for count exists, so callers grow it one photo at a time.
     */
    public void incrementCount() {
        ++count;
    }

    /**
     * Leaves thumbPath null; set it afterwards with setThumbPath if needed.
     */
    public PhotoAlbumInfo(String albumId, String name, int count, int bitmap) {
        super();
        this.albumId = albumId;
        this.name = name;
        this.count = count;
        this.bitmap = bitmap;
    }

    public PhotoAlbumInfo() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "PhotoAlbumInfo [id=" + this.albumId + ", name=" + this.name
                + ", count=" + this.count + ", bitmap=" + this.bitmap
                + ", thumbPath=" + this.thumbPath + "]";
    }

    /**
     * Order is albumId, name, count, bitmap, thumbPath; createFromParcel below must read in
     * exactly this order or fields receive each other's values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(albumId);
        dest.writeString(name);
        dest.writeInt(count);
        dest.writeInt(bitmap);
        dest.writeString(thumbPath);
    }

    public static final Creator<PhotoAlbumInfo> CREATOR = new Creator<PhotoAlbumInfo>() {
        @Override
        public PhotoAlbumInfo[] newArray(int size) {
            return new PhotoAlbumInfo[size];
        }

        @Override
        public PhotoAlbumInfo createFromParcel(Parcel source) {
            // Built with the no-arg constructor and filled field by field, so thumbPath is
            // restored here even though the four-argument constructor has no slot for it.
            PhotoAlbumInfo info = new PhotoAlbumInfo();

            info.albumId = source.readString();
            info.name = source.readString();
            info.count = source.readInt();
            info.bitmap = source.readInt();
            info.thumbPath = source.readString();
            return info;
        }
    };
}
