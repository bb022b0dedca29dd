/*
 * Parcelable and Serializable holder of one date label and its photo list, so a group can travel
 * in an Intent or Bundle.
 */
package cn.evledex.lib_mantu.photo.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 同一天的照片分组：日期标签和该日期的照片列表
 */
public class PhotoGroup implements Parcelable, Serializable {
    /**
     * 分组日期
     */
    String date;

    /**
     * 该日期的所有照片
     */
    List<PhotoInfo> photos = new ArrayList<>();

    public PhotoGroup() {
        super();
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<PhotoInfo> getPhotos() {
        return photos;
    }

    @Override
    public int describeContents() {
        // Zero: no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel reads the date first and then the list, so this write order must stay
        // the same.
        dest.writeString(date);
        dest.writeTypedList(photos);
    }

    public static final Creator<PhotoGroup> CREATOR = new Creator<PhotoGroup>() {
        @Override
        public PhotoGroup[] newArray(int size) {
            return new PhotoGroup[size];
        }

        @Override
        public PhotoGroup createFromParcel(Parcel source) {
            PhotoGroup group = new PhotoGroup();
            group.date = source.readString();
            // The list is read into the group's existing list, which starts empty, using
            // PhotoInfo's creator.
            source.readTypedList(group.photos, PhotoInfo.CREATOR);
            return group;
        }
    };
}
