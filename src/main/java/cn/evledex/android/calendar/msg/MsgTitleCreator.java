/*
 * Builds the localized notification titles that MsgMaker stores on messages, each by formatting a
 * string resource with the event title and other details. getUpdateTitle turns an update bit mask
 * into a list of changed fields. The enroll-result and refuse builders return the title together
 * with the extra text placed inside it.
 */
package cn.evledex.android.calendar.msg;

import android.content.Context;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.msg.db.CMessage;
import cn.evledex.android.calendar.util.EventUpdateUtils;
import cn.evledex.android.framework.lang.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MsgTitleCreator {
	
	public static String getSimpleTitle(Context pAppContext, CMessage message) {
	    String simpleTitle = pAppContext.getString(R.string.pns_notice_simple, message.getTitle());
	    return simpleTitle;
	}
	
	/**
	 * Each set bit adds one change label, in the fixed order of bits 10, 8, 7, 3, 6, 4, 1, 5, 0,
	 * 9, 2, and that is the order the user sees. With no bits set, as with code 0, the change list
	 * is empty.
	 */
	public static String getUpdateTitle(Context pAppContext, CMessage message,
			int updateField) {
		List<String> updateTypes = new ArrayList<String>();
		if (EventUpdateUtils.isBit10(updateField)) {
			String title = pAppContext.getString(R.string.pns_title_change);
			updateTypes.add(title);
		}
        if (EventUpdateUtils.isBit8(updateField)) {
            String title = pAppContext.getString(R.string.pns_startTime_change);
            updateTypes.add(title);
        } 
        if (EventUpdateUtils.isBit7(updateField)) {
			String title = pAppContext.getString(R.string.pns_endTime_change);
			updateTypes.add(title);
        }
        if (EventUpdateUtils.isBit3(updateField)) {
            String title = pAppContext.getString(R.string.pns_endDate_change);
            updateTypes.add(title);
        }
        if (EventUpdateUtils.isBit6(updateField)) {
			String title = pAppContext.getString(R.string.pns_place_change);
			updateTypes.add(title);
		}
		if (EventUpdateUtils.isBit4(updateField)) {
			String title = pAppContext.getString(R.string.pns_bizType_change);
			updateTypes.add(title);
		}
		if (EventUpdateUtils.isBit1(updateField)) {
			String title = pAppContext.getString(R.string.pns_contacts_change);
			updateTypes.add(title);
		}
		if (EventUpdateUtils.isBit5(updateField)) {
			String title = pAppContext.getString(R.string.pns_contactNumber_change);
			updateTypes.add(title);
		}
		if (EventUpdateUtils.isBit0(updateField)) {
			String title = pAppContext.getString(R.string.pns_bizID_change);
			updateTypes.add(title);
		}
		if (EventUpdateUtils.isBit9(updateField)) {
			String title = pAppContext.getString(R.string.pns_content_change);
			updateTypes.add(title);
		}
		if (EventUpdateUtils.isBit2(updateField)) {
			String title = pAppContext.getString(R.string.pns_remind_change);
			updateTypes.add(title);
		}
		StringBuilder builder = new StringBuilder();
		for (String str : updateTypes) {
			// The separator resource is appended after every label, including the last.
			builder.append(str).append(pAppContext.getString(R.string.pns_update_douhao));
		}
		// 去掉末尾的分隔符
		if (builder.length() > 0) {
			// Removes only one character, so the trailing separator is fully trimmed only when the
			// separator resource is a single character.
			builder.deleteCharAt(builder.length() - 1);
		}
		return pAppContext.getString(R.string.pns_notice, message.getTitle(), builder.toString());
	}
	
	public static String getExitTitle(Context pAppContext,
			CMessage message, String nickName) {
		return pAppContext.getString(R.string.pns_exit_title, message.getTitle(), nickName);
	}

	/** 获取邀约成功通知标题*/
	public static String getInviteTitle(Context context, String subject, int isCheck){
		// Only the value 1 selects the pns_need_apply text; any other value uses
		// pns_apply_success.
		if(isCheck == 1){
			return context.getString(R.string.pns_need_apply, subject);
		}else{
			return context.getString(R.string.pns_apply_success, subject);
		}
	}
	
	public static String getCancelTitle(Context context, CMessage message) {
		return context.getString(R.string.pns_cancel_title, message.getTitle());
	}
	
	/**
	 返回标题及附加说明，isFull为1时附加说明不为空
	 */
	public static String[] getEnrollResultTitles(Context context, CMessage message, int isFull) {
		String result = "";
		// Only isFull 1 adds the extra part. Otherwise result stays empty and is still formatted
		// into the title.
		if (isFull == 1) {
			result = context.getString(R.string.event_manager_dialog_cancel_msg_part1);
		}
		String title = context.getString(R.string.pns_success_partition, message.getTitle(), result);
		return new String[]{title, result};
	}
	
    /**
     返回标题及被拒绝时的理由
     */
	public static String[] getRefuseTitles(Context context, CMessage message, String refuseReason) {
		String result = "";
		// An empty reason leaves result empty; otherwise the reason is placed inside the
		// verification-failed text.
		if (!StringUtils.isEmpty(refuseReason)) {
			result = context.getString(R.string.event_verification_failed, refuseReason);
		}
		String title = context.getString(R.string.pns_failure_partition, message.getTitle(), result);
		return new String[]{title, result};
	}
}
