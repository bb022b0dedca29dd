/*
 * Handles each new chat message broadcast ahead of lower-priority receivers. A message without a
 * "type" attribute is only written to local storage. A "vote" or "img" message first gets its text
 * body replaced by a parsed body, and any typed message is then saved to the discussion table and
 * local storage, but only while a user with a positive id is loaded. The broadcast is aborted in
 * every case, so receivers below priority 3 never see it.
 */
package cn.evledex.android.calendar.main.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.evledex.android.calendar.chat.model.PictureMessageBody;
import cn.evledex.android.calendar.chat.model.VoteMessageBody;
import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.im.ImMsgController;
import cn.evledex.android.calendar.im.db.ImDbMsgController;
import cn.evledex.android.calendar.im.model.ImDiscussMessage;
import cn.evledex.android.calendar.im.model.ImMesssgeFactory;
import cn.evledex.android.library.util.StringUtil;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;

class CalMainActivity$NewMessageBroadcastReceiver extends BroadcastReceiver {

		private final CalMainActivity activity;

		CalMainActivity$NewMessageBroadcastReceiver(CalMainActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String msgId = intent.getStringExtra("msgid");
			EMMessage message = EMChatManager.getInstance().getMessage(msgId);
			String msgType = null;
			// If reading the attribute throws, msgType stays null and the message takes the
			// untyped path.
			try {
				msgType = message.getStringAttribute("type");
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
			
			if(StringUtil.isEmpty(msgType)) {
				ImMsgController.updateMsgToLocal(activity, message);
			} else {
				if("vote".equals(msgType)){
					MessageBody messageBody = message.getBody();
					if (messageBody != null && messageBody instanceof TextMessageBody) {
						MessageBody voteMessageBody = new VoteMessageBody(((TextMessageBody) messageBody).getMessage());
						// 替换消息内容
						message.addBody(voteMessageBody);
					}
				}
				else if("img".equals(msgType)){
					MessageBody messageBody = message.getBody();
					if (messageBody != null && messageBody instanceof TextMessageBody) {
						MessageBody voteMessageBody = new PictureMessageBody(((TextMessageBody) messageBody).getMessage());
						// 替换消息内容
						message.addBody(voteMessageBody);
					}
				}
				// A typed message whose type is neither vote nor img keeps its original body but
				// is still stored here.
				CalAccount account = CalAccountSharedPrefUtils.loadAccount(activity);
				if (account != null && account.getUserId() > 0) {
					ImDiscussMessage imDiscussMsg = ImMesssgeFactory.buildDiscussMsg(message);
					if (imDiscussMsg != null) {
						// Status 0 is set on every discussion message stored from this receiver.
						imDiscussMsg.setStatus(0);
						ImDbMsgController.addDiscussMsgToDB(activity, account.getUserId(), imDiscussMsg);
						ImMsgController.updateMsgToLocal(activity, message);
					}
				}
			}
			abortBroadcast();
		}
	}
