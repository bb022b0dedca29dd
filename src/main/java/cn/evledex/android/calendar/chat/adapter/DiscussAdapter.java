/*
 * Feeds a chat list view from an in-memory list of messages, showing each as one of six row
 * widgets chosen by direction and, for text messages, by a "type" string attribute. setMessages
 * replaces the list and addHistoryMessages prepends older messages; each records the message that
 * was first at that moment in pageHeads and calls notifyDataSetChanged. getView picks the row
 * type, reuses or inflates the matching widget, and asks shouldShowTime whether that row shows a
 * time header.
 */
package cn.evledex.android.calendar.chat.adapter;

import android.annotation.SuppressLint;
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
import cn.evledex.android.calendar.chat.widget.ImVoteReceiveView;
import cn.evledex.android.calendar.chat.widget.ImVoteSendView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.Direct;
import com.easemob.chat.EMMessage.Type;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.DateUtils;

import java.util.ArrayList;

public class DiscussAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * The caller's list itself is stored, not a copy, so setMessages and addHistoryMessages change
	 * that same list.
	 */
	private ArrayList<EMMessage> messages;
	/**
	 * Messages that were first in the list when a page was loaded. It stays null until the first
	 * page is recorded and is only ever appended to.
	 */
	private ArrayList<EMMessage> pageHeads;

	public DiscussAdapter(Context context, ArrayList<EMMessage> conversation) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.messages = conversation;
	}

	/**
	 * A time header shows on the first row, when DateUtils finds the previous message's time not
	 * close enough to this one, and on any page head whatever the gap.
	 */
	private boolean shouldShowTime(EMMessage message, int position) {
		boolean ret = false;
		if (position == 0) {
			ret = true;
		} else {
			long preTime = getMessage(position - 1).getMsgTime();
			long currTime = message.getMsgTime();
			if (DateUtils.isCloseEnough(currTime, preTime)) {
				ret = false;
			} else {
				ret = true;
			}
		}
		// A page head keeps its header even when it is close in time to the row above, so the row
		// that was first before older messages were prepended keeps its timestamp.
		ret |= hasMessageId(message.getMsgId());
		return ret;
	}

	/**
	 * Linear search by message id that skips null entries and entries with a null id; a null or
	 * empty list gives false.
	 */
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
		if (messages != null && position >= 0 && position < messages.size())
			return messages.get(position);
		return null;
	}

	public void refresh() {
		notifyDataSetChanged();
	}
	
	public void addHistoryMessages(ArrayList<EMMessage> messages){
		if(messages != null && !this.messages.isEmpty()){
			if(this.pageHeads == null){
				this.pageHeads = new ArrayList<EMMessage>();
			}
			// The current first message is marked as a page head before prepending. With [m5, m6]
			// and history [m1..m4], m5 is recorded and the list becomes [m1..m6], so m5 still
			// shows its time even if it is close to m4.
			this.pageHeads.add(this.messages.get(0));
		}
		this.messages.addAll(0, messages);
		notifyDataSetChanged();
	}
	public void setMessages(ArrayList<EMMessage> messages){
		this.messages.clear();
		this.messages.addAll(messages);
		if(messages!=null && messages.size()>0){
			if(pageHeads==null){
				pageHeads = new ArrayList<EMMessage>();
			}
			pageHeads.add(messages.get(0));
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messages == null ? 0 : messages.size();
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
		return 6;
	}

	@Override
	public int getItemViewType(int position) {
		EMMessage message = getMessage(position);
		int type = -1;
		// Only text messages get a row type. Received is even and sent is odd, and the attribute
		// picks the pair: vote 2/3, img 4/5, anything else 0/1. A null or non-text message gives
		// -1.
		if (message != null && message.getType() == Type.TXT) {
			String itemType = "";
			// If reading the attribute throws, itemType stays empty and the row is shown as plain
			// text.
			try {
				itemType = message.getStringAttribute("type");
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
			if ("vote".equals(itemType)) {
				type = message.direct == Direct.RECEIVE ? 2 : 3;
			} else if ("img".equals(itemType)) {
				type = message.direct == Direct.RECEIVE ? 4 : 5;
			} else {
				type = message.direct == Direct.RECEIVE ? 0 : 1;
			}
		}
		return type;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EMMessage message = getMessage(position);
		switch (getItemViewType(position)) {
		case 0:
			ImTextReceiveView item1;
			// A recycled view is reused only when it is already this row's widget class. Otherwise
			// the layout is inflated and its root is cast to that class.
			if (convertView == null || !(convertView instanceof ImTextReceiveView))
				item1 = (ImTextReceiveView) inflater.inflate(R.layout.zmail_item_receive_text, parent, false);
			else
				item1 = (ImTextReceiveView) convertView;
			item1.setItem(message, position, shouldShowTime(message, position));
			return item1;
		case 1:
			ImTextSendView item2;
			if (convertView == null || !(convertView instanceof ImTextSendView)) {
				item2 = (ImTextSendView) inflater.inflate(R.layout.zmail_item_send_text, parent, false);
			} else
				item2 = (ImTextSendView) convertView;
			item2.setItem(message, position, shouldShowTime(message, position));
			return item2;
		case 2:
			ImVoteReceiveView item3;
			if (convertView == null || !(convertView instanceof ImVoteReceiveView))
				item3 = (ImVoteReceiveView) inflater.inflate(R.layout.zmail_item_receive_vote, parent, false);
			else
				item3 = (ImVoteReceiveView) convertView;
			item3.setItem(message, position, shouldShowTime(message, position));
			return item3;
		case 3:
			ImVoteSendView item4;
			if (convertView == null || !(convertView instanceof ImVoteSendView))
				item4 = (ImVoteSendView) inflater.inflate(R.layout.zmail_item_send_vote, parent, false);
			else
				item4 = (ImVoteSendView) convertView;
			item4.setItem(message, position, shouldShowTime(message, position));
			return item4;
		case 4:
			ImPictureReceiveView item5; 
			if (convertView == null || !(convertView instanceof ImPictureReceiveView))
				item5 = (ImPictureReceiveView) inflater.inflate(R.layout.zmail_item_receive_picture, parent, false);
			else
				item5 = (ImPictureReceiveView) convertView; 
			// Picture rows are bound through setDiscussItem rather than setItem.
			item5.setDiscussItem(message, position, shouldShowTime(message, position));
			return item5;
		case 5:
			ImPictureSendView item6; 
			if (convertView == null || !(convertView instanceof ImPictureSendView))
				item6 = (ImPictureSendView) inflater.inflate(R.layout.zmail_item_send_picture, parent, false);
			else
				item6 = (ImPictureSendView) convertView;  
			item6.setDiscussItem(message, position, shouldShowTime(message, position));
			return item6;
		}
		// Type -1 rows are not recycled, so convertView is null for them and an empty row stands in.
		return convertView != null ? convertView : new View(context);
	}

}
