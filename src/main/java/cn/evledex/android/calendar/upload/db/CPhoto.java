/*
 * Maps one row of the Photo table through ORMLite annotations: a photo's file path, its md5, the
 * gid of the event it belongs to and an integer status. The setters return the same object, so
 * calls can be chained before UploadDBManager saves it.
 */
package cn.evledex.android.calendar.upload.db;

import cn.evledex.android.calendar.database.model.AbsCalendarObject;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 保存至数据库的图片信息，用于上传照片
 */
@DatabaseTable(tableName = "Photo")
public class CPhoto extends AbsCalendarObject {

	@DatabaseField(columnName = "event_gid")
	private String eventGid;

	@DatabaseField(columnName = "md5")
	private String md5;

	@DatabaseField(columnName = "path")
	private String path;

	/**
	 * New objects start at 0, and UploadDBManager.resetPendingStatus rewrites stored rows at 0 or
	 * 1 to -1.
	 */
	@DatabaseField(columnName = "status")
	private int status = 0;

	public CPhoto setStatus(int status) {
		this.status = status;
		return this;
	}

	public CPhoto setEventGid(String eventGid) {
		this.eventGid = eventGid;
		return this;
	}

	public String getMd5() {
		return md5;
	}

	public CPhoto setMd5(String md5) {
		this.md5 = md5;
		return this;
	}

	public String getPath() {
		return path;
	}

	public int getStatus() {
		return status;
	}

	public CPhoto setPath(String path) {
		this.path = path;
		return this;
	}

	@Override
	public String toString() {
		return "CPhoto [gid=" + eventGid + ", md5=" + md5  + ", path=" + path + ", status=" + status + "]";
	}

}
