/*
 * Builds an update-check request and parses its reply. The constructor takes the endpoint from the
 * update_url meta-data and fills a JSON body with this app's package name, version code and
 * channel, which getSendData serializes. decodeReceiveData copies the server's JSON reply into the
 * public response fields. A value of -1 in responseReturnCode or responseFP means no reply has
 * been parsed yet, or the reply failed to parse.
 */
package cn.evledex.android.calendar.update.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.evledex.android.calendar.net.entity.BaseEntity;
import cn.evledex.android.calendar.util.MetaDataUtils;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.util.EvtLog;
import cn.evledex.android.library.util.PackageUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckForAppUpdateEntity extends BaseEntity {
	static final String TAG = "CheckForAppUpdateEntity";
	
	// 请求
	public String requestUrl;
	public String requestPackageName;
	// 应用版本号
	public int requestVersionCode;
	public JSONObject dataBody;
	
	// 响应
	public String responseUrl;
	/**
	 * Stays -1 until a reply parses, and is set back to -1 when parsing fails.
	 */
	public int responseReturnCode = -1;
	public String responseLastVersion;
	public int responseFP = -1;
	public String fixLog = "";
	public String fileSize = "";
	
	
	/**
	 * 地址
	 */
	public static final String URL = "url";
	/**
	 * 应用包名
	 */
	public static final String APN = "apn";
	/**
	 * 应用版本号
	 */
	public static final String AVC = "avc";
	/**
	 * 应用渠道号
	 */
	public static final String ACN = "acn";
	
	/**
	 * 请求结果
	 */
	public static final String RETURNCODE = "ReturnCode";
	/**
	 * 最新升级版本
	 */
	public static final String LV = "lv";
	/**
	 * 升级类型
	 */
	public static final String FP = "fp";
	/**
	 * 更新日志
	 */
	public static final String FIXLOG = "fixLog";
	/**
	 * 文件大小
	 */
	public static final String FILESIZE = "fileSize";
	

	public CheckForAppUpdateEntity(Context context, IReceiverListener receiverListener) {
		super(context, null, receiverListener);
		url = PackageUtil.getMetaDataString("update_url");
		EvtLog.debug(TAG, "##### checkUpdate: url=" + url);
		// initParam reads mContext, so it runs only after super() has stored the context.
		initParam();
	}
	
	protected void initParam() {
		// If the package lookup fails, the name stays null and the version stays 0; putting a null
		// value leaves APN out of the body.
		getPackageName();
		
		try {
			dataBody = new JSONObject();
			dataBody.put(APN, requestPackageName);
			dataBody.put(AVC, requestVersionCode);
			dataBody.put(ACN, MetaDataUtils.getChannel(mContext));
			EvtLog.debug(TAG, "##### checkUpdate: APN=" + requestPackageName);
			EvtLog.debug(TAG, "##### checkUpdate: AVC=" + requestVersionCode);
			EvtLog.debug(TAG, "##### checkUpdate: ACN=" + MetaDataUtils.getChannel(mContext));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Returns nothing: it stores this package's name and versionCode into the request fields. On
	 * NameNotFoundException both fields keep their earlier values.
	 */
	public void getPackageName(){
		PackageManager pm = mContext.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = pm.getPackageInfo(mContext.getPackageName(),
					0);
			requestPackageName = packageInfo.packageName;
			requestVersionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void init() {

	}

	@Override
	public void decodeReceiveData(String receiverString) {
		super.decodeReceiveData(receiverString);
		// A null reply leaves every response field unchanged.
		if (receiverString != null) {
			try {
				JSONObject jsonObj = new JSONObject(receiverString);
				EvtLog.debug(TAG, "decodeReceiveData===========================");
				// Keys are read in order, and a missing or mistyped key throws. Fields read before
				// it keep their new values, later ones keep their old values, and ReturnCode is
				// reset to -1.
				responseReturnCode = jsonObj.getInt(RETURNCODE);
				responseUrl = jsonObj.getString(URL);
				responseLastVersion = jsonObj.getString(LV);
				responseFP = jsonObj.getInt(FP);
				fixLog = jsonObj.getString(FIXLOG);
				fileSize = jsonObj.getString(FILESIZE);
				EvtLog.debug(TAG, "##### checkUpdate: responseUrl=" + responseUrl);
				EvtLog.debug(TAG, "##### checkUpdate: responseLastVersion=" + responseLastVersion);
				EvtLog.debug(TAG, "##### checkUpdate: responseFP=" + responseFP);
				EvtLog.debug(TAG, "##### checkUpdate: fixLog=" + fixLog);
				EvtLog.debug(TAG, "##### checkUpdate: fileSize=" + fileSize);
			}catch (JSONException e) {
				e.printStackTrace();
				responseReturnCode = -1;
			}
		}
	}
	
	@Override
	public String getSendData() {
		// dataBody is built once in the constructor, so the request reflects the package and
		// channel values at construction time.
		return dataBody.toString();
	}

}
