/*
 * A chat screen over one EMConversation, opened with the extras "chatType", "userId", "title" and
 * "avatar" set by start or fillIntent. onCreate loads the conversation and registers a prioritized
 * receiver for new messages. initViews wires the text and voice input modes, the gallery and
 * camera pickers and the voice recorder, and pages in older messages when the list is scrolled to
 * the top. Text, picture and voice input all end in sendMessage, which adds to the conversation,
 * updates the app's message list entry and refreshes the adapter.
 */
package cn.evledex.android.calendar.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.chat.adapter.MessageAdapter;
import cn.evledex.android.calendar.chat.widget.PasteEditText;
import cn.evledex.android.calendar.data.Constants;
import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.im.ImMsgController;
import cn.evledex.android.calendar.im.utils.CommonUtils;
import cn.evledex.android.calendar.main.ui.BaseActivity;
import cn.evledex.android.calendar.msg.MsgController;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.library.util.StringUtil;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.VoiceRecorder;

import java.io.File;

/**
 * 单聊（mode 1，对方环信账号）与群聊（mode 2，环信群组id）界面：文字、图片、语音消息。
 * 新消息加入会话后由消息行视图负责发送。
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Value of the "chatType" extra for a one-to-one chat; chatId is then the other user's
	 * account.
	 */
	public static final int CHATTYPE_SINGLE = 1;
	/**
	 * Value of the "chatType" extra for a group chat; chatId is then the group id and outgoing
	 * messages are marked GroupChat.
	 */
	public static final int CHATTYPE_GROUP = 2;

	/**
	 * Request codes are told apart in onActivityResult: REQUEST_CAMERA reads cameraFile, and
	 * REQUEST_PICTURE resolves the returned content URI.
	 */
	private static final int REQUEST_CAMERA = 18;
	private static final int REQUEST_PICTURE = 19;
	/**
	 * Number of older messages asked for per page; a page shorter than this means the history is
	 * used up.
	 */
	private static final int PAGE_SIZE = 20;

	int chatType;
	String chatId;//单聊为对方账号，群聊为群组id
	private String avatar;
	private EMConversation conversation;
	MessageAdapter adapter;
	ListView listView;
	PasteEditText inputEdit;
	private View pressToSpeakView;
	View recordingView;
	private View moreView;
	/**
	 * Kept as a field because the camera writes to this file and the result arrives later in
	 * onActivityResult without the path.
	 */
	private File cameraFile;
	VoiceRecorder voiceRecorder;
	/**
	 * Set to false when a page returns fewer than PAGE_SIZE messages, which stops further loads on
	 * scroll.
	 */
	private boolean haveMoreData = true;

	private final Handler micHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * 新消息广播：本会话的消息直接显示并记入消息列表，不再交给优先级更低的接收者
	 */
	private final BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// chatId is non-null here because the receiver is registered only after the empty
			// check in onCreate. Messages of other chats return early and are left to
			// lower-priority receivers.
			if (!chatId.equals(intent.getStringExtra("from"))) {
				return;
			}
			// abortBroadcast only has an effect on an ordered broadcast. The priority 5 set in
			// onCreate places this receiver ahead of lower-priority ones.
			abortBroadcast();
			EMMessage message = EMChatManager.getInstance().getMessage(intent.getStringExtra("msgid"));
			if (message != null) {
				// The message is on screen, so it is marked acked and stored that way in the app's
				// local records.
				message.isAcked = true;
				ImMsgController.updateMsgToLocal(ChatActivity.this, message);
			}
			// While this screen shows the chat, its unread count is reset on every new message.
			conversation.resetUnsetMsgCount();
			adapter.refresh();
			listView.setSelection(listView.getCount() - 1);
		}
	};

	public static void start(Context ctx, int mode, String chatId, String title, String avatar) {
		Intent intent = new Intent(ctx, ChatActivity.class);
		fillIntent(intent, mode, chatId, title, avatar);
		// A context that is not an activity cannot start one without FLAG_ACTIVITY_NEW_TASK.
		if (!(ctx instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ctx.startActivity(intent);
	}

	/**
	 * The keys written here must match the ones read in onCreate, initViews and sendMessage.
	 */
	public static void fillIntent(Intent i, int mode, String chatId, String title, String avatar) {
		i.putExtra("chatType", mode);
		i.putExtra("userId", chatId);
		i.putExtra("title", title);
		i.putExtra("avatar", avatar);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing "chatType" falls back to single chat.
		chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
		chatId = getIntent().getStringExtra("userId");
		avatar = getIntent().getStringExtra("avatar");
		// Without a chat id there is no conversation to show, so the screen closes before the
		// receiver is registered. onDestroy tests conversation for the same reason.
		if (StringUtil.isEmpty(chatId)) {
			finish();
			return;
		}
		conversation = EMChatManager.getInstance().getConversation(chatId);
		conversation.resetUnsetMsgCount();
		setContentView(2130903111);
		// Priority 5 lets this screen see new-message broadcasts before receivers with a lower
		// priority.
		IntentFilter filter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		filter.setPriority(5);
		registerReceiver(newMessageReceiver, filter);
	}

	@Override
	protected void initViews() {
		String title = getIntent().getStringExtra("title");
		((TextView) findViewById(R.id.txt_title)).setText(StringUtil.isEmpty(title) ? chatId : title);
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.show_detail).setVisibility(View.GONE);
		findViewById(R.id.loadingView).setVisibility(View.GONE);
		findViewById(R.id.expression_button).setVisibility(View.GONE);
		findViewById(R.id.keyboard_button).setVisibility(View.GONE);
		recordingView = findViewById(R.id.recording_container);
		inputEdit = (PasteEditText) findViewById(R.id.et_sendmessage);
		pressToSpeakView = findViewById(R.id.btn_press_to_speak);
		moreView = findViewById(R.id.expression_panel);
		findViewById(R.id.layout_special_face).setVisibility(View.GONE);
		findViewById(R.id.btn_send).setOnClickListener(this);
		findViewById(R.id.btn_set_mode_voice).setOnClickListener(this);
		findViewById(R.id.btn_set_mode_keyboard).setOnClickListener(this);
		findViewById(R.id.btn_more).setOnClickListener(this);
		findViewById(R.id.btn_more).setVisibility(View.VISIBLE);
		findViewById(R.id.pick_image_tv).setOnClickListener(this);
		findViewById(R.id.get_pic_by_camera).setOnClickListener(this);
		inputEdit.setOnClickListener(this);
		voiceRecorder = new VoiceRecorder(micHandler);
		pressToSpeakView.setOnTouchListener(new PressToSpeakListener());

		adapter = new MessageAdapter(this, chatId, chatType);
		listView = (ListView) findViewById(R.id.lv_discussion);
		listView.setAdapter(adapter);
		// Starts at the newest message, the last row.
		listView.setSelection(listView.getCount() - 1);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads only when scrolling stops with the first row visible, the earlier pages
				// were full, and the conversation has messages.
				if (scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0 && haveMoreData
						&& conversation.getMsgCount() > 0) {
					// For example, a load of 20 keeps paging enabled while a load of 7 sets
					// haveMoreData to false. Selecting index loaded keeps in view the row that was
					// at the top before the older messages were added.
					int loaded = adapter.loadMoreMessages(chatType, PAGE_SIZE).size();
					haveMoreData = loaded == PAGE_SIZE;
					adapter.refresh();
					listView.setSelection(loaded);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			goBack();
			break;
		case R.id.btn_send:
			sendText(inputEdit.getText().toString());
			break;
		case R.id.btn_set_mode_voice:
			setMode(true);
			break;
		case R.id.btn_set_mode_keyboard:
			setMode(false);
			break;
		case R.id.btn_more:
			// The more button toggles the attachment panel.
			moreView.setVisibility(moreView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.pick_image_tv:
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
					REQUEST_PICTURE);
			break;
		case R.id.get_pic_by_camera:
			takePicture();
			break;
		case R.id.et_sendmessage:
			// Tapping the input hides the attachment panel and jumps to the newest message.
			moreView.setVisibility(View.GONE);
			listView.setSelection(listView.getCount() - 1);
			break;
		default:
			break;
		}
	}

	/**
	 * 在按住说话与文字输入之间切换
	 */
	private void setMode(boolean voice) {
		// Voice mode hides the text input and the send button and shows press-to-speak; keyboard
		// mode does the reverse. Both modes close the attachment panel.
		findViewById(R.id.btn_set_mode_voice).setVisibility(voice ? View.GONE : View.VISIBLE);
		findViewById(R.id.btn_set_mode_keyboard).setVisibility(voice ? View.VISIBLE : View.GONE);
		findViewById(R.id.rl_input_layout).setVisibility(voice ? View.GONE : View.VISIBLE);
		findViewById(R.id.btn_send).setVisibility(voice ? View.GONE : View.VISIBLE);
		pressToSpeakView.setVisibility(voice ? View.VISIBLE : View.GONE);
		moreView.setVisibility(View.GONE);
	}

	private void takePicture() {
		// The camera output goes to Constants.cacheDir, so shooting is refused when no SD card is
		// present.
		if (!CommonUtils.isExitsSdcard()) {
			UiHelper.showToastMessage(this, "SD卡不存在，不能拍照");
			return;
		}
		File dir = new File(Constants.cacheDir);
		dir.mkdirs();
		// The name is chatId followed by the current millis, so successive shots in the same chat
		// get different files.
		cameraFile = new File(dir, chatId + System.currentTimeMillis() + ".jpg");
		// EXTRA_OUTPUT tells the camera where to write the picture, which is why the result is
		// judged by cameraFile existing rather than by the returned data.
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(cameraFile)), REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or camera sends nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_CAMERA && cameraFile != null && cameraFile.exists()) {
			sendMessage(EMMessage.Type.IMAGE, new ImageMessageBody(cameraFile));
		} else if (requestCode == REQUEST_PICTURE && data != null && data.getData() != null) {
			String path = null;
			// The gallery returns a content URI, and the "_data" column turns it into a file path.
			// A null cursor, an empty cursor or a missing file ends in the toast below.
			Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(cursor.getColumnIndex("_data"));
				}
				cursor.close();
			}
			if (path == null || !new File(path).exists()) {
				UiHelper.showToastMessage(this, "找不到图片");
				return;
			}
			sendMessage(EMMessage.Type.IMAGE, new ImageMessageBody(new File(path)));
		}
	}

	void sendText(String content) {
		// Blank or whitespace-only input sends nothing and leaves the text in the field.
		if (content.trim().length() == 0) {
			return;
		}
		sendMessage(EMMessage.Type.TXT, new TextMessageBody(content));
		inputEdit.setText("");
	}

	/**
	 * 建一条待发消息（带上自己的昵称和头像）加入会话并显示；行视图绑定时发送
	 */
	void sendMessage(EMMessage.Type type, MessageBody body) {
		CalAccount account = CalAccountSharedPrefUtils.loadAccount(this);
		EMMessage message = EMMessage.createSendMessage(type);
		// A message that is not marked here stays a single-chat message.
		if (chatType == CHATTYPE_GROUP) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		// The receipt is chatId, which is the other user's account in single chat and the group id
		// in group chat.
		message.setReceipt(chatId);
		message.addBody(body);
		// A missing nickname or icon path is sent as an empty string, so the attribute is always
		// present.
		message.setAttribute("nickname", account.getNickName() == null ? "" : account.getNickName());
		message.setAttribute("photoUrl", account.getIconPath() == null ? "" : account.getIconPath());
		conversation.addMessage(message);
		String title = getIntent().getStringExtra("title");
		// Without a title the message goes to ImMsgController. With a title, MsgController stores
		// a group row or a one-to-one row keyed by chatId, with read flag 1.
		if (StringUtil.isEmpty(title)) {
			ImMsgController.updateMsgToLocal(this, message);
		} else if (chatType == CHATTYPE_GROUP) {
			// 会话行用本页的标题，自己发的消息记为已读
			MsgController.addChatGroupMessage(this, account.getUserId(), account.getAccount(), chatId, title,
					ImMsgController.getContent(message), message.getMsgTime(), 1);
		} else {
			MsgController.addChatO2OMessage(this, account.getUserId(), account.getAccount(), chatId,
					avatar == null ? "" : avatar, title, ImMsgController.getContent(message), message.getMsgTime(), 1);
		}
		adapter.refresh();
		listView.setSelection(listView.getCount() - 1);
		// RESULT_OK tells a caller that started this screen for a result that at least one message
		// was sent.
		setResult(RESULT_OK);
	}

	/**
	 * 按住说话，松开发送；手指移出按钮上方松开则取消
	 */
	private class PressToSpeakListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Returning false without an SD card leaves the touch unconsumed, so no later
				// events of this gesture arrive here.
				if (!CommonUtils.isExitsSdcard()) {
					return false;
				}
				try {
					v.setPressed(true);
					recordingView.setVisibility(View.VISIBLE);
					voiceRecorder.startRecording(null, chatId, getApplicationContext());
				} catch (Exception e) {
					// If startRecording fails, the button is restored and any partial recording is
					// discarded, and the gesture is not consumed.
					v.setPressed(false);
					voiceRecorder.discardRecording();
					recordingView.setVisibility(View.INVISIBLE);
					return false;
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				// Moves are consumed so that the ACTION_UP of the same gesture still reaches this
				// listener.
				return true;
			case MotionEvent.ACTION_UP:
				v.setPressed(false);
				recordingView.setVisibility(View.INVISIBLE);
				// A negative y means the finger was released above the button's top edge, which
				// cancels the recording.
				if (event.getY() < 0) {
					voiceRecorder.discardRecording();
				} else {
					int length = voiceRecorder.stopRecoding();
					// Only a positive length is sent; any other value from stopRecoding sends
					// nothing.
					if (length > 0) {
						sendMessage(EMMessage.Type.VOICE,
								new VoiceMessageBody(new File(voiceRecorder.getVoiceFilePath()), length));
					}
				}
				return true;
			default:
				// Any other action, such as ACTION_CANCEL, hides the indicator and drops the
				// recording.
				recordingView.setVisibility(View.INVISIBLE);
				voiceRecorder.discardRecording();
				return false;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// A null conversation means onCreate finished early without registering, and unregistering
		// an unknown receiver would throw.
		if (conversation != null) {
			unregisterReceiver(newMessageReceiver);
			// 离开会话时它在消息列表里的行已读
			MsgController.deleteMessagesByGid(this, chatId);
		}
		super.onDestroy();
	}
}
