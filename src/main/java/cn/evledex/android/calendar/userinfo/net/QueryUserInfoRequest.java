/*
 * Request body for fetching user info, serialized by Gson together with BaseRequest's fields. The
 * three constructors fill different subsets: one sets userName, chatName and userId without sign
 * or time, and the other two pass sign and time to BaseRequest.
 */
package cn.evledex.android.calendar.userinfo.net;

import cn.evledex.android.calendar.net.model.request.BaseRequest;
import cn.evledex.android.calendar.net.model.request.IContentRequest;

import com.google.gson.Gson;

/**
 * 获取用户信息请求
 */
public class QueryUserInfoRequest extends BaseRequest implements IContentRequest {
	//用户登录名
	private String userName;

	private String chatName;

    /**
     * This constructor uses BaseRequest's no-argument constructor. The other constructors leave
     * userId at 0, and because it is a primitive Gson still writes it, as "userId":0.
     */
    public QueryUserInfoRequest(String userName, String chatName, int userId) {
        this.userName = userName;
        this.chatName = chatName;
        this.userId = userId;
    }

    //用户id
    private int userId;

	/**
	 * chatName stays null here, so Gson's default settings leave it out of the JSON.
	 */
	public QueryUserInfoRequest(String userName, String sign, long time) {
		super(sign, time);
		this.userName = userName;
	}
	public QueryUserInfoRequest(String userName, String chatName, String sign, long time) {
		super(sign, time);
		this.userName = userName;
		this.chatName = chatName;
	}
	@Override
	public String fmtRequestToString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

}
