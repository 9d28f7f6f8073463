// Stand-in for the Meiqia customer-service SDK (not served by any registry): the chat screen, a plain
// page naming the service group and the client details it was opened with; it connects to no service.
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.meiqia.meiqiasdk.util.MQConfig;

import java.io.Serializable;

public class MQChatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String group = getIntent().getStringExtra("group_id");
        Serializable clientInfo = getIntent().getSerializableExtra("client_info");
        TextView view = new TextView(this);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.WHITE);
        view.setTextColor(Color.BLACK);
        view.setText("Customer service\ngroup: " + (group == null || group.isEmpty() ? "default" : group)
                + "\nclient: " + MQConfig.getClientId() + "\n" + (clientInfo == null ? "" : clientInfo));
        setContentView(view);
    }
}
