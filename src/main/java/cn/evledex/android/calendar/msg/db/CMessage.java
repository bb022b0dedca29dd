/*
 * Persisted message row that ORMLite maps to the Message table, with rowId inherited from
 * AbsCalendarObject. Typed subclasses are built from a loaded CMessage in two steps: copyFrom
 * copies its columns, then the constructor decodes the JSON held in extend1. Their static attach
 * methods go the other way and write that JSON before the message is saved. Setters return this so
 * a message can be built in one chain, and String columns start as "" rather than null.
 */
package cn.evledex.android.calendar.msg.db;

import cn.evledex.android.calendar.database.model.AbsCalendarObject;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The column names below are the strings MsgDBManager queries by and MsgDBHelper adds with ALTER
 * TABLE, so renaming one means changing it in all three places.
 */
@DatabaseTable(tableName = "Message")
public class CMessage extends AbsCalendarObject {

    @DatabaseField(columnName = "accountName")
    private String accountName = "";
    @DatabaseField(columnName = "title")
    private String title = "";
    /**
     * The manager's queries compare it with >= against a start time, and addUploadPhotoMessage
     * fills it from System.currentTimeMillis(), so there it holds epoch milliseconds.
     */
    @DatabaseField(columnName = "sendTimestamp")
    private long sendTimestamp;
    /**
     * Stored as an int flag: the manager's queries treat 0 as unread, and its updates write 1 for
     * read.
     */
    @DatabaseField(columnName = "isRead")
    private int isRead;
    @DatabaseField(columnName = "type")
    private int type;
    @DatabaseField(columnName = "gid")
    private String gid = "";
    @DatabaseField(columnName = "secondId")
    private int secondId;
    /**
     * The Java name is groupId but the column is the lower-case groupid, which is the spelling
     * every query uses.
     */
    @DatabaseField(columnName = "groupid")
    private int groupId;
    /**
     * Subclass constructors decode this and the attach methods overwrite it whole, so a row
     * carries only one payload shape at a time.
     */
    @DatabaseField(columnName = "extend1")
    private String extend1 = "";//存储json对象
    @DatabaseField(columnName = "chatKeyId")
    private String chatKeyId = "";
    @DatabaseField(columnName = "msgId")
    private int msgId;
    @DatabaseField(columnName = "userId")
    private int userId;
    private String notificationTitle = "";

    public CMessage() {

    }

    /**
     * Copies every persisted column except secondId, plus rowId, by direct field access. Subclass
     * constructors call it first so that their JSON parse reads the copied extend1.
     */
    protected void copyFrom(CMessage another) {
        this.accountName = another.accountName;
        this.gid = another.gid;
        this.rowId = another.rowId;
        this.isRead = another.isRead;
        this.sendTimestamp = another.sendTimestamp;
        this.title = another.title;
        this.type = another.type;
        this.groupId = another.groupId;
        this.chatKeyId = another.chatKeyId;
        this.extend1 = another.extend1;
        this.msgId = another.msgId;
        this.userId = another.userId;
    }

    /**
     * Fluent setters return this so calls chain; setUserId is the one setter that returns nothing.
     */
    public CMessage setRead(int isRead) {
        this.isRead = isRead;
        return this;
    }

    public CMessage setSendTimestamp(long sendTimestamp) {
        this.sendTimestamp = sendTimestamp;
        return this;
    }

    public CMessage setAccountName(String accountName) {
        this.accountName = accountName;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public long getSendTimestamp() {
        return sendTimestamp;
    }

    public CMessage setType(int type) {
        this.type = type;
        return this;
    }

    public CMessage setTitle(String title) {
        this.title = title;
        return this;
    }

    public int getRead() {
        return this.isRead;
    }

    public CMessage setSecondId(int secondId) {
        this.secondId = secondId;
        return this;
    }

    public CMessage setGid(String gid) {
        this.gid = gid;
        return this;
    }

    public int getType() {
        return this.type;
    }

    public CMessage setGroupId(int groupId) {
        this.groupId = groupId;
        return this;
    }

    public CMessage setChatKeyId(String chatKeyId) {
        this.chatKeyId = chatKeyId;
        return this;
    }

    public CMessage setMsgId(int msgId) {
        this.msgId = msgId;
        return this;
    }

    public CMessage setExtend1(String extend1) {
        this.extend1 = extend1;
        return this;
    }

    public String getGid() {
        return gid;
    }

    public int getSecondId() {
        return secondId;
    }

    public CMessage setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
        return this;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getChatKeyId() {
        return chatKeyId;
    }

    public String getExtend1() {
        return extend1;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public int getMsgId() {
        return msgId;
    }

    public int getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        // Used in saveMessage's debug log; each string prints inside quotes, and a null string
        // prints as null.
        return String.format("CMessage{accountName='%s', title='%s', sendTimestamp=%d, isRead=%d, type=%d, gid='%s', secondId=%d, groupId=%d, extend1='%s', chatKeyId='%s', notificationTitle='%s', msgId=%d, userId=%d}", accountName, title, sendTimestamp, isRead, type, gid, secondId, groupId, extend1, chatKeyId, notificationTitle, msgId, userId);
    }
}
