/*
 * Parses one push payload on a worker thread and, when settings allow, asks the receiver to post a
 * notification for it. Only payloads with msgType 0 and a "msg" object are handled, and the parsed
 * message must have group id 20. Any exception is logged and dropped.
 */
package cn.evledex.android.calendar.pns;

import android.content.Context;

import cn.evledex.android.calendar.msg.MsgMaker;
import cn.evledex.android.calendar.msg.db.CMessage;
import cn.evledex.android.calendar.setting.SettingHelper;
import cn.evledex.android.calendar.statistics.StatisticsController;
import cn.evledex.android.calendar.tasks.CalendarRunnable;
import cn.evledex.android.library.util.EvtLog;

import org.json.JSONException;
import org.json.JSONObject;

class ProcessReceiveDataRunnable extends CalendarRunnable {
	
	private PnsReceiver receiver;
	private String receiveData = "";
	private Context context;
	
	public ProcessReceiveDataRunnable(PnsReceiver receiver, Context context, String receiveData) {
		this.receiver = receiver;
		this.receiveData = receiveData;
		this.context = context;
	}

	@Override
	public void runImpl() {
		try {
			JSONObject messageJson = new JSONObject(receiveData);
			// A missing msgType stays -1, so such payloads are skipped.
			int msgType = -1;
			if (messageJson.has("msgType")) {
                msgType = messageJson.getInt("msgType");
			}
			if (msgType == 0 && messageJson.has("msg")) {
				JSONObject msgJson = messageJson.getJSONObject("msg");
				CMessage message = MsgMaker.parseMessage(context, msgJson, false);
				if (message != null && message.getGroupId() == 20) {
					// Type 8 messages add one to a statistics count keyed by the event gid,
					// whether or not a notification follows.
					if (message.getType() == 8) {
						StatisticsController.addCount(context, message.getGid(), 1);
					}
					//仅在设置允许时发送系统通知
					if (SettingHelper.isMessageEnabled() && !SettingHelper.isHoldMainUi() && (3 != message.getType() || !SettingHelper.isHoldCommentUi())) {
						EvtLog.debug(PnsReceiver.TAG, "发送系统通知");
						receiver.postNotification(context, message);
					}
				}
			}
		}catch (JSONException e) {
			EvtLog.error(PnsReceiver.TAG, e);
		}catch (Exception e) {
			EvtLog.error(PnsReceiver.TAG, e);
		}
	}
}
