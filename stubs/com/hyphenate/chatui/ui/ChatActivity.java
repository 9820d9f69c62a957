// Stand-in for the hyphenate EaseUI chat screen (the demo app's module, not served anywhere): the IM
// service is not reachable from this build, so the screen names the chat it was asked for and says
// that chat is not available.
package com.hyphenate.chatui.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ChatActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("与 " + getIntent().getStringExtra("userId") + " 的聊天（邀请 " + getIntent().getStringExtra("id")
                + "）：聊天服务在此版本中不可用");
        setContentView(text);
    }
}
