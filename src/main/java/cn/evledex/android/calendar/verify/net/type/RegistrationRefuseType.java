/*
 * Holds the pair sent when an applicant is refused. It has no getters, so its fields are read only
 * by serialization or toString.
 */
package cn.evledex.android.calendar.verify.net.type;

import cn.evledex.android.library.types.DroidType;

/**
 * 拒绝一位申请人：被拒绝者的 userId 和拒绝理由（Gson 写出 userId、refuseReason）
 */
public class RegistrationRefuseType implements DroidType {

	private long userId;
	private String refuseReason;

	public RegistrationRefuseType(long userId, String refuseReason) {
		this.userId = userId;
		this.refuseReason = refuseReason;
	}

	@Override
	public String toString() {
		return "RegistrationRefuseType [userId=" + userId + ", refuseReason=" + refuseReason + "]";
	}
}
