/*
 * Checks that back on the home screen asks before leaving. button11 of the confirm dialog
 * dismisses it and keeps home open. button14 finishes home and kills the process, which
 * ShadowProcess records.
 */
package com.gardeto.teacher.tiantian;

import static com.gardeto.teacher.tiantian.LegacyTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import com.youji.TianTianTeacher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** Leave the app from home (back asks first). */
@RunWith(RobolectricTestRunner.class)
public class LeaveAppJobTest {
    @Test
    public void backOnHomeAsksThenEndsTheApp() throws Exception {
        // Opening home with the intent returned by signIn gives it the extras that login put
        // there.
        ReservationActivity home = open(ReservationActivity.class, signIn("laoshi01", "123456"));
        home.onBackPressed();
        assertTrue(dialog().contains(str(R.string.want_exit)));
        ShadowDialog.getLatestDialog().findViewById(R.id.button11).performClick();
        // dialog() returns an empty string once no dialog is showing.
        assertEquals("", dialog());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.button14).performClick();
        assertTrue(home.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
