/*
 * Element parser for the updateEvents array: each JSON object is printed to text and bound by Gson
 * onto a fresh EventType. Gson matches public fields by key name and leaves the field initial
 * values in place where keys are absent.
 */
package cn.evledex.android.calendar.event.net.parsers;

import cn.evledex.android.calendar.event.net.type.EventType;
import cn.evledex.android.library.parsers.json.AbstractJsonParser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONObject;

class SyncEventParser$UpdateEventTypeParser extends AbstractJsonParser<EventType> {
		final SyncEventParser parent;

		SyncEventParser$UpdateEventTypeParser(SyncEventParser parent) {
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
