/*
 * Debug screen whose single button broadcasts a fixed push payload, so the push-message handling
 * path can be run without a real push. The broadcast carries the JSON text under the same action
 * and extra key that the push client uses.
 */
package cn.evledex.android.calendar.message.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.evledex.android.calendar.R;
import cn.evledex.android.calendar.main.ui.BaseActivity;

public class TestPnsActivity extends BaseActivity implements View.OnClickListener {
    
    private Button sendButton;
    private String messageJson = "{\"msg\":{\"gid\":\"255dac79-b816-4ee6-ba7b-8ff39a4117fc\",\"sendTime\":1394603898828,\"title\":\"张三邀请您参加活动：活动标题张三邀请您参加活动：活动标题张三邀请您参加活动：活动标题张三邀请您参加活动：活动标题张三邀请您参加活动：活动标题\",\"type\":0},\"msgType\":0}";

    private void setupViews() {
        sendButton = (Button) findViewById(R.id.btn_send_pns_message);
        sendButton.setOnClickListener(this);
    }

    private void sendPnsBroadcast() {
        Intent intent = new Intent("cn.evledex.pns.intent.MESSAGE_RECEIVED");
        // 与推送客户端一样发送JSON原文：PnsReceiver按JSON解析
        intent.putExtra("cn.evledex.extra_message", messageJson);
        // Implicit broadcast: every receiver registered for this action gets it, and the call
        // returns without waiting for delivery.
        this.sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        if (sendButton == v) {
            sendPnsBroadcast();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_pns);
        setupViews();
    }

}
