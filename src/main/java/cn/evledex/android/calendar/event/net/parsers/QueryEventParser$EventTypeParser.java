/*
 * Maps one JSON object to an EventType with a default Gson instance. Gson fills the public fields
 * by key name, builds the nested valarm and inviter lists from their declared element types, and
 * keeps the field defaults for absent keys.
 */
package cn.evledex.android.calendar.event.net.parsers;

import cn.evledex.android.calendar.event.net.type.EventType;
import cn.evledex.android.library.parsers.json.AbstractJsonParser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONObject;

class QueryEventParser$EventTypeParser extends AbstractJsonParser<EventType> {
		final QueryEventParser parent;

		QueryEventParser$EventTypeParser(QueryEventParser parent) {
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
