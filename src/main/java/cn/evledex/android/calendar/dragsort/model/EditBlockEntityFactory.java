/*
 * Converts between lists of typed blocks and a JSON array string whose elements are objects with
 * mType and mContent keys. create picks the subclass for a type, toJson writes each block's type
 * and getContent2 result, and fromJson reads the pairs back through create.
 */
package cn.evledex.android.calendar.dragsort.model;

import cn.evledex.android.library.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditBlockEntityFactory {
	
	/**
	 * 不同类型的Block产品化
	 * @param type
	 * @param content
	 * @return
	 */
	public static ParsableEditBlockEntity create(int type, String content){
		ParsableEditBlockEntity entity = null;
		switch (type) {
		case 1:
			entity = new TextEditBlockEntity(content);
			break;
		case 2:
			entity = new PhotoEditBlockEntity(content);
			break;
		// Any type other than 1 or 2 gives null, so fromJson can put null elements into its list.
		default:
			break;
		}
		return entity;
	}
	
	/**
	 * 对日记内的所有内容序列化
	 * @param entities
	 * @return
	 */
	public static String toJson(ArrayList<ParsableEditBlockEntity> entities){
		String subJson = null;
		if (entities == null) {
			// A null list gives null, while an empty list gives "[]".
			return subJson;
		}
		JSONArray array = new JSONArray();
		try {
			for (int i = 0; i < entities.size(); i++) {
				JSONObject obj = new JSONObject();
				obj.put("mType", entities.get(i).getType2());
				obj.put("mContent", entities.get(i).getContent2());
				array.put(obj);
			}
			subJson = array.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return subJson;
	}
	
	/**
	 * 反序列化为对象Entity
	 * @param json
	 * @return
	 */
	public static ArrayList<ParsableEditBlockEntity> fromJson(String json){
		ArrayList<ParsableEditBlockEntity> entities = null;
		// When StringUtil.isEmpty(json) is true, the method returns null.
		if (!StringUtil.isEmpty(json)) {
			ArrayList<ParsableEditBlockEntity> parsed = new ArrayList<ParsableEditBlockEntity>();
			try {
				JSONArray array = new JSONArray(json);
				JSONObject obj = null;
				for (int i = 0; i < array.length(); i++) {
					obj = array.getJSONObject(i);
					if (obj!=null) {
						// optInt yields 0 for a missing mType, which create maps to null, and
						// optString yields "" for a missing mContent.
						parsed.add(create(obj.optInt("mType"), obj.optString("mContent")));
					}
				}
				entities = parsed;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return entities;
	}
}
