/*
 * One registration entry with name, phone, certificate number and remark. parseList turns a JSON
 * array into a list. The class also supports value equality, hashing and shallow cloning over the
 * four strings, so a copy can be edited and then compared with the original.
 */
package cn.evledex.android.calendar.verify.net.type;

import cn.evledex.android.library.types.DroidType;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 单项报名信息（Gson 按字段名读写：name、userNumber、certNo、remark）。<br/>
 * 作为报名表的定义时，各值是提示文字，非空表示该项必填；作为填好的报名信息时，各值是填写的内容。
 */
public class RegistrationType implements DroidType, Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private String name; // 姓名
	private String userNumber; // 手机号
	private String certNo; // 证件号
	private String remark; // 备注

	public RegistrationType() {
	}

	/**
	 * The arguments put userNumber before name, which is not the field order.
	 */
	public RegistrationType(String userNumber, String name, String certNo, String remark) {
		this.userNumber = userNumber;
		this.name = name;
		this.certNo = certNo;
		this.remark = remark;
	}

	/**
	 * 解析报名信息列表的 json 文本；空文本得到 null
	 */
	public static ArrayList<RegistrationType> parseList(String json) {
		// Null, empty and whitespace-only text all return null rather than an empty list. The text
		// "[]" gives an empty list.
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		// The anonymous TypeToken keeps the element type, so the items come back as
		// RegistrationType rather than as maps.
		return new Gson().fromJson(json, new TypeToken<ArrayList<RegistrationType>>() {
		}.getType());
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserNumber() {
		return userNumber;
	}

	public void setUserNumber(String userNumber) {
		this.userNumber = userNumber;
	}

	public String getCertNo() {
		return certNo;
	}

	public void setCertNo(String certNo) {
		this.certNo = certNo;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	@Override
	public RegistrationType clone() {
		try {
			// A shallow copy is enough because all four fields are immutable strings.
			return (RegistrationType) super.clone();
		} catch (CloneNotSupportedException e) {
			// This cannot happen, because the class implements Cloneable.
			throw new AssertionError(e);
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof RegistrationType)) {
			return false;
		}
		RegistrationType other = (RegistrationType) o;
		// Two entries are equal when all four fields match, with null equal only to null.
		return same(name, other.name) && same(userNumber, other.userNumber) && same(certNo, other.certNo)
				&& same(remark, other.remark);
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		// The hash uses the same four fields that equals compares, which keeps the two consistent.
		return java.util.Arrays.hashCode(new Object[] { name, userNumber, certNo, remark });
	}

	@Override
	public String toString() {
		return "RegistrationType [name=" + name + ", userNumber=" + userNumber + ", certNo=" + certNo
				+ ", remark=" + remark + "]";
	}
}
