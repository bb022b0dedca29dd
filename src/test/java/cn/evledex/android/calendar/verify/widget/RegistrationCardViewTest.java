/*
 * Checks RegistrationCardView.validateInfo against a RegistrationType that lists the form's
 * fields. A correct entry passes. An entry that is wrong in every field fails and gets all four
 * flags set. A form that lists only 姓名 accepts an entry whose other fields are null.
 */
package cn.evledex.android.calendar.verify.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.evledex.android.calendar.verify.model.RegistrationInfo;
import cn.evledex.android.calendar.verify.net.type.RegistrationType;

import org.junit.Test;

/** 报名卡片的校验：表里要求的项必填，姓名至少 2 字、手机 1 开头 11 位、证件号 15 或 18 位；错的项被标出 */
public class RegistrationCardViewTest {

	/**
	 * entry stores name as nickname, phone as email, certNo as phone and remark as checkInfo, and
	 * the assertions below rely on exactly this mapping.
	 */
	private static RegistrationInfo entry(String name, String phone, String certNo, String remark) {
		RegistrationInfo info = new RegistrationInfo();
		info.setNickname(name);
		info.setEmail(phone);
		info.setPhone(certNo);
		info.setCheckInfo(remark);
		return info;
	}

	@Test
	public void requiredFieldsAreCheckedAndTheWrongOnesFlagged() {
		RegistrationType form = new RegistrationType("手机号", "姓名", "证件号", "备注");
		assertTrue(RegistrationCardView.validateInfo(form, entry("张三", "13800000000", "11010119900101123X", "素食")));

		// Every field is wrong: 张 has one character, 2380000000 has 10 digits and starts with 2,
		// 1234 has 4 digits, and the remark is empty.
		RegistrationInfo bad = entry("张", "2380000000", "1234", "");
		assertFalse(RegistrationCardView.validateInfo(form, bad));
		// validateInfo marks each failing field on the entry itself, so all four flags must be set
		// after one call.
		assertTrue(bad.isAccepted() && bad.isRefused() && bad.isChecked() && bad.isDeleted());

		RegistrationInfo onlyName = entry("李四", null, null, null);
		assertTrue(RegistrationCardView.validateInfo(new RegistrationType(null, "姓名", null, null), onlyName));
	}
}
