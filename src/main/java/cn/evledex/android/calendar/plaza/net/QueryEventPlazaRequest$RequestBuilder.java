/*
 * Plain holder for the plaza query parameters. QueryEventPlazaRequest serializes the whole object
 * with Gson to form the request body, so each field name becomes a JSON key, and the static
 * constants are not written.
 */
package cn.evledex.android.calendar.plaza.net;

import cn.evledex.android.library.base.DontProguard;

public class QueryEventPlazaRequest$RequestBuilder implements DontProguard{

    //获取全部式间
    public static final int EVENT_ALL = 1;
    public static final int EVENT_NO_EXPIRE = 2;
    public static final int EVENT_EXPIRED = 3;

    //排序
    public static final int SORT_TIME = 1;
    public static final int SORT_DISTANCE = 2;

    /**
     * Overwritten by the QueryEventPlazaRequest constructor whenever the base request's sid is
     * non-empty.
     */
    public String sid;
    public String regionCode;
    public double longitude;
    public double latitude;
    public int expireStatus;
    // type(排序类型)
    // 1:表示按时间排序
    // 2:表示按距离排序
    public int sortType;
    public long createTime;
    public double distance;
    public int pageSize;
    public int index;

    @Override
    public String toString() {
        // String fields appear in single quotes, so a null shows as 'null'. Numeric fields left
        // unset show their default of 0.
        return "RequestBuilder{" +
                "sid='" + sid + '\'' +
                ", regionCode='" + regionCode + '\'' +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", expireStatus=" + expireStatus +
                ", sortType=" + sortType +
                ", createTime=" + createTime +
                ", distance=" + distance +
                ", pageSize=" + pageSize +
                ", index=" + index +
                '}';
    }
}
