package com.gardeto.teacher.tiantian;

import org.appspot.apprtc.ConnectActivity;

/**
 * The test call of test accounts: the call's connect screen, started by the home screen with a
 * 25-minute test lesson whose score pages come from the test_practice setting.
 */
public class TestRTCConnectActivity extends ConnectActivity {
}
