/*
 * Holds one applicant's record: who applied, when, their message, their invite status and a
 * registration. The values are set only through the full constructor, and inviteStatus is the one
 * field that can change afterwards. Because it is Serializable, the whole record, including the
 * RegistrationType it holds, can be passed between components as one object.
 */
package cn.evledex.android.calendar.verify.model;

import cn.evledex.android.calendar.verify.net.type.RegistrationType;

import java.io.Serializable;

public class ApplicantInfoEntity implements Serializable {

    private int applicantId;// 申请人id
    private String applicantName; // 姓名
    private int inviteStatus;
    private long createTime; // 申请时间
    private String remark; // 留言
    private long updateTime;// 更新时间
    private int number;
    /**
     * Stored as a serialized field, so the class it refers to must also be serializable for the
     * entity to go into a Bundle.
     */
    private RegistrationType type;
    private int checkId;


    public ApplicantInfoEntity() {
    }

    /**
     * Takes every field in declaration order, so callers must keep argument positions lined up
     * with this list.
     */
    public ApplicantInfoEntity(int applicantId, String applicantName, int inviteStatus, long createTime, String remark, long updateTime, int number, RegistrationType type, int checkId) {
        super();
        this.applicantId = applicantId;
        this.applicantName = applicantName;
        this.inviteStatus = inviteStatus;
        this.createTime = createTime;
        this.remark = remark;
        this.updateTime = updateTime;
        this.number = number;
        this.type = type;
        this.checkId = checkId;
    }

    public int getApplicantId() {
        return applicantId;
    }

    /**
     * The only setter, so a screen can record an accept or refuse on the entity it shows without
     * building a new one.
     */
    public void setInviteStatus(int inviteStatus) {
        this.inviteStatus = inviteStatus;
    }

    public String getApplicantName() {
        return applicantName;
    }


    public int getNumber() {
        return number;
    }


    public int getInviteStatus() {
        return inviteStatus;
    }


    public long getCreateTime() {
        return createTime;
    }

    public RegistrationType getType() {
        return type;
    }


    public String getRemark() {
        return remark;
    }


    public long getUpdateTime() {
        return updateTime;
    }

    public int getCheckId() {
        return checkId;
    }


}
