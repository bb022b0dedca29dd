/*
 * Participant record as received from the network. It is turned into the database entity
 * CAttendees by copying each field into the matching setter.
 */
package cn.evledex.android.calendar.event.net.entity;

import cn.evledex.android.calendar.participate.db.CAttendees;
import cn.evledex.android.calendar.verify.net.type.RegistrationType;
import cn.evledex.android.library.types.DroidType;

import com.google.gson.Gson;

import java.util.List;

/**
 * 参与者实体类
 *
 */
public class AttendeesType implements DroidType {
	
	/**
	 * Saved as the participant account in CAttendees.
	 */
	public String userNumber = "";
	
	/**
	 * 昵称
	 */
	public String nickname = "";
	
	/**
	 *  用户参与者状态
	 */
    public int inviteStatus;
    
    /**
     * Saved as userNum.
     */
    public int number;
    
    /**
     * Saved as userPic.
     */
    public String photoUrl;
    
    public int hasCheckInfo;
    
    public long applyTime;
    
    /**
     * This list is not stored as a list and is serialized to JSON text in buildCAttendees.
     */
    public List<RegistrationType> checkInfo;
    
    public int showCheckInfo;
    
    /**
     * 用户id
     */
    public long userId;
    /**
     * im服务器用户名
     */
    public String chatName;
    /**
     * 构建与参与者数据库实体对象
     * @return
     */
    public CAttendees buildCAttendees() {
    	// Builds a fresh CAttendees on every call, so later edits to this object do not reach the
    	// returned entity.
    	CAttendees attendees = new CAttendees();
    	
    	attendees.setAttendeesAccount(userNumber);
    	attendees.setAttendeesName(nickname);
    	attendees.setAttendeesStatus(inviteStatus);
    	attendees.setUserNum(number);
    	attendees.setHasCheckInfo(hasCheckInfo);
    	attendees.setUserPic(photoUrl);
    	attendees.setApplyTime(applyTime);
    	// A null checkInfo is stored as "", while any list, even an empty one, is stored as its
    	// Gson JSON text. The empty list gives "[]".
    	attendees.setCheckInfo(checkInfo == null ? "" : new Gson().toJson(checkInfo));
    	attendees.setShowCheckInfo(showCheckInfo);
    	attendees.setUserId(userId);
    	// All other fields are copied without conversion.
    	attendees.setChatName(chatName);
    	return attendees;
    }
    
    @Override
    public String toString() {
    	return "AttendeesType [userNumber=" + userNumber + ", nickname=" + nickname
    			+ ", inviteStatus=" + inviteStatus + ", number=" + number + ", photoUrl=" + photoUrl 
    			+ ", hasCheckInfo=" + hasCheckInfo + ", applyTime=" + applyTime
    			+ ", checkInfo=" + checkInfo + ", showCheckInfo=" + showCheckInfo
    			+ ", userId=" + userId+ ", chatName=" + chatName + "]";
    }
}
