/*
 * Base for request entities that send a JSON request and decode a JSON response into success,
 * code, errorMsg, result and a parsed DroidType. The constructor stores the context, parser and
 * listener and adds the apiversion header. getSendData formats requestObj and appends a mac query
 * parameter to url, so a subclass must set url before it is called. decodeReceiveData treats code
 * 0 as success and parses the response with the parser. Code 16 broadcasts a login-expired intent,
 * and any other nonzero code copies the summary field into errorMsg.
 */
package cn.evledex.android.calendar.net.entity;

import android.content.Context;
import android.content.Intent;

import cn.evledex.android.calendar.app.CalendarApplication;
import cn.evledex.android.calendar.net.model.request.IContentRequest;
import cn.evledex.android.calendar.util.CommunicationUtils;
import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.base.DontProguard;
import cn.evledex.android.library.error.DroidParseException;
import cn.evledex.android.library.parsers.Parser;
import cn.evledex.android.library.types.DroidType;
import cn.evledex.android.library.util.EvtLog;
import cn.evledex.android.library.util.TelephoneUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseEntity extends AEntity implements DontProguard
{
	static final String TAG = "BaseEntity";

	private Object responseObj;
	public static final String ERROR_BADDATAFORMAT = "\u54cd\u5e94\u6570\u636e\u975e\u6807\u51c6JSON\u683c\u5f0f\uff01";
	public final static String ERROR_BADRETURNCODE = "\u83b7\u53d6\u54cd\u5e94\u7801\u9519\u8bef\uff01";
	public static final String RETURN_ERROR_MSG = "summary";
	public static final String RETURN_CODE = "code";
	protected static final String APIVERSION = "11"; // API版本
	public JSONObject result;
	public boolean success = false;
	public int code = -1;
	public String errorMsg = "";
	private IReceiverListener mReceiverListener = null;
	
	protected  Context mContext= null;
	
	private Parser<DroidType> mParser = null;
	public DroidType mType = null;	

	protected IContentRequest requestObj;

	public BaseEntity(Context context,Parser<DroidType> parser,IReceiverListener receiverListener) {
		super(receiverListener);
		// 解析器
		mParser = parser;
		mReceiverListener = receiverListener;
		mContext = context;

		// Runs from the constructor, so an override sees subclass fields before their initialisers
		// have run.
		initHttpHeader();
	}

	/**
	 * 取得接收监听器
	 * 
	 * @return
	 */
	public IReceiverListener getReceiverListener() {
		return mReceiverListener;
	}

	@Override
	public void decodeReceiveData(String data)
	{
		success = true;
		if (data == null)
		{
			success = false;
			errorMsg = ERROR_BADDATAFORMAT;
		}
		else
		{
			try
			{
				EvtLog.debug(TAG, "responses: \n" + data);
				JSONObject jsonResponse = new JSONObject(data);

				// Without a code field, code keeps its prior value, which is -1 on a fresh entity,
				// and the response counts as an error.
				if(jsonResponse.has(RETURN_CODE)){
					// get return code
					code = jsonResponse.getInt(RETURN_CODE);
					EvtLog.debug(TAG, "returnCode:" + code);
				}

				if (code == 0)
				{
					if(mParser != null){
						mType = mParser.parse(jsonResponse);
					}else{
						// A missing parser is caught by the outer catch below, giving success
						// false and ERROR_BADRETURNCODE even when code is 0.
						throw new DroidParseException("Parser is null.");
					}
					result = jsonResponse;
				} else
				{
					success = false;
					// Code 16 sends a login-expired broadcast before the summary is copied, so
					// mContext must be non-null here.
					if(16 == code){
						Intent intent = new Intent("cn.evledex.action.login.LOGIN_EXPIRED");
						mContext.sendBroadcast(intent);
					}
					try
					{
						if (jsonResponse.has(RETURN_ERROR_MSG))
							errorMsg = jsonResponse.getString(RETURN_ERROR_MSG);
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			} catch (Exception e)
			{
				// Any JSON or parser failure, including a non-JSON body, ends here with
				// ERROR_BADRETURNCODE; ERROR_BADDATAFORMAT is set only for a null body.
				EvtLog.debug(TAG, "decodeReceiveData error:" + e.getMessage(), e);
				success = false;
				errorMsg = ERROR_BADRETURNCODE;
			}
		}
	}

	@Override
	public void decodeReceiveData()
	{
	}

	public IContentRequest getRequestObj()
	{
		return requestObj;
	}

	public Object getResponseObj()
	{
		return responseObj;
	}

	@Override
	public String getSendData()
	{
		String sendData = null;
		if (requestObj != null)
		{
			try
			{
				String data = requestObj.fmtRequestToString();
				// setUrlParameters appends to url, so each call adds another mac parameter.
				setUrlParameters(data);
				sendData = data;
			} catch (Exception e)
			{
				// On any failure the result is null, and url changes only if the mac was fully
				// built.
				EvtLog.debug(TAG, e);
			}
		}
		return sendData;
	}

	public DroidType getType()
	{
		return mType;
	}

	public String getUrl()
	{
		return url;
	}

	/**
	 * 设置请求的Http协议头
	 */
	@Override
	protected void initHttpHeader()
	{
		httpHeaders.put("apiversion", APIVERSION);
	}

	public void setRequestObj(IContentRequest requestObj)
	{
		this.requestObj = requestObj;
	}

	public void setResponseObj(Object responseObj)
	{
		this.responseObj = responseObj;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	private void setUrlParameters(String data)
	{
		// The mac is an MD5 digest over the body, the account token and the device id. url must
		// already be set by init.
		String mac = CommunicationUtils.md5Digest(data, CalendarApplication
				.from(mContext).getAccount().getToken(), TelephoneUtil
				.getDeviceId(mContext));
		// Example: a url ending in /queryAll.do becomes /queryAll.do?mac=<digest>, and a url that
		// already has a query string gets a second '?'.
		url = new StringBuffer(url).append("?mac=").append(mac).toString();

	}
}
