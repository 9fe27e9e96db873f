package com.dorvovan.tiantian.ui.my.activities;

import static com.dorvovan.tiantian.AppTestSupport.*;
import static org.junit.Assert.*;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvovan.tiantian.ui.home.activities.HomeActivity;
import com.youji.TianTianTeacher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Linking another account by SMS, and switching to a linked account. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /** Phone, SMS code, bind: the accounts of that phone become linked and the screen closes. */
    @Test
    public void bindAnotherAccount() throws Exception {
        signIn();
        AccountBinding a = open(AccountBinding.class, null);
        ((EditText) a.findViewById(R.id.etId)).setText("13800000002");
        a.findViewById(R.id.tvSMS).performClick();
        waitUntil(() -> server.smsCode("13800000002") != null && !a.findViewById(R.id.tvSMS).isEnabled()
                && ((TextView) a.findViewById(R.id.tvSMS)).getText().toString().contains("120"));
        ((EditText) a.findViewById(R.id.etPw)).setText(server.smsCode("13800000002"));
        a.findViewById(R.id.tv_bind).performClick();
        waitUntil(a::isFinishing);
        assertEquals("绑定账户成功", ShadowToast.getTextOfLatestToast());
        assertTrue(apiGet("user/unionAccountList", profile("accessToken")).contains("teacher03"));
    }

    /** Checks: SMS only for a phone number, bind only with both fields; a wrong code is shown and nothing is linked. */
    @Test
    public void bindChecksAndWrongCode() throws Exception {
        signIn();
        AccountBinding a = open(AccountBinding.class, null);
        EditText phone = a.findViewById(R.id.etId), code = a.findViewById(R.id.etPw);
        phone.setText("老师");
        assertFalse(a.findViewById(R.id.tvSMS).isEnabled());
        phone.setText("13800000002");
        assertTrue(a.findViewById(R.id.tvSMS).isEnabled());
        assertFalse(a.findViewById(R.id.tv_bind).isEnabled());
        a.findViewById(R.id.tvSMS).performClick();
        waitUntil(() -> server.smsCode("13800000002") != null);
        code.setText("000000".equals(server.smsCode("13800000002")) ? "111111" : "000000");
        a.findViewById(R.id.tv_bind).performClick();
        waitForText(a, "验证码错误或已过期");
        assertEquals("验证码错误或已过期", ((TextView) a.findViewById(R.id.tvError)).getText().toString());
        assertFalse(a.isFinishing());
        assertFalse(apiGet("user/unionAccountList", profile("accessToken")).contains("teacher03"));
    }

    /** The linked account is listed; switching signs it in with its own academy (none), and Home is started again for it. */
    @Test
    public void switchToLinkedAccount() throws Exception {
        signIn();
        assertEquals("A01", profile("amCode"));
        HomeActivity home = open(HomeActivity.class, null);
        AccountChangeActivity a = open(AccountChangeActivity.class, null);
        waitForText(a, "(teacher02)");
        ListView list = a.findViewById(R.id.lv_ac);
        assertEquals(1, list.getCount());
        assertTrue(texts(list).contains("李老师"));
        list.getChildAt(0).findViewById(R.id.tvSelect).performClick();
        waitUntil(a::isFinishing);
        assertEquals("切换账户成功", ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());
        started(a, HomeActivity.class);
        assertEquals("2", profile("uIdx"));
        assertEquals("2", profile("tIdx"));
        assertEquals("", profile("amCode") + profile("appTitle"));
        assertTrue(apiGet("user/me", profile("accessToken")).contains("teacher02"));
    }
}
