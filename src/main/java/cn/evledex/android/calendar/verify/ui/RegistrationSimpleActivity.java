/*
 * Collects a sign-up head count and submits it together with the target invite status passed in by
 * start. The save button parses the count. updateInviteStatus then posts the request through the
 * shared HTTP proxy. receiverListener turns the reply into a handler message, and handleMessage
 * either ends the screen with a result or shows an error toast. The status field set in onCreate
 * is read both in the request and in the result intent, so it must be set before any submit.
 */
package cn.evledex.android.calendar.verify.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.app.CalendarApplication;
import cn.evledex.android.calendar.data.account.CalAccount;
import cn.evledex.android.calendar.data.account.CalAccountSharedPrefUtils;
import cn.evledex.android.calendar.main.ui.BaseActivity;
import cn.evledex.android.calendar.net.parsers.CommonParser;
import cn.evledex.android.calendar.participate.net.ParticipateNetController;
import cn.evledex.android.calendar.util.HandlerUtil;
import cn.evledex.android.calendar.util.NetUtils;
import cn.evledex.android.calendar.util.NumberFormatUtil;
import cn.evledex.android.calendar.util.UiHelper;
import cn.evledex.android.calendar.verify.net.entity.UpdateInviteStatusEntity;
import cn.evledex.android.framework.net.AEntity;
import cn.evledex.android.framework.net.IReceiverListener;
import cn.evledex.android.library.util.EvtLog;
import cn.evledex.android.library.util.StringUtil;

public class RegistrationSimpleActivity extends BaseActivity {



    /**
     * Runs when the update request answers. It closes the progress dialog first, then routes
     * success as message 16. Failure becomes message 32, carrying the server text in obj, 16 in
     * arg1 and the server code in arg2.
     */
    private IReceiverListener receiverListener = new IReceiverListener() {
        @Override
        public void onReceive(AEntity entity) {
            // 取消提示dialog
            dismissProgressDialog();

            // The cast holds because updateInviteStatus registers this listener only on
            // UpdateInviteStatusEntity requests.
            UpdateInviteStatusEntity updateEntity = (UpdateInviteStatusEntity) entity;

            if (updateEntity.success) {
                Message message = HandlerUtil.obtainMessage(16, null);
                handler.sendMessage(message);

            } else {
                Message message = HandlerUtil.obtainMessage(32, updateEntity.errorMsg);
                message.arg1 = 16;
                message.arg2 = updateEntity.code;
                handler.sendMessage(message);
            }
        };
    };

    /**
     * Target invite status from the launching intent, defaulting to 4 when the extra is absent; it
     * is sent as the new status and returned in the result.
     */
    private int status;
    EditText countEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_simple);

        status = getIntent().getIntExtra("status", 4);
        EvtLog.debug(TAG, "目标状态：" + this.status);

        initView();

        postInitData(0);

        ViewGroup root = (ViewGroup)getWindow().getDecorView();
        UiHelper.applyTypeface(this, root);
    }


    private void initView() {
        ((TextView)findViewById(R.id.divider)).setText(R.string.menu_colleague_details_apply_for_extra);

        ImageView backImageView = (ImageView) findViewById(R.id.header_left_button);
        backImageView.setImageResource(R.drawable.ic_back_red);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.header_right_button).setVisibility(View.GONE);
    }

    /**
     * Message 16 hands status back with RESULT_OK and closes; message 32 shows an error only when
     * arg1 is 16, as receiverListener sets it.
     */
    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case 16:
                Intent intent = new Intent();
                intent.putExtra("result", status);
                setResult(Activity.RESULT_OK, intent);
                onBackPressed();
                break;

            case 32:
                String errorMsg = null;
                if (msg.obj != null && msg.obj instanceof String) {
                    errorMsg = (String) msg.obj;
                }
                int errCOde = msg.arg1;
                int errorCode = msg.arg2;

                // When the server sent no text, codes 23, 24 and 25 get fixed messages and any
                // other code falls back to the generic failure string; for example, code 24 with
                // an empty errorMsg shows the second fixed text.
                if (errCOde == 16) {
                    if (StringUtil.isEmpty(errorMsg)) {
                        switch (errorCode) {
                            case 23:
                                errorMsg = "参与人数已满，非常抱歉";
                                break;
                            case 24:
                                errorMsg = "非常抱歉，超出限制人数";
                                break;
                            case 25:
                                errorMsg = "非常抱歉，超出剩余名额了";
                                break;
                            default:
                                errorMsg = getResources().getString(R.string.invite_unregist_failure_toast);
                                break;
                        }
                    }

                    if (!StringUtil.isEmpty(errorMsg)) {
                        UiHelper.showToastMessage(this, errorMsg);
                    }

                }
                break;

            default:
                break;
        }
    }


    @Override
    protected void initData() {
        Intent intent = getIntent();
        countEditText = (EditText) findViewById(R.id.colleague_manage_registration_number_items);
        ((TextView) findViewById(R.id.huazhuang_tips)).setText(Html.fromHtml(getString(R.string.registration_amount_tip, NumberFormatUtil.formatNumber(intent.getDoubleExtra("prepay", 0)))));
        findViewById(R.id.colleague_manage_registration_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String countString = countEditText.getText().toString();
                    if (StringUtil.isEmpty(countString)) {
                        showToast(R.string.invite_count_is_null_toast);
                    } else {
                        // Text like "12a" or a value beyond int range throws here; the catch below
                        // prints the trace and shows the count error toast.
                        int count = Integer.parseInt(countString);
                        // Zero and negative counts get the same toast as unparsable text, so only
                        // counts of 1 or more reach the request.
                        if (count > 0) {
                            updateInviteStatus(count);
                        } else {
                            showToast(R.string.invite_count_error_toast);
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    showToast(R.string.invite_count_error_toast);
                }
            }
        });

    }

    /**
     * 提交报名人数
     */
    private void updateInviteStatus(int status) {
        // Without a network the call returns before the progress dialog opens, so there is nothing
        // to dismiss.
        if (!NetUtils.checkNetwork(this)) {
            return;
        }
        showProgressDialog(R.string.deal_requesting_msg);

        CalAccount account = CalAccountSharedPrefUtils.loadAccount(this);
        String sid = account.getSid();
        String server = account.getToken();
        String gid = getIntent().getStringExtra("gid");

        // A missing or empty gid stops the submit and closes the dialog opened above, since no
        // request is sent and receiverListener would never run to close it.
        if (TextUtils.isEmpty(gid)) {
            EvtLog.error(TAG, "活动Gid为空，无法提交");
            dismissProgressDialog();
        } else {
            CommonParser commonParser = new CommonParser();
            UpdateInviteStatusEntity entity = new UpdateInviteStatusEntity(this, commonParser, receiverListener);
            // this.status is the target invite status from the intent, while the parameter status
            // is the entered head count; both go into the request.
            entity.setRequestObj(ParticipateNetController.createUpdateInviteStatusRequestWithExtra(sid, gid, server, this.status, status, null));
            CalendarApplication.getHttpProxy().send(entity);
        }
    }

    /**
     * 启动报名表界面
     */
    public static void start(Activity activity, String gid, double prepay, int status, int requestCode) {
        // The caller gets the result under requestCode, with the status in the result extra; the
        // screen slides in from the bottom.
        Intent intent = new Intent(activity, RegistrationSimpleActivity.class);
        intent.putExtra("gid", gid);
        intent.putExtra("prepay", prepay);
        intent.putExtra("status", status);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.push_bottom_in, 0);
    }
}
