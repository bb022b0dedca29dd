/*
 * Holds one user's calendar account in a single mutable object: login credentials, sync position,
 * chat login and public profile. Every setter returns this, so callers can chain calls, as
 * CalAccountSharedPrefUtils does when it fills its cached instance. setUserInfo and
 * setImAccountType copy values from network types in one step, and both do nothing when given
 * null. Equality and hashing look only at the nine text and birth-date profile fields, so two
 * accounts with different credentials or counters can still be equal.
 */
package cn.evledex.android.calendar.data.account;

import cn.evledex.android.calendar.chat.net.type.ImAccountType;
import cn.evledex.android.calendar.userinfo.net.type.UserInfo;

public class CalAccount implements Cloneable {

    /**
     * nickName and iconPath start as empty strings, while the other profile strings and birthDate
     * start as null until a setter or a restore fills them.
     */
    private String nickName = "";
    private String iconPath = "";
    private String sex;
    /**
     * Boxed so that null can mean no birth date; CalAccountSharedPrefUtils stores it only when
     * non-null and reads a stored -1 back as null.
     */
    private Long birthDate;
    private String area;
    private String introduction;
    private String industry;
    private String occupation;
    private String interest;
    private int level;
    private long timestamp;
    private int countFollower;
    private int countFollowing;
    /**
     * Starts at 0 like the other int fields; CalAccountSharedPrefUtils.loadAccount takes userId 0
     * to mean its cached instance has not been loaded yet.
     */
    private int userId;

    /**
     * Credential, sync and chat fields start as empty strings, so their getters return non-null
     * values unless a setter is given null.
     */
    private String account = "";
    private String type = "";
    private String sid = "";
    private String token = "";
    /**
     * CalAccountSharedPrefUtils.updateLastSyncedVersion writes this one field without touching the
     * other stored fields.
     */
    private long lastSyncedVersion = 0;
    private String imAccount = "";
    private String imPassword = "";
    private String bindUid = "";


    public CalAccount setUserId(int userId) {
        this.userId = userId;
        return this;
    }

    public CalAccount setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    /**
     * Copies the chat user name and password; a null argument leaves both fields as they were.
     */
    public CalAccount setImAccountType(ImAccountType accountType) {
        if (accountType != null) {
            setImAccount(accountType.getUserName());
            setImPassword(accountType.getPassword());
        }
        return this;
    }

    /**
     * Copies every profile field from a UserInfo, including counters, level, timestamp and userId,
     * while credentials, sync version and chat fields stay untouched; null input changes nothing.
     */
    public CalAccount setUserInfo(UserInfo userInfo) {
        if (userInfo != null) {
            // regionCode goes into area and photoUrl into iconPath; a null photoUrl replaces the
            // empty-string default of iconPath with null.
            setArea(userInfo.regionCode);
            setBirthDate(userInfo.birthDate);
            setIconPath(userInfo.photoUrl);
            setIntroduction(userInfo.introduction);
            setNickName(userInfo.nickname);
            setSex(userInfo.sex);
            setTimestamp(userInfo.timestamp);
            setCountFollower(userInfo.followerCount);
            setCountFollowing(userInfo.followingCount);
            setUserId(userInfo.userId);
            setIndustry(userInfo.industry);
            setInterest(userInfo.interest);
            setOccupation(userInfo.occupation);
            setLevel(userInfo.level);
        }
        return this;
    }

    public CalAccount setBirthDate(Long birthDate) {
        this.birthDate = birthDate;
        return this;
    }

    public CalAccount setAccount(String account) {
        this.account = account;
        return this;
    }


    public String getAccount() {

        return account;
    }

    public CalAccount setCountFollower(int countFollower) {
        this.countFollower = countFollower;
        return this;
    }

    public CalAccount setLastSyncedVersion(long lastSyncedVersion) {
        this.lastSyncedVersion = lastSyncedVersion;
        return this;
    }

    public CalAccount setType(String type) {
        this.type = type;
        return this;
    }

    public CalAccount setCountFollowing(int countFollowing) {
        this.countFollowing = countFollowing;
        return this;
    }

    public CalAccount setSid(String sid) {
        this.sid = sid;

        return this;
    }

    public String getSid() {

        return sid;
    }

    /**
     * Object.clone makes a shallow copy; every field is a primitive, a String or a Long, and those
     * are immutable, so the copy shares no mutable state with the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public CalAccount setLevel(int level) {
        this.level = level;
        return this;
    }

    public CalAccount setToken(String token) {
        this.token = token;
        return this;
    }

    public String getToken() {

        return token;
    }

    public long getLastSyncedVersion() {
        return lastSyncedVersion;
    }

    public CalAccount setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public int getUserId() {
        return userId;
    }

    public CalAccount setImPassword(String imPassword) {
        this.imPassword = imPassword;
        return this;
    }

    public CalAccount setBindUid(String bindUid) {
        this.bindUid = bindUid;
        return this;
    }

    public String getNickName() {
        return nickName;
    }

    public CalAccount setIconPath(String iconPath) {
        this.iconPath = iconPath;
        return this;
    }

    public String getType() {
        return type;
    }

    public String getBindUid() {
        return bindUid;
    }

    public CalAccount setSex(String sex) {
        this.sex = sex;
        return this;
    }

    public String getIconPath() {
        return iconPath;
    }

    public CalAccount setArea(String area) {
        this.area = area;
        return this;
    }

    public String getSex() {
        return sex;
    }

    public CalAccount setIntroduction(String introduction) {
        this.introduction = introduction;
        return this;
    }

    public Long getBirthDate() {
        return birthDate;
    }

    public CalAccount setImAccount(String imAccount) {
        this.imAccount = imAccount;
        return this;
    }

    public String getArea() {
        return area;
    }

    public CalAccount setIndustry(String industry) {
        this.industry = industry;
        return this;
    }

    public String getIntroduction() {
        return introduction;
    }

    public CalAccount setOccupation(String occupation) {
        this.occupation = occupation;
        return this;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public CalAccount setInterest(String interest) {
        this.interest = interest;
        return this;
    }

    public String getImAccount() {
        return imAccount;
    }

    public String getImPassword() {
        return imPassword;
    }

    public int getCountFollower() {
        return countFollower;
    }

    public int getCountFollowing() {
        return countFollowing;
    }

    public String getIndustry() {
        return industry;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getInterest() {
        return interest;
    }

    public int getLevel() {
        return level;
    }


    /**
     * Compares only the nine profile fields, treating two nulls as equal; userId, level, counters,
     * timestamp, credentials and chat fields are ignored, so a changed token alone does not make
     * two accounts unequal. getClass() rather than instanceof stops a subclass instance from
     * equaling a plain CalAccount.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CalAccount that = (CalAccount) o;

        if (area != null ? !area.equals(that.area) : that.area != null) return false;
        if (birthDate != null ? !birthDate.equals(that.birthDate) : that.birthDate != null)
            return false;
        if (iconPath != null ? !iconPath.equals(that.iconPath) : that.iconPath != null)
            return false;
        if (industry != null ? !industry.equals(that.industry) : that.industry != null)
            return false;
        if (interest != null ? !interest.equals(that.interest) : that.interest != null)
            return false;
        if (introduction != null ? !introduction.equals(that.introduction) : that.introduction != null)
            return false;
        if (nickName != null ? !nickName.equals(that.nickName) : that.nickName != null)
            return false;
        if (occupation != null ? !occupation.equals(that.occupation) : that.occupation != null)
            return false;
        if (sex != null ? !sex.equals(that.sex) : that.sex != null) return false;

        return true;
    }

    /**
     * Folds the same nine fields as equals with the usual multiply-by-31 step, with null counting
     * as 0, so equal accounts always hash alike. Example: with only nickName "a" set and iconPath
     * left "", the start value 97 is multiplied by 31 eight more times, wrapped to int.
     */
    @Override
    public int hashCode() {
        int result = nickName != null ? nickName.hashCode() : 0;
        result = 31 * result + (iconPath != null ? iconPath.hashCode() : 0);
        result = 31 * result + (sex != null ? sex.hashCode() : 0);
        result = 31 * result + (birthDate != null ? birthDate.hashCode() : 0);
        result = 31 * result + (area != null ? area.hashCode() : 0);
        result = 31 * result + (introduction != null ? introduction.hashCode() : 0);
        result = 31 * result + (industry != null ? industry.hashCode() : 0);
        result = 31 * result + (occupation != null ? occupation.hashCode() : 0);
        result = 31 * result + (interest != null ? interest.hashCode() : 0);
        return result;
    }

    /**
     * Prints profile fields, counters, level, timestamp and userId; none of the eight account,
     * sync and chat fields appear in the text.
     */
    @Override
    public String toString() {
        return "CalAccount{" +
                "nickName='" + nickName + '\'' +
                ", iconPath='" + iconPath + '\'' +
                ", sex='" + sex + '\'' +
                ", birthDate=" + birthDate +
                ", area='" + area + '\'' +
                ", introduction='" + introduction + '\'' +
                ", industry='" + industry + '\'' +
                ", occupation='" + occupation + '\'' +
                ", interest='" + interest + '\'' +
                ", level=" + level +
                ", timestamp=" + timestamp +
                ", countFollower=" + countFollower +
                ", countFollowing=" + countFollowing +
                ", userId=" + userId +
                '}';
    }
}
