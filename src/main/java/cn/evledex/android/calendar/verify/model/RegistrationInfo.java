/*
 * Holds one registration's editable contact details together with four state flags, all of which
 * begin as false. Setters and getters simply store and return values, with no checks between them.
 * toRegistrationType copies only the four text fields into a new RegistrationType, so the flags
 * stay on this object and go no further.
 */
package cn.evledex.android.calendar.verify.model;

import cn.evledex.android.calendar.verify.net.type.RegistrationType;

public class RegistrationInfo {

    private String nickname;
    private String email;
    private String phone;
    private String checkInfo;
    /**
     * The four flags are independent: nothing stops accepted and refused from both being true, so
     * callers must keep them consistent themselves.
     */
    private boolean accepted = false;
    private boolean refused = false;
    private boolean checked = false;
    private boolean deleted = false;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }

    public boolean isAccepted() {
        return accepted;
    }

    public String getNickname() {
        return nickname;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setRefused(boolean refused) {
        this.refused = refused;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isRefused() {
        return refused;
    }

    public String getEmail() {
        return email;
    }

    public void setCheckInfo(String checkInfo) {
        this.checkInfo = checkInfo;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public String getCheckInfo() {
        return checkInfo;
    }

    /**
     * Arguments are passed as email, nickname, phone, checkInfo, the order the RegistrationType
     * constructor takes, which differs from field order here.
     */
    public RegistrationType toRegistrationType() {
        RegistrationType registration = new RegistrationType(email, nickname, phone, checkInfo);
        return registration;
    }
}
