/*
 * Holds one attendee of an event, both as an ORMLite entity mapped to the Attendees table and as
 * an Android Parcelable that can be passed between components. Setters return this so calls can be
 * chained, which is how the parcel reader fills a new object. The same twelve data fields drive
 * clone, equals, hashCode, toString and the parcel format. rowId, inherited from
 * AbsCalendarObject, is copied by clone but left out of equality, hashing, toString and the
 * parcel. writeToParcel and CREATOR must keep the same field order, or every value read back
 * shifts.
 */
package cn.evledex.android.calendar.participate.db;

import android.os.Parcel;
import android.os.Parcelable;

import cn.evledex.android.calendar.database.model.AbsCalendarObject;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 参与人信息
 */
@DatabaseTable(tableName = "Attendees")
public class CAttendees extends AbsCalendarObject implements Parcelable {

    /**
     * Links the attendee to an event row: ParticipateDBManager matches this column against event
     * _id values, and saveAttendees overwrites it with the event being saved.
     */
    @DatabaseField(columnName = "event_id")
    private long eventId;
    /**
     * Starts as an empty string, but a setter or the parcel reader can store null, so equals and
     * hashCode handle null separately.
     */
    @DatabaseField(columnName = "attendeesAccount")
    private String attendeesAccount = "";
    // 姓名
    @DatabaseField(columnName = "attendeesName")
    private String attendeesName = "";
    /**
     * ParticipateDBManager sorts on this column in ascending order, and the value 1 is what
     * getFirstConfirmedAttendee searches for.
     */
    @DatabaseField(columnName = "attendeesStatus")
    private int attendeesStatus;

    // 用户头像下载路径
    @DatabaseField(columnName = "userPic")
    private String userPic;
    @DatabaseField(columnName = "userNum")
    private int userNum;
    // 是否有检查信息
    @DatabaseField(columnName = "hasCheckInfo")
    private int hasCheckInfo;
    // 申请时间
    @DatabaseField(columnName = "applyTime")
    private long applyTime;
    // 检查信息
    @DatabaseField(columnName = "checkInfo")
    private String checkInfo;
    // 是否显示检查信息
    @DatabaseField(columnName = "showCheckInfo")
    private int showCheckInfo;
    /**
     * Added as a BIGINT column by ParticipateDBHelper.upgradeToVersion12, together with
     * showCheckInfo and chatName.
     */
    @DatabaseField(columnName = "userId")
    private long userId;
    @DatabaseField(columnName = "chatName")
    private String chatName;

    /**
     * Like every setter here, it returns this so calls can be chained, e.g. new
     * CAttendees().setEventId(7).setAttendeesStatus(1).
     */
    public CAttendees setAttendeesStatus(int status) {
        attendeesStatus = status;
        return this;
    }

    public CAttendees setEventId(long eventId) {
        this.eventId = eventId;
        return this;
    }

    public CAttendees setAttendeesAccount(String attendeesAccount) {
        this.attendeesAccount = attendeesAccount;
        return this;
    }

    public String getAttendeesAccount() {
        return attendeesAccount;
    }

    public CAttendees setUserNum(int userNum) {
        this.userNum = userNum;
        return this;
    }

    public CAttendees setApplyTime(long applyTime) {
        this.applyTime = applyTime;
        return this;
    }

    public CAttendees setAttendeesName(String attendeesName) {
        this.attendeesName = attendeesName;
        return this;
    }

    public String getAttendeesName() {
        return attendeesName;
    }

    public int getAttendeesStatus() {
        return attendeesStatus;
    }

    public CAttendees setHasCheckInfo(int hasCheckInfo) {
        this.hasCheckInfo = hasCheckInfo;
        return this;
    }

    public CAttendees setUserId(long userId) {
        this.userId = userId;
        return this;
    }

    public CAttendees setUserPic(String userPic) {
        this.userPic = userPic;
        return this;
    }

    /**
     * Builds the copy field by field instead of calling super.clone. It also copies rowId, so the
     * copy maps to the same database row. Strings are shared references, which works because
     * String is immutable, and the copy equals the original.
     */
    @Override
    public Object clone() {
        CAttendees at = new CAttendees();
        at.rowId = rowId;
        at.eventId = eventId;
        at.attendeesAccount = attendeesAccount;
        at.attendeesName = attendeesName;
        at.attendeesStatus = attendeesStatus;
        at.userNum = userNum;
        at.userPic = userPic;
        at.hasCheckInfo = hasCheckInfo;
        at.applyTime = applyTime;
        at.checkInfo = checkInfo;
        at.showCheckInfo = showCheckInfo;
        at.userId = userId;
        at.chatName = chatName;
        return at;
    }

    public CAttendees setShowCheckInfo(int showCheckInfo) {
        this.showCheckInfo = showCheckInfo;
        return this;
    }

    public CAttendees setCheckInfo(String checkInfo) {
        this.checkInfo = checkInfo;
        return this;
    }

    public String getUserPic() {
        return userPic;
    }

    /**
     * Zero because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getUserNum() {
        return userNum;
    }

    public CAttendees setChatName(String chatName) {
        this.chatName = chatName;
        return this;
    }

    /**
     * Compares all twelve data fields but not rowId, so two rows with different ids and the same
     * content are equal. The getClass test means a subclass instance never equals a CAttendees,
     * and two string fields that are both null count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        CAttendees other = (CAttendees) obj;
        if (applyTime != other.applyTime)
            return false;
        if (attendeesAccount == null) {
            if (other.attendeesAccount != null)
                return false;
        } else if (!attendeesAccount.equals(other.attendeesAccount))
            return false;
        if (attendeesName == null) {
            if (other.attendeesName != null)
                return false;
        } else if (!attendeesName.equals(other.attendeesName))
            return false;
        if (attendeesStatus != other.attendeesStatus)
            return false;
        if (chatName == null) {
            if (other.chatName != null)
                return false;
        } else if (!chatName.equals(other.chatName))
            return false;
        if (checkInfo == null) {
            if (other.checkInfo != null)
                return false;
        } else if (!checkInfo.equals(other.checkInfo))
            return false;
        if (eventId != other.eventId)
            return false;
        if (hasCheckInfo != other.hasCheckInfo)
            return false;
        if (showCheckInfo != other.showCheckInfo)
            return false;
        if (userId != other.userId)
            return false;
        if (userNum != other.userNum)
            return false;
        if (userPic == null) {
            if (other.userPic != null)
                return false;
        } else if (!userPic.equals(other.userPic))
            return false;
        return true;
    }

    public int getHasCheckInfo() {
        return hasCheckInfo;
    }

    public long getApplyTime() {
        return applyTime;
    }

    public String getCheckInfo() {
        return checkInfo;
    }

    /**
     * Mixes the same fields as equals in a multiply-by-31 chain, so equal objects get equal
     * hashes. A long is folded into an int by XORing its high half into its low half: applyTime
     * 4294967301 (2^32 + 5) gives 5 ^ 1 = 4.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (int) (applyTime ^ (applyTime >>> 32));
        result = prime * result
                + ((attendeesAccount == null) ? 0 : attendeesAccount.hashCode());
        result = prime * result
                + ((attendeesName == null) ? 0 : attendeesName.hashCode());
        result = prime * result + attendeesStatus;
        result = prime * result + ((chatName == null) ? 0 : chatName.hashCode());
        result = prime * result
                + ((checkInfo == null) ? 0 : checkInfo.hashCode());
        result = prime * result + (int) (eventId ^ (eventId >>> 32));
        result = prime * result + hasCheckInfo;
        result = prime * result + showCheckInfo;
        result = prime * result + (int) (userId ^ (userId >>> 32));
        result = prime * result + userNum;
        result = prime * result + ((userPic == null) ? 0 : userPic.hashCode());
        return result;
    }

    public int getShowCheckInfo() {
        return showCheckInfo;
    }

    public long getUserId() {
        return userId;
    }

    public String getChatName() {
        return chatName;
    }

    /**
     * Lists the data fields in parcel order; rowId is not shown.
     */
    @Override
    public String toString() {
        return "CAttendees [eventId=" + eventId + ", attendeesAccount="
                + attendeesAccount + ", attendeesName=" + attendeesName
                + ", attendeesStatus=" + attendeesStatus + ", userPic="
                + userPic + ", userNum=" + userNum + ", hasCheckInfo="
                + hasCheckInfo + ", applyTime=" + applyTime + ", checkInfo="
                + checkInfo + ", showCheckInfo=" + showCheckInfo + ", userId="
                + userId + ", chatName=" + chatName + "]";
    }


    /**
     * Rebuilds an attendee by reading values in exactly the order writeToParcel writes them. Each
     * read takes the next typed value, so reordering or adding a field on one side only misassigns
     * every later field. rowId is not read, so it keeps whatever the default constructor leaves.
     */
    public static final Parcelable.Creator<CAttendees> CREATOR = new Parcelable.Creator<CAttendees>() {
        @Override
        public CAttendees createFromParcel(Parcel source) {
            CAttendees attendees = new CAttendees();// 使用了默认的构造函数
            attendees.setEventId(source.readLong());
            attendees.setAttendeesAccount(source.readString());
            attendees.setAttendeesName(source.readString());
            attendees.setAttendeesStatus(source.readInt());
            attendees.setUserPic(source.readString());
            attendees.setUserNum(source.readInt());
            attendees.setHasCheckInfo(source.readInt());
            attendees.setApplyTime(source.readLong());
            attendees.setCheckInfo(source.readString());
            attendees.setShowCheckInfo(source.readInt());
            attendees.setUserId(source.readLong());
            attendees.setChatName(source.readString());
            return attendees;
        }

        @Override
        public CAttendees[] newArray(int size) {
            // Only allocates the array; the platform fills it, and entries start as null.
            return new CAttendees[size];
        }
    };

    /**
     * Writes the twelve data fields in the order CREATOR reads them; flags are not consulted and
     * rowId is not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(eventId);
        dest.writeString(attendeesAccount);
        dest.writeString(attendeesName);
        dest.writeInt(attendeesStatus);
        dest.writeString(userPic);
        dest.writeInt(userNum);
        dest.writeInt(hasCheckInfo);
        dest.writeLong(applyTime);
        dest.writeString(checkInfo);
        dest.writeInt(showCheckInfo);
        dest.writeLong(userId);
        dest.writeString(chatName);
    }
}
