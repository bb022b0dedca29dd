/*
 * Request body that reports the device position along with the events it is shared for.
 * fmtRequestToString lets Gson serialize the object's fields, among them eventList, longitude and
 * latitude, plus each LocationShare's gid and isNeed, under those exact names. A LocationShare
 * names an event by gid and asks for detailed data when isNeed is 1.
 */
package cn.evledex.android.calendar.radar.net;

import cn.evledex.android.calendar.net.model.request.BaseRequest;
import cn.evledex.android.calendar.net.model.request.IContentRequest;
import cn.evledex.android.library.base.DontProguard;

import com.google.gson.Gson;

import java.util.List;

/**
 * 雷达分享接口请求值
 */
public class RadarShareReqeust extends BaseRequest implements IContentRequest {

    //共享地理位置的日程
    @SuppressWarnings("unused")
    private List<LocationShare> eventList;
    /**
     * Read only by Gson through reflection, which is why the unused warning is suppressed on these
     * fields.
     */
    @SuppressWarnings("unused")
    private double longitude;
    @SuppressWarnings("unused")
    private double latitude;

    public RadarShareReqeust(List<LocationShare> eventList, double longitude, double latitude) {
        this.eventList = eventList;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    @Override
    public String fmtRequestToString() {
        Gson gson = new Gson();
        String temp = gson.toJson(this);
        return temp;
    }

    /**
     * 内层数据类
     */
    public static class LocationShare implements DontProguard {

        // gid
        private String gid;
        // 是否需要详细数据：1需要，0不需要
        private int isNeed = 0;

        public LocationShare(String gid) {
            this.gid = gid;
        }

        public LocationShare(String gid, int isNeed) {
            this.gid = gid;
            this.isNeed = isNeed;
        }

        /**
         * Equality and hashCode use gid alone, so two shares for the same event are equal even
         * when isNeed differs, and two null gids count as equal.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            LocationShare other = (LocationShare) obj;
            if (gid == null) {
                if (other.gid != null)
                    return false;
            } else if (!gid.equals(other.gid))
                return false;
            return true;
        }

        public String getGid() {
            return gid;
        }

        public int getIsNeed() {
            return isNeed;
        }

        @Override
        public int hashCode() {
            // Yields 31 for a null gid, otherwise 31 plus the gid's hash.
            final int prime = 31;
            int result = 1;
            result = prime * result + ((gid == null) ? 0 : gid.hashCode());
            return result;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public void setIsNeed(int isNeed) {
            this.isNeed = isNeed;
        }

    }
}
