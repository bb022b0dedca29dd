/*
 * ORMLite entity for one chat message row in the ImChat table. ChatDBManager's raw SQL and row
 * mapper repeat these column names as literal strings, so renaming a column means changing them
 * there too. The row id is set through setRowId, which this class inherits rather than declares.
 */
package cn.evledex.android.calendar.chat.db;

import cn.evledex.android.calendar.database.model.AbsCalendarObject;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ClassName ImChat<br>
 * Function: 聊天消息表
 */
@DatabaseTable(tableName = "ImChat")
public class ImChat extends AbsCalendarObject {

	/**
	 * Stored as text, yet ChatDBManager writes decimal ids into it and compares it and takes its
	 * max in SQL.
	 */
	@DatabaseField(columnName = "msgid")
	private String msgId; // 消息ID
	@DatabaseField(columnName = "account")
	private String account; // 帐号
	@DatabaseField(columnName = "msgtime")
	private long msgTime; // 消息发送、接收的时间
	@DatabaseField(columnName = "msgdir")
	private int msgDir; // 消息方向
	@DatabaseField(columnName = "isacked")
	private int isAcked; // 是否被确认过
	@DatabaseField(columnName = "status")
	private int status; // 消息状态
	@DatabaseField(columnName = "participant")
	private String participant; // 参与者
	/**
	 * group is an SQL keyword, which is why the raw queries quote this column in brackets.
	 */
	@DatabaseField(columnName = "group")
	private String group; // 会话id
	@DatabaseField(columnName = "msgbody")
	private String msgBody; // 消息内容
	
	public String getMsgId() {
		return msgId;
	}
	public void setMsgDir(int msgDir) {
		this.msgDir = msgDir;
	}
	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
	public long getMsgTime() {
		return msgTime;
	}
	public void setIsAcked(int isAcked) {
		this.isAcked = isAcked;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public int getMsgDir() {
		return msgDir;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setParticipant(String participant) {
		this.participant = participant;
	}
	public int getIsAcked() {
		return isAcked;
	}
	public void setGroup(String group) {
		this.group = group;
	}
	public int getStatus() {
		return status;
	}
	public void setMsgBody(String msgBody) {
		this.msgBody = msgBody;
	}
	public String getParticipant() {
		return participant;
	}
	public String getGroup() {
		return group;
	}
	public String getMsgBody() {
		return msgBody;
	}
	/**
	 * Covers the mapped fields but not the row id.
	 */
	@Override
	public String toString() {
		return "ImChat [msgId=" + msgId + ", account=" + account
				+ ", msgTime=" + msgTime + ", msgDir=" + msgDir + ", isAcked="
				+ isAcked + ", status=" + status + ", participant="
				+ participant + ", group=" + group + ", msgBody=" + msgBody
				+ "]";
	}
	
}
