/*
 * Holds one applicant's registration, filled by Gson from field names. The getters expose the
 * server values. The setters allow local changes to nickname, time, phone, headcount, the detail
 * list and the showCheckInfo flag.
 */
package cn.evledex.android.calendar.verify.net.type;

import cn.evledex.android.library.types.DroidType;

import java.util.ArrayList;
import java.util.List;

/**
 * 一位申请人的一次报名（Gson 按字段名读取）：checkStatus 4 待审核、2 已通过、3 已拒绝、5 已取消；
 * checkInfo 为每位报名人员一项
 */
public class RegistrationGroupType implements DroidType {

	private int checkId;
	private String nickname;
	private int checkStatus;
	private long applyTime;
	private String userNumber;
	private long userId;
	private int number;
	/**
	 * This is null when the reply leaves out checkInfo, because Gson keeps absent fields at their
	 * defaults.
	 */
	private List<RegistrationType> checkInfo;
	private int showCheckInfo;

	public int getCheckId() {
		return checkId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getCheckStatus() {
		return checkStatus;
	}

	public long getApplyTime() {
		return applyTime;
	}

	public void setApplyTime(long applyTime) {
		this.applyTime = applyTime;
	}

	public String getUserNumber() {
		return userNumber;
	}

	public void setUserNumber(String userNumber) {
		this.userNumber = userNumber;
	}

	public long getUserId() {
		return userId;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public List<RegistrationType> getCheckInfo() {
		return checkInfo;
	}

	/**
	 * The setter takes an ArrayList while the field is a List, so callers must pass that concrete
	 * type.
	 */
	public void setCheckInfo(ArrayList<RegistrationType> checkInfo) {
		this.checkInfo = checkInfo;
	}

	public int getShowCheckInfo() {
		return showCheckInfo;
	}

	public void setShowCheckInfo(int showCheckInfo) {
		this.showCheckInfo = showCheckInfo;
	}

	@Override
	public String toString() {
		// The nested checkInfo list is printed through each item's own toString.
		return "RegistrationGroupType [checkId=" + checkId + ", nickname=" + nickname + ", checkStatus="
				+ checkStatus + ", applyTime=" + applyTime + ", userNumber=" + userNumber + ", userId=" + userId
				+ ", number=" + number + ", checkInfo=" + checkInfo + ", showCheckInfo=" + showCheckInfo + "]";
	}
}
