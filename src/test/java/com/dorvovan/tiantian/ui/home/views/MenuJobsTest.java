package com.dorvovan.tiantian.ui.home.views;

import static com.dorvovan.tiantian.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.dorvovan.tiantian.framework.prefer.PreferenceMgr;
import com.dorvovan.tiantian.ui.home.activities.HomeActivity;
import com.dorvovan.tiantian.ui.login.activities.IntroActivity;
import com.dorvovan.tiantian.ui.my.activities.AboutUsActivity;
import com.dorvovan.tiantian.ui.my.activities.AccountBinding;
import com.dorvovan.tiantian.ui.my.activities.AccountChangeActivity;
import com.dorvovan.tiantian.ui.my.activities.MyInfoActivity;
import com.dorvovan.tiantian.ui.myfaq.activities.FAQActivity;
import com.dorvovan.tiantian.ui.mynotievent.activities.FunctionIntroductionActivity;
import com.dorvovan.tiantian.ui.mynotievent.activities.MyNotiEventActivity;
import com.dorvovan.tiantian.ui.myoneinquiry.activities.MyOneInquiryActivity;
import com.dorvovan.tiantian.ui.myrecommend.activities.MyRecommendActivity;
import com.dorvovan.tiantian.ui.myreservation.activities.MyReservationListActivity;
import com.dorvovan.tiantian.ui.myschedule.activities.MyScheduleActivity;
import com.dorvovan.tiantian.ui.schedule.activities.ScheduleActivity;
import com.dorvovan.tiantian.ui.schedule.activities.TeacherExamActivity;
import com.youji.TianTianTeacher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The side menu of Home and what its items open or do. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

    /** Home after the seeded academy teacher signed in, with the side menu opened from the avatar. */
    static View menu(HomeActivity[] home) throws Exception {
        signIn();
        home[0] = open(HomeActivity.class, null);
        home[0].findViewById(R.id.llUser).performClick();
        return home[0].findViewById(R.id.rightMenuView);
    }

    /** My schedules, my reservations and the entries of the linking, switching, information, notice, inquiry and help screens: each item opens its screen; the exam until it is passed. */
    @Test
    public void menuItemsOpenTheirScreens() throws Exception {
        HomeActivity[] home = new HomeActivity[1];
        View menu = menu(home);
        Object[][] routes = {{R.id.ivEdit, MyInfoActivity.class}, {R.id.btn1, MyScheduleActivity.class}, {R.id.btn2, MyReservationListActivity.class},
                {R.id.btn3, MyOneInquiryActivity.class}, {R.id.btn4, FAQActivity.class}, {R.id.btn5, MyNotiEventActivity.class},
                {R.id.btn6, FunctionIntroductionActivity.class}, {R.id.btn7, MyRecommendActivity.class}, {R.id.btn8, AboutUsActivity.class},
                {R.id.btn9, AccountBinding.class}, {R.id.btn10, AccountChangeActivity.class}};
        for (Object[] r : routes) {
            menu.findViewById((int) r[0]).performClick();
            started(home[0], (Class<?>) r[1]);
        }
        PreferenceMgr.getInstance(home[0], PreferenceMgr.PrefName.MyProfile).setString("tPassExam", "N");
        menu.findViewById(R.id.btn1).performClick();
        started(home[0], TeacherExamActivity.class);
    }

    /** My schedules listed; a row opens the schedule editor with its values; delete asks, then removes it. */
    @Test
    public void mySchedulesListEditDelete() throws Exception {
        signIn();
        MyScheduleActivity a = open(MyScheduleActivity.class, null);
        waitForText(a, "周末上午");
        ListView list = a.findViewById(R.id.listview);
        list.getChildAt(0).performClick();
        Intent edit = started(a, ScheduleActivity.class);
        assertTrue(edit.getBooleanExtra("scheduleChange", false));
        assertEquals("1", edit.getStringExtra("tsIdx"));
        assertEquals("1111100", edit.getStringExtra("tsDays"));
        list.getChildAt(1).findViewById(R.id.tvDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        waitUntil(() -> list.getCount() == 1);
        assertFalse(texts(list).contains("周末上午"));
    }

    /** Confirm in the exit sheet revokes the session, clears the profile and goes back to the intro. */
    @Test
    public void logOut() throws Exception {
        HomeActivity[] home = new HomeActivity[1];
        View menu = menu(home);
        String token = profile("accessToken");
        menu.findViewById(R.id.btnLogout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_exit_confirm).performClick();
        started(home[0], IntroActivity.class);
        assertTrue(home[0].isFinishing());
        assertEquals("", profile("uIdx"));
        waitUntil(() -> apiGet("user/me", token).contains("\"isSuccess\":false"));
    }

    /** Confirming the unbind removes the links and Home says so. */
    @Test
    public void unbindLinkedAccounts() throws Exception {
        HomeActivity[] home = new HomeActivity[1];
        View menu = menu(home);
        menu.findViewById(R.id.btn11).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> "已解除绑定".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(apiGet("user/unionAccountList", profile("accessToken")).contains("teacher02"));
    }
}
