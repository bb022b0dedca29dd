/*
 * Holds one public event decoded from the plaza server's JSON. PublicEventItemParser fills it
 * through a default Gson, so each public field name must equal its JSON key.
 */
package cn.evledex.android.calendar.plaza.net;

import cn.evledex.android.library.types.DroidType;

public class PublicEventItem implements DroidType {
    public String gid;
    public String eventSign;
    public String title;
    public long dtStart;
    public long dtEnd;
    public int eventType;
    public int maxPersonNum;
    public int inNum;
    public double fee;
    public String senderNickname;
    public String senderUserNumber;
    public double distance;
    public long createTime;
    public String location;
    public int isExpired;
    public int commentNum;

    @Override
    public String toString() {
        // Prints all sixteen fields in declaration order. A null string field appears as the text
        // null.
        return "PublicEventItem [gid=" + gid
                + ", eventSign=" + eventSign
                + ", title=" + title + ", dtStart=" + dtStart + ", dtEnd="
                + dtEnd + ", eventType=" + eventType + ", maxPersonNum="
                + maxPersonNum + ", inNum=" + inNum + ", fee=" + fee
                + ", senderNickname=" + senderNickname + ", senderUserNumber="
                + senderUserNumber + ", distance=" + distance + ", createTime="
                + createTime + ", location=" + location + ", isExpired=" + isExpired
                + ", commentNum=" + commentNum + "]";
    }
}
