/*
 * Turns one JSON object from a photo list into a PhotoEditEntity by passing the object's text to
 * Gson.
 */
package cn.evledex.android.calendar.dragsort.model;

import cn.evledex.android.library.parsers.json.AbstractJsonParser;

import com.google.gson.Gson;

import org.json.JSONObject;

class PhotoEditEntityParser extends AbstractJsonParser<PhotoEditEntity>{
	/**
	 * The owning block is stored here, but parse does not read it.
	 */
	final PhotoEditBlockEntity outher;
	PhotoEditEntityParser(PhotoEditBlockEntity outher) {
		super();
		this.outher = outher;
	}
	@Override
	public PhotoEditEntity parse(Object src) {
		// An element that is not a JSONObject throws a ClassCastException here.
		JSONObject obj = (JSONObject) src;
		PhotoEditEntity photoEditEntity = new PhotoEditEntity();
		Gson gson = new Gson();
		photoEditEntity = gson.fromJson(obj.toString(), PhotoEditEntity.class);
		return photoEditEntity;
	}

}
