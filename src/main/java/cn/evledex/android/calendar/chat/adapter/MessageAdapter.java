/*
 * Feeds a chat list view straight from the chat library's stored conversation for one user name,
 * showing text, image and voice messages as one of six send or receive row widgets. The
 * constructor looks up the conversation and records its first message in pageHeads.
 * loadMoreMessages records the current first message again and loads older messages from the
 * database. shouldShowTime uses the previous message's time and pageHeads to decide whether a row
 * shows a time header, and getView reuses or inflates the matching widget.
 */
package cn.evledex.android.calendar.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.chat.widget.ImPictureReceiveView;
import cn.evledex.android.calendar.chat.widget.ImPictureSendView;
import cn.evledex.android.calendar.chat.widget.ImTextReceiveView;
import cn.evledex.android.calendar.chat.widget.ImTextSendView;
import cn.evledex.android.calendar.chat.widget.ImVoiceReceiveView;
import cn.evledex.android.calendar.chat.widget.ImVoiceSendView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.Direct;
import com.easemob.chat.EMMessage.Type;
import com.easemob.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天消息的adapter，根据消息的type+direct来判断消息类型
 * 
 */
public class MessageAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private EMConversation conversation;
	/**
	 * Messages that were first in the conversation whenever a page was loaded. They are compared
	 * by message id so that each one keeps its time header.
	 */
	private ArrayList<EMMessage> pageHeads;

	public MessageAdapter(Context context, String username, int chatType) {
		this.inflater = LayoutInflater.from(context);

		conversation = EMChatManager.getInstance().getConversation(username);
		// Only a non-empty conversation has a first message to record; otherwise pageHeads stays
		// null until loadMoreMessages runs.
		if(conversation.getMsgCount()>0){
			if(pageHeads != null){
				pageHeads.clear();
			}else{
				pageHeads = new ArrayList<EMMessage>();
			}
			pageHeads.add(conversation.getMessage(0));
		}
	}

	/**
	 * Position 0 always shows the time. Later rows show it when DateUtils finds the previous
	 * message's time not close enough, and page heads always show it.
	 */
	private boolean shouldShowTime(EMMessage message, int position) {
		boolean ret = false;
		if (position == 0) {
			ret = true;
		} else {
			long preTime = conversation.getMessage(position - 1).getMsgTime();
			long currTime = message.getMsgTime();
			if (DateUtils.isCloseEnough(currTime, preTime)) {
				ret = false;
			} else {
				ret = true;
			}
		}
		ret |= hasMessageId(message.getMsgId());
		return ret;
	}

	private boolean hasMessageId(String msgId){
		boolean ret = false;
		if(pageHeads==null || pageHeads.size()<=0){
			return ret;
		}
		for(int i=0;i<pageHeads.size();i++){
			if(pageHeads.get(i)!=null && pageHeads.get(i).getMsgId()!=null && pageHeads.get(i).getMsgId().equals(msgId)){
				ret = true;
				break;
			}
			continue;
		}
		return ret;
	}
	public EMMessage getMessage(int position) {
		return conversation.getMessage(position);
	}

	/**
	 * Marks the current first message as a page head, then asks the database for count messages
	 * older than it. chatType 1 uses loadMoreMsgFromDB and any other value uses the group variant.
	 * Nothing here notifies the list, so refresh must follow for the list to redraw.
	 */
	public List<EMMessage> loadMoreMessages(int chatType, int count) {
		if(pageHeads == null){
			pageHeads = new ArrayList<EMMessage>();
		}
		pageHeads.add(conversation.getMessage(0));
		return chatType == 1 ? conversation.loadMoreMsgFromDB(conversation
				.getMessage(0).getMsgId(), count) : conversation
				.loadMoreGroupMsgFromDB(conversation.getMessage(0).getMsgId(),
						count);
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		// The count is read from the conversation each time, so messages added there appear once
		// the list is refreshed.
		return conversation.getMsgCount();
	}

	@Override
	public Object getItem(int position) {
		return getMessage(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 12;

	}

	@Override
	public int getItemViewType(int position) {
		// Types other than TXT, IMAGE and VOICE map to -1, and getView then returns an empty row.
		EMMessage message = conversation.getMessage(position);
		// Received is even and sent is odd: text 0/1, image 2/3, voice 4/5.
		return message.getType() == Type.TXT ? (message.direct == Direct.RECEIVE ? 0
				: 1)
				: message.getType() == Type.IMAGE ? (message.direct == Direct.RECEIVE ? 2
						: 3)
						: message.getType() == Type.VOICE ? (message.direct == Direct.RECEIVE ? 4
								: 5)
								: -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EMMessage message = getMessage(position);
		
		switch(getItemViewType(position)){

			case 0://其他人的发过来的文字消息
				ImTextReceiveView item1;
				// A recycled view is reused only when it is already the widget class this type
				// needs. Otherwise the layout is inflated and its root is cast to that class, so
				// each layout's root must be that widget.
				if(convertView == null || !(convertView instanceof ImTextReceiveView))
					item1 = (ImTextReceiveView) inflater.inflate(R.layout.zmail_item_receive_text, parent, false);
				else
					item1 = (ImTextReceiveView) convertView;
				item1.setItem(message,position,shouldShowTime(message,position));
				return item1;
			case 1://自己发送的文字消息
				ImTextSendView item2;
				if(convertView == null || !(convertView instanceof ImTextSendView)){
					item2 = (ImTextSendView) inflater.inflate(R.layout.zmail_item_send_text, parent, false);
				}
				else
					item2 = (ImTextSendView) convertView;
				item2.setItem(message,position,shouldShowTime(message,position));
				return item2;
			case 2://其他人的发过来的图片消息
				ImPictureReceiveView item3;
				if(convertView == null || !(convertView instanceof ImPictureReceiveView))
					item3 = (ImPictureReceiveView) inflater.inflate(R.layout.zmail_item_receive_picture, parent, false);
				else
					item3 = (ImPictureReceiveView) convertView;
				item3.setItem(message,position,shouldShowTime(message,position));
				return item3;
			case 3://自己发送的图片消息
				ImPictureSendView item4;
				if(convertView == null || !(convertView instanceof ImPictureSendView))
					item4 = (ImPictureSendView) inflater.inflate(R.layout.zmail_item_send_picture, parent, false);
				else
					item4 = (ImPictureSendView) convertView;
				item4.setItem(message,position,shouldShowTime(message,position));
				return item4;
			case 4://其他人的发过来的语音消息
				ImVoiceReceiveView item5;
				if(convertView == null || !(convertView instanceof ImVoiceReceiveView))
					item5 = (ImVoiceReceiveView) inflater.inflate(R.layout.zmail_item_receive_voice, parent, false);
				else
					item5 = (ImVoiceReceiveView) convertView;
				item5.setItem(message,position,shouldShowTime(message,position));
				return item5;
			case 5://自己发送的语音消息
				ImVoiceSendView item6;
				if(convertView == null || !(convertView instanceof ImVoiceSendView))
					item6 = (ImVoiceSendView) inflater.inflate(R.layout.zmail_item_send_voice, parent, false);
				else
					item6 = (ImVoiceSendView) convertView;
				item6.setItem(message,position,shouldShowTime(message,position));
				return item6;
		}
		
		// Type -1 rows are not recycled, so convertView is null for them and an empty row stands in.
		return convertView != null ? convertView : new View(parent.getContext());
		
	}

}
