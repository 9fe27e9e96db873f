// Stand-in for the AppRTC sample's org.appspot.apprtc.ConnectActivity: a screen with one button that opens the
// CallActivity stand-in with the extras this screen was started with; it contacts no room or signalling server.
package org.appspot.apprtc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

public class ConnectActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button connect = new Button(this);
        connect.setText("连接");
        connect.setOnClickListener(v -> startActivity(new Intent(this, CallActivity.class).putExtras(getIntent())));
        setContentView(connect);
    }
}
