package cn.evledex.android.calendar.participate.net;

import cn.evledex.android.calendar.event.net.entity.AttendeesType;
import cn.evledex.android.calendar.util.CommunicationUtils;
import cn.evledex.android.calendar.verify.net.UpdateInviteStatusRequest;

import java.util.ArrayList;
import java.util.List;

public class ParticipateNetController {
	
	/**
	 * 创建查询所有参与者的请求
	 * @param account
	 * @param password
	 * @param gid
	 * @return
	 */
	public static QueryInvitersRequest createQueryInvitersRequest(String account,	String password, String gid) {
		long timeStamp = CommunicationUtils.currentTimeMillis();
		String sign = CommunicationUtils.md5Combined(account, Long.toString(timeStamp), password);
		return new QueryInvitersRequest(account, timeStamp, sign, gid);
	}
	
	/**
	 * 创建删除单个参与者的请求
	 * @param account
	 * @param password
	 * @param gid
	 * @param senderUserName
	 * @param delUserId
	 * @return
	 */
	public static UpdateInvitersRequest createDeleteInviterRequest(String account,	String password, String gid, String senderUserName, long delUserId) {
		long timeStamp = CommunicationUtils.currentTimeMillis();
		String sign = CommunicationUtils.md5Combined(account, Long.toString(timeStamp), password);
		UpdateInvitersRequest request = new UpdateInvitersRequest(account, timeStamp, sign, gid, senderUserName);
		ArrayList<Long> delUserIdList = new ArrayList<Long>();
		delUserIdList.add(delUserId);
		request.setDelUserIdList(delUserIdList);
		return request;
	}
	
	/**
	 * 创建更新参与者请求
	 * @param account
	 * @param password
	 * @param gid
	 * @param senderUserName
	 * @param addInviter
	 * @param delInviteList
	 * @return
	 */
	public static UpdateInvitersRequest createUpdateInvitersRequest(String account,	String password, String gid, String senderUserName, List<AttendeesType> addInviter, List<String> delInviteList) {
		long timeStamp = CommunicationUtils.currentTimeMillis();
		String sign = CommunicationUtils.md5Combined(account, Long.toString(timeStamp), password);
		return new UpdateInvitersRequest(account, timeStamp, sign, gid, senderUserName, addInviter, delInviteList);
	}
	
	/**
	 * 创建更新用户接受或者拒绝请求事件的邀请的情况请求
	 * @param account
	 * @param gid
	 * @param password
	 * @param status
	 * @return
	 */
	public static UpdateInviteStatusRequest createUpdateInviteStatusRequest(String account,	String gid, String password, int status) {
		long timeStamp = CommunicationUtils.currentTimeMillis();
		String sign = CommunicationUtils.md5Combined(account, Long.toString(timeStamp), password);
		return new UpdateInviteStatusRequest(account, gid, timeStamp, sign, status, 0, null);
	}
	
	/**
	 * 创建更新用户接受或者拒绝请求事件的邀请的情况请求
	 * @param account
	 * @param gid
	 * @param password
	 * @param status
	 * @param extraAllRepeat
	 * @param extraTime
	 * @return
	 */
	public static UpdateInviteStatusRequest createUpdateInviteStatusRequestWithExtra(String account,	String gid, String password, int status, int extraAllRepeat, String extraTime) {
		long timeStamp = CommunicationUtils.currentTimeMillis();
		String sign = CommunicationUtils.md5Combined(account, Long.toString(timeStamp), password);
		return new UpdateInviteStatusRequest(account, gid, timeStamp, sign, status, extraAllRepeat, extraTime);
	}

}
