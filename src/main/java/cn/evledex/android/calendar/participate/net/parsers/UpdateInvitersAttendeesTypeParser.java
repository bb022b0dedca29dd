/*
 * Element parser for the var array of an update reply: each item is cast to JSONObject, rendered
 * back to text and bound by Gson onto an AttendeesType, so the JSON keys have to match its field
 * names.
 */
package cn.evledex.android.calendar.participate.net.parsers;

import cn.evledex.android.calendar.event.net.entity.AttendeesType;
import cn.evledex.android.library.parsers.json.AbstractJsonParser;

import com.google.gson.Gson;

import org.json.JSONObject;

class UpdateInvitersAttendeesTypeParser extends AbstractJsonParser<AttendeesType> {

	final UpdateInvitersParser owner;

	UpdateInvitersAttendeesTypeParser(UpdateInvitersParser owner) {
		this.owner = owner;
	}

	@Override
	public AttendeesType parse(Object obj) {
		JSONObject json = (JSONObject) obj;
		AttendeesType entry = new AttendeesType();
		
		Gson gson = new Gson();
		entry = gson.fromJson(json.toString(), AttendeesType.class);

		return entry;
	}

}
