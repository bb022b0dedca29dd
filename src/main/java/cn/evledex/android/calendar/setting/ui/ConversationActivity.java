/*
 * Feedback screen that keeps every message locally. Each message is a JSON object with "time" and
 * "content", and the whole history is one JSON array string under KEY_ITEMS in the PREFS
 * preferences file. onCreate loads that array into an ArrayAdapter that shows each item's time and
 * text. Sending goes through saveItem, which rewrites the stored array and returns the new object
 * for the adapter.
 */
package cn.evledex.android.calendar.setting.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.evledex.android.calendar.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户意见反馈：输入意见发送，已发的意见按时间列在上方。
 * 反馈服务（友盟反馈）不在本机，意见保存在本机的 feedback_conversation 里。
 */
public class ConversationActivity extends Activity implements View.OnClickListener {

	static final String PREFS = "feedback_conversation";
	/**
	 * Holds the whole history as one JSON array string; a missing value is read as "[]".
	 */
	static final String KEY_ITEMS = "items";

	private EditText input;
	private ArrayAdapter<JSONObject> adapter;

	public static void start(Context context) {
		context.startActivity(new Intent(context, ConversationActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_setting_fb_activity_conversation);
		input = (EditText) findViewById(R.id.et_sendmessage);
		findViewById(R.id.btn_send).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		adapter = new ArrayAdapter<JSONObject>(this, R.layout.a_setting_fb_list_item, loadItems(this)) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled rows are reused. This override binds both text views itself instead of
				// using ArrayAdapter's default binding.
				View v = convertView != null ? convertView
						: getLayoutInflater().inflate(R.layout.a_setting_fb_list_item, parent, false);
				JSONObject item = getItem(position);
				((TextView) v.findViewById(R.id.tv_time)).setText(
						DateFormat.format("yyyy-MM-dd HH:mm", item.optLong("time")));
				((TextView) v.findViewById(R.id.tv_content)).setText(item.optString("content"));
				return v;
			}
		};
		((ListView) findViewById(R.id.listview)).setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_send) {
			String text = input.getText().toString().trim();
			if (TextUtils.isEmpty(text)) {
				return;
			}
			// The item is written to preferences before it is shown, and the same object goes into
			// the adapter. The list therefore matches what a reload would give.
			adapter.add(saveItem(this, text, System.currentTimeMillis()));
			input.setText("");
			Toast.makeText(this, R.string.a_setting_fb_sent, Toast.LENGTH_SHORT).show();
		} else {
			finish();
		}
	}

	/**
	 * Returns the items in stored order, oldest first, since saveItem appends. If the string does
	 * not parse, the list is empty. If an element fails, only the elements read before it are
	 * kept.
	 */
	static List<JSONObject> loadItems(Context context) {
		List<JSONObject> items = new ArrayList<JSONObject>();
		try {
			JSONArray array = new JSONArray(prefs(context).getString(KEY_ITEMS, "[]"));
			for (int i = 0; i < array.length(); i++) {
				items.add(array.getJSONObject(i));
			}
		} catch (JSONException e) {
			// 存的内容坏了就从空列表开始
		}
		return items;
	}

	/**
	 * Rereads the stored array instead of using the adapter, appends the item and writes the whole
	 * array back with apply. Example: a stored [{a}] becomes [{a},{new}].
	 */
	static JSONObject saveItem(Context context, String content, long time) {
		JSONObject item = new JSONObject();
		try {
			item.put("time", time).put("content", content);
			// An unreadable stored string ends in IllegalStateException here, whereas loadItems
			// falls back to an empty list.
			JSONArray array = new JSONArray(prefs(context).getString(KEY_ITEMS, "[]"));
			array.put(item);
			prefs(context).edit().putString(KEY_ITEMS, array.toString()).apply();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return item;
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
