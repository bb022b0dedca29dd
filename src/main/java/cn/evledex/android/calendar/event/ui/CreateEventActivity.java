/*
 * Activity screen for creating, editing or copying a calendar activity: onCreate chooses the mode
 * from the "CEvent" and "event_copy" intent extras, keeps a clone of the starting event for change
 * detection, and fillFields copies the event into the form. User input flows back into the shared
 * event through collectFormData (on focus loss, on type choice, before save or submit), and
 * autoSave hands the event to AutoSaveService as a draft, together with the content blocks where
 * the caller saves them. submit validates the form, builds the creator attendee and, when online,
 * posts code 514, which sends the event to the server; a background thread first turns the content
 * blocks into description JSON when there are any. The server reply stores the event locally and
 * posts 513, which opens the detail screen or keeps a draft. onAttachedToWindow decides whether a
 * draft is loaded, offered for recovery, or whether the type popup opens for a new event.
 */
package cn.evledex.android.calendar.event.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.app.CalendarApplication;
import cn.evledex.android.calendar.app.CalendarController;
import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.database.model.CCalendar;
import cn.evledex.android.calendar.database.model.CRegionData;
import cn.evledex.android.calendar.draft.AutoSaveService;
import cn.evledex.android.calendar.dragsort.model.EditBlockEntityFactory;
import cn.evledex.android.calendar.dragsort.model.ParsableEditBlockEntity;
import cn.evledex.android.calendar.dragsort.ui.EditEventInfoDSLV;
import cn.evledex.android.calendar.event.EventController;
import cn.evledex.android.calendar.event.db.CEvent;
import cn.evledex.android.calendar.event.eventbus.EventCreateEvent;
import cn.evledex.android.calendar.event.model.ContentTypeParser;
import cn.evledex.android.calendar.event.net.PutEventResponse;
import cn.evledex.android.calendar.event.net.entity.ContentType;
import cn.evledex.android.calendar.event.net.entity.PutEventEntity;
import cn.evledex.android.calendar.event.net.parsers.PutEventParser;
import cn.evledex.android.calendar.main.ui.BaseActivity;
import cn.evledex.android.calendar.map.ui.LocationHelper;
import cn.evledex.android.calendar.map.ui.LocationHelper.LocationFinishListener;
import cn.evledex.android.calendar.map.ui.SelectLocationActivity;
import cn.evledex.android.calendar.participate.db.CAttendees;
import cn.evledex.android.calendar.tasks.CalendarRunnable;
import cn.evledex.android.calendar.tasks.CalendarThreadFactory;
import cn.evledex.android.calendar.ui.widget.ContentView;
import cn.evledex.android.calendar.ui.widget.ContentView.TextClickListener;
import cn.evledex.android.calendar.ui.widget.CustomDateTimeView;
import cn.evledex.android.calendar.ui.widget.DateTimePicker;
import cn.evledex.android.calendar.ui.widget.DateTimePicker.OnDateChangedListener;
import cn.evledex.android.calendar.upload.UploadService;
import cn.evledex.android.calendar.util.CalendarUtil;
import cn.evledex.android.calendar.util.DateFormatUtil;
import cn.evledex.android.calendar.util.EventUtils;
import cn.evledex.android.calendar.util.HandlerUtil;
import cn.evledex.android.calendar.util.NumberFormatUtil;
import cn.evledex.android.calendar.util.ServerFieldUtils;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.calendar.verify.ui.EditRegistrationActivity;
import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.util.EvtLog;
import cn.evledex.android.library.util.ImeUtil;
import cn.evledex.android.library.util.StringUtil;
import cn.evledex.android.library.util.TelephoneUtil;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * 活动日程编辑界面
 */
public class CreateEventActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    
    /**
     * UI content.
     */
    private FrameLayout rootLayout;
    private ImageView typeIcon;
    private EditText titleEdit;
    private EditText detailEdit;
    private EditText phoneEdit;
    /**
     * Event location (written to event.location). Autocomplete starts after one character, and
     * Enter is swallowed by enterKeyListener.
     */
    private AutoCompleteTextView addressEdit;
    private ImageView addressIcon;
    /**
     * One picker serves three targets (start time, end time, gather time); showDateTimePicker
     * replaces its change listener on each call so it knows which one is being edited.
     */
    private DateTimePicker dateTimePicker;
    private ViewGroup startTimeLayout;
    private ViewGroup endTimeLayout;
    private TextView startDateTimeText;
    private TextView startDateText;
    private TextView endDateTimeText;
    private TextView endDateText;
    /**
     * Shows end minus start, coloured red by updateDateTimeTexts when the difference is negative.
     */
    private TextView durationText;
    private ImageView feeIcon;
    /**
     * 活动费用编辑框.
     */
    EditText priceEdit;
    /**
     * 参加人数编辑框.
     */
    EditText personCountEdit;
    /**
     * Gather (meeting) address, stored in event.gatherAddress by collectFormData and
     * refreshLocation, not the event location.
     */
    private EditText locationEdit;
    private ImageView locationIcon;
    /**
     * Its text and icon follow event.checkFlag through refreshRegistrationView.
     */
    private TextView registrationText;
    private ViewGroup contentContainer;
    private TextView contentHint;
    /**
     * Gather time text; a click on it opens the gather-time panel and, unlike other clicks, does
     * not just close that panel when it is already open.
     */
    private TextView timeText;
    
    /**
     * Built once by showTypePopup and reused afterwards.
     */
    private PopupWindow typePopup;
    private View popupLayout;
    
    /**
     * At most one of the two flags is set in onCreate; both false means a new event.
     */
    private boolean editMode;    // 编辑模式
    private boolean copyMode;    // 复制模式
    
    /**
     * Clone of event taken in onCreate after the mode is chosen; submit and finish compare it with
     * event through equals to decide whether anything changed.
     */
    private CEvent originalEvent;
    /**
     * 当前编辑的活动.
     */
    CEvent event;
    /**
     * 活动参与关系实体.
     */
    CAttendees attendees;
    
    /**
     * 日期和时间选择View.
     */
    CustomDateTimeView dateTimeView;
    
    /**
     * 下方日期和时间编辑面板是否显示.
     */
    boolean dateTimePanelShown;
    
    /**
     * Price-only watcher, added when priceEdit gains focus and removed when it loses focus. Edits
     * made here call afterTextChanged again on the new text. Examples: typing a sixth integer
     * digit into "12345" gives "123456", which has no dot and length 6, so the last char is
     * removed; "1.234" has its dot at 1 and three decimals, so index 4 is removed, giving "1.23";
     * ".5" becomes "0.5"; pasting "200000" (count 6 > 1) parses above 99999.99 and the text is
     * replaced by "99999.99".
     */
    TextWatcher textWatcher = new TextWatcher() {
        
        // Number of characters inserted by the latest change, taken from onTextChanged; a value
        // above 1 marks a paste or multi-character input.
        private int changeCount;
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            changeCount = count;
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            if (!priceEdit.hasFocus()) {
                // 仅在费用编辑框获得焦点时处理
                return;
            }
            String priceStr = s.toString();
            try {
                double priceV = Double.parseDouble(priceStr);
                // Single keystrokes are not clamped here; the five-integer-digit rule below limits
                // them instead.
                if (changeCount > 1 && priceV > 99999.99) { // 一次输入多个字符时
                    // 超过费用上限 99999.99 时改为上限值
                    s.clear();
                    s.append(String.valueOf(99999.99));
                    return;
                }
            } catch (NumberFormatException e) { // 无法解析为数字时抛此异常
                e.printStackTrace();
            }
            /*
             * 限制整数位数与小数位数
             */
            int endIndex = priceStr.length();
            int startIndex = priceStr.indexOf(".");
            if (startIndex == -1) { // 不包含小数点
                if (endIndex > 5) { // 最多只能5位整数
                    s.delete(endIndex - 1, endIndex);
                }
            } else if (startIndex == 0) { // 第一个为小数点
                s.insert(0, "0");
            } else {
                if (endIndex - startIndex - 1 > 2) { // 只能2位小数
                    // Removes the third decimal digit, the one character just past the two allowed
                    // decimals.
                    s.delete(startIndex + 3, startIndex + 4);
                }
            }
        }
    };
    
    /**
     * 上传的图片路径.
     */
    final ArrayList<String> imagePaths = new ArrayList<String>();
    /**
     * 图文详情中内容各区块的实体.
     */
    final ArrayList<ParsableEditBlockEntity> blockEntities = new ArrayList<ParsableEditBlockEntity>();
    
    /**
     * Outer-instance alias used inside inner classes, where a parameter also named context would
     * otherwise shadow the activity.
     */
    CreateEventActivity context = this;
    
    /**
     * 监听定时自动保存广播.
     */
    private BroadcastReceiver autoSaveReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            EvtLog.debug(TAG, "定时保存广播");
            // Form values are pulled into event first, so the draft holds what is on screen, then
            // the flag, the event and (when present) the blocks are saved.
            collectFormData();
            AutoSaveService.startAutoSaveWithFlag(CreateEventActivity.this.context, 0);
            AutoSaveService.startAutoSaveWithEvent(CreateEventActivity.this.context, event);
            if (!blockEntities.isEmpty()) {
                AutoSaveService.startAutoSaveWithBlocks(CreateEventActivity.this.context,
                        blockEntities);
            }
        }
    };
    
    /**
     * Loaded first in onCreate; createDefaultEvent, buildAttendees and retryPutEvent read its
     * calendar, identity and sid/token.
     */
    private CalAccount account = null;
    /**
     * Working start and end times of the form; fillFields sets them from event, the picker edits
     * them and collectFormData writes them back as dtstart/dtend.
     */
    private Calendar startCalendar = Calendar.getInstance();
    private Calendar endCalendar = (Calendar) startCalendar.clone();
    
    /**
     * "Keep" button of the leave dialog shown by finish: saves a draft and closes.
     */
    private DialogInterface.OnClickListener saveListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            saveAndFinish();
        }
    };
    
    /**
     * 不保存编辑的内容.
     */
    private DialogInterface.OnClickListener discardListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            discardAndFinish();
        }
    };
    
    /**
     * 屏蔽输入框中的回车键.
     */
    private View.OnKeyListener enterKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            return keyCode == KeyEvent.KEYCODE_ENTER;
        }
    };
    
    /**
     * 输入框点击监听器，用来收起下方的日期时间面板.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            collapseDateTimePanel();
            return false;
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_event);
        setStatusBarColor(Color.TRANSPARENT);
        
        // Must run before createDefaultEvent, which reads the account's calendar and number.
        account = CalAccountSharedPrefUtils.loadAccount(this);
        initHelpers();
        Intent intent = getIntent();
        boolean isCopy = intent.getBooleanExtra("event_copy", false);
        Serializable object = intent.getSerializableExtra("CEvent");
        // A CEvent extra means copy when "event_copy" is true, otherwise edit with the attendees
        // from the "CAttendees" extra; without it a default event is built from the optional
        // "calendar_key" calendar.
        if (object instanceof CEvent) {
            if (isCopy) {
                copyMode = true;
                event = copyEvent((CEvent) object);    // 初始活动数据
            } else {
                editMode = true;
                event = (CEvent) object;
                attendees = (CAttendees) intent.getSerializableExtra("CAttendees");
            }
        } else {
            event = createDefaultEvent();
        }
        // Snapshot taken after the event is chosen but before fillFields, so later form edits show
        // up as differences in submit and finish.
        originalEvent = (CEvent) event.clone();
        
        bindTitleBar();
        EvtLog.debug(TAG, "initValues: " + event);
        fillFields(false);
        
        // 提前启动定位，收集经纬度
        startLocating();
        registerReceiver(autoSaveReceiver, new IntentFilter("cn.evledex.android.calendar.TIMER_SAVE"));
    }
    
    /**
     * 复制活动.
     */
    private CEvent copyEvent(CEvent event) {
        event.setGid(StringUtil.createUniqueId());
        event.setRowId(-1L);
        event.setEventStatus(0);
        return event;
    }
    
    /**
     * Opens this screen in copy mode; onCreate recognises the pair of extras set here.
     */
    public static void startCopy(Context context, CEvent event) {
        Intent intent = new Intent(context, CreateEventActivity.class);
        intent.putExtra("event_copy", true);
        intent.putExtra("CEvent", event);
        context.startActivity(intent);
    }
    
    /**
     * 将活动实体保存在本地数据库中.
     */
    final void putEventOnLocal(final Context context, final CEvent event, final CAttendees attendees) {
        EvtLog.debug(TAG, "putEventOnLocal: " + attendees);
        if (TelephoneUtil.isMainThread()) {
            CalendarRunnable task = new CalendarRunnable() {
                @Override
                public void runImpl() {
                    EventController.addEventWithAttendee(context, event, attendees);
                }
            };
            CalendarApplication.from(context).getExecutor().submit(task);
        } else {
            EventController.addEventWithAttendee(context, event, attendees);
        }
        if (!editMode && TextUtils.isEmpty(event.getGatherGeo())) {
            EventBus.getDefault().post(new EventCreateEvent().setValue(event.getGid()));
        }
    }
    
    /**
     * 成功推送活动的监听器.
     */
    private class PutEventReceiverListener implements IReceiverListener {
        
        private Context context;
        private CEvent event;
        
        public PutEventReceiverListener(Context context, CEvent event) {
            this.context = context;
            this.event = event;
        }
        
        @Override
        public void onReceive(AEntity entity) {
            EvtLog.debug(TAG, "onReceive");
            PutEventEntity eventEntity = (PutEventEntity) entity;
            boolean success = false;
            // Success needs a non-null event, the success flag and a parsed PutEventResponse;
            // anything else goes to the error branch.
            if (event != null && eventEntity.success && null != eventEntity.mType) {
                PutEventResponse response = (PutEventResponse) eventEntity.mType;
                // Marks the event as synced and clean with the server's signature, and a clone of
                // it is written to the local database.
                event.setDirty(0)
                        .setDeleted(0)
                        .setSynced(1)
                        .setEventSign(response.eventSign);    // 设置服务器签名
                // 将推送成功的数据存入本地数据库
                CEvent cEvent = (CEvent) event.clone();
                putEventOnLocal(context, cEvent, attendees);
                success = true;
            } else {    // 出错处理
                // Error code 22 ends the flow here with a no-permission toast, posting no 513, so
                // the screen stays open with the form intact. Other failures fall through and post
                // 513 with false.
                if (eventEntity.code == 22) {
                    dismissProgressDialog();
                    showToast(R.string.no_permission_2);
                    return;    // 不执行结果处理
                }
            }
            EvtLog.debug(TAG, "发送延迟消息，执行UI操作 " + success);
            // Posts code 513 with the success flag 100 ms later; handleMessage then opens the
            // detail screen or keeps a draft.
            handler.sendMessageDelayed(HandlerUtil.obtainMessage(513, success), 100);
        }
    }
    
    /**
     * 将活动推送至服务器.
     */
    private void putEventRemote(Context context, String sid, String sign, CEvent event) {
        String detail = detailEdit.getText().toString();
        PutEventParser parser = new PutEventParser();
        PutEventReceiverListener listener = new PutEventReceiverListener(context, event);
        PutEventEntity entity = new PutEventEntity(context, parser, listener);
        entity.setRequestObj(ServerFieldUtils.toPutEventAloneRequest(sid, sign, detail, event));
        CalendarApplication.getHttpProxy().send(entity);
    }
    
    /**
     * Start create event in Calendar.
     */
    public static void startWithCalendar(Context context, Calendar calendar) {
        Intent intent = new Intent();
        intent.setClass(context, CreateEventActivity.class);
        intent.putExtra("calendar_key", calendar);
        context.startActivity(intent);
        
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.default_up_in, 0);
        }
    }
    
    /**
     * Update start/end date/time texts.
     */
    private void updateDateTimeTexts(View v) {
        // 选择开始时间时，结束时间设为开始后一小时
        if (v == startTimeLayout) {
            int startHour = startCalendar.get(Calendar.HOUR_OF_DAY);
            int startMinutes = startCalendar.get(Calendar.MINUTE);
            endCalendar.set(Calendar.HOUR_OF_DAY, startHour + 1);
            endCalendar.set(Calendar.MINUTE, startMinutes);
            
            int year = startCalendar.get(Calendar.YEAR);
            int month = startCalendar.get(Calendar.MONTH);
            int day = startCalendar.get(Calendar.DAY_OF_MONTH);
            endCalendar.set(year, month, day);
        }
        
        startDateTimeText.setText(DateFormatUtil.formatCalendarDateTime(this,
                startCalendar));
        startDateText.setText(DateFormatUtil.formatHourMinute(startCalendar));
        endDateTimeText.setText(DateFormatUtil.formatCalendarDateTime(this,
                endCalendar));
        endDateText.setText(DateFormatUtil.formatHourMinute(endCalendar));
        
        // Update duration
        long duration = endCalendar.getTimeInMillis() -
                startCalendar.getTimeInMillis();
        int textColor;
        if (duration >= 0) {
            textColor = getResources().getColor(R.color.date_time);
        } else {
            textColor = Color.RED;
        }
        String durationStr = DateFormatUtil.formatDuration(context,
                duration);
        durationText.setText(durationStr);
        durationText.setTextColor(textColor);
    }
    
    /**
     * Copies the form into event; the title is only overwritten when non-empty, so a cleared title
     * field keeps the previous event title.
     */
    final void collectFormData() {
        // 秒数清零
        startCalendar.set(Calendar.SECOND, 0);
        endCalendar.set(Calendar.SECOND, 0);
        
        long startMillis = startCalendar.getTimeInMillis();
        long endMillis = endCalendar.getTimeInMillis();
        // Person count and price are read here only while their field has focus. When unfocused,
        // their text ends in a unit suffix that would not parse, and
        // EditFocusChangedListener.applyValue stores the value instead. An empty focused person
        // field sets 0, and so does an empty focused price field.
        if (personCountEdit.hasFocus()) {
            String maxPersonStr = personCountEdit.getText().toString();
            if (!StringUtil.isEmpty(maxPersonStr)) {
                try {
                    int maxPerson = Integer.valueOf(maxPersonStr);
                    event.setMaxPerson(maxPerson);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else {
                event.setMaxPerson(0);
            }
        }
        if (priceEdit.hasFocus()) {
            String priceStr = priceEdit.getText().toString();
            if (!StringUtil.isEmpty(priceStr)) {
                try {
                    double fee = Double.valueOf(priceStr);
                    event.setFee(fee);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else {
                event.setFee(0.0);
            }
        }
        String title = titleEdit.getText().toString();
        if (!StringUtil.isEmpty(title)) {
            event.setTitle(title);
        }
        // detailEdit is stored as ownerName, locationEdit as gatherAddress and phoneEdit as
        // senderUserNumber; orderDtstart keeps only the time of day of the start.
        event.setDtstart(startMillis)
                .setDtend(endMillis)
                .setLocation(addressEdit.getText().toString())
                .setOwnerName(detailEdit.getText().toString())
                .setDuration(EventUtils.formatDurationBetween(startMillis, endMillis))
                .setOrderDtstart(CalendarUtil.timeOfDayMillis(startMillis))
                .setGatherAddress(locationEdit.getText().toString())
                .setSenderUserNumber(phoneEdit.getText().toString());
    }
    
    /**
     * NOTE: Pass the click source as argument.
     */
    private void showDateTimePicker(final View v, Calendar beginTime) {
        ImeUtil.hideSoftInput(this);
        startTimeLayout.setSelected(v == startTimeLayout);
        endTimeLayout.setSelected(v == endTimeLayout);
        timeText.setSelected(v == timeText);
        // Animation
        if (dateTimeView.getVisibility() == View.GONE) {
            Animation animation = AnimationUtils.loadAnimation(this,
                    R.anim.default_up_in);
            dateTimeView.setAnimation(animation);
            dateTimeView.setVisibility(View.VISIBLE);
        } else {
            dateTimeView.setAnimation(null);
        }
        dateTimePicker.setup(beginTime);
        dateTimeView.updateDate(beginTime);
        dateTimePicker.setAllowPast(false);
        dateTimePicker.setOnDateChangedListener(new OnDateChangedListener() {
            @Override
            public void onDateChanged(Calendar calendar) {
                dateTimeView.updateDate(calendar);
                // In gather mode the chosen time becomes the gather time; otherwise the start/end
                // texts are refreshed and, for the start selector, the end is reset to one hour
                // later.
                if (dateTimePanelShown) {
                    updateStartTime(calendar);
                } else {
                    updateDateTimeTexts(v);
                }
                autoSave();
            }
        });
    }
    
    /**
     * A tap on text inside the content preview opens the block editor; a null view is ignored.
     */
    private void bindContentListener(ContentView contentView) {
        if (contentView != null) {
            contentView.setTextClickListener(new TextClickListener() {
                @Override
                public void onTextClick(View textView) {
                    openBlockEditor();
                }
            });
        }
    }
    
    /**
     * 选择参加活动的时间.
     */
    private void updateStartTime(Calendar calendar) {
        event.setGatherTime(calendar.getTimeInMillis());
        String datePart = DateFormatUtil.formatCalendarDateTime(this, calendar);
        String timePart = DateFormatUtil.formatHourMinute(calendar);
        timeText.setText(datePart + "  " + timePart);
        if (calendar.after(startCalendar)) {    // 活动开始时间必须晚于集合时间
            timeText.setTextColor(Color.RED);
        } else {
            ColorStateList colorList = getResources().getColorStateList(R.drawable.selector_time);
            timeText.setTextColor(colorList);
        }
    }
    
    /**
     * Checks run in a fixed order and the first failure shows a toast and returns with nothing
     * saved: title, phone, start not in the past, start not after end (equal is allowed), gather
     * time not after start, address present. Only then are the gather defaults filled and the
     * event sent or kept as a draft.
     */
    final void submit() {
        if (StringUtil.isEmpty(event.getTitle())) {
            int typeIndex = event.getType();
            // Type 0 has no name to borrow, so a title is required; any other type supplies its
            // name as the title.
            if (typeIndex == 0) {
                showToast(R.string.edit_title);
                titleEdit.requestFocus();
                return;
            }
            /*
             * 用户未填写标题则，默认会填上活动类型。
             */
            event.setTitle(EventTag.getName(context, typeIndex));
        }
        
        String phone = phoneEdit.getText().toString();
        // The phone is optional; when present it needs at least 11 characters and must match the
        // pattern: prefix 13, 15 (third digit not 4) or 18, followed by eight more digits.
        if (!phone.isEmpty()) {
            if (phone.length() < 11 || !phone.matches("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$")) {
                showToast(R.string.wrong_phone);
                phoneEdit.requestFocus();
                return;
            }
        }
        if (startCalendar.before(Calendar.getInstance())) {
            showToast(R.string.time_start_invalid);
            return;
        } else if (startCalendar.after(endCalendar)) {
            showToast(R.string.start_time_after_end_time);
            return;
        }
        long gatherTime = event.getGatherTime();
        // 0 means no gather time was chosen; the start time is used once the checks pass.
        if (gatherTime != 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(gatherTime);
            if (calendar.after(startCalendar)) {
                showToast(R.string.gather_end_time_error);
                return;
            }
        }
        if (TextUtils.isEmpty(addressEdit.getText().toString())) {
            showToast(R.string.empty_address);
            addressEdit.requestFocus();
            return;
        }
        // 未设置集合时间时，取活动开始时间
        if (gatherTime == 0) {
            // Gather time, address and geo fall back to the event's own start, location and geo
            // point.
            event.setGatherTime(event.getDtstart());
        }
        if (StringUtil.isEmpty(event.getGatherAddress())) {
            event.setGatherAddress(event.getLocation());
        }
        if (StringUtil.isEmpty(event.getGatherGeo())) {
            event.setGatherGeo(event.getGeoPoint());
        }
        // A copy always proceeds even when unchanged; an unchanged new or edited event is simply
        // closed with its draft discarded.
        if (copyMode || !originalEvent.equals(event)) {
            attendees = buildAttendees();
            if (editMode) {
                EvtLog.debug(TAG, "submit更新数据：" + event.toString());
                // An edited event that was synced before is marked dirty so the local row records
                // an unsynced change.
                if (event.getSynced() == 1) {
                    event.setDirty(1);
                }
            } else {
                EvtLog.debug(TAG, "submit插入数据：" + event.toString());
            }
            if (TelephoneUtil.isNetworkAvailable()) {
                showProgressDialog(R.string.activity_submitting);
                // Without content blocks code 514 is posted at once; with blocks a background
                // thread first builds the description JSON and then posts 514.
                if (blockEntities.isEmpty()) {
                    handler.sendEmptyMessage(514);
                } else {    // 处理图文详情信息
                    Thread thread = new CalendarThreadFactory().newThread(new FileCompressMD5Runnable());
                    thread.start();
                }
            } else {
                // Offline, the form is kept as a draft and the screen closes instead of sending.
                showToast(R.string.activity_insert_failed);
                saveAndFinish();
            }
        } else {
            discardAndFinish();
        }
    }
    
    /**
     * Sends the current event with the account's sid and token; used for code 514.
     */
    private void retryPutEvent() {
        putEventRemote(context, account.getSid(), account.getToken(), event);
    }
    
    /**
     * 文件压缩MD5Runnable.
     *
     */
    private class FileCompressMD5Runnable extends CalendarRunnable {
        
        @Override
        public void runImpl() {
            imagePaths.clear();
            List<Object> blocks = new ArrayList<>();
            for (int i = 0; i < blockEntities.size(); i++) {
                ParsableEditBlockEntity entity = blockEntities.get(i);
                Object block = ServerFieldUtils.toContentType(entity, imagePaths);
                blocks.add(block);
            }
            String json = new Gson().toJson(blocks);
            event.setDescription(json);
            EvtLog.debug(TAG, "Json: " + json);
            EvtLog.debug(TAG, "需要上传的图片数量：" + imagePaths.size());
            handler.sendEmptyMessage(514);
        }
    }
    
    /**
     * The creator becomes the attendee with status 1, using the account's nickname, account and
     * user id.
     */
    private CAttendees buildAttendees() {
        CAttendees attendees = new CAttendees();
        attendees.setAttendeesName(account.getNickName());
        attendees.setAttendeesStatus(1);
        attendees.setAttendeesAccount(account.getAccount());
        attendees.setUserId(account.getUserId());
        return attendees;
    }
    
    /**
     * 不保存编辑的内容.
     */
    final void discardAndFinish() {
        AutoSaveService.startAutoSaveWithFlagAndStop(this, 1, true);
        ImeUtil.hideSoftInput(this);
        super.finish();
        overridePendingTransition(R.anim.default_down_in, R.anim.default_down_out);
    }
    
    /**
     * 保存编辑的内容.
     */
    final void saveAndFinish() {
        collectFormData();
        autoSave();
        ImeUtil.hideSoftInput(this);
        dismissProgressDialog();
        super.finish();
        overridePendingTransition(R.anim.default_down_in, R.anim.default_down_out);
    }
    
    /**
     * 绑定标题栏的按钮点击监听器.
     */
    private void bindTitleBar() {
        TextView titleView = (TextView) findViewById(R.id.title);
        ImageView leftIcon = (ImageView) findViewById(R.id.ivTitleLeft);
        ImageView rightIcon = (ImageView) findViewById(R.id.ivTitleRight);
        if (editMode) {
            titleView.setText(R.string.title_eidt_event);
            
        } else {
            titleView.setText(R.string.create_event_title);
        }
        leftIcon.setImageResource(R.drawable.selector_common_back_arrow);
        leftIcon.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightIcon.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                collectFormData();
                submit();
            }
        });
    }
    
    /**
     * Built for the account's calendar row and the date from the "calendar_key" extra; the sender
     * number starts as the account name.
     */
    private CEvent createDefaultEvent() {
        CCalendar calendar = CalendarController.getCalendar(this,
                account.getAccount());
        Calendar c = (Calendar) getIntent().getSerializableExtra("calendar_key");
        CEvent event = EventController
                .createDefaultEvent(calendar.getRowId(), c);
        event.setSenderUserNumber(account.getAccount());
        return event;
    }
    
    /**
     * "Recover" loads the draft into event and refills the form using the draft block format;
     * whichever button closes the dialog, the draft is flagged 1.
     */
    private void showRecoverDialog() {
        String message = getString(R.string.input_data_recover);
        Dialog dialog = UiHelper.createNoticeDialog(context, 0, message,
                R.string.recover, R.string.btnCancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 恢复数据
                        CEvent tempEvent = AutoSaveService.loadDraftEvent(context);
                        EvtLog.debug(TAG, "showRecoverDialog: " + tempEvent);
                        if (tempEvent != null) {
                            event = tempEvent;
                            fillFields(true);
                        }
                    }
                });
        // 不论点击确认或者取消，关闭时都更新草稿状态
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                AutoSaveService.startAutoSaveWithFlag(context, 1);
            }
        });
        dialog.show();
    }
    
    private void initHelpers() {
    }
    
    /**
     * 自动保存数据.
     */
    final void autoSave() {
        AutoSaveService.startAutoSaveWithEvent(context, event);
        AutoSaveService.startAutoSaveWithFlag(context, 0);
    }
    
    /**
     * The popup is inflated once; later calls only hide the keyboard and show it again under the
     * type icon. Grid clicks arrive in onItemClick.
     */
    final void showTypePopup() {
        if (typePopup == null) {
            View layout = getLayoutInflater().inflate(
                    R.layout.popup_create_event_type, null);
            typePopup = new PopupWindow(layout,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            typePopup.setBackgroundDrawable(new ColorDrawable());
            typePopup.setFocusable(true);
            typePopup.setAnimationStyle(R.style.PopupWindow);
            GridView grid = (GridView) layout.findViewById(R.id.type_grid);
            EventTypeAdpter typeAdpter = new EventTypeAdpter(context);
            grid.setAdapter(typeAdpter);
            grid.setOnItemClickListener(this);
        }
        ImeUtil.hideSoftInput(context);
        typePopup.showAsDropDown(typeIcon);
    }
    
    private void dismissTypePopup() {
        if (typePopup != null) {
            typePopup.dismiss();
        }
    }
    
    /**
     * 打开图文详情编辑界面.
     */
    final void openBlockEditor() {
        autoSave();
        Intent intent = new Intent();
        intent.setClass(context, EditEventInfoDSLV.class);
        EditEventInfoDSLV.putEntities(intent, blockEntities);
        EvtLog.debug(TAG, blockEntities.toString());
        startActivityForResult(intent, 258);
        overridePendingTransition(R.anim.default_up_in, R.anim.default_hold);
    }
    
    /**
     * While the gather panel is open, a click anywhere but timeText only closes the panel and does
     * nothing else. Otherwise the click is dispatched by id, and afterwards the panel is closed
     * unless the click came from the start, end or gather selectors.
     */
    @Override
    public void onClick(View v) {
        if (dateTimePanelShown && v != timeText) {
            collapseDateTimePanel();
        } else {
            switch (v.getId()) {
                case R.id.event_type_layout:
                    showTypePopup();
                    break;
                case R.id.location_view_icon:
                    selectLocation();
                    break;
                case R.id.fee_setting_button:
                    openFeeEditor();
                    break;
                case R.id.entry_coupons_registration:    //活动设置
                    openRegistration();
                    break;
                case R.id.start_time_view:
                    expandDateTimePanel();
                    break;
                case R.id.meeting_select:
                    selectMeetingPlace();
                    break;
                case R.id.addBlock:
                    openBlockEditor();
                    break;
                case R.id.start_date_time_view:
                    // 显示起始时间
                    showDateTimePicker(startTimeLayout, startCalendar);
                    break;
                case R.id.end_date_time_view:
                    // 显示终止时间
                    showDateTimePicker(endTimeLayout, endCalendar);
                    break;
                default:
                    break;
            }
            EvtLog.debug(TAG, "onClick:" + v);
            if (v != startTimeLayout && v != endTimeLayout && v != timeText) {
                collapseDateTimePanel();
            }
        }
    }
    
    /**
     * Reached on a successful submit: a new event opens its detail screen, while an edited event
     * is returned to the caller with RESULT_OK. In both cases UploadService receives the image
     * paths and the event, and the draft is discarded before closing.
     */
    private void openDetailAndFinish(boolean pushSuccess) {
        if (!editMode) {
            Intent intent = new Intent(context, EventDetailActivity.class);
            intent.putExtra("CEvent", event);
            intent.putExtra("inviter_nick_name", attendees.getAttendeesName());
            intent.putExtra("submit_success", pushSuccess);
            startActivity(intent);
        } else {    //编辑活动
            Intent intent = new Intent();
            intent.putExtra("CEvent", event);
            setResult(RESULT_OK, intent);
        }
        Intent service = new Intent(this, UploadService.class);
        service.putExtra("files", imagePaths);
        service.putExtra("CEvent", event);
        startService(service);
        dismissProgressDialog();
        discardAndFinish();
        overridePendingTransition(R.anim.keep_anim, R.anim.default_above_out);
    }
    
    /**
     * Request 257; the result carries the chosen address and geo point under the same "address"
     * and "gepPoint" keys.
     */
    private void selectLocation() {
        Intent intent = new Intent(this, SelectLocationActivity.class);
        intent.putExtra("address", addressEdit.getText().toString());
        intent.putExtra("gepPoint", event.getGeoPoint());
        startActivityForResult(intent, 257);
        overridePendingTransition(R.anim.default_up_in, R.anim.default_hold);
    }
    
    /**
     * Request 259, the same picker used for the gather place; its result fills gatherAddress and
     * gatherGeo.
     */
    private void selectMeetingPlace() {
        Intent intent = new Intent(this, SelectLocationActivity.class);
        intent.putExtra("address", locationEdit.getText().toString());
        intent.putExtra("gepPoint", event.getGatherGeo());
        startActivityForResult(intent, 259);
        overridePendingTransition(R.anim.keep_anim, R.anim.default_up_out);
    }
    
    /**
     * The cursor goes to the end of the address, and the icon is selected when a geo point is
     * stored.
     */
    private void refreshAddress() {
        String address = event.getLocation();
        addressEdit.setText(address);
        addressEdit.setSelection(address.length());
        if (!StringUtil.isEmpty(event.getGeoPoint())) {
            addressIcon.setSelected(true);
        } else {
            addressIcon.setSelected(false);
        }
    }
    
    /**
     * Shows the gather address and selects the icon when a gather geo point exists.
     */
    private void refreshLocation() {
        String gatherAddress = event.getGatherAddress();
        locationEdit.setText(gatherAddress);
        locationEdit.setSelection(locationEdit.getText().length());
        if (!StringUtil.isEmpty(event.getGatherGeo())) {
            locationIcon.setSelected(true);
        } else {
            locationIcon.setSelected(false);
        }
    }
    
    /**
     * The flag is set first so the picker callback treats changes as the gather time. A spacer is
     * shown when the scroll view is shorter than 591 dp so the view can scroll 196 dp down to the
     * panel. The start value is the stored gather time, or dtstart when it is 0.
     */
    private void expandDateTimePanel() {
        dateTimePanelShown = true;
        final ScrollView scrollView = (ScrollView) findViewById(R.id.root_scrollview);
        int minHeight = UiHelper.dpToPx(context, 591.0F);
        EvtLog.debug(TAG, "height1:" + scrollView.getHeight());
        if (scrollView.getHeight() < minHeight) {
            View spaceView = findViewById(R.id.space_view);
            spaceView.setVisibility(View.VISIBLE);
        }
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, UiHelper.dpToPx(context, 196.0F));
            }
        });
        
        long timeInMil = 0;
        if (event.getGatherTime() == 0) {
            timeInMil = event.getDtstart();
        } else {
            timeInMil = event.getGatherTime();
        }
        Calendar datetime = Calendar.getInstance();
        datetime.setTimeInMillis(timeInMil);
        String timeStr = timeText.getText().toString();
        boolean empty = StringUtil.isEmpty(timeStr);
        // Writes the initial value into event at once; a first opening (empty text) is also saved
        // as a draft.
        updateStartTime(datetime);
        showDateTimePicker(timeText, datetime);
        if (empty) {
            autoSave();
        }
    }
    
    /**
     * Request 260 with the current fee description and prepay; the result updates both.
     */
    private void openFeeEditor() {
        Intent intent = FeeDescActivity.createIntent(context, event.getFeeDesc(), event.getPrepay());
        startActivityForResult(intent, 260);
        overridePendingTransition(R.anim.default_up_in, R.anim.default_hold);
    }
    
    /**
     * With checkFlag 1 but no check info, an empty JSON object "{}" is sent so the editor opens
     * with registration enabled; the result comes back under request 261.
     */
    private void openRegistration() {
        Intent intent = new Intent(context, EditRegistrationActivity.class);
        String checkInfo = event.getCheckInfo();
        int checkFlag = event.getCheckFlag();
        if (StringUtil.isEmpty(checkInfo)) {
            if (checkFlag == 1) {
                checkInfo = new JSONObject().toString();
            }
        }
        
        EditRegistrationActivity.putSettingInfo(intent, checkInfo);
        EvtLog.debug(TAG, "checkJson: " + checkInfo);
        startActivityForResult(intent, 261);
    }
    
    /**
     * Hides the panel (animated only when visible) and clears the start/end selection; if the
     * gather panel was open it also hides the spacer, clears the flag and timeText selection, and
     * moves focus to focus_view.
     */
    final void collapseDateTimePanel() {
        if (dateTimeView.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(this,
                    R.anim.default_down_out);
            dateTimeView.setAnimation(animation);
            dateTimeView.setVisibility(View.GONE);
        } else {
            dateTimeView.setAnimation(null);
        }
        if (startTimeLayout.isSelected()) {
            startTimeLayout.setSelected(false);
        }
        if (endTimeLayout.isSelected()) {
            endTimeLayout.setSelected(false);
        }
        if (dateTimePanelShown) {
            View spaceView = findViewById(R.id.space_view);
            spaceView.setVisibility(View.GONE);
            dateTimePanelShown = false;
            timeText.setSelected(false);
            findViewById(R.id.focus_view).requestFocus();
        }
    }
    
    /**
     * Reads the description in the server content format. If parsing yields no items the whole
     * text becomes one type-1 block, so plain text still shows. An empty description leaves the
     * preview and blocks unchanged.
     */
    private void loadContentFromJson() {
        String json = event.getDescription();
        if (!StringUtil.isEmpty(json)) {
            ContentTypeParser parser = new ContentTypeParser();
            List<ContentType> contents = parser.parse(json);
            EvtLog.debug(TAG, contents.toString());
            if (contents.isEmpty()) {
                List<ContentType.ContentValue> values = new ArrayList<>();
                values.add(new ContentType.ContentValue(json));
                ContentType type = new ContentType(1, values);
                contents.add(type);
            }
            contentHint.setVisibility(View.GONE);
            List<ParsableEditBlockEntity> entities = new ArrayList<>();
            for (int i = 0; i < contents.size(); i++) {
                ParsableEditBlockEntity entity = ServerFieldUtils.fromContentType(contents.get(i));
                entities.add(entity);
            }
            ContentView contentView = new ContentView(context);
            bindContentListener(contentView);
            contentView.setEntities(entities, false);
            contentContainer.removeAllViews();
            contentContainer.addView(contentView);
            blockEntities.clear();
            blockEntities.addAll(entities);
        }
    }
    
    /**
     * Reads the description in the block format that applyBlocks writes, used when the event comes
     * from a draft; a null result leaves the preview and blocks unchanged.
     */
    private void loadBlocksFromFactory() {
        String json = event.getDescription();
        if (!StringUtil.isEmpty(json)) {
            ArrayList<ParsableEditBlockEntity> entities = EditBlockEntityFactory
                    .fromJson(json);
            if (entities != null) {
                contentHint.setVisibility(View.GONE);
                ContentView contentView = new ContentView(context);
                bindContentListener(contentView);
                contentView.setEntities(entities, false);
                contentContainer.removeAllViews();
                contentContainer.addView(contentView);
                blockEntities.clear();
                blockEntities.addAll(entities);
            }
        }
    }
    
    /**
     * The fee icon is selected when a fee description exists.
     */
    private void refreshFeeIcon() {
        String feeDesc = event.getFeeDesc();
        if (StringUtil.isEmpty(feeDesc)) {
            feeIcon.setSelected(false);
        } else {
            feeIcon.setSelected(true);
        }
    }
    
    /**
     * 启动定位工具.
     */
    private void startLocating() {
        LocationFinishListener listener = new LocationFinishListener() {
            
            @Override
            public void onLocationFinish(BDLocation location) {
                if (null != location) {
                    EvtLog.info(TAG, "定位成功 ----> 经纬度：" + location.getLongitude() + ", " + location.getLatitude() + " 城市：" + location.getCity());
                    event.setLongitude(location.getLongitude());
                    event.setLatitude(location.getLatitude());
                    String city = location.getCity();
                    CRegionData regionData = CalendarController.getRegionById(context, city);
                    if (regionData != null) {
                        event.setRegionCode(regionData.getRegionCode());
                    }
                }
            }
        };
        LocationHelper locationHelper = new LocationHelper(context, listener);
        locationHelper.start();
    }
    
    private void releaseResources() {
    }
    
    /**
     * Leaving the screen first collects the form; if event differs from originalEvent the user
     * chooses keep (draft) or discard, otherwise the draft is discarded and the screen closes.
     */
    @Override
    public void finish() {
        collectFormData();
        EvtLog.debug(TAG, "mEvent     --> " + event.toString());
        EvtLog.debug(TAG, "mTempEvent --> " + originalEvent.toString());
        if (!originalEvent.equals(event)) {
            int messageId;
            if (editMode) {
                messageId = R.string.activity_edited_discard_or_keep;
            } else {
                messageId = R.string.activity_created_discard_or_keep;
            }
            UiHelper.createTwoButtonDialog(this, 0, getString(messageId),
                    R.string.keep, R.string.discard, saveListener,
                    discardListener).show();
        } else {
            discardAndFinish();
        }
    }
    
    /**
     * Unregisters the timer receiver registered in onCreate and stops the draft service.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(autoSaveReceiver);
        super.onDestroy();
        releaseResources();
        AutoSaveService.stopDraftService(context);
    }
    
    /**
     * 513 carries the push result: true opens the detail screen, false keeps a draft and closes.
     * 514 sends the event to the server.
     */
    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case 513:
                EvtLog.debug(TAG, "活动提交完成，执行UI操作");
                boolean success = (Boolean) msg.obj;
                if (success) {
                    openDetailAndFinish(success);
                } else {
                    showToast(R.string.activity_insert_failed);
                    saveAndFinish();
                }
                break;
            case 514:
                retryPutEvent();
                break;
        }
    }
    
    /**
     * Text fields get the emoji filter and save on focus loss; the person and price fields get
     * EditFocusChangedListener instead. Focus goes to focus_view at the end.
     */
    @Override
    protected void initViews() {
        super.initViews();
        rootLayout = (FrameLayout) findViewById(R.id.root_view);
        findViewById(R.id.event_head_layout).setOnClickListener(context);
        typeIcon = (ImageView) findViewById(R.id.event_type_icon);
        titleEdit = (EditText) findViewById(R.id.edt_event_title);
        titleEdit.setOnTouchListener(touchListener);
        titleEdit.addTextChangedListener(new InputCharsTextWatcher(titleEdit));
        titleEdit.setOnFocusChangeListener(new CommonFocusChanged());
        findViewById(R.id.event_type_layout).setOnClickListener(context);
        detailEdit = (EditText) findViewById(R.id.detail_editor);
        detailEdit.addTextChangedListener(new InputCharsTextWatcher(detailEdit));
        detailEdit.setOnTouchListener(touchListener);
        detailEdit.setOnFocusChangeListener(new CommonFocusChanged());
        phoneEdit = (EditText) findViewById(R.id.phone_editor);
        phoneEdit.setOnTouchListener(touchListener);
        phoneEdit.setOnFocusChangeListener(new CommonFocusChanged());
        personCountEdit = (EditText) findViewById(R.id.person_count_editor);
        personCountEdit.setOnTouchListener(touchListener);
        personCountEdit.setOnFocusChangeListener(new EditFocusChangedListener(personCountEdit));
        addressIcon = (ImageView) findViewById(R.id.location_view_icon);
        addressIcon.setOnClickListener(context);
        addressEdit = (AutoCompleteTextView) findViewById(R.id.edt_event_location);
        addressEdit.setThreshold(1);
        addressEdit.setOnTouchListener(touchListener);
        addressEdit.setOnKeyListener(enterKeyListener);
        addressEdit.addTextChangedListener(new InputCharsTextWatcher(addressEdit));
        addressEdit.setOnFocusChangeListener(new CommonFocusChanged());
        dateTimePicker = (DateTimePicker) findViewById(R.id.date_time_picker);
        dateTimeView = (CustomDateTimeView) findViewById(R.id.date_time_view);
        dateTimePicker.setShowTime(true);
        startTimeLayout = (ViewGroup) findViewById(R.id.start_date_time_view);
        endTimeLayout = (ViewGroup) findViewById(R.id.end_date_time_view);
        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        startDateTimeText = (TextView) findViewById(R.id.start_date_time);
        startDateText = (TextView) findViewById(R.id.start_date);
        endDateTimeText = (TextView) findViewById(R.id.end_date_time);
        endDateText = (TextView) findViewById(R.id.end_date);
        durationText = (TextView) findViewById(R.id.duration);
        priceEdit = (EditText) findViewById(R.id.fee_value);
        priceEdit.setOnTouchListener(touchListener);
        priceEdit.setOnFocusChangeListener(new EditFocusChangedListener(priceEdit));
        feeIcon = (ImageView) findViewById(R.id.fee_setting_button);
        feeIcon.setOnClickListener(context);
        timeText = (TextView) findViewById(R.id.start_time_view);
        timeText.setOnClickListener(context);
        locationEdit = (EditText) findViewById(R.id.edt_event_meeting_location);
        locationEdit.setOnFocusChangeListener(new CommonFocusChanged());
        locationEdit.addTextChangedListener(new InputCharsTextWatcher(locationEdit));
        locationEdit.setOnTouchListener(touchListener);
        locationIcon = (ImageView) findViewById(R.id.meeting_select);
        locationIcon.setOnClickListener(context);
        registrationText = (TextView) findViewById(R.id.entry_coupons);
        findViewById(R.id.entry_coupons_registration).setOnClickListener(context);
        contentContainer = (ViewGroup) findViewById(R.id.contentView);
        findViewById(R.id.addBlock).setOnClickListener(context);
        contentHint = (TextView) findViewById(R.id.content_hint_text);
        findViewById(R.id.focus_view).requestFocus();    // 避免编辑框默认获得焦点
        UiHelper.applyTypeface(this, (ViewGroup) getWindow().getDecorView());
    }
    
    /**
     * 通用禁止编辑框输入表情监听器.
     */
    private class InputCharsTextWatcher implements TextWatcher {
        
        private EditText editText;
        
        /**
         * 构造方法.
         *
         * @param editText 编辑框实例
         */
        public InputCharsTextWatcher(EditText editText) {
            this.editText = editText;
        }
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (count > 0) {    // 逐步禁止输入表情（Emoji、颜文字）
                String inputStr = s.subSequence(start, start + count).toString();
                if (!inputStr.matches("[\0-\uFFFF]+")) {
                    String leftStr = s.toString().replace(inputStr, "");
                    // setText calls this watcher again with the cleaned text, which now passes the
                    // check, so it does not repeat.
                    editText.setText(leftStr);
                    editText.setSelection(start);
                }
            }
        }
    
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    
        @Override
        public void afterTextChanged(Editable s) {
        }
    }
    
    /**
     * 通用输入框失去焦点事件监听器.
     *
     */
    private class CommonFocusChanged implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                collectFormData();
                autoSave();
            }
            EvtLog.debug(TAG, "hasFocus: " + hasFocus);
        }
    }
    
    /**
     * 费用和人数输入监听器.
     *
     */
    private class EditFocusChangedListener implements View.OnFocusChangeListener {
        
        private int inputType;
        private String hint;
        private int maxLength;
        private EditText editText;
    
        public EditFocusChangedListener(EditText editText) {
            if (editText == personCountEdit) {
                inputType = InputType.TYPE_CLASS_NUMBER;
                hint = getString(R.string.person_numbers);
                maxLength = 3;
            } else if (editText == priceEdit) {
                inputType = InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER;
                hint = getString(R.string.more_than_one_tian_short);
                maxLength = 8;
            }
            this.editText = editText;
        }
        
        /**
         * 获取当前编辑框文本内容
         *
         * @return 文本内容
         */
        private String currentText() {
            String val = "";
            if (editText == personCountEdit) {
                val = String.valueOf(event.getMaxPerson());
            } else if (editText == priceEdit) {
                val = NumberFormatUtil.formatNumber(event.getFee());
            }
            return val;
        }
        
        /**
         * 将输入框的值赋给Event实体.
         *
         * @param inputStr 输入的值
         */
        private void applyValue(String inputStr) {
            if (StringUtil.isEmpty(inputStr)) {
                if (editText == personCountEdit) {
                    event.setMaxPerson(0);
                } else if (editText == priceEdit) {
                    event.setFee(0.0);
                }
            } else {
                try {
                    if (editText == personCountEdit) {
                        int maxPerson = Integer.valueOf(inputStr);
                        // Zero or negative clears the field, and event gets 0 as for an empty one.
                        if (maxPerson > 0) {
                            event.setMaxPerson(maxPerson);
                            editText.append(hint);
                        } else {
                            event.setMaxPerson(0);
                            editText.setText("");
                        }
                    } else if (editText == priceEdit) {
                        double price = Double.valueOf(inputStr);
                        if (price > 0) {
                            event.setFee(price);
                            editText.append(hint);
                        } else {
                            event.setFee(0.0);
                            editText.setText("");
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Read before the input type and filter change, so it is the text as the user left it.
            String text = editText.getText().toString();
            EvtLog.debug(TAG, "onFocusChange: " + hasFocus + "-" + text);
            if (hasFocus) {
                editText.setInputType(inputType);
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                // An empty field stays empty on focus instead of showing 0.
                if (!StringUtil.isEmpty(text)) {
                    editText.setText(currentText());
                }
                if (editText == priceEdit) {
                    editText.addTextChangedListener(textWatcher);
                }
            } else {
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                // The unfocused length limit adds the suffix length, so appending the suffix in
                // applyValue is not cut by the filter; that is why the filter is widened before
                // applyValue.
                int totalLength = maxLength + hint.length();
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(totalLength)});
                applyValue(text);
                if (editText == priceEdit) {
                    editText.removeTextChangedListener(textWatcher);
                }
                autoSave();
            }
        }
    }
    
    /**
     * 将活动数据填充到界面，dataFromFile 为 true 时从草稿解析图文详情.
     */
    private void fillFields(boolean dataFromFile) {
        titleEdit.setText(event.getTitle());
        titleEdit.setSelection(titleEdit.getText().length());
        typeIcon.setImageResource(EventTag.getImageRes(event.getType()));
        phoneEdit.setText(event.getSenderUserNumber());
        detailEdit.setText(event.getOwnerName());
        startCalendar.setTimeInMillis(event.getDtstart());
        endCalendar.setTimeInMillis(event.getDtend());
        updateDateTimeTexts(null);
        refreshAddress();
        long gatherTime = event.getGatherTime();
        if (gatherTime != 0) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(gatherTime);
            updateStartTime(c);
        }
        refreshLocation();
        if (dataFromFile) {
            loadBlocksFromFactory();
        } else {
            loadContentFromJson();
        }
        String personNums = getString(R.string.person_numbers);
        int maxPerson = event.getMaxPerson();
        if (maxPerson > 0) {
            personCountEdit.setText(maxPerson + personNums);
        } else {
            personCountEdit.setText("");
        }
        String tianNums = getString(R.string.more_than_one_tian_short);
        double fee = event.getFee();
        if (fee > 0) {
            priceEdit.setText(NumberFormatUtil.formatNumber(fee) + tianNums);
        } else {
            priceEdit.setText("");
        }
        refreshFeeIcon();
        refreshRegistrationView();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        EvtLog.debug(TAG, "onResume");
    }
    
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are routed by request code; resultCode is not checked, only whether data is
        // null.
        if (requestCode == 257) {
            if (data != null) {
                String address = data.getStringExtra("address");
                String geoPoint = data.getStringExtra("gepPoint");
                event.setLocation(address)
                        .setGeoPoint(geoPoint);
                // 既要保存地址，也要保存坐标
                autoSave();
                refreshAddress();
            }
        } else if (requestCode == 259) {
            if (data != null) {
                String address = data.getStringExtra("address");
                String geoPoint = data.getStringExtra("gepPoint");
                event.setGatherAddress(address)
                        .setGatherGeo(geoPoint);
                EvtLog.debug(TAG, "选取集合坐标：" + geoPoint);
                // 既要保存地址，也要保存坐标
                autoSave();
                refreshLocation();
            }
        } else if (requestCode == 258) {    // 编辑图文详细信息
            if (data != null) {
                findViewById(R.id.focus_view).requestFocus();
                @SuppressWarnings("unchecked")
                ArrayList<ParsableEditBlockEntity> blockEntities = (ArrayList<ParsableEditBlockEntity>) data.getSerializableExtra("editInfo");
                EvtLog.debug(TAG, "图文UI对象：" + blockEntities);
                applyBlocks(blockEntities);
                if (!this.blockEntities.isEmpty()) {
                    // 既要保存图文详情，也要保存标识
                    AutoSaveService.startAutoSaveWithBlocks(context, this.blockEntities);
                    AutoSaveService.startAutoSaveWithFlag(context, 0);
                }
            }
        } else if (requestCode == 260) {    // 费用设置
            if (data != null) {
                String desc = data.getStringExtra("fee_desc");
                String prepay = data.getStringExtra("prepay");
                EvtLog.debug(TAG, "费用描述：" + prepay + " " + desc);
                event.setFeeDesc(desc);
                try {
                    // A prepay that does not parse is stored as 0.
                    double prepayFee = Double.parseDouble(prepay);
                    event.setPrepay(prepayFee);
                } catch (NumberFormatException e) {
                    event.setPrepay(0.0);
                    e.printStackTrace();
                }
                refreshFeeIcon();
                autoSave();
            }
        } else if (requestCode == 261) {    // 活动设置
            
            if (data != null) {
                String uId = data.getStringExtra("settinginfo");
                // No setting info means registration is off (checkFlag 0); any value turns it on.
                // The view is refreshed even when data is null.
                if (uId == null) {
                    event.setCheckFlag(0);
                } else {
                    event.setCheckFlag(1);
                }
                event.setCheckInfo(uId);
                EvtLog.debug(TAG, "checkInfo: " + uId);
            }
            refreshRegistrationView();
        }
    }
    
    /**
     * 将图文详情信息呈现到界面上.
     *
     * @param entities 图文实体
     */
    private void applyBlocks(List<ParsableEditBlockEntity> entities) {
        if (entities != null) {
            if (entities.size() == 1) {
                ParsableEditBlockEntity entity = entities.get(0);
                if (entity.getType2() == 1) { // 文本实体
                    String content = entity.getContent2().trim();
                    if (content.isEmpty()) {    // 没有输入
                        blockEntities.clear();
                        contentContainer.removeAllViews();
                        contentHint.setVisibility(View.VISIBLE);
                        event.setDescription("");
                        return;
                    }
                }
            }
            Gson gson = new Gson();
            String json = gson.toJson(entities);
            event.setDescription(json);
            
            ContentView contentView = new ContentView(context);
            bindContentListener(contentView);
            contentView.setEntities(entities, false);
            contentContainer.removeAllViews();
            if (contentView.getChildCount() != 0) {
                contentContainer.addView(contentView);
                contentHint.setVisibility(View.GONE);
            } else {
                contentHint.setVisibility(View.VISIBLE);
            }
            blockEntities.clear();
            blockEntities.addAll(entities);
        }
    }
    
    /**
     * 刷新报名设置入口的显示.
     */
    private void refreshRegistrationView() {
        int checkFlag = event.getCheckFlag();
        if (checkFlag == 1) {
            registrationText.setText(R.string.registration_list);
            registrationText.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_entry_registration_black, 0, 0, 0);
        } else {
            registrationText.setText(R.string.registration_list2);
            registrationText.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_entry_registration_grey, 0, 0, 0);
        }
    }
    
    /**
     * Back first closes an open date/time panel and consumes the key; otherwise default handling
     * runs, which reaches the overridden finish.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (popupLayout != null && popupLayout.getVisibility() == View.VISIBLE) {
                dismissTypePopup();
                return true;
            } else if (dateTimeView.getVisibility() == View.VISIBLE) {
                collapseDateTimePanel();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Form values are collected first, so event holds the current input before it is saved.
        collectFormData();
        
        // A non-zero type puts its name in the title hint, matching the title submit fills in when
        // the title is left empty.
        EventTag item = ((EventTag) parent.getAdapter().getItem(position));
        EvtLog.debug(TAG, "活动类型：" + item);
        dismissTypePopup();
        int type = item.type;
        if (type != 0) {
            titleEdit.setHint(item.name);
        } else {
            titleEdit.setHint(getString(R.string.event_title));
        }
        event.setType(type);
        autoSave();
        typeIcon.setImageResource(EventTag.getImageRes(type));
    }
    
    /**
     * 每次Activity第一次可见时回调此方法.
     */
    @Override
    public void onAttachedToWindow() {
        boolean doItNormally = true;
        AutoSaveService.setSaveMode(editMode || copyMode, event.getGid());
        // 处理通过草稿箱按钮跳转至此页面的情况
        boolean fromDraftBtn = getIntent().getBooleanExtra("auto_draft", false);
        if (!copyMode) {
            if (fromDraftBtn) {
                // 恢复数据
                CEvent tempEvent = AutoSaveService.loadDraftEvent(context);
                EvtLog.debug(TAG, "autoDraft: " + tempEvent);
                if (tempEvent != null) {
                    event = tempEvent;
                    fillFields(true);
                }
            } else if (AutoSaveService.needsRecover(context)) {
                // 显示草稿恢复框
                doItNormally = false;
                showRecoverDialog();
            } else {
                if (!editMode) {
                    // 默认显示可选框
                    handler.postDelayed(new Runnable() {
                        
                        @Override
                        public void run() {
                            //显示类型列表
                            showTypePopup();
                        }
                    }, 100);
                }
            }
        }
        if (doItNormally) {// 若在弹出草稿提示框，不要自动保存
            AutoSaveService.startAutoSave(context);
        }
    }
}
