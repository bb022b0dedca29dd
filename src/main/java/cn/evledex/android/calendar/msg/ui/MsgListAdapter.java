/*
 * Backs a mixed message list in which each kind of row has its own layout and binding.
 * getItemViewType maps a message's group id, and for group 10 also its type, to an
 * MsgListAdapter$ItemViewType value, and getView hands the row to the strategy registered under
 * that value. The adapter binds to an upload service when it is built and gets that service's
 * status callbacks. These callbacks reach upload rows through the gid-keyed maps that the upload
 * strategy fills, while chat avatars reach their rows through chatHolders. The service connection
 * is released only by unbind.
 */
package cn.evledex.android.calendar.msg.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.msg.MsgController;
import cn.evledex.android.calendar.msg.db.CMessage;
import cn.evledex.android.calendar.msg.db.UploadPhotoMessage;
import cn.evledex.android.calendar.msg.db.UploadPhotoMessage.UploadPhoto;
import cn.evledex.android.calendar.ui.utils.SpannableUtils;
import cn.evledex.android.calendar.ui.widget.ViewHolderStrategy;
import cn.evledex.android.calendar.upload.UploadService;
import cn.evledex.android.calendar.upload.UploadStatusListener;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.library.util.EvtLog;
import cn.evledex.android.library.util.SingleKVMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgListAdapter extends BaseAdapter {

	/**
	 * Parent activity
	 */
	Activity activity;

	/**
	 * Message list
	 */
	List<CMessage> messages;

	/**
	 * Main message handler
	 */
	Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Upload service
	 */
	UploadService uploadService;

	/**
	 * Service event listener
	 */
	UploadStatusListener uploadListener = new UploadStatusListener() {

		// Only status 1 or 2 triggers a state refresh, and other statuses are ignored. Posting
		// through mainHandler runs the view update on the main thread, whatever thread the service
		// calls from.
		@Override
		public void onTaskStatus(final String gid, final int status){
			if (status == 1 || status == 2) {
				mainHandler.post(new Runnable() {
					public void run() {
						updateUploadState(gid);
					}
				});
			}
		}

		// refreshUploadProgress adds one to the index. So index 0 with a total of 4 fills the
		// counter with 1 and 4.
		@Override
		public void onFileStart(final String gid, int uploadIndex,final int uploadTotal) {
			EvtLog.debug("MsgListAdapter", "uploadStart: " + gid);
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					refreshUploadProgress(gid, uploadIndex, uploadTotal);
				}
			});
		}

		// Only a call with isFinish set refreshes the row; results for single files are just
		// logged.
		@Override
		public void onFileFinished(final String gid, final boolean success, final boolean isFinish) {
			EvtLog.debug("MsgListAdapter", "uploadFinish: " + gid + "  " + success);
			if (isFinish) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						updateUploadState(gid);
					}
				});
			}
		}

		// Calls updateUploadProgress directly rather than through mainHandler, so it runs on the
		// thread the service calls from.
		@Override
		public void onFileProgress(String gid, final int progress, final int total) {
			updateUploadProgress(gid, progress, total);
		}
	};

	Typeface typeface = null;

	private ServiceConnection serviceConnection = new ServiceConnection() {

		// uploadService is null until this runs. From then on, uploadListener receives the
		// service's callbacks.
		public void onServiceConnected(ComponentName className, IBinder service) {
			EvtLog.debug("MsgListAdapter", "onServiceConnected: " + uploadService);
			uploadService = ((UploadService.UploadBinder) service).getService();
			uploadService.setStatusListener(uploadListener);
		}

		public void onServiceDisconnected(ComponentName className) {
			EvtLog.debug("MsgListAdapter", "onServiceDisconnected: ");
		}
	};

	/**
	 * Maps a gid to the holder now showing that upload. bindUploadItem removes a holder's old
	 * entry before adding a new one, so each holder sits under at most one gid.
	 */
	Map<String, MsgListAdapter$UploadItemViewHolder> uploadHolders = new HashMap<String, MsgListAdapter$UploadItemViewHolder>();

	/**
	 * Maps a gid to the last upload message bound for it. updateUploadState, updateUploadProgress
	 * and the retry listener read the photo from here.
	 */
	Map<String,UploadPhotoMessage> uploadMessages = new HashMap<String, UploadPhotoMessage>();

	SingleKVMap<String,MsgListAdapter$ChatItemViewHolder> chatHolders = new SingleKVMap<String, MsgListAdapter$ChatItemViewHolder>();
	/**
	 * ViewHolder Strategy
	 */
	private SparseArray<ViewHolderStrategy> strategies = new SparseArray<ViewHolderStrategy>();

	/**
	 * The service is bound with BIND_AUTO_CREATE, and the connection arrives asynchronously. All
	 * five strategies are registered, one for each ItemViewType value.
	 */
	public MsgListAdapter(Activity activity) {
		this.activity = activity;
		this.messages = new ArrayList<CMessage>();
		typeface = UiHelper.getTypeface(activity);
		Intent uploadServiceIntent = new Intent("cn.evledex.android.calendar.action.UPLOAD_SERVICE");
		// 从 Android 5.0 起绑定服务的 Intent 须指明应用
		uploadServiceIntent.setPackage(activity.getPackageName());
		activity.bindService(uploadServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

		strategies.put(MsgListAdapter$ItemViewType.location.getValue(), new MsgListAdapter$LocationItemViewHolderStrategy(this));
		strategies.put(MsgListAdapter$ItemViewType.chat.getValue(), new MsgListAdapter$ChatItemViewHolderStrategy(this));
		strategies.put(MsgListAdapter$ItemViewType.event_group.getValue(), new MsgListAdapter$EventGroupItemViewHolderStrategy(this));
		strategies.put(MsgListAdapter$ItemViewType.draft.getValue(), new MsgListAdapter$DraftItemViewHolderStrategy(this));
		strategies.put(MsgListAdapter$ItemViewType.upload.getValue(), new MsgListAdapter$UploadViewHolderStrategy(this));
	}

	/**
	 * Fills the upload counter string with both values and highlights the digits of leftValue in
	 * text_red. For example, 3 and 10 produce the formatted text with the substring "3" colored.
	 */
	void setCountText(TextView textView ,int leftValue , int rightValue) {
		String result = activity.getString(R.string.upload_curring, leftValue, rightValue);
		SpannableString spannableString = new SpannableString(result);
		SpannableUtils.highlight(String.valueOf(leftValue), spannableString, new ForegroundColorSpan(activity.getResources().getColor(R.color.text_red)));
		textView.setText(spannableString);
	}


	/**
	 * Branches on the stored photo's height. A height of 2 deletes the message row from storage
	 * and redraws, and -1 switches the row to the error section. Any other value changes nothing,
	 * and a gid without a holder is ignored.
	 */
	private void updateUploadState(String gid) {
		MsgListAdapter$UploadItemViewHolder viewHolder = uploadHolders.get(gid);
		if (viewHolder != null) {
			UploadPhotoMessage.UploadPhoto photo = uploadMessages.get(gid).getPhoto();
			if (photo.height == 2) {
				// 直接删除
				MsgController.deleteMessage(activity, uploadMessages.get(gid).getRowId());
				notifyDataSetChanged();
			} else if (photo.height == -1) {
				viewHolder.progressLayout.setVisibility(View.INVISIBLE);
				viewHolder.errorLayout.setVisibility(View.VISIBLE);
				String result = activity.getString(R.string.upload_failed, photo.width, photo.uploadType);
				SpannableString spannableString = new SpannableString(result);
				SpannableUtils.highlight(String.valueOf(photo.width), spannableString, new ForegroundColorSpan(activity.getResources().getColor(R.color.text_red)));
				viewHolder.errorText.setText(spannableString);
			}
		}
	}

	/**
	 * Shows the progress section, sets the counter to progress plus one over the photo's
	 * uploadType, and sets the bar to total. For example, progress 0, uploadType 5 and total 40
	 * give a counter of 1 and 5 with the bar at 40.
	 */
	private void updateUploadProgress(String gid, int progress, int total) {
		MsgListAdapter$UploadItemViewHolder viewHolder = uploadHolders.get(gid);
		if (viewHolder != null) {
			viewHolder.errorLayout.setVisibility(View.INVISIBLE);
			viewHolder.progressLayout.setVisibility(View.VISIBLE);
			UploadPhotoMessage uploadPhotoMessage = uploadMessages.get(gid);
			UploadPhotoMessage.UploadPhoto photo = uploadPhotoMessage.getPhoto();
			setCountText(viewHolder.progressText,progress + 1, photo.uploadType);
			viewHolder.progressBar.setProgress(total);
		}
	}

	/**
	 * Sets only the counter, from the file index plus one and the file total.
	 */
	final void refreshUploadProgress(String gid, int progress, int total) {
		MsgListAdapter$UploadItemViewHolder viewHolder = uploadHolders.get(gid);
		if (viewHolder != null) {
			setCountText(viewHolder.progressText,progress + 1, total);
		}
	}

	/**
	 * Releases the binding made in the constructor. Call this once only, because unbindService
	 * throws for a connection that is no longer bound.
	 */
	public void unbind() {
		activity.unbindService(serviceConnection);
	}

	/**
	 * Copies the given elements into the adapter's own list and redraws. A null argument makes
	 * addAll throw.
	 */
	public void setMessages(List<CMessage> messages) {
		if (this.messages != null) {
			this.messages.clear();
			this.messages.addAll(messages);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int i) {
		return messages.get(i);
	}

	/**
	 * The row position serves as the id, so ids shift when rows are removed.
	 */
	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * Group 10 is split by type: 100 is upload, 101 is draft and 203 is location. Group 20 is
	 * always the event group and group 30 is always chat, whatever their type. Every other case
	 * returns -1.
	 */
	@Override
	public int getItemViewType(int position) {
		CMessage message = messages.get(position);
		switch (message.getGroupId()) {
			case 10:
				switch (message.getType()) {
					case 100:
						return MsgListAdapter$ItemViewType.upload.getValue();
					case 101:
						return MsgListAdapter$ItemViewType.draft.getValue();
					case 203:
						return MsgListAdapter$ItemViewType.location.getValue();
				}
				break;
			case 20:
				return MsgListAdapter$ItemViewType.event_group.getValue();
			case 30:
				return MsgListAdapter$ItemViewType.chat.getValue();
		}

		return -1;
	}

	/**
	 * A null item returns the convertView unchanged. Otherwise, the strategy registered for the
	 * row's view type receives the convertView and returns the view to show.
	 */
	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		Object item = getItem(i);
		if (item != null) {
			CMessage cMessage = (CMessage) item;
			int itemViewType = getItemViewType(i);
			ViewHolderStrategy strategy = strategies.get(itemViewType);
			view = strategy.getView(activity, view, cMessage);
		}
		return view;
	}

	/**
	 * Five kinds, one for each enum value. ListView keeps its recycled views per view type, so
	 * every value returned by getItemViewType must stay below this count.
	 */
	@Override
	public int getViewTypeCount() {
		return MsgListAdapter$ItemViewType.values().length;
	}

}
