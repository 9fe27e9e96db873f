// Stand-in for the AppRTC sample's org.appspot.apprtc.CallActivity, with the app's static disconectTimeCheck (the
// time of the last hang-up, ms, set when this screen closes): a screen with a hang-up button, which opens the older
// screens' ExerciseConfirmActivity with the extras this screen was started with and closes. No camera,
// microphone, peer connection or signalling: no call is made.
package org.appspot.apprtc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.gardeto.teacher.tiantian.ExerciseConfirmActivity;

public class CallActivity extends Activity {
    public static long disconectTimeCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button hangUp = new Button(this);
        hangUp.setText("挂断");
        hangUp.setOnClickListener(v -> {
            startActivity(new Intent(this, ExerciseConfirmActivity.class).putExtras(getIntent()));
            finish();
        });
        setContentView(hangUp);
    }

    @Override
    protected void onDestroy() {
        disconectTimeCheck = System.currentTimeMillis();
        super.onDestroy();
    }
}
