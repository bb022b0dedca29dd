/*
 * Screen for inviting people from the phone's address book to a calendar event. onCreate reads the
 * event, host nickname and already-invited attendees from the intent, starts a background load of
 * address-book mobile numbers, and asks the server for the event's current invitees. The
 * background work, the network listeners and the contact insert post Message objects through
 * handler, and handleMessage then updates the list, the title count and the selection. Pressing
 * complete sends the checked contacts to the server. The update listener saves the merged attendee
 * list locally, and the result opens the SMS sender for non-users and finishes with the checked
 * list.
 */
package cn.evledex.android.calendar.ui;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.app.CalendarApplication;
import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.event.net.entity.AttendeesType;
import cn.evledex.android.calendar.main.ui.BaseActivity;
import cn.evledex.android.calendar.participate.ParticipateController;
import cn.evledex.android.calendar.participate.db.CAttendees;
import cn.evledex.android.calendar.participate.net.ParticipateNetController;
import cn.evledex.android.calendar.participate.net.QueryInvitersResponse;
import cn.evledex.android.calendar.participate.net.UpdateInvitersResponse;
import cn.evledex.android.calendar.participate.net.entity.QueryInvitersEntity;
import cn.evledex.android.calendar.participate.net.entity.UpdateInvitersEntity;
import cn.evledex.android.calendar.participate.net.parsers.QueryInvitersParser;
import cn.evledex.android.calendar.participate.net.parsers.UpdateInvitersParser;
import cn.evledex.android.calendar.tasks.CalendarRunnable;
import cn.evledex.android.calendar.ui.adapter.MyContactsAdapter;
import cn.evledex.android.calendar.ui.entity.ContactEntity;
import cn.evledex.android.calendar.ui.widget.InputNicknameLayout;
import cn.evledex.android.calendar.ui.widget.LoadingProgress;
import cn.evledex.android.calendar.ui.widget.MyContactsListLabelItemView;
import cn.evledex.android.calendar.util.HandlerUtil;
import cn.evledex.android.calendar.util.NetUtils;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.util.EvtLog;
import cn.evledex.android.library.util.StringUtil;

import com.woozzu.android.widget.IndexableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请来自本地手机通讯录的联系人界面；
 *
 */
public class MyContactsActivity extends BaseActivity implements View.OnClickListener {
	/** 需要组织的日程事件 */
	CEvent event;
	/** 主持人账号昵称 */
	String nickname;
	/** 手机通讯录联系人列表 */
	private final ArrayList<ContactEntity> contactEntities = new ArrayList<ContactEntity>();
	/** 已经选中的联系人信息列表 */
	final ArrayList<CAttendees> selectedcantacts = new ArrayList<CAttendees>();
	/** 未使用本应用的联系人信息列表 */
	private final ArrayList<CAttendees> noteuseattendees = new ArrayList<CAttendees>();
	/** 更新日程邀请人结果接收器 */
	private IReceiverListener updateInvitersListener = new IReceiverListener() {
		// Runs when the update-invitees request completes. On success with a body, it builds the
		// full attendee list (prior invitees, then newly checked ones not already present, then
		// the host) and stores it locally under the event gid before posting HANDLE_CREATE_RESULT.
		// Otherwise it posts HANDLE_INVITE_WAY, which sends the checked contacts to the SMS screen
		// instead.
		@Override
		public void onReceive(AEntity result)  {
			UpdateInvitersEntity updateInvitersEntity = (UpdateInvitersEntity) result;
			if (updateInvitersEntity.success && updateInvitersEntity.mType != null) {
				UpdateInvitersResponse response = (UpdateInvitersResponse) updateInvitersEntity.mType;
				
				// Prior invitees from selectedcantacts go first, so for a duplicate account the
				// existing entry and its invite status are the ones kept.
				ArrayList<CAttendees> allAttendees = new ArrayList<CAttendees>();
				// 首先添加已经存在的与会人员
				allAttendees.addAll(selectedcantacts);
				
				// 在添加这一次又新增的与会人员
				ArrayList<CAttendees> newLyattendees = getCheckedAttendees();
				// A checked contact is added only if no existing invitee has the same account
				// string. For example, existing [A, B] and checked [B, C] gives [A, B, C]. The
				// nested loop costs existing × checked comparisons.
				if(newLyattendees != null){
					for (CAttendees lyattendee : newLyattendees) {
						boolean contained = false;
						for (CAttendees existedattendee : selectedcantacts) {
							if(existedattendee.getAttendeesAccount().equals(lyattendee.getAttendeesAccount())){
								contained = true;
								break;
							}
						}
						if(contained == false){
							allAttendees.add(lyattendee);
						}
					}
				}
				
				// 加上主持人自己
				CAttendees mainattendee = new CAttendees();
				// The host is appended last with status 1, built from the nickname extra and the
				// logged-in account, so the stored list always includes the organiser.
				mainattendee.setAttendeesName(nickname);
				mainattendee.setAttendeesAccount(account.getAccount());
				mainattendee.setAttendeesStatus(1);
				mainattendee.setUserId(account.getUserId());

				List<CAttendees> replaceAttendees = new ArrayList<CAttendees>();
				replaceAttendees.addAll(allAttendees);
				replaceAttendees.add(mainattendee);

				// Stores the list locally for the event gid. Nothing is saved when the activity
				// was opened without an event extra.
				if (event != null) ParticipateController.replaceAttendees(CalendarApplication.appContext, replaceAttendees, event.getGid());

				//在主线程更新日程信息
				Message msg2 = HandlerUtil.obtainMessage(HANDLE_CREATE_RESULT, response);
				handler.sendMessage(msg2);
			} else { //更新失败
				//在主线程上处理提供反馈信息
				Message msg2 = HandlerUtil.obtainMessage(HANDLE_INVITE_WAY, null);
				// Failure path, covering both a failed request and an empty body. It takes the
				// same route as having no network in onClick.
				handler.sendMessage(msg2);
			}
		}
	};
	/** 查询日程与会人员接收器 */
	private IReceiverListener queryInvitersListener = new IReceiverListener() {
		// Receives the current invitees of the event. Each non-null server entry becomes an
		// attendee with nickname, number and invite status, and the host is appended with status
		// 1. The list is stored locally for the gid, and the response goes to handleMessage, which
		// rebuilds selectedcantacts from it. A failed query posts nothing.
		@Override
		public void onReceive(AEntity result)  {
			QueryInvitersEntity queryInvitersEntity = (QueryInvitersEntity) result;
			if (queryInvitersEntity.success && queryInvitersEntity.mType != null) {
				final QueryInvitersResponse queryInvitersResponse = (QueryInvitersResponse) queryInvitersEntity.mType;
				List<AttendeesType> attendeestype = queryInvitersResponse.inviter;
				ArrayList<CAttendees> attendees = new ArrayList<CAttendees>();
				if(attendeestype != null){
					for (AttendeesType item : attendeestype) {
						if(item != null){
							CAttendees attendee = new CAttendees();
							attendee.setAttendeesName(item.nickname);
							attendee.setAttendeesAccount(item.userNumber);
							attendee.setAttendeesStatus(item.inviteStatus);
							attendees.add(attendee);
						}
					}
				}
				
				CAttendees mainattendee = new CAttendees();
				mainattendee.setAttendeesName(nickname);
				mainattendee.setAttendeesAccount(account.getAccount());
				mainattendee.setAttendeesStatus(1);
				mainattendee.setUserId(account.getUserId());

				new ArrayList<CAttendees>();
				attendees.add(mainattendee);

				if (event != null) ParticipateController.replaceAttendees(CalendarApplication.appContext, attendees, event.getGid());
				
				//在主线程更新日程信息
				Message msg2 = HandlerUtil.obtainMessage(HANDLE_QUERYRESULT, queryInvitersResponse);
				handler.sendMessage(msg2);
			}
		}
	};

	/**
	 * Cancelling the nickname dialog also clears the typed number, so the add button turns
	 * disabled again through phoneTextWatcher.
	 */
	private DialogInterface.OnClickListener dialogCancelListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			inputPhoneEditText.setText("");
			inputNicknameDialog.dismiss();
		}
	};

	/**
	 * Background job that optionally writes one new contact to the system address book, then
	 * reloads and filters all phone contacts. It posts the filtered list (HANDLE_LOADCONTACT) and
	 * then the attendee (HANDLE_POSITIONADD), in that order, so the new contact's row exists
	 * before the list tries to locate and check it.
	 */
	private class UpdateContactsRunnable extends CalendarRunnable {
		private final CAttendees attendee;
		public UpdateContactsRunnable(CAttendees attendee) {
			this.attendee = attendee;
		}

		@Override
		public void runImpl() {
			// With a null attendee, as in onCreate, nothing is inserted and only the reload runs.
			// An attendee with an empty name or number is skipped the same way.
			if (attendee != null && !StringUtil.isEmpty(attendee.getAttendeesName()) && !StringUtil.isEmpty(attendee.getAttendeesAccount())) {
				insertSystemContact(attendee.getAttendeesName(), attendee.getAttendeesAccount());
			}
			ArrayList<ContactEntity> arr = new ArrayList<ContactEntity>();
			List<ContactEntity> contacts = loadPhoneContacts();
			//过滤掉手机通讯录中其余非手机号码的记录，只保留手机有资格带参加日程的联系人；
			for (ContactEntity contactEntity : contacts) {
				String phoneno = StringUtil.formatPhoneNumber(contactEntity.number);
				//匹配手机号码，并排除本人号码
				if(phoneno.matches("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$")){
					// The user's own number is dropped, so the host can never be checked as an
					// invitee. This needs account to be loaded before the thread starts.
					if(!phoneno.equals(account.getAccount())){
						contactEntity.number = phoneno;
						arr.add(contactEntity);
					}
				}
			}
			//在主线程上显示手机通讯录中的联系人
			Message msg = HandlerUtil.obtainMessage(HANDLE_LOADCONTACT, arr);
			handler.sendMessage(msg);
			//定位新增联系人
			Message msg1 = HandlerUtil.obtainMessage(HANDLE_POSITIONADD, attendee);
			handler.sendMessage(msg1);
		}
	}

	/**
	 * Created anew by each showNicknameDialog call. The confirm and cancel listeners read these
	 * fields, so they always refer to the latest dialog.
	 */
	Dialog inputNicknameDialog;
	EditText inputNicknameEditText;
	
	private DialogInterface.OnClickListener dialogConfirmListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// An empty nickname only shows a toast. Otherwise the typed number and nickname go to
			// a new UpdateContactsRunnable on its own thread, because the contact insert and the
			// address-book query run through the ContentResolver.
			if (inputNicknameEditText.getText().toString().length() == 0) {
				UiHelper.showToastResId(MyContactsActivity.this, R.string.pleaseinputnickname);
			} else {
				CAttendees attendee = new CAttendees();
				String nickname = inputNicknameEditText.getText().toString();
				attendee.setAttendeesAccount(inputPhoneEditText.getText().toString());
				attendee.setAttendeesName(nickname);
				UpdateContactsRunnable updateRunnable = new UpdateContactsRunnable(attendee);
				new Thread(updateRunnable).start();
				inputNicknameDialog.dismiss();
			}
		}
	};

	private static final String TAG = "MyContactsActivity";

	// 消息响应用的ID定义
	private static final int HANDLE_CREATE_RESULT = 3;

	/**
	 * The what codes handled by handleMessage. Each must stay distinct for the switch to route
	 * messages correctly.
	 */
	private static final int HANDLE_INVITE_WAY = 4;
	private static final int HANDLE_POSITIONADD = 5;
	private static final int HANDLE_QUERYRESULT = 2;
	private static final int HANDLE_LOADCONTACT = 1;
	private static final int HANDLE_SHOWTOASTTEXT = 6;

	private TextView titleTextView;// 标题条的文本框
	private ImageView backImageView;// 标题条取消按钮
	private ImageView completeImageView;// 标题条完成按钮
	
	/** 展示通讯录的list控件*/
	IndexableListView contactList;

	/** 号码输入框 */
	EditText inputPhoneEditText;
	/** 添加号码按钮 */
	Button addPhoneNumberButton;

	/** 联系人列表项适配器 */
	MyContactsAdapter contactAdapter;

	/**
	 * Logged-in account, loaded in onCreate. The listeners, the contact filter and onAddContact
	 * read it to exclude or add the host's own number.
	 */
	CalAccount account = null;

	// 列表为空时显示的加载视图
	private LoadingProgress loadingView;

	/** 快速索引条 */
	MyContactsListLabelItemView indexLabelView;

	/**
	 * Set in initContactList. Other handlers look up their own InputMethodManager instead.
	 */
	private InputMethodManager imm;
	/** 号码输入框聚焦的时候为true，点击其他项的时候重置成false */
	boolean inputPhoneFocus = false;


	/** 保存父层传递过来的已经选中的联系人信息 */
	private void readIntentExtras() {
		// Keys match putInviteExtras. A missing or empty attendee list leaves selectedcantacts as
		// it was rather than clearing it.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			event = (CEvent) extras.getSerializable("event");
			nickname = extras.getString("event_usernickname");
			ArrayList<CAttendees> oldattendees = (ArrayList<CAttendees>) extras.getSerializable("event_attendedcontacts");
			if (oldattendees != null && !oldattendees.isEmpty()) {
				selectedcantacts.clear();
				selectedcantacts.addAll(oldattendees);
			}
		}
	}

	/**
	 * 查询与会人员的信息
	 * @param context 应用上下文
	 * @param sid 用户账号对应的sid
	 * @param token 用户登录时返回的token 
	 * @param gid 日程的gid
	 */
	private void queryInviters(Context context, String sid, String token, String gid) {
		// Asynchronous query through the shared HTTP proxy. The result arrives in
		// queryInvitersListener.
		QueryInvitersParser parser = new QueryInvitersParser();
		QueryInvitersEntity queryInvitersEntity = new QueryInvitersEntity(context, parser, queryInvitersListener);
		queryInvitersEntity.setRequestObj(ParticipateNetController.createQueryInvitersRequest(sid, token, gid));
		CalendarApplication.getHttpProxy().send(queryInvitersEntity);
	}

	/**
	 * 更新日程的被邀请人
	 * @param context 应用上下文
	 * @param sid 用户账号对应的sid
	 * @param token 用户登录时返回的token
	 * @param gid 日程的gid
	 * @param nickname 主持人的昵称
	 * @param add 需要新增的被邀请人
	 * @param delete 需要删除的被邀请人账号
	 */
	private void updateInviters(Context context, String sid, String token, String gid, String nickname, List<AttendeesType> add, List<String> delete) {
		// Asynchronous update through the shared HTTP proxy. The result arrives in
		// updateInvitersListener, which reads the list's checked items again at that point.
		UpdateInvitersParser parser = new UpdateInvitersParser();
		UpdateInvitersEntity updateInvitersEntity = new UpdateInvitersEntity(context, parser, updateInvitersListener);
		updateInvitersEntity.setRequestObj(ParticipateNetController.createUpdateInvitersRequest(sid, token, gid, nickname, add, delete));
		CalendarApplication.getHttpProxy().send(updateInvitersEntity);
	}

	/**
	 * 获取联系人信息
	 * @param cursor 通讯录联系人条目
	 * @return 联系人信息
	 */
	private CAttendees toAttendees(ContactEntity cursor) {
		CAttendees attendee = new CAttendees();
		attendee.setAttendeesName(cursor.displayName);
		attendee.setAttendeesAccount(cursor.number);
		return attendee;
	}

	/**
	 * 更新本页的标题，加入已选联系人个数
	 * @param checkedCount 已经选中的条目数
	 */
	private void updateCountTitle(int checkedCount) {
		// For example, 3 checked gives the label text followed by "(3)", while 0 shows the bare
		// label.
		if (checkedCount > 0) {
			titleTextView.setText(getString(R.string.selectedcontactlabel) + "(" + checkedCount + ")");
		} else {
			titleTextView.setText(R.string.selectedcontactlabel);
		}
	}

	@Override
	protected void handleMessage(Message msg) {
		// Dispatches the messages posted by the runnable, the listeners, the contact insert and
		// onClick, using the HANDLE_ ids.
		switch (msg.what) {
		case HANDLE_LOADCONTACT: // 刷新列表时使用
			if (msg.obj != null && msg.obj instanceof ArrayList) {
				// The checked items must be read before contactEntities is replaced, because
				// getCheckedAttendees maps checked positions onto the current list.
				ArrayList<CAttendees> checkedCantact = getCheckedAttendees();
				// 清除数据
				contactEntities.clear();
				// 加入所有的信息
				contactEntities.addAll((ArrayList<ContactEntity>)msg.obj);

				// An empty filtered list shows the no-contacts text on the loading view, which is
				// the list's empty view.
				if (contactEntities.isEmpty()) {
					loadingView.showMessageText(getResources().getString(R.string.nophonecontact));
				}else{
					//重新加载列表视图
					contactAdapter = new MyContactsAdapter(MyContactsActivity.this, contactEntities, selectedcantacts);
					contactList.setAdapter(contactAdapter);
					//在重新加载时选中已选择的条目
					if (checkedCantact != null) {
						for (CAttendees checkedCantacto : checkedCantact) {
							findContactPosition(checkedCantacto.getAttendeesAccount());
						}
					}
					updateCountTitle(checkedCantact == null ? 0 : checkedCantact.size());
				}
			}
			EvtLog.debug(TAG, "联系人类表重新加载数据");
			break;
		case HANDLE_QUERYRESULT: 
			// Replaces selectedcantacts with the server's invitee list, but only when the response
			// has one. The adapter gets the list only if it is non-empty and an adapter exists.
			if (msg.obj != null && msg.obj instanceof QueryInvitersResponse) {
				final QueryInvitersResponse queryInvitersResponse = (QueryInvitersResponse) msg.obj;
				List<AttendeesType> attendeestype = queryInvitersResponse.inviter;
				if(attendeestype != null){
					if(selectedcantacts != null){
						selectedcantacts.clear();
					}
					for (AttendeesType item : attendeestype) {
						if(item != null){
							CAttendees attendee = new CAttendees();
							attendee.setAttendeesName(item.nickname);
							attendee.setAttendeesAccount(item.userNumber);
							attendee.setAttendeesStatus(item.inviteStatus);
							selectedcantacts.add(attendee);
						}
					}
				}
			}
			
			if (!selectedcantacts.isEmpty() && contactAdapter != null) {
				contactAdapter.setAttendees(selectedcantacts);
			}
			break;
		case HANDLE_CREATE_RESULT:			
			if (msg.obj != null && msg.obj instanceof UpdateInvitersResponse) {				
				// Invitees the server reports as not using the app fill noteuseattendees. Here
				// getCheckedAttendees never returns null.
				ArrayList<CAttendees> checkedCantact = getCheckedAttendees();
				
				UpdateInvitersResponse response = (UpdateInvitersResponse) msg.obj;
				List<AttendeesType> notUsers = response.notAppUsers;
				noteuseattendees.clear();
				if(notUsers != null){
					for (AttendeesType attendeesType : notUsers) {
						CAttendees attendee = new CAttendees();
						attendee.setAttendeesAccount(attendeesType.userNumber);
						attendee.setAttendeesName(attendeesType.nickname);
						attendee.setAttendeesStatus(attendeesType.inviteStatus);
						noteuseattendees.add(attendee);
					}
				}
				
				// No non-users shows the invitation-sent toast. If every checked contact is a
				// non-user, the SMS screen opens with one text; otherwise it opens with the text
				// for a partial set. For example, 3 checked with 3 non-users uses invite_msm_text,
				// and 3 checked with 1 non-user uses msmtonoteuseofinvite.
				if (noteuseattendees.isEmpty()) {
					UiHelper.showToastMessage(this, getString(R.string.sentinvitemail));
				} else if (noteuseattendees.size() == checkedCantact.size()) {
					Intent intent = new Intent();
					intent.setClass(this, MsmSenterActivity.class);
					MsmSenterActivity.fillIntentExtras(intent, noteuseattendees, getString(R.string.invite_msm_text), event, nickname);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(this, MsmSenterActivity.class);
					MsmSenterActivity.fillIntentExtras(intent, noteuseattendees, getString(R.string.msmtonoteuseofinvite), event, nickname);
					startActivity(intent);
				}

				// The caller receives RESULT_OK with the checked contacts under contacts_invited,
				// and the screen closes.
				Intent intent = new Intent();
				intent.putExtra("contacts_invited", checkedCantact);
				setResult(RESULT_OK, intent);
	
				dismissProgressDialog();
				// 自动关闭自己界面
				finish();
			}
			break;
		case HANDLE_INVITE_WAY:
			// Used when there is no network or the update failed. All checked contacts go to the
			// SMS screen, and the result is RESULT_CANCELED with the same list and an empty
			// invitedmsg.
			ArrayList<CAttendees> checkedCantact = getCheckedAttendees();
			Intent intent = new Intent();
			intent.setClass(this, MsmSenterActivity.class);
			MsmSenterActivity.fillIntentExtras(intent, checkedCantact, getString(R.string.net_error_msm_text), event, nickname);
			startActivity(intent);
			Intent intent2 = new Intent();
			intent2.putExtra("contacts_invited", checkedCantact);
			intent2.putExtra("invitedmsg", "");
			setResult(RESULT_CANCELED, intent2);
			dismissProgressDialog();
			// 自动关闭自己界面
			finish();
			break;
		case HANDLE_POSITIONADD: 
			EvtLog.debug(TAG, "定位新增联系人");
			// Finds the number in the current list, checks it and scrolls to it. The title count
			// is refreshed and the input cleared.
			if (msg.obj != null && msg.obj instanceof CAttendees) {
				int targetIndex = findContactPosition(((CAttendees)msg.obj).getAttendeesAccount());
				if (targetIndex >= 0) {
					float density = getResources().getDisplayMetrics().density;
					if (contactAdapter.isSectionStart(targetIndex)) {
						// 如果是首字母分组项，即首项，则移动到顶部
						contactList.setSelection(targetIndex);
					} else {
						// A non-section-start row is placed 25dp below the top, clear of the
						// section label. For example, at density 2 it sits 50px down.
						contactList.setSelectionFromTop(targetIndex, (int) (25 * density));
					}
				}
				updateCountTitle(getCheckedCount());
				inputPhoneEditText.setText("");
			}
			break;
		case HANDLE_SHOWTOASTTEXT:
			if (msg.obj != null && msg.obj instanceof CharSequence) {
				Toast.makeText(this, (CharSequence) msg.obj, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/** 传递相关信息*/
	public static void putInviteExtras(Intent intent, CEvent event, String accountNickName, ArrayList<CAttendees> checkAttendees) {
		// The keys must match those read in readIntentExtras.
		intent.putExtra("event", event);
		intent.putExtra("event_usernickname", accountNickName);
		intent.putExtra("event_attendedcontacts", checkAttendees);
	}

	/**
	 * 获取联系人列表视图中已经选中的项
	 * @return 已经选中的项
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	final ArrayList<CAttendees> getCheckedAttendees() {
		// Maps every position the list reports as checked to an attendee built from
		// contactEntities. A fresh list is returned, empty when nothing is checked.
		ArrayList<CAttendees> lyattendees = new ArrayList<CAttendees>();
		SparseBooleanArray checkedPosition = contactList.getCheckedItemPositions();
		for (int i = 0; i < checkedPosition.size(); i++) {
			if (checkedPosition.valueAt(i)) {
				int index = checkedPosition.keyAt(i);
				lyattendees.add(toAttendees(contactEntities.get(index)));
			}
		}
		for (int i = 0; i < lyattendees.size(); i++) {
			if(lyattendees.get(i)!=null)
				EvtLog.debug(TAG, "已选联系人"+"   " + lyattendees.get(i).getAttendeesName());
		}
		return lyattendees;
	}

	/**
	 * 添加按钮监听器
	 * @param nickname 联系人昵称
	 */
	private void onAddContact(String nickname) {
		EvtLog.debug(TAG, "点击添加按钮！");
		// The order of checks matters. The user's own number is rejected first. A number already
		// in the list is checked and scrolled to instead of being added again. Only a valid
		// 11-digit mobile number opens the nickname dialog. Anything else shows a toast.
		String phone = inputPhoneEditText.getText().toString();
		if (phone.equals(account.getAccount())) {
			UiHelper.showToastResId(this, R.string.cannotselectself);
		} else if (containsPhone(phone)) { //当前通讯录已存在该条联系人
			UiHelper.showToastResId(this, R.string.contactsallready);
			//定位到已经选中的条目
			int targetIndex = findContactPosition(phone);
			if (targetIndex >= 0) {
				float density = getResources().getDisplayMetrics().density;
				if (contactAdapter.isSectionStart(targetIndex)) {
					// 如果是首字母分组项，即首项，则移动到顶部
					contactList.setSelection(targetIndex);
				} else {
					contactList.setSelectionFromTop(targetIndex, (int) (25 * density));
				}
			}
			inputPhoneEditText.setText("");
			updateCountTitle(getCheckedCount());
		} else if (phone.length() == 11 && phone.matches("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$")) { //号码符合手机号规则
			showNicknameDialog(nickname);
		} else {
			UiHelper.showToastResId(this, R.string.phonenotconform);
		}
	}

	/**
	 * 判断通讯录中是否已存在该号码
	 * @param phone 联系人号码
	 * @return 通讯录中存在与编辑框号码相同的联系人时为true
	 */
	private boolean containsPhone(String phone) {
		// Exact string match against the formatted numbers in contactEntities, so the typed text
		// must be in the same digit-only form to match.
		boolean encounted = false;
		for (ContactEntity item : this.contactEntities) {
			if (item.number.equals(phone)) {
				encounted = true;
				break;
			}
		}
		return encounted;
	}

	/**
	 * 展示昵称输入框
	 * @param nickname 联系人昵称
	 */
	private void showNicknameDialog(String nickname) {
		// Builds the dialog with the typed number in its hint and the given nickname preselected,
		// with the cursor at its end. Confirm goes to dialogConfirmListener and cancel to
		// dialogCancelListener.
		InputNicknameLayout customView = new InputNicknameLayout(this, null, null);
		UiHelper.applyTypeface(this, customView);

		TextView hintTextView = (TextView) customView.findViewById(R.id.inputnicknamehint);
		hintTextView.setText(String.format(getString(R.string.inputnicknameforphone), inputPhoneEditText.getText().toString()));

		inputNicknameEditText = (EditText) customView.findViewById(R.id.inputnickname);
		inputNicknameEditText.setText(nickname);
		if(nickname != null)inputNicknameEditText.setSelection(nickname.length());
		inputNicknameEditText.requestFocus();

		inputNicknameDialog = UiHelper.createCustomViewDialog(this,customView, R.string.inputnickname_title,
				R.string.cancel, dialogConfirmListener, dialogCancelListener);
		//编辑框出现时显示软键盘
		inputNicknameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		// The soft keyboard is shown right away, as well as through the window's soft input mode
		// set just above.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(inputNicknameEditText, 0);
	}


	/**
	 * 获取当前选中条目数量
	 * @return 当前选中条目数量
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	final int getCheckedCount() {
		// Counts only positions whose stored value is true, since the checked-positions array can
		// also hold unchecked positions as false.
		int count = 0;
		SparseBooleanArray checkedPosition = contactList.getCheckedItemPositions();
		for (int i = 0; i < checkedPosition.size(); i++) {
			if (checkedPosition.valueAt(i)) {
				count++;
			}
		}
		return count;
	}

	/** 初始化 标题条 视图 */
	private void initTitleViews() {
		// Back and complete both go to onClick. The title starts without a count.
		titleTextView = (TextView) findViewById(R.id.title);
		backImageView = (ImageView) findViewById(R.id.back);
		completeImageView = (ImageView) findViewById(R.id.complete);

		backImageView.setImageResource(R.drawable.schdetail_back_button_selector);
		titleTextView.setText(R.string.selectedcontactlabel);
		backImageView.setOnClickListener(this);
		completeImageView.setOnClickListener(this);
	}

	/** 初始化 本地通讯录 视图列表 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initContactList() {
		// 获取输入法管理器
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		inputPhoneEditText = (EditText) findViewById(R.id.mycontacts_inputphonenumber);
		inputPhoneEditText.addTextChangedListener(phoneTextWatcher);
		inputPhoneEditText.setOnClickListener(this);
		// The number field is not focusable until clicked, so the keyboard does not open on its
		// own. onClick makes it focusable, and onWindowFocusChanged resets it.
		inputPhoneEditText.setFocusable(false);

		addPhoneNumberButton = (Button) findViewById(R.id.mycontacts_addphonenumber);
		addPhoneNumberButton.setOnClickListener(this);
		addPhoneNumberButton.setBackgroundResource(R.drawable.add_invite_person_weight_selector);
		// The add button starts disabled and stays disabled until the field holds exactly 11
		// characters.
		addPhoneNumberButton.setEnabled(false);

		//---------------------------------联系人列表相关-----------------------------
		contactList = (IndexableListView) findViewById(R.id.mycontacts_contactlist);

		loadingView = (LoadingProgress) findViewById(R.id.list_loadingview);
		// loadingView shows while the list is empty, first with the loading text and later with
		// the no-contacts text.
		contactList.setEmptyView(loadingView);
		loadingView.showLoadingText(getResources().getString(R.string.mycontact_loading));

		// A placeholder adapter with no data, replaced once HANDLE_LOADCONTACT arrives.
		contactAdapter = new MyContactsAdapter(this, null, null);

		contactList.setAdapter(contactAdapter);

		contactList.setFastScrollEnabled(true);
		float density = getResources().getDisplayMetrics().density;
		contactList.setScrollBarMarginTop(25 * density);
		// Multiple choice lets the list keep the checked positions that getCheckedAttendees and
		// getCheckedCount read.
		contactList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EvtLog.debug(TAG, "点击事件：" + position);
				updateCountTitle(getCheckedCount());
			}
		});

		// A touch on the list hides the keyboard only when the number field was given focus
		// through onClick.
		contactList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (inputPhoneFocus) {
						EvtLog.debug(TAG, "尝试关闭软键盘");
						//隐藏软键盘
						InputMethodManager imm =
								(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(contactList.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						inputPhoneFocus = false;
					}
				}
				// Returning false lets the list still handle scrolling and item clicks.
				return false;
			}
		});

		contactList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			/** 滑动处理 */
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				//快速索引条的上移距离
				float labelOffset = 0;
				// Keeps the floating section label in line with the first visible row and pushes
				// it up as the next section's row arrives.
				EvtLog.debug(TAG, "onScroll: firstVisibleItem = " + firstVisibleItem + "  visibleItemCount = " + visibleItemCount + "  totalItemCount = " + totalItemCount);
				//首个显示项
				View curView = view.getChildAt(0);
				if (curView != null) {
					int curOffset = curView.getTop();
					int curViewBottom = curView.getBottom();
					EvtLog.debug(TAG, "curOffset = " + curOffset + "  curViewBottom = " + curViewBottom);
					float density = getResources().getDisplayMetrics().density;
					//首个显示项的底部进入索引条区域时，计算索引条需要上移的距离
					float indexBarPadding = 25 * density;
					float pushOffset;
					// Once the top row's bottom enters the 25dp label band, the label moves up by
					// the overlap. For example, at density 2 the band is 50px, so a bottom at 30
					// gives an offset of -20.
					if (curViewBottom <= indexBarPadding) {
						pushOffset = curViewBottom - indexBarPadding;
					} else {
						pushOffset = 0;
					}
					//为快速索引条的赋值、定位显示做准备
					char firstItemSection = contactAdapter.getSectionChar(firstVisibleItem);
					char nextFirstItemSection = ' ';
					if (firstVisibleItem + 1 < totalItemCount) {
						nextFirstItemSection = contactAdapter.getSectionChar(firstVisibleItem + 1);
					}
					// The push applies only when the next row starts a different section.
					// Otherwise the label stays at the top.
					if (nextFirstItemSection != firstItemSection) {//下一项属于另一分组时，索引条随之上移
						labelOffset = pushOffset;
					}
					//去除listHeaderView的影响
					int headerCount = 0;
					if(view instanceof ListView){
						ListView listView = (ListView) view;
						headerCount = listView.getHeaderViewsCount();
					}
					// With the list at its very top, with no header rows and no offset, the label
					// is hidden, since the first row shows its own section.
					if (firstVisibleItem == headerCount && curOffset == 0) {//在第一项时，上移高度必为0
						indexLabelView.setVisibility(View.INVISIBLE);
					} else {
						indexLabelView.setVisibility(View.VISIBLE);
						//如果设置了marigin，不设置gravity会显示居中
						FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) indexLabelView.getLayoutParams();
						// Gravity must be TOP, or the margin-positioned label is centred.
						lp.gravity = Gravity.TOP;
						int leftMargin = 0;
						lp.setMargins(leftMargin, (int) labelOffset, 0, 0);
						indexLabelView.setLayoutParams(lp);

						if (contactAdapter != null) {
							indexLabelView.setItem("" + firstItemSection);
						}
					}
				}
			}
		});

		//点击索引条时
		contactList.setOnSelectionListener(new IndexableListView.onSelectionListener() {

			@Override
			public void a(int position) {
				// When the index bar is used, the label shows the section character of the given
				// position.
				char section = contactAdapter.getSectionChar(position);
				if (indexLabelView != null) {
					indexLabelView.setVisibility(View.VISIBLE);
					indexLabelView.setItem("" + section);
				}
			}
		});
		indexLabelView = (MyContactsListLabelItemView) findViewById(R.id.label);
		//如果没有选项直接不显示
		if (contactAdapter == null || contactAdapter.getCount() <= 0) {
			indexLabelView.setVisibility(View.GONE);
		} else {
			indexLabelView.setVisibility(View.VISIBLE);
		}

		initTitleViews();

		//设置所有的字体格式
		UiHelper.applyTypeface(this, (ViewGroup) getWindow().getDecorView());
	}


	/**
	 * 读取本地通讯录信息
	 * @return 本地通讯录联系人列表
	 */
	final List<ContactEntity> loadPhoneContacts() {
		//联系人信息
		ContentResolver cr = getContentResolver();
		// Reads every phone row, not every contact, so a contact with two numbers gives two
		// entries. Rows are sorted by the primary sort key, which sets the list's section order.
		Cursor cursor = cr.query(Phone.CONTENT_URI, new String[] { Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.SORT_KEY_PRIMARY }, 
				null, null, Phone.SORT_KEY_PRIMARY );
		List<ContactEntity> entities = new ArrayList<ContactEntity>();
		while (cursor.moveToNext()) {
			ContactEntity entity = new ContactEntity();
			entity.contactId = cursor.getLong(0);
			entity.displayName = cursor.getString(1);
			// Dashes and spaces are removed. For example, "138-1234 5678" becomes "13812345678".
			entity.number = cursor.getString(2).replace("-", "").replace(" ", "").trim();
			// Only the first character of the sort key is kept, and it serves as the section
			// letter.
			entity.sortKey = cursor.getString(3).substring(0, 1);
			entities.add(entity);
		}
		cursor.close();
		return entities;
	}

	/**	提交所选联系人邀请信息 */
	private void submitInvites() {
		// Sends only the checked contacts as additions. Nothing is sent without an event.
		if (event != null) {
			ArrayList<CAttendees> oldattendees = getCheckedAttendees();
			ArrayList<AttendeesType> attendees = new ArrayList<AttendeesType>();
			if(oldattendees != null){
				for (CAttendees oldattendee : oldattendees) {
					AttendeesType attendee = new AttendeesType();
					attendee.nickname = oldattendee.getAttendeesName();
					attendee.userNumber = oldattendee.getAttendeesAccount();
					attendees.add(attendee);
				}
			}
			
			// The account is reloaded from shared preferences for the sid and token. The delete
			// list is null, so existing invitees are never removed here.
			CalAccount account = CalAccountSharedPrefUtils.loadAccount(this);
			EvtLog.debug(TAG, "获得用户信息  " + "nickname = " + account.getNickName());
			updateInviters(this, account.getSid(), account.getToken(), event.getGid(), nickname, attendees, null);
		}
	}


	/** 查询日程的与会人员 */
	private void refreshInviters() {
		// Needs an event gid. Without one, selectedcantacts keeps the intent's list.
		if (event != null) {
			CalAccount account = CalAccountSharedPrefUtils.loadAccount(this);
			EvtLog.debug(TAG, "获得用户信息  " + "nickname = " + account.getNickName());
			queryInviters(this, account.getSid(), account.getToken(), event.getGid());
		}
	}

	/**
	 * 以电话号码为关键字查询列表视图中对应条目，并将其选中
	 * @param phone 联系人电话号码
	 * @return 通讯录列表项中对应条目的位置索引
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public int findContactPosition(String phone) {
		// Has a side effect: besides returning the index, it checks the matching row in the list.
		// It returns -1 when the number is absent, and then nothing is checked.
		int targetIndex = -1;
		if (contactEntities != null) {
			for (int i = 0; i < contactEntities.size(); i++) {
				if (contactEntities.get(i) != null && contactEntities.get(i).number.equals(phone)) {
					targetIndex = i;
					break;
				}
			}
		}
		if(targetIndex != -1 && contactList != null){
			// The list position is shifted by the adapter's header count, while the returned index
			// is into contactEntities.
			int position = targetIndex + (contactAdapter != null ? contactAdapter.getHeaderCount() : 0);
			contactList.setItemChecked(position, true);
		}
		return targetIndex;
	}

	/** 文本监听器 */
	private TextWatcher phoneTextWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            EvtLog.debug(TAG, "beforeTextChanged s = " + s + " start = " + start + " after = " + after + " count = " + count);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            EvtLog.debug(TAG, "onTextChanged s = " + s + " start = " + start + " before = " + before + " count = " + count);
            // Only the length is checked here, so an 11-character entry enables the button.
            // Mobile-number validation happens later in onAddContact.
            if (s.length() == 11) {
            	addPhoneNumberButton.setBackgroundResource(R.drawable.add_invite_person_selector);
            	addPhoneNumberButton.setEnabled(true);
            } else {
            	addPhoneNumberButton.setBackgroundResource(R.drawable.add_invite_person_weight_selector);
            	addPhoneNumberButton.setEnabled(false);
            }
        }
    };

	/** 默认的构造函数 */
	public MyContactsActivity() {
	}

	/**
	 * 将一个新的手机号插入至手机通信录记录
	 * @param name 联系人姓名
	 * @param phoneno 联系人电话号码
	 */
	protected void insertSystemContact(String name, String phoneno) {
		// Inserts a device-local contact in one batch. The later rows refer to the raw contact by
		// back-reference 0, which is the id produced by the first operation.
		if(StringUtil.isEmpty(name) || StringUtil.isEmpty(phoneno))return;
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		// A null account type and name create a contact that is not tied to any sync account.
		operations.add(ContentProviderOperation
				.newInsert(RawContacts.CONTENT_URI)
				.withValue(RawContacts.ACCOUNT_TYPE, null)
				.withValue(RawContacts.ACCOUNT_NAME, null).build());

		operations.add(ContentProviderOperation
				.newInsert(Data.CONTENT_URI)
				.withValueBackReference(StructuredName.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE,
						StructuredName.CONTENT_ITEM_TYPE)
						.withValue(StructuredName.DISPLAY_NAME, name).build());

		operations.add(ContentProviderOperation
				.newInsert(Data.CONTENT_URI)
				.withValueBackReference(Phone.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE,
						Phone.CONTENT_ITEM_TYPE)
						.withValue(Phone.NUMBER, phoneno)
						.withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());

		// Also adds a home email row with empty data.
		operations.add(ContentProviderOperation
				.newInsert(Data.CONTENT_URI)
				.withValueBackReference(Email.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, Email.CONTENT_ITEM_TYPE)
				.withValue(Email.DATA, "").withValue(Email.TYPE, Email.TYPE_HOME)
				.build());

		Log.i(TAG, "Creating contact: " + name);

		// Any failure, such as a refused write permission, is reported through a toast posted to
		// handleMessage, and the reload that follows still runs.
		try {
			getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
		} catch (Exception e) {
			Message msg2 = HandlerUtil.obtainMessage(HANDLE_SHOWTOASTTEXT, "写入失败，请确定是否允许写入系统通信录!");
			handler.sendMessage(msg2);
			Log.e(TAG, "Exceptoin encoutered while inserting contact: " + e);
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 取消按钮的响应事件
		case R.id.back:
			goBack();
			break;
		case R.id.complete:
			// With nothing checked, a toast is shown and nothing is sent.
			if (getCheckedCount() == 0) {
				UiHelper.showToastResId(MyContactsActivity.this, R.string.selectionsofinvite);
				break;
			}
			// With a network, a progress dialog shows while the update runs; handleMessage
			// dismisses it before finishing. Without a network, the SMS route starts at once.
			if (NetUtils.checkNetwork(this)) {
				showProgressDialog(R.string.creating_tasking);
				submitInvites();
			} else {
				Message msg2 = HandlerUtil.obtainMessage(HANDLE_INVITE_WAY, null);
				handler.sendMessage(msg2);
			}
			break;
		case R.id.mycontacts_inputphonenumber: //号码输入框被单击
			// Makes the field focusable only now, gives it focus, opens the keyboard and records
			// the focus so a list touch can hide it.
			inputPhoneEditText.setFocusable(true);
			inputPhoneEditText.requestFocus();  
			inputPhoneEditText.requestFocusFromTouch();  
			//顯示軟鍵盤
			InputMethodManager imm =
					(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(inputPhoneEditText, 0);
			inputPhoneFocus = true;
			break;
		case R.id.mycontacts_addphonenumber: //添加按钮被单击
			onAddContact(null);
			break;
		}
	}

	/**
	 * Order matters. Intent extras are read before anything uses event or nickname, the views
	 * exist before any message can reach handleMessage, and account is loaded before the reload
	 * thread starts, because its filter reads account.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycontacts);
		
		readIntentExtras();
		setWindowStyle(0);

		initContactList();
		// 获取登录用户的基本信息
		account = CalAccountSharedPrefUtils.loadAccount(this);
		UpdateContactsRunnable updateContactsRunnable = new UpdateContactsRunnable(null);
		new Thread(updateContactsRunnable).start();

		// Runs alongside the contact load. Either result may arrive first, since
		// HANDLE_QUERYRESULT only touches the adapter if one exists.
		refreshInviters();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		EvtLog.debug(TAG, "界面焦点发生变化"+hasFocus);
		if (contactList != null) {
			contactList.setFastScrollEnabled(true);
			float density = getResources().getDisplayMetrics().density;
			contactList.setScrollBarMarginTop(25 * density);
			contactList.postInvalidate();
		}
		if(inputPhoneEditText != null){
			// The number field becomes non-focusable again and the focus flag is cleared, so the
			// next click goes back through onClick.
			inputPhoneEditText.setFocusable(false);
			inputPhoneFocus = false;
		}
		super.onWindowFocusChanged(hasFocus);
	}
}
