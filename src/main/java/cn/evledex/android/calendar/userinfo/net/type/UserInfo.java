/*
 * Carries a user's public profile and social counters as a DroidType that is also Serializable,
 * with constants for the two sex codes and the official account level. convert copies the profile
 * fields of a local CalAccount into a new instance, and toString prints every instance field.
 */
package cn.evledex.android.calendar.userinfo.net.type;

import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.library.types.DroidType;

import java.io.Serializable;

public class UserInfo implements DroidType, Serializable {

    //用户Id
    public int userId;
    //昵称
    public String nickname;
    //头像图片路径
    public String photoUrl;
    //性别
    public String sex;
    //出生日期
    public Long birthDate;
    //地区
    public String regionCode;
    //个人简介
    public String introduction;
    //行业
    public String industry;
    //职业
    public String occupation;
    //兴趣爱好
    public String interest;
    //等级，1为官方账户
    public int level;
    //最后更新此记录的时间
    public long timestamp;
    //我是否已经关注该用户
    public int isFollowing;
    //该用户是否已关注我
    public int isFollower;
    //该用户的关注数量
    public int followingCount;
    //该用户的被关注数量
    public int followerCount;

    // 女
    public static final String SEX_F = "F";

    // 男
    public static final String SEX_M = "M";

    // 官方账号
    public static final int LEVEL_OFFICIAL = 1;

    /**
     * Copies ten profile fields from the account, mapping area to regionCode and iconPath to
     * photoUrl; userId, timestamp and the four follow fields are not set and stay at their default
     * of 0. _account must not be null, since its getters are called at once.
     */
    public static UserInfo convert(CalAccount _account) {
        UserInfo account = new UserInfo();
        account.regionCode = _account.getArea();
        // birthDate is a boxed Long, so it can hold null, which toString then prints as the word
        // null.
        account.birthDate = _account.getBirthDate();
        account.introduction = _account.getIntroduction();
        account.nickname = _account.getNickName();
        account.photoUrl = _account.getIconPath();
        account.sex = _account.getSex();
        account.industry = _account.getIndustry();
        account.interest = _account.getInterest();
        account.occupation = _account.getOccupation();
        account.level = _account.getLevel();
        return account;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers are not, so a null nickname
        // prints as 'null' while a missing birthDate prints as bare null.
        return "UserInfo{" +
                "userId=" + userId +
                ", nickname='" + nickname + '\'' +
                ", photoUrl='" + photoUrl + '\'' +
                ", sex='" + sex + '\'' +
                ", birthDate=" + birthDate +
                ", regionCode='" + regionCode + '\'' +
                ", introduction='" + introduction + '\'' +
                ", industry='" + industry + '\'' +
                ", occupation='" + occupation + '\'' +
                ", interest='" + interest + '\'' +
                ", level=" + level +
                ", timestamp=" + timestamp +
                ", isFollowing=" + isFollowing +
                ", isFollower=" + isFollower +
                ", followingCount=" + followingCount +
                ", followerCount=" + followerCount +
                '}';
    }
}
