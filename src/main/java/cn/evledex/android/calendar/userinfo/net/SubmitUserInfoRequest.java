/*
 * Profile-update body: userName, time and sign go to BaseRequest, and the profile fields are
 * copied from a UserInfo. Gson writes BaseRequest's fields plus these. Under Gson's default
 * settings any copied value that is null is left out, so the JSON carries only the fields set in
 * the UserInfo.
 */
package cn.evledex.android.calendar.userinfo.net;

import cn.evledex.android.calendar.net.model.request.BaseRequest;
import cn.evledex.android.calendar.net.model.request.IContentRequest;
import cn.evledex.android.calendar.userinfo.net.type.UserInfo;

import com.google.gson.Gson;

/**
 * 描述: 完善用户信息
 */
public class SubmitUserInfoRequest extends BaseRequest implements IContentRequest{

	private String nickname = "";
	private String photoUrl = "";
	private String sex ;
	/**
	 * A boxed Long lets birthDate be null and be left out of the JSON, where a primitive would
	 * always be written.
	 */
	private Long birthDate;
	private String regionCode;
	private String introduction;
	private String industry;
	private String occupation;
	private String interest;

	/**
	 * userInfo must not be null, or the first field read throws a NullPointerException.
	 */
	public SubmitUserInfoRequest(String userName, long time, String sign, UserInfo userInfo) {
		super(userName, time, sign);
		this.nickname = userInfo.nickname;
		this.photoUrl = userInfo.photoUrl;
		this.sex = userInfo.sex;
		this.birthDate = userInfo.birthDate;
		this.regionCode = userInfo.regionCode;
		this.introduction = userInfo.introduction;
		this.industry = userInfo.industry;
		this.occupation = userInfo.occupation;
		this.interest = userInfo.interest;
	}

	@Override
	public String fmtRequestToString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}	
}
