/*
 * Data holder for one user's shared position; getLatLng builds a new LatLng on each call and
 * passes latitude first, as that constructor expects.
 */
package cn.evledex.android.calendar.radar.net;

import cn.evledex.android.library.types.DroidType;

import com.amap.api.maps.model.LatLng;

/**
 * 共享地理位置所对应类
 */
public class RadarUserType implements DroidType{

    //用户账号
    public int userId;

    //经度
    public double longitude;

    //纬度
    public double latitude;

    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    @Override
    public String toString() {
        return "RadarUserType [userId=" + userId + ", longitude=" + longitude + ", latitude=" + latitude + "]";
    }
}
