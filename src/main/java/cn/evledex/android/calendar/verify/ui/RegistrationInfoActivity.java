/*
 * Lets the user enter registration details for one or more people taking part in an event.
 * initData builds the starting list from intent extras, setupViews shows it through
 * RegistrationInfoActivity$RegistrationInfoAdapter, and submit validates the entries, converts
 * them to RegistrationType objects and sends them as JSON. The server's answer returns through
 * UpdateInviteStatusListener as a handler message that either closes the screen with RESULT_OK or
 * shows an error toast. Two layout listeners watch the soft keyboard: one hides the prepay bar,
 * and the other sets keyboardVisible and clears the click fields that the card listeners and the
 * adapter read and write.
 */
package cn.evledex.android.calendar.verify.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.app.CalendarApplication;
import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.main.ui.BaseActivity;
import cn.evledex.android.calendar.net.parsers.CommonParser;
import cn.evledex.android.calendar.participate.net.ParticipateNetController;
import cn.evledex.android.calendar.ui.widget.PullRefreshListView;
import cn.evledex.android.calendar.util.HandlerUtil;
import cn.evledex.android.calendar.util.NumberFormatUtil;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.calendar.verify.model.RegistrationInfo;
import cn.evledex.android.calendar.verify.net.entity.UpdateInviteStatusEntity;
import cn.evledex.android.calendar.verify.net.type.RegistrationType;
import cn.evledex.android.calendar.verify.widget.RegistrationCardView;
import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.util.EvtLog;
import cn.evledex.android.library.util.StringUtil;

import com.google.gson.Gson;

import java.util.ArrayList;

public class RegistrationInfoActivity extends BaseActivity implements
        View.OnClickListener {
    private ImageView backButton;
    private ImageView menuButton;
    private TextView titleView;
    /**
     * The package-private fields from here down to keyboardVisible are accessed directly by the
     * adapter and its listeners.
     */
    PullRefreshListView listView;
    RegistrationInfoActivity$RegistrationInfoAdapter adapter;
    /**
     * The adapter holds this same list object, so changes made here appear after
     * notifyDataSetChanged.
     */
    ArrayList<RegistrationInfo> infoList;
    /**
     * Holds the field that currently has focus, or null; the adapter, the edit-text click listener
     * and KeyboardLayoutListener all replace or clear it.
     */
    EditText currentEditText;
    InputMethodManager inputMethodManager;

    /**
     * -1 means no field is selected; together with clickId, the view id of the tapped field, it
     * tells the adapter which row and field to refocus after a refresh.
     */
    int clickPosition = -1;
    int clickId;
    /**
     * This pixel offset is passed, negated, to setSelectionFromTop when the tapped row is scrolled
     * into place.
     */
    int clickOffset = 0;

    /**
     * KeyboardLayoutListener sets this on every layout pass; it decides whether the scroll after a
     * tap runs at once or after a delay.
     */
    boolean keyboardVisible = false;
    private boolean pending = false;
    private String eventGid;
    private CalAccount account;
    private RegistrationType registrationType;
    private IReceiverListener receiverListener = new UpdateInviteStatusListener(this);

    /**
     * Writes the extras that initData reads: the event id, the registration type as a JSON string
     * under checkinfo, and the prepay amount, which initPrepay reads with a default of 0.
     */
    public static void fillIntent(Intent i, String eventGid,
            String registrationType,double prepayprice) {
        i.putExtra("eventgid", eventGid);
        i.putExtra("checkinfo", registrationType);
        i.putExtra("prepay", prepayprice);
    }

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_list);
        // initData must run first because setupViews passes infoList and registrationType to the
        // adapter.
        initData();
        setupViews();

        View rootView = findViewById(R.id.rootLayout);
        // On each layout pass the root layout is measured against the whole window to decide
        // whether the prepay bar is shown or hidden.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new PrepayBarLayoutListener(this, rootView));
    }

    private void updateInviteStatus(String eventGid, int userCount,
            ArrayList<RegistrationType> regInfoList) {
        // The account is loaded again here, and its sid and token go into the request.
        CalAccount account = CalAccountSharedPrefUtils.loadAccount(this);
        String sid = account.getSid();
        String token = account.getToken();

        CommonParser parser = new CommonParser();
        UpdateInviteStatusEntity se = new UpdateInviteStatusEntity(this,
                parser, receiverListener);
        // The request carries the constant status 4, the number of people and the whole list
        // serialized by Gson; the reply goes to receiverListener.
        se.setRequestObj(ParticipateNetController
                .createUpdateInviteStatusRequestWithExtra(sid, eventGid, token,
                        4, userCount, new Gson().toJson(regInfoList)));
        CalendarApplication.getHttpProxy().send(se);

    }

    /**
     * Returns true for a null list or when RegistrationCardView.validateInfo accepts every entry;
     * otherwise it shows one toast, refreshes the list and returns false.
     */
    final boolean validateInfos(RegistrationType type,
            ArrayList<RegistrationInfo> infoList) {
        if (infoList != null) {
            int errorCount = 0;
            for (int i = 0; i < infoList.size(); ++i) {
                if (!RegistrationCardView.validateInfo(type, infoList.get(i))) {
                    ++errorCount;
                }
            }
            if (errorCount > 0) {
                // The message is built from the four flags of all entries, not only the invalid
                // ones. The first set flag found picks that flag's own rule message, and any
                // further set flag, on the same entry or another, replaces it with the shared
                // fallback. For example, one entry flagged refused gives the refused flag's
                // message, while that entry plus a second entry flagged checked gives the
                // fallback.
                String resultMsg = "";
                for (int i = 0; i < infoList.size(); ++i) {
                    if (infoList.get(i).isAccepted()) {
                        if (StringUtil.isEmpty(resultMsg)) {
                            resultMsg = getResources().getString(R.string.schedule_register_practice_name_rule);
                        } else {
                            resultMsg = getResources().getString(R.string.add_account_invalid_email_other);
                        }
                    }
                    if (infoList.get(i).isRefused()) {
                        if (StringUtil.isEmpty(resultMsg)) {
                            resultMsg = getResources().getString(R.string.schedule_register_phone_rule);
                        } else {
                            resultMsg = getResources().getString(R.string.add_account_invalid_email_other);
                        }
                    }
                    if (infoList.get(i).isChecked()) {
                        if (StringUtil.isEmpty(resultMsg)) {
                            resultMsg = getResources().getString(R.string.schedule_register_email_rule);
                        } else {
                            resultMsg = getResources().getString(R.string.add_account_invalid_email_other);
                        }
                    }
                    if (infoList.get(i).isDeleted()) {
                        if (StringUtil.isEmpty(resultMsg)) {
                            resultMsg = getResources().getString(R.string.schedule_register_mobile_rule);
                        } else {
                            resultMsg = getResources().getString(R.string.add_account_invalid_email_other);
                        }
                    }
                }
                UiHelper.showToastMessage(this, resultMsg);
                if (adapter != null) {
                    // Rebuilding the rows also lets the adapter refocus the field recorded in
                    // clickPosition and clickId.
                    adapter.notifyDataSetChanged();
                }
            } else {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    protected void initData() {
        // Missing extras leave eventGid and registrationType null; the string extras can be read
        // through getSerializable because String is Serializable.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            eventGid = (String) b.getSerializable("eventgid");
            String info = (String) b.getSerializable("checkinfo");
            if (!StringUtil.isEmpty(info)) {
                registrationType = new Gson().fromJson(info,
                        RegistrationType.class);
            }

        }
        account = CalAccountSharedPrefUtils.loadAccount(this);
        // The list always starts with exactly one entry, so the screen opens with one card.
        infoList = new ArrayList<RegistrationInfo>();
        RegistrationInfo initItem = new RegistrationInfo();
        if (account != null && registrationType != null) {
            // When an account is stored and the type has a non-empty user number, the first
            // entry's email is prefilled from account.getAccount().
            if (!StringUtil.isEmpty(registrationType.getUserNumber())) {
                initItem.setEmail(account.getAccount());
            }
        }

        infoList.add(initItem);
    }

    private void setupViews() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        titleView = (TextView) findViewById(R.id.tv_action_bar_title_view);
        backButton = (ImageView) findViewById(R.id.iv_back_button);
        menuButton = (ImageView) findViewById(R.id.iv_menu_button);
        backButton.setImageResource(R.drawable.btn_back);
        titleView.setText(R.string.common_fill_in_registration_information);
        backButton.setOnClickListener(this);
        menuButton.setVisibility(View.GONE);

        listView = (PullRefreshListView) findViewById(R.id.list_view);
        // The list itself never takes focus, while its rows may, so the EditTexts inside the cards
        // can receive focus.
        listView.setFocusable(false);
        listView.setItemsCanFocus(true);
        listView.setTopHeadHeight(0);
        // The footer height scales with screen density: at density 3.0 it is 15 * 3.0 / 1.5 = 30
        // px, and at density 1.5 it is 15 px.
        listView.setBottomFooterHeight((int) (15.0F * getResources()
                .getDisplayMetrics().density / 1.5F));
        listView.setHeaderBackgroudColor(getResources().getColor(
                R.color.color_f5f5f5_29));
        LinearLayout riInformationHead = (LinearLayout) LayoutInflater.from(
                this).inflate(
                R.layout.registration_information_listview_header, null);
        TextView informationHead = (TextView) riInformationHead
                .findViewById(R.id.tv_pb_prompt);
        // The img source is the drawable id as a decimal string; ResourceImageGetter parses it back
        // into an id.
        informationHead
                .setText(Html
                        .fromHtml(
                                "<img src='" + R.drawable.icon_reminder + "'/>",
                                new ResourceImageGetter(this), null));
        // The prompt text is appended after the icon so both share one TextView.
        informationHead.append(getResources().getText(
                R.string.registration_information_prompt));
        listView.addHeaderView(riInformationHead);
        LinearLayout riInformationFoot = (LinearLayout) LayoutInflater.from(
                this).inflate(R.layout.registration_list_footer, null);
        TextView addRegisterLayout = (TextView) riInformationFoot
                .findViewById(R.id.tv_add_person);
        // Taps on the footer's add-person view go to onClick, which appends an empty entry.
        addRegisterLayout.setOnClickListener(this);
        listView.addFooterView(riInformationFoot);
        // The type may be null here if no checkinfo extra was given.
        adapter = new RegistrationInfoActivity$RegistrationInfoAdapter(this, this, registrationType,
                infoList);
        listView.setAdapter(adapter);
        // Listening on the decor view lets every layout change, including the keyboard being shown
        // or hidden, update keyboardVisible.
        getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalLayoutListener(new KeyboardLayoutListener(this));

        initPrepay();
        // This runs after every view above has been set up.
        UiHelper.applyTypeface(this, (ViewGroup) getWindow().getDecorView());
    }

    private void initPrepay() {
        Intent intent = getIntent();
        TextView prepayView=(TextView)findViewById(R.id.tv_prepay_amount);
        // The amount comes from the prepay extra (0 when absent), is formatted by NumberFormatUtil
        // and is placed in a format string that is then read as HTML.
        prepayView.setText(Html.fromHtml(getString(R.string.event_register_prepay_price_format,NumberFormatUtil.formatNumber(intent.getDoubleExtra("prepay", 0)))));
        findViewById(R.id.btn_register_nokeyboard).setOnClickListener(new RegisterButtonListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.iv_back_button:
            goBack();
            break;
        case R.id.iv_menu_button:
            submit();
            break;
        case R.id.tv_add_person:
            // The new entry is empty; notifyDataSetChanged makes the adapter add a card for it.
            RegistrationInfo item = new RegistrationInfo();
            if (infoList == null) {
                infoList = new ArrayList<RegistrationInfo>();
            }
            infoList.add(item);
            adapter.notifyDataSetChanged();
            break;
        }
    }

    final void submit() {
        // Validation here uses the screen's registration type, unlike the null type used when a
        // field is tapped.
        if (validateInfos(registrationType, infoList)) {
            int userCount = infoList == null ? 0 : infoList.size();
            ArrayList<RegistrationType> regInfoList = null;
            if (infoList != null) {
                // The list of RegistrationType objects is built only when infoList exists;
                // otherwise null is sent with a user count of 0.
                regInfoList = null == regInfoList ? new ArrayList<RegistrationType>()
                        : regInfoList;
                for (int i = 0; i < infoList.size(); ++i) {
                    regInfoList.add(infoList.get(i).toRegistrationType());
                }
            }
            // The progress dialog stays open until handleMessage receives one of the two result
            // messages.
            showProgressDialog(R.string.submitting);
            updateInviteStatus(eventGid, userCount, regInfoList);
            if (inputMethodManager != null) {
                // The keyboard is hidden using the focused field's window token, or a null token
                // when no field has focus.
                inputMethodManager.hideSoftInputFromWindow(currentEditText == null ? null
                        : currentEditText.getWindowToken(), 0);
            }
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
        // On success the result is set before goBack so that the caller receives it.
        case 1:
            dismissProgressDialog();
            // 报名状态 4（已申请）随 RESULT_OK 交回，与 RegistrationSimpleActivity 一致
            setResult(RESULT_OK, new Intent().putExtra("result", 4));
            goBack();
            break;
        case 2:
            dismissProgressDialog();
            // On failure, msg.obj carries the server's message, and arg1 and arg2 carry the
            // display type and error code set by UpdateInviteStatusListener.
            setResult(RESULT_CANCELED);
            String errorMsg = null;
            if (msg.obj != null && msg.obj instanceof String) {
                errorMsg = (String) msg.obj;
            }
            final int showType = msg.arg1;
            final int errorCode = msg.arg2;
            switch (showType) {
            case 1:
                // Fixed texts replace an empty server message: code 23 says the places are full,
                // 24 says the number of people exceeds the limit, and 25 says it exceeds the
                // remaining places; any other code uses the default error string.
                if (StringUtil.isEmpty(errorMsg)) {
                    switch (errorCode) {
                    case 23:
                        errorMsg = "非常抱歉，名额满了，去试试其他活动吧";
                        break;
                    case 24:
                        errorMsg = "报名失败，报名人数超出限制";
                        break;
                    case 25:
                        errorMsg = "报名失败，报名人数超出剩余名额";
                        break;
                    default:
                        errorMsg=getResources().getString(R.string.participate_update_participateStatus_defaulterror);
                        break;
                    }

                }
                if (!StringUtil.isEmpty(errorMsg)) {
                    UiHelper.showToastMessage(this, errorMsg);
                }
                break;
            default:
                break;
            }
            break;
        default:
            break;

        }
    }

    private static class PrepayBarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        final RegistrationInfoActivity activity;
        final View rootView;

        PrepayBarLayoutListener(RegistrationInfoActivity activity, View rootView) {
            this.activity = activity;
            this.rootView = rootView;
        }

        // Hides the prepay bar while the soft keyboard takes up the screen
        @Override
        public void onGlobalLayout() {
            // This is the height of the full window root minus the root layout's height. For a
            // 1920 px window with a 1100 px layout it is 820, which is above the 100 px threshold,
            // so the bar is hidden.
            int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
            EvtLog.debug(activity.TAG, "heightDiff: " + heightDiff);

            if (heightDiff > 100) {
                activity.findViewById(R.id.layout_prepay_nokeyboard).setVisibility(View.GONE);
            } else {
                activity.findViewById(R.id.layout_prepay_nokeyboard).setVisibility(View.VISIBLE);
            }
        }
    }

    private static class ResourceImageGetter implements Html.ImageGetter {
        final RegistrationInfoActivity activity;

        ResourceImageGetter(RegistrationInfoActivity activity) {
            this.activity = activity;
        }

        // The img source is a drawable resource id
        @Override
        public Drawable getDrawable(String source) {
            // A source that is not a decimal number makes parseInt throw NumberFormatException.
            int id = Integer.parseInt(source);
            Drawable d = activity.getResources().getDrawable(id);
            // Bounds must be set before Html can draw the image; the drawable's own size is used.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            return d;
        }
    }

    private static class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        final RegistrationInfoActivity activity;

        KeyboardLayoutListener(RegistrationInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            View v = activity.getWindow().getDecorView();
            v.getWindowVisibleDisplayFrame(r);
            // Example: a 1920 px tall decor view with a 1100 px visible frame gives 0.57, so the
            // keyboard counts as visible.
            int visibleHeight = r.bottom - r.top;
            int totalHeight = v.getHeight();
            // The keyboard counts as shown when less than 80% of the window is visible
            activity.keyboardVisible = ((double) visibleHeight / totalHeight) < 0.8;
            // When the keyboard goes away the click fields are cleared, so the next tap counts as
            // a new field (focus, keyboard and scroll) and the adapter stops refocusing the old
            // row.
            if (!activity.keyboardVisible && activity.currentEditText != null) {
                activity.currentEditText.clearFocus();
                activity.currentEditText.setFocusable(false);
                activity.clickPosition = -1;
                activity.clickId = 0;
                activity.clickOffset = 0;
                activity.currentEditText = null;
            }
        }
    }

    private static class RegisterButtonListener implements View.OnClickListener {
        final RegistrationInfoActivity activity;

        RegisterButtonListener(RegistrationInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // This button sits in the prepay bar, which PrepayBarLayoutListener shows only while the
            // keyboard is hidden.
            activity.submit();
        }
    }

    private static class UpdateInviteStatusListener implements IReceiverListener {
        final RegistrationInfoActivity activity;

        UpdateInviteStatusListener(RegistrationInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(AEntity entity) {
            UpdateInviteStatusEntity se = (UpdateInviteStatusEntity) entity;
            if (se.success) {
                // Results reach the UI through the activity's handler, with what set to 1 for
                // success and 2 for failure, matching the cases in handleMessage.
                Message msg = HandlerUtil.obtainMessage(1, null);
                activity.handler.sendMessage(msg);
            } else {
                Message msg = HandlerUtil.obtainMessage(2, se.errorMsg);
                // arg1 = 1 selects the toast case in handleMessage, and arg2 carries the server
                // error code that is checked there.
                msg.arg1 = 1;
                msg.arg2 = se.code;
                activity.handler.sendMessage(msg);
            }
        }
    }
}
