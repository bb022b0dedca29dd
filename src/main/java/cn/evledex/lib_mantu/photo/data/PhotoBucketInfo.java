/*
 * Bundles a bucket's photos, their id strings, and the same photos grouped per date key into a map
 * that iterates the largest key first. It travels as a Parcelable, written and read in the order
 * photos, ids, groups.
 */
package cn.evledex.lib_mantu.photo.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PhotoBucketInfo implements Parcelable, Serializable {
    /**
     * 相册里面的所有照片数据列表
     */
    List<PhotoInfo> photos = new ArrayList<>();
    /**
     * 照片id列表
     */
    List<String> ids = new ArrayList<>();

    /**
     * 按照日期分组，分组的数据就是该日期的所有照片数据列表
     */
    Map<String, PhotoGroup> groups = new TreeMap<>(new Comparator<String>() {
        @Override
        public int compare(String o1, String o2) {
            // Reverses natural String order, e.g. keys "10" and "09" iterate as "10" then "09";
            // this matches newest-first only when keys share a fixed-width format.
            return o2.compareTo(o1); // 按字典递减排序，时间大的自然排前面
        }
    });

    public PhotoBucketInfo() {
        super();
    }

    public List<PhotoInfo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PhotoInfo> photos) {
        this.photos = photos;
    }

    /**
     * Replaces the reversed TreeMap outright, so iteration order then follows whatever map the
     * caller passes.
     */
    public void setGroups(Map<String, PhotoGroup> groups) {
        this.groups = groups;
    }

    public List<String> getIds() {
        return ids;
    }

    public Map<String, PhotoGroup> getGroups() {
        return groups;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(photos);
        dest.writeList(ids);
        dest.writeMap(groups);
    }

    public static final Creator<PhotoBucketInfo> CREATOR = new Creator<PhotoBucketInfo>() {

        @Override
        public PhotoBucketInfo[] newArray(int size) {
            return new PhotoBucketInfo[size];
        }

        @Override
        public PhotoBucketInfo createFromParcel(Parcel source) {
            PhotoBucketInfo photoBucketInfo = new PhotoBucketInfo();
            // Reads into the lists and map created by the field initializers, so the groups keep
            // the descending comparator after unparceling.
            source.readTypedList(photoBucketInfo.photos, PhotoInfo.CREATOR);
            source.readList(photoBucketInfo.ids, Long.class.getClassLoader());
            source.readMap(photoBucketInfo.groups, PhotoGroup.class.getClassLoader());
            return photoBucketInfo;
        }
    };
}
