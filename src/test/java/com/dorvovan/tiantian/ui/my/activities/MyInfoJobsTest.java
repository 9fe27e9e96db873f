package com.dorvovan.tiantian.ui.my.activities;

import static com.dorvovan.tiantian.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvovan.tiantian.framework.prefer.PreferenceMgr;
import com.dorvovan.tiantian.framework.works.auth.WorkGetLoginId;
import com.dorvovan.tiantian.framework.works.auth.WorkGetLoginPhone;
import com.dorvovan.tiantian.framework.works.auth.WorkGetRegistTeacher;
import com.youji.TianTianTeacher.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** My information and its edit screens; each edit is seen on My information afterwards. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoJobsTest {

    private static void type(Activity a, int id, String text) { ((EditText) a.findViewById(id)).setText(text); }

    private static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /** Taps Done of the title bar and waits until the screen closed after the server took the change. */
    private static void done(Activity a) throws InterruptedException {
        a.findViewById(R.id.llDone).performClick();
        waitUntil(a::isFinishing);
    }

    /** My information, loaded from the server, then its row opening this edit screen, as the app starts it. */
    private static <T extends Activity> T edit(int row, Class<T> cls) throws InterruptedException {
        MyInfoActivity info = open(MyInfoActivity.class, null);
        waitUntil(() -> !text(info, R.id.tvUserName).isEmpty());
        info.findViewById(row).performClick();
        return open(cls, started(info, cls));
    }

    /** My information as it shows after coming back: waits for this text. */
    private static MyInfoActivity shows(String text) throws InterruptedException {
        MyInfoActivity info = open(MyInfoActivity.class, null);
        waitForText(info, text);
        return info;
    }

    /** The profile of the server, with code names for gender, experience and grade. */
    @Test
    public void viewMyProfile() throws Exception {
        signIn();
        MyInfoActivity a = shows("中央音乐学院10");
        assertEquals("王老师", text(a, R.id.tvUserName));
        assertEquals("ID : teacher01", text(a, R.id.tvUserID));
        assertEquals("13800000001", text(a, R.id.tvPhoneNumber));
        assertEquals("wang@example.com", text(a, R.id.tvEmail));
        assertEquals("1990-05-12", text(a, R.id.tvBirthday));
        assertEquals(a.getString(R.string.my_myinfo_edit_sex_info3), text(a, R.id.tvSex));
        assertEquals("北京市 海淀区 中关村大街1号", text(a, R.id.tvAddress));
        assertEquals("中央音乐学院", text(a, R.id.tvSchool));
        assertEquals(a.getString(R.string.my_myinfo_edit_pianoyear_data2), text(a, R.id.tvPianoYear));
    }

    /** A photo picked for the avatar is uploaded; the server's URLs are kept and shown. */
    @Test
    public void changeProfilePhoto() throws Exception {
        signIn();
        MyInfoActivity a = open(MyInfoActivity.class, null);
        a.findViewById(R.id.flUser).performClick();
        File photo = new File(a.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        pick(a, photo);
        waitUntil(() -> profile("usProfileImg_thumb").startsWith("https://api.service.example/files/") && !profile("usProfileImg_thumb").endsWith("avatar1.png"));
        assertTrue(apiGet("user/me", profile("accessToken")).contains(profile("usProfileImg_thumb")));
    }

    /** The name, prefilled and cleared with the close icon, is saved. */
    @Test
    public void editName() throws Exception {
        signIn();
        MyInfo_EditNameActivity a = edit(R.id.llUserName, MyInfo_EditNameActivity.class);
        assertEquals("王老师", text(a, R.id.editText));
        a.findViewById(R.id.ivClose).performClick();
        assertEquals("", text(a, R.id.editText));
        type(a, R.id.editText, "王芳");
        done(a);
        shows("王芳");
    }

    /** An account without ID sets one once (a taken ID is refused); then the ID is read-only. */
    @Test
    public void setAccountIdOnce() throws Exception {
        start();
        new WorkGetRegistTeacher("10001", "86", "13900000009", "123456", "新老师", null).start();
        new WorkGetLoginPhone("13900000009", "123456").start();
        waitUntil(() -> !profile("tPassExam").isEmpty());
        MyInfo_EditIDActivity a = edit(R.id.btn2, MyInfo_EditIDActivity.class);
        assertTrue(a.findViewById(R.id.editText).isEnabled());
        type(a, R.id.editText, "teacher02");
        a.findViewById(R.id.llDone).performClick();
        waitForText(a, "该ID已被使用");
        type(a, R.id.editText, "xinlaoshi");
        done(a);
        shows("ID : xinlaoshi");
        MyInfo_EditIDActivity again = open(MyInfo_EditIDActivity.class, null);
        assertEquals("xinlaoshi", text(again, R.id.editText));
        assertFalse(again.findViewById(R.id.editText).isEnabled());
        assertEquals(View.GONE, again.findViewById(R.id.llDone).getVisibility());
    }

    /** A new phone number is saved. */
    @Test
    public void changePhoneNumber() throws Exception {
        signIn();
        MyInfo_EditPhoneNumberActivity a = edit(R.id.btn3, MyInfo_EditPhoneNumberActivity.class);
        assertEquals("13800000001", text(a, R.id.editText));
        type(a, R.id.editText, "13800000009");
        done(a);
        shows("13800000009");
    }

    /** A short or unequal password is refused on the screen; a good one is saved and signs in. */
    @Test
    public void changePassword() throws Exception {
        signIn();
        MyInfo_EditPasswordActivity a = edit(R.id.btn4, MyInfo_EditPasswordActivity.class);
        type(a, R.id.etPw1, "12345");
        type(a, R.id.etPw2, "12345");
        a.findViewById(R.id.llDone).performClick();
        waitForText(a, a.getString(R.string.password_over_5digit));
        type(a, R.id.etPw1, "abcdef");
        type(a, R.id.etPw2, "abcdeg");
        a.findViewById(R.id.llDone).performClick();
        waitForText(a, a.getString(R.string.password_mismatch));
        type(a, R.id.etPw2, "abcdef");
        done(a);
        PreferenceMgr.getInstance(a, PreferenceMgr.PrefName.MyProfile).setString("uIdx", "");
        new WorkGetLoginId("teacher01", "abcdef").start();
        waitUntil(() -> !profile("uIdx").isEmpty());
    }

    /** The e-mail is saved. */
    @Test
    public void editEmail() throws Exception {
        signIn();
        MyInfo_EditEmailActivity a = edit(R.id.btn5, MyInfo_EditEmailActivity.class);
        assertEquals("wang@example.com", text(a, R.id.editText));
        type(a, R.id.editText, "wang@school.example");
        done(a);
        shows("wang@school.example");
    }

    /** A date picked in the calendar is saved as the birthday. */
    @Test
    public void editBirthday() throws Exception {
        signIn();
        MyInfo_EditBirthdayActivity a = edit(R.id.btn6, MyInfo_EditBirthdayActivity.class);
        assertEquals("1990-05-12", text(a, R.id.etDate));
        a.findViewById(R.id.etDate).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(1991, 10, 23);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> text(a, R.id.etDate).equals("1991-11-23"));
        done(a);
        shows("1991-11-23");
    }

    /** The stored gender is marked; the other one is saved. */
    @Test
    public void editGender() throws Exception {
        signIn();
        MyInfo_EditSexActivity a = edit(R.id.btn7, MyInfo_EditSexActivity.class);
        assertTrue(a.findViewById(R.id.ivCheck2).isShown());
        a.findViewById(R.id.llCheck1).performClick();
        done(a);
        shows(a.getString(R.string.my_myinfo_edit_sex_info2));
    }

    /** The WeChat ID, typed after clearing the field, is saved and shown again. */
    @Test
    public void editWechat() throws Exception {
        signIn();
        MyInfo_EditWechatActivity a = edit(R.id.btn8, MyInfo_EditWechatActivity.class);
        type(a, R.id.editText, "wx_old");
        a.findViewById(R.id.ivClose).performClick();
        assertEquals("", text(a, R.id.editText));
        type(a, R.id.editText, "wx_wang");
        done(a);
        open(MyInfoActivity.class, null);
        waitUntil(() -> profile("uWechat").equals("wx_wang"));
        assertEquals("wx_wang", text(open(MyInfo_EditWechatActivity.class, null), R.id.editText));
    }

    /** Province, city and district picked level by level, the street typed: the address is saved. */
    @Test
    public void editAddress() throws Exception {
        signIn();
        MyInfo_EditAddressActivity a = edit(R.id.btn9, MyInfo_EditAddressActivity.class);
        assertEquals("北京市 北京市 海淀区", text(a, R.id.etAddress1));
        a.findViewById(R.id.etAddress1).performClick();
        for (String name : new String[]{"上海市", "上海市", "浦东新区"}) {
            waitUntil(() -> row(name) != null);
            row(name).findViewById(R.id.llItem).performClick();
        }
        assertEquals("上海市 上海市 浦东新区", text(a, R.id.etAddress1));
        type(a, R.id.etAddress2, "世纪大道100号");
        done(a);
        shows("上海市 浦东新区 世纪大道100号");
    }

    /** The row of the address picker showing this name, when laid out. */
    private static View row(String name) {
        ListView list = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        if (list != null) for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(name + "\n")) return list.getChildAt(i);
        return null;
    }

    /** The stored school type is marked; another type and name are saved. */
    @Test
    public void editSchool() throws Exception {
        signIn();
        MyInfo_EditSchoolActivity a = edit(R.id.btn10, MyInfo_EditSchoolActivity.class);
        assertTrue(a.findViewById(R.id.ivCheck3).isShown());
        a.findViewById(R.id.llCheck2).performClick();
        type(a, R.id.etName, "上海音乐学院");
        done(a);
        shows("上海音乐学院");
        assertEquals("10002", profile("tFinalSchool"));
    }

    /** An exam type picked from the code list and a level are saved as the grade. */
    @Test
    public void editGrade() throws Exception {
        signIn();
        MyInfo_EditGradeActivity a = edit(R.id.btn11, MyInfo_EditGradeActivity.class);
        waitUntil(() -> text(a, R.id.etGrade1).equals("中央音乐学院"));
        assertEquals("10", text(a, R.id.etGrade2));
        a.findViewById(R.id.etGrade1).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        type(a, R.id.etGrade2, "8");
        done(a);
        shows("英皇考级8");
    }

    /** The exam type field tapped before the code list has come does nothing; once it has, the list opens. */
    @Test
    public void gradeTypeTappedBeforeListLoads() throws Exception {
        signIn();
        MyInfo_EditGradeActivity a = edit(R.id.btn11, MyInfo_EditGradeActivity.class);
        a.findViewById(R.id.etGrade1).performClick();
        waitUntil(() -> text(a, R.id.etGrade1).equals("中央音乐学院"));
        a.findViewById(R.id.etGrade1).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /** The stored experience is marked; another one is saved. */
    @Test
    public void editTeachingExperience() throws Exception {
        signIn();
        MyInfo_EditPianoYearActivity a = edit(R.id.btn12, MyInfo_EditPianoYearActivity.class);
        assertTrue(a.findViewById(R.id.ivCheck3).isShown());
        a.findViewById(R.id.llCheck1).performClick();
        done(a);
        shows(a.getString(R.string.my_myinfo_edit_pianoyear_data0));
    }

    /** The stored account is shown; another bank and number are saved. */
    @Test
    public void editBankAccount() throws Exception {
        signIn();
        MyInfo_EditBankActivity a = edit(R.id.btn13, MyInfo_EditBankActivity.class);
        waitUntil(() -> text(a, R.id.etBank1).equals("中国工商银行"));
        assertEquals("北京海淀支行", text(a, R.id.etBank2));
        assertEquals("6222020200001234567", text(a, R.id.etBank3));
        a.findViewById(R.id.etBank1).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        type(a, R.id.etBank3, "6217000000000000001");
        done(a);
        String bank = apiGet("user/bank", profile("accessToken"));
        assertTrue(bank, bank.contains("\"bcCode\":\"CCB\"") && bank.contains("6217000000000000001") && bank.contains("王老师"));
    }

    /** The bank field tapped before the bank list has come does nothing; once it has, the list opens. */
    @Test
    public void bankTappedBeforeListLoads() throws Exception {
        signIn();
        MyInfo_EditBankActivity a = edit(R.id.btn13, MyInfo_EditBankActivity.class);
        a.findViewById(R.id.etBank1).performClick();
        waitUntil(() -> text(a, R.id.etBank1).equals("中国工商银行"));
        a.findViewById(R.id.etBank1).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
    }
}
