/*
 * Result of the participant query, filled field by field by QueryInvitersParser from a JSON
 * object. The defaults stand in for absent keys: code stays -1, strings stay empty, senderUserId
 * stays 0, and senderChatName and inviter stay null.
 */
package cn.evledex.android.calendar.participate.net;

import cn.evledex.android.calendar.event.net.entity.AttendeesType;
import cn.evledex.android.library.types.DroidType;

import java.util.List;

public class QueryInvitersResponse implements DroidType {

	/** 是否操作成功 */
	public int code = -1;
	
	/** 描述  */
	public String summary = "";
	
	/** 发起者名字  */
	public String senderUserName = "";
	
	/** 发起者的手机或者邮箱 */
	public String senderUserNumber = "";
	
	/** 发起者的头像 */
	public String senderPhotoUrl = "";

	/** 发起者的userID */
	public long senderUserId;
		
	/** 发起者在IM里面的ID */
	public String senderChatName;
	
	public List<AttendeesType> inviter;
	
	@Override
	public String toString() {
		return "QueryInvitersResponse [code=" + code + ", summary=" + summary
				+ ", senderUserName=" + senderUserName + ", senderUserNumber="
				+ senderUserNumber + ", inviter=" + inviter + "]";
	}

}
