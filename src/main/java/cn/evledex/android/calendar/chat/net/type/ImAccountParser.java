/*
 * Maps the given JSON value, through its toString form, onto ImAccountType with Gson; the keys
 * must match the field names.
 */
package cn.evledex.android.calendar.chat.net.type;

import cn.evledex.android.library.parsers.json.AbstractJsonParser;

import com.google.gson.Gson;

/**
 * 解析chatUser对象为环信账号
 */
public class ImAccountParser extends AbstractJsonParser<ImAccountType> {

	@Override
	public ImAccountType parse(Object json) {
		return new Gson().fromJson(json.toString(), ImAccountType.class);
	}
}
