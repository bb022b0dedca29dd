/*
 * Plain data holder with public fields. The contacts adapter reads them directly for grouping and
 * invite matching.
 */
package cn.evledex.android.calendar.ui.entity;

/**
 * 手机通讯录里的一个联系人（一个号码一条）。
 */
public class ContactEntity {
	public long contactId;
	public String displayName;
	/** 去掉空格和横线的号码 */
	public String number;
	/** 排序用的首字母 */
	public String sortKey;
}
