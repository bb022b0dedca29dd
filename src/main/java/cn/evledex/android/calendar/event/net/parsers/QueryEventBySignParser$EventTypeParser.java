/*
 * Turns one JSON object into an EventType by printing it back to text and letting Gson fill the
 * public fields by matching key names. Keys with no matching field are ignored, and absent keys
 * keep the field defaults.
 */
package cn.evledex.android.calendar.event.net.parsers;

import cn.evledex.android.calendar.event.net.type.EventType;
import cn.evledex.android.library.parsers.json.AbstractJsonParser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONObject;

class QueryEventBySignParser$EventTypeParser extends AbstractJsonParser<EventType> {
		final QueryEventBySignParser parent;

		QueryEventBySignParser$EventTypeParser(QueryEventBySignParser parent) {
			super();
			this.parent = parent;
		}

		@Override
		public EventType parse(Object source) {
			JSONObject jo = (JSONObject) source;
			GsonBuilder gsonBuilder = new GsonBuilder();
			Gson gson = gsonBuilder.create();
			EventType et=new EventType();
			et = gson.fromJson(jo.toString(), EventType.class);
			return et;
		}		
	}
