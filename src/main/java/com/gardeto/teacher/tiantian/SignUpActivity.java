/*
 * Runs the teacher sign-up screen. It collects account, contact, address, education, bank and
 * piano details, verifies the phone number by SMS code and sends everything through ApiService,
 * then stores the returned tokens and the fetched teacher record before moving on. The address
 * spinners read from a bundled SQLite district database, which copyDatabaseFromAssets places in
 * the databases folder before onCreate opens it; choosing a province fills the cities, and
 * choosing a city fills the districts. Verification runs in order: requestSmsToken saves a secret
 * in the "tokens" preferences and starts a one-minute countdown thread that reports through
 * timerHandler, then verifySmsCode sends the typed six-digit code with that secret and sets
 * verified. The sign-up button validates the form in stages, partly on the device and partly
 * through server checks, fills the shared Userdata instance and calls register, whose success path
 * ends in fetchUserAndNavigate.
 */
package com.gardeto.teacher.tiantian;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.youji.TianTianTeacher.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * All wiring happens in onCreate; the other public methods are network steps called from its
 * listeners or helpers those steps use. Retrofit delivers its callbacks on the main thread, so
 * flags such as verified and reqePending are written only there, while timerRunning and
 * activeTimer are also read by the countdown threads.
 */
public class SignUpActivity extends androidx.appcompat.app.AppCompatActivity {
    String TAG = "SignUpActivity";
    /**
     * Set true when an SMS token request or a registration starts, and cleared when their
     * responses or failures arrive and in the sign-up validation branches. requestSmsToken and the
     * sign-up button both refuse to start a call while it is true, so one flag keeps the two kinds
     * of request from overlapping.
     */
    boolean reqePending = false;
    /**
     * True only after verifySmsCode gets a successful response whose result is not "fail"; a
     * rejected check sets it back to false. The sign-up handler will not build a request while it
     * is false, and register's error path uses it to decide whether to show the wrong-code dialog.
     */
    boolean verified = false;

    /**
     * The shared Userdata object from Userdata.getInstance(). The sign-up handler writes each form
     * value into it and passes it to register, so any field a later attempt does not overwrite
     * keeps the value an earlier attempt stored.
     */
    Userdata us;

    /**
     * Default Realm opened in onCreate and closed in onDestroy; fetchUserAndNavigate checks
     * isClosed first because its callback can arrive after the activity is gone.
     */
    io.realm.Realm realm;
    /**
     * The consent toggles keep their state as the view's selected flag. Both start selected in
     * onCreate, a tap flips them, and closing the matching text dialog selects them again.
     */
    ImageView userInfoPolicyCheck;
    ImageView agreementCheck;

    EditText phoneEdit;
    EditText verificationEdit;
    TextView timerText;

    /**
     * The "tokens" preferences file. It holds the SMS secret, phone and expiry from
     * requestSmsToken and the access and refresh tokens from register; verificationEdit's watcher
     * and the sign-up handler read the secret back from here.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    retrofit2.Retrofit retrofit;
    ApiService apiService;
    /**
     * Read-write handle on the copied district database. onCreate opens it after the copy, the
     * province, city and district queries use it, and onDestroy closes it.
     */
    SQLiteDatabase db;

    TextView verificationStatusText;

    Button smsTokenButton;

    RadioButton highSchoolRadio;
    RadioButton universityRadio;
    RadioButton graduateRadio;

    EditText schoolNameEdit;

    // Copies the bundled district database into the databases folder when it is missing or empty
    public static void copyDatabaseFromAssets(Context context){
        // The file is checked and written in the app's databases folder. onCreate then opens the
        // same name through openOrCreateDatabase.
        File dir = context.getDatabasePath("Districtss3.db").getParentFile();
        // mkdirs runs first because a fresh install may not have the databases folder yet, and the
        // output stream below does not create parent directories.
        if(!dir.exists()){
            dir.mkdirs();
        }
        File file = new File(dir, "Districtss3.db");
        // length() is 0 both for a missing file and for an empty one, so either case triggers a
        // copy. A non-empty file is left as it is, so a changed asset does not replace a copy that
        // already exists.
        if (file.length( )<=0){
            AssetManager mAssetManager = context.getResources().getAssets();

            try {
                // The asset is read under the name Districtss.db and written out as
                // Districtss3.db; the buffer is sized from available() on the asset stream.
                InputStream mInputStream = mAssetManager.open("Districtss.db", AssetManager.ACCESS_BUFFER);
                int size = (int) (long) mInputStream.available();
                byte[] buffer =new byte[size];
                mInputStream.read(buffer);
                mInputStream.close();

                // createNewFile does nothing when the empty file already exists, and the
                // FileOutputStream then writes the bytes from the start of the file.
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(buffer);
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * City ids from the last province selection, in the same order as the names shown in
     * address2Spinner, so the city spinner's position indexes straight into this array.
     */
    String[] cityIds;
    /**
     * Names read from the Provinces table in onCreate. Their order sets the province spinner
     * positions that getCityIds and getCityNames turn into _PID values.
     */
    String[] provinceNames;

    RadioButton zeroYearRadio;
    RadioButton oneYearRadio;
    RadioButton oneThreeYearRadio;
    RadioButton threeYearRadio;

    RadioButton recommendRadio;
    RadioButton advertisementRadio;
    RadioButton searchRadio;
    RadioButton etcRadio;

    EditText referentialEtcEdit;
    EditText bankNameEdit;

    RadioButton gradeYesRadio;
    RadioButton  gradeNoRadio;
    RadioButton brandYesRadio;
    RadioButton brandNoRadio;

    LinearLayout brandLayout;
    LinearLayout brandLayout2;
    LinearLayout gradeLayout;

    /**
     * Shared by the four referral radio buttons: whichever one is clicked, the free-text referral
     * field is enabled only while etcRadio is checked, so moving to another option disables the
     * field again.
     */
    View.OnClickListener districtSameAsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(etcRadio.isChecked() ){
                referentialEtcEdit.setEnabled(true);
            }
            else {
                referentialEtcEdit.setEnabled(false);
            }
        }
    };

    /**
     * Volatile because the countdown threads poll it while the main thread writes it. The SMS
     * button clears it before a new request, requestSmsToken sets it before starting a thread, and
     * a successful verification clears it to stop the countdown.
     */
    volatile boolean timerRunning = true;

    /**
     * The countdown thread started most recently. An older countdown stops once it is replaced.
     */
    private volatile Thread activeTimer;

    /**
     * Enables or disables a view and then, depth first, every descendant, so a whole section such
     * as the piano or grade block switches with one call. A view that is not a ViewGroup ends the
     * recursion.
     */
    private static void setEnabledRecursive(View view, boolean enable) {
        view.setEnabled(enable);
        if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            for (int idx = 0; idx < parent.getChildCount(); ++idx) {
                setEnabledRecursive(parent.getChildAt(idx), enable);
            }
        }
    }

    Spinner bankNameSpinner;
    EditText bankNumberEdit;
    EditText bankOwnerEdit;

    Spinner pianoBrandSpinner;
    Spinner pianoKindSpinner;
    EditText pianoModelEdit;


    Spinner gradeExam3Spinner;
    Spinner gradeExam4Spinner;

    TextView teacherAgreementLink;
    TextView privacyPolicyLink;

    /**
     * Shows the personal information consent text in a title-less dialog sized to 80% of the
     * screen in each direction; on a 1080 by 1920 screen the int cast gives 864 by 1536 pixels.
     */
    public void showPersonalInfoPolicy(){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.policy_dialog);

        // The window attributes are changed and written back after setContentView and before show,
        // so the dialog opens at the computed size.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        int dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
        int dialogHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.8);
        lp.width = dialogWidth;
        lp.height = dialogHeight;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        // textView85 and button20 belong to the shared policy_dialog layout, which
        // showTeacherAgreement reuses with different text.
        TextView descriptionText = dialog.findViewById(R.id.textView85);
        descriptionText.setText("个人信息使用同意书\n\n" +
                "总则\n" +
                "本示例教育服务商(以下‘公司’) 对本公司用户（以下‘用户’）的个人信息十分重\n" +
                "视，遵守国家相关法律，以此根据制定采集个人信息处理方针，对个人信息保护尽我们最大的\n" +
                "责任。\n" +
                "本公司通过个人信息处理方针，怎么使用对用户所提供的个人信息，以及为了保护个人信息，\n" +
                "我们采取了怎么样的措施，通过以下内容进行告知。\n" +
                "1. 收集使用个人信息项目 及 收集方法\n" +
                "1　本公司通过会员加入，服务申请等进行客户的个人信息收集。\n" +
                "-家长会员\n" +
                "必选项目（顾客基本信息）\n" +
                "姓名，本人确认认证结果（重复加入确认信息，账号，密码，手机号码，住址，儿童姓名，儿\n" +
                "童年龄\n" +
                "可选项目（用户及儿童附加信息）\n" +
                "E-MAIL住址，社会阶层关联证明材料\n" +
                "-大学生会员\n" +
                "必选项目（顾客基本信息）\n" +
                "姓名，本人确认认证结果（重复加入确认信息，账号，密码，手机号码，学校，学科，在学（\n" +
                "休学）证明，性犯罪记录调查同意书，身份证\n" +
                "-所有会员共同项目\n" +
                "在服务使用以及处理工作过程当中收集的信息\n" +
                "使用服务过程以及处理工作过程中，自动收集的信息项目\n" +
                "使用服务记录，登陆记录，文件，登陆IP信息，结算记录，使用停止记录等\n" +
                "2　本公司使用以下方法收集会员以及非会员个人信息。\n" +
                "示例教育服务商移动APP/网页，主页 咨询布告栏，朋友推荐活动等收集的个\n" +
                "人信息。\n" +
                "2. 个人信息收集以及使用目的\n\n" +
                "本公司为了对用户提供更好的服务以及提供更好的优惠活动等相关联的信息，应用多种渠道（\n" +
                "电话，邮箱，短信等），通过对客户所收集的个人信息进行提供宣传。\n" +
                "但使用用户明确表示不同意接受优惠活动信息的情况下，我们不予提供优惠活动信息，因此产\n" +
                "生不利于用户的情况发生时，本公司不予承担任何责任。\n" +
                "1　为了识别本公司提供服务的成立以及维持，终止服务等信息，需要本人识别，实名认\n" +
                "证，是否同意加入确认等 会对会员传达通知事项。\n" +
                "2　为了对用户提供示例伴学服务，提供统合账号，用户中心运营，防止不良会员 不正当\n" +
                "使用以及不人道使用，优惠活动的企划/管理，服务开发的研究和调查。\n" +
                "3　示例伴学服务关联的各种优惠活动，为顾客提供活动说明等短信，邮件等促销活动等\n" +
                "时。\n" +
                "3. 个人信息对第三者提供\n" +
                "1　本公司对用户的个人信息只根据‘个人信息的收集，使用目的以及收集个人信息项目’里\n" +
                "所明示的范围内进行处理，只有在信息所属用户本人的同意，法律的特别规定的情况下才会对\n" +
                "第三者提供个人信息。\n" +
                "但会员事先经过同意或者相关法律中，根据所规定的程序和方法，调查机关要求提供个人信息\n" +
                "的情况，或者因为营业的转让，不得已对个人的情报转移等情况除外。\n" +
                "2　用户可以在不同意对第三者提供本人的个人信息下加入会员\n" +
                "3　本公司有新的合作合同时，会在本公司主页进行通知或者征求个别用户同意之后会将\n" +
                "个人信息提供给合作公司。\n" +
                "4　各接受个人信息的公司会遵守个人信息处理方针，各接受个人信息服务的公司关于对\n" +
                "个人（信用）信息已经同意的情况下，该许可也使用其他事项。\n" +
                "详细内容可在信息采集公司的主页上确认。\n" +
                "5　对用户在已同意对第三者提供个人信息的情况下，可拥有要求取消对第三者提供个人\n" +
                "信息的权利。\n" +
                "4. 个人信息的保存和使用期限\n" +
                "本公司原则上个人信息收集以及使用目的达成后,立刻销毁相关信息，但以下几种情况，只在\n" +
                "一定期间里只保管全部或者一部分个人信息。\n" +
                "在以下情况中，本公司按照保管的目的使用个人信息，保存期限如下。\n" +
                "1　依据关联法律个人信息保有原因\n" +
                "关于签约或者请求撤销的记录\n" +
                "保存理由：电子商务里关系消费者保护法律\n" +
                "保存期限：5年\n" +
                "消费者投诉或者纠纷处理记录\n" +
                "保存理由：电子商务里关系消费者保护法律\n" +
                "保存期限：3年\n" +
                "关于交易以及提供的财务记录\n" +
                "保存理由：电子商务里关系消费者保护法律\n" +
                "保存期限：5年\n" +
                "关于本人认证的记录\n" +
                "保存理由:情报通信网使用存进以及信息保护等关联法律\n" +
                "保存期限：6个月\n" +
                "\n" +
                "网页访问记录\n" +
                "保存理由：通信秘密保护法\n" +
                "保存期限：3个月\n" +
                "2　依据公司内部方针信息保有理由\n" +
                "防止活动以及DM（礼品/奖品）服务混乱，不正当使用等理由\n" +
                "保存项目：姓名，本人认证结果信息（重复加入确认信息，暗号化同意识别信息，账号，密码\n" +
                "，住址，手机号码，是否接受信息服务，儿童姓名，退出日期，咨询信息，不正当使用记录）\n" +
                "保存期限：解除后3年（但在电子商务上发生时，最长5年保存）\n" +
                "账号防止重复加入\n" +
                "保存项目:账号,退出日期，退出事由\n" +
                "保存期限:解除后5年\n" +
                "5. 个人信息的销毁程序以及方法\n" +
                "本公司原则上个人信息收集以及使用目的达成后,立刻销毁相关信息\n" +
                "个人信息销毁程序以及方法如下\n" +
                "1 销毁程序\n" +
                "达到会员加入以及申请服务的目的之后，按照公司内部方针以及其他相关法律，一定期限保管\n" +
                "之后进行销毁。不是依据个人信息法律条例的，不得应用与其他目的。\n" +
                "2 销毁方法\n" +
                "以电子文件形式存储的个人信息记录，会使用不可复原和再生的技术方法进行删除，或者按照\n" +
                "物理破坏方式以不可复原的方式进行销毁。用纸张进行收集的个人信息通过粉碎机等方法，以\n" +
                "不可再复原的方式进行销毁。\n" +
                "6. 会员以及法定代理人的权利和其活动方法\n" +
                "用户以及法定代理人可以在任何时候登陆自己或者相关未成年者的个人信息进行查看并修改，\n" +
                "并有可请求解除会员的权利。\n" +
                "用户在需要对自己或者未成年儿童的个人信息调查，修改，或者 ‘个人信息修改（’会员用户信\n" +
                "息修正‘等），解除会员（同意撤销）等操作时，点击’会员退出‘后，经过对本人确认的顺序之\n" +
                "后，可以进行直接查看或者退出等。\n" +
                "或者要求对个人信息保护责任者进行书面，电话，邮箱需要更正的，经过本人认证之后可以进\n" +
                "行处理。\n\n" +
                "7. 个人信息自动收集装置的设置，运行以及拒绝使用事项\n" +
                "本公司运行对用户个人信息进行随时收集存储的cookie\n" +
                "cookie会在用户使用网页的时候，会对用户的网页以及终端机发送少量的信息，并存储在用户\n" +
                "所使用的网页和移动网页中。\n" +
                "本公司为以下目的使用cookie\n" +
                "1 cookie的使用目的\n\n" +
                "对使用者登陆的频率已经访问时间进行分析，对使用者爱好以及感兴趣的领域进行把握和追踪\n" +
                "，各种活动参与程度以及访问次数的把握，通过这些进行分析，为用户提供更好的活动和个人\n" +
                "服务\n" +
                "用户拥有对cookie的安装与否的选择权\n" +
                "用户在网页的设置中，可以对所有的쿠키cookie有允许使用，cookie存储时需要确认，或者对\n" +
                "所有cookie的不使用等 拥有自己的选择权。\n" +
                "2 cookie设置拒绝方法\n" +
                "用户在网页的设置中，可以对所有的쿠키cookie有允许使用，cookie存储时需要确认，或者对\n" +
                "所有cookie的不使用等 拥有自己的选择权。\n" +
                "但使用者拒绝设置cookie时，对用户提供的服务会有一定的难度\n" +
                "是否对cookie设置与否的指定方法（internet explorer）\n" +
                "网页上面的〔道具〕=&gt;〔网络设置〕=&gt;〔个人信息〕=&gt;〔个人信息采集级别〕进行设置\n" +
                "8. 个人信息管理责任者\n" +
                "为了本公司对用户的个人信息保护以及和对个人信息相关联的投诉进行处理，以下是本公司指\n" +
                "定的个人信息管理责任者\n" +
                "个人信息管理责任者\n" +
                "姓名， 电话 邮件\n" +
                "用户使用本公司的服务所发生的一切关于个人信息相关联的咨询，都可以通过个人信息管理责\n" +
                "任者或者负责部门进行问询。\n" +
                "本公司对用户的问询会以最快的速度，充分的进行答复。\n" +
                "9. 通知的义务\n" +
                "包含本个人信息采集方针在内，对其它个人信息保护等详细内容可以在本公司公开所运营的主\n" +
                "页或者连接的画面上，用户可以在任何时候进行确认和查询。\n" +
                "本个人情报采集方针的内容会随时更新，访问本公司网页时请随时确认查询。\n" +
                "公司的个人信息采集方针进行改正时，7天起会以以下方式进行告知。\n" +
                "信息通信服务提供者会通过所运营的主页通知事项栏里面或者其他窗口进行通知\n" +
                "书面，短信，电子邮件或者相似的方式通知用户。\n\n" +
                "示例教育服务商");
        Button dismissButton = dialog.findViewById(R.id.button20);
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing this dialog sets userInfoPolicyCheck to selected. Sign-up goes ahead only
                // while both consent images are selected.
                userInfoPolicyCheck.setSelected(true);
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds and sizes the dialog the same way as showPersonalInfoPolicy but fills it with the
     * teacher business agreement, and its close button selects agreementCheck instead of the
     * privacy toggle.
     */
    public void showTeacherAgreement(){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.policy_dialog);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        int dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
        int dialogHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.8);
        lp.width = dialogWidth;
        lp.height = dialogHeight;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        TextView descriptionText = dialog.findViewById(R.id.textView85);
        descriptionText.setText("示例伴学教师业务协议\n\n" +
                "特别提示：\n" +
                "本协议由示例教育服务商和你共同签订，具有合同法律效力。\n" +
                "请您务必审慎阅读、充分理解各条款内容 (限制行为能力人应在法定监护人陪同下阅读)，如同意接受本协议的全部条款,用户应当按照页面上的提示完成全部的注册程序,并在注册程序过程中点击“同意”按钮,否则视为不接受本《协议》全部条款。本软件有权根据需要制定、修改本《协议》，并以软件公示的方式进行公告，制定、修改后的《协议》一经在软件公布后，立即自动生效。如果用户不接受修改后的条款,请立即停止使用本软件提供的网络服务,继续使用的用户将被视为已接受了修改后的协议。\n" +
                "1.课时费\n" +
                "1)基本课时费\n" +
                "①固定教师 高级: 标准 车尔尼299以上, 基本课时费 1,458RMB.\n" +
                ": 一般商品 高级25分25RMB,一般商品 高级45分41RMB\n" +
                "对应考试 高级30分35RMB,中级30分33RMB,初级30分26RMB\n" +
                "②固定教师 一般: 标准 车尔尼599以上, 基本课时费1,166RMB.\n" +
                ": 一般商品 基本25分20RMB,一般商品 基本45分33RMB\n" +
                "对应考试 初级30分26RMB\n" +
                "③计时教师 高级: 标准 车尔尼299以上, 无基本课时费.\n" +
                ": 一般商品 高级25分25RMB,一般商品 高级45分41RMB\n" +
                "对应考试 高级30分35RMB,中级30分33RMB,初级30分26RMB\n" +
                "④计时教师 一般: 标准 车尔尼299以上, 无基本课时费.\n" +
                ": 一般商品 基本25分20RMB,一般商品 基本45分33RMB\n" +
                "对应考试 初级30分26RMB\n" +
                "-固定教师: 不累计课时，只支付基本课时费。超过基本课时费时，支付所负责课程的课时费用。但是上传的课时需满足规定。\n" +
                "-计时教师: 不支付基本课时费，只支付所负责课程的课时费用。\n" +
                "但未上满必上课时的情况下，在下个月补齐课时后，课时费统一移交到下月支付。\n" +
                "* 以上教师均非本公司职员，不享受职员的一切待遇，仅按本合同执行。\n\n" +
                "2)发放日\n" +
                "每月的月末支付上个月26日~当月25日的课时费（包含课时费及其它）。\n" +
                "2.工作时间\n" +
                "1)基本工作时间\n" +
                "①固定教师全体\n" +
                "- 工作时间 周中15:00-20:00/周末9:00-20:00\n" +
                "- 每周必须课程时间 周中20次/周末12次\n" +
                "② 计时教师全体\n" +
                "- 工作时间 周中15:00-20:00/周末9:00-20:00\n" +
                "- 每周必须课程时间 周中/周末8次\n" +
                "-固定教师在放假期间等特殊时期，对于课程时间公司会另有指示。\n" +
                "2)实习期\n" +
                "①固定教师 \n" +
                "- 期间: 第一节课程后的一月之内\n" +
                "- 课时费: 基本课时费的 50% + 超过基本课时费时支付所对应的课程课时费\n" +
                "② 计时教师\n" +
                "- 期间: 第一节课程后的一月之内\n" +
                "- 课时费: 完成8次必须课程时所对应的课时费\n" +
                "3.工作规定\n" +
                "1)课程\n" +
                "①课程时间 \n" +
                "- 预约课程开始前，需要对所负责的课程内容进行确认并提前准备。\n" +
                "- 因为学生迟到的原因，导致课程延迟开始，也要按照预定的课程时间结束之后，正常进行下一节课程。\n" +
                "- 教师可进行的课程时间必须在月末进行登陆。\n" +
                "②课程的准备及进行\n" +
                "- 课程开始之前必须熟悉所担当课程的乐谱以及课程内容，乐谱没有上传成功时，需要和公司进行联系。\n" +
                "- 按照公司教案进行课程的学生，要充分考虑其学习状态，适当调节，亲切对待以及指导学生学习。\n" +
                "- 课程进行中，因为网络环境，外部环境等原因造成的课程中断，教师有权利可以取消课程，但是必须和公司取得联系，并本次课时费不予支付。\n" +
                "- 课程结束3小时之内，必须输入所负责学生的反馈信息。\n" +
                "2)义务和责任\n" +
                "①因为教师的迟到，上课时间不足等原因收到学生家长投诉，公司确认过实际情况之后，会扣除该教师负责本次课程2倍的课时费。\n" +
                "②因为对课程的不满意造成学生家长的投诉，公司会调查之后，如情况属实，扣除该教师负责本次课程2倍的课时费。\n" +
                "③所有教师不允许在课程时间之外私自和学生以及学生家长进行联系，累积三次以上时，强制辞退。\n" +
                "④预约课程在24小时之前不可取消，因为不得已的原因而不能进行课程的情况下，需要和公司取得联系，并扣除负责此次课程2倍的课时费。因为急病等特殊原因发生时，需要向公司提供证明材料，只扣除当天的课时费。\n" +
                "⑤因教师原因发生的任何事故以及引起的任何纠纷，出现投诉或诉讼，所产生的一切后果（包括一切费用）由教师承担，与本公司无关。\n" +
                "⑥所有教师必须自行配备iOS或Android系统平板电脑上课。\n" +
                "⑦所有教师必须无犯罪记录，否则一切后果由教师承担。\n" +
                "3)其他\n" +
                "入职时本公司要求提供的一切证件、证明及证书必须为真实的原件复印件。如有发现作假，所有责任将有教师本人承担。入职时需要的资料如下：\n" +
                "1、身份证\n" +
                "2、毕业证书\n" +
                "3、银行储蓄卡照片\n" +
                "4、钢琴考级证书（可选择）\n\n" +
                "4.福利\n" +
                "1)奖金\n" +
                "①实习期后一年内，为满勤以及选定为优秀教师的专职教师支付一个月基本课时费作为奖金。\n" +
                "②通过教师的介绍，学生购买收费项目时，收费商品的20%支付给教师。但学生取消该收费项目时，不再对教师支付此项费用。通过教师的介绍，购买过收费项目的学生再次购买收费项目时，此收费商品的10%支付给教师。但学生取消该收费项目时，不再对教师支付此项费用。\n" +
                "2)其它\n" +
                "①实习期之后一年之内，满勤教师中受到学生家长90分以上评价的教师给予支援地区管理主管的资格。\n" +
                "②对专职教师和兼职教师给予参加公司组织各项活动的机会。\n" +
                "示例教育服务商");
        Button dismissButton = dialog.findViewById(R.id.button20);
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing this dialog sets agreementCheck to selected.
                agreementCheck.setSelected(true);
                dialog.dismiss();
            }
        });
    }

    /**
     * Returns the distinct city ids whose _PID equals the spinner position plus one, so position 0
     * queries _PID=1 and position 5 queries _PID=6.
     */
    public String[] getCityIds(int position){
        String[] arrayedValue = null;
        Cursor cursor = null;
        try {
            // The FROM clause lists Provinces and cities with no join condition, so each city row
            // repeats once per province; DISTINCT collapses those repeats back to one row per id.
            cursor = db.rawQuery("SELECT DISTINCT cities._ID From Provinces,cities WHERE cities._PID="+(position+1),null);
            // The array is sized from the row count before iteration. With zero rows, the write to
            // index 0 below throws, the catch logs it and the method returns null, so callers have
            // to handle null.
            arrayedValue = new String[cursor.getCount()];
            cursor.moveToFirst();
            int index=0;
            arrayedValue[index]=cursor.getString(0);
            while(cursor.moveToNext()){
                index++;
                Log.i("move!!!",""+cursor.getString(0));
                arrayedValue[index]=cursor.getString(0);
            }
        }catch (Exception e){
            Log.i("_)",""+e.toString());
            arrayedValue = null;
        } finally {
            // Closing in finally releases the cursor on both the normal and the exception path.
            if (cursor != null) cursor.close();
        }
        return arrayedValue;
    }

    /**
     * Same query shape as getCityIds but returns _CityName, so for the same position the two
     * arrays are read as parallel: entry i here labels entry i of cityIds.
     */
    public String[] getCityNames(int position){
        String[] arrayedValue = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT DISTINCT cities._CityName From Provinces,cities WHERE cities._PID="+(position+1),null);
            arrayedValue = new String[cursor.getCount()];
            cursor.moveToFirst();
            int index=0;
            arrayedValue[index]=cursor.getString(0);
            while(cursor.moveToNext()){
                index++;
                Log.i("move!!!",""+cursor.getString(0));
                arrayedValue[index]=cursor.getString(0);
            }
        }catch (Exception e){
            Log.i("_)",""+e.toString());
            arrayedValue = null;
        } finally {
            if (cursor != null) cursor.close();
        }
        return arrayedValue;
    }

    /**
     * Takes a city id, not a spinner position, and matches it against districts._CID without
     * adding one; address2Spinner's listener passes the parsed value from cityIds. Empty results
     * and query errors come back as null, as in the other lookups.
     */
    public String[] getDistrictNames(int position){
        String[] arrayedValue = null;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT DISTINCT districts._DistrictName From districts,cities WHERE districts._CID="+position,null);
            arrayedValue = new String[cursor.getCount()];
            cursor.moveToFirst();
            int index=0;
            arrayedValue[index]=cursor.getString(0);
            while(cursor.moveToNext()){
                index++;
                Log.i("move!!!",""+cursor.getString(0));
                arrayedValue[index]=cursor.getString(0);
            }
        }catch (Exception e){
            Log.i("_)",""+e.toString());
            arrayedValue = null;
        } finally {
            if (cursor != null) cursor.close();
        }
        return arrayedValue;
    }

    /**
     * Reads every Provinces.__text value into a fixed array of 34 slots. With fewer rows the
     * remaining slots stay null; with more, the write past index 33 throws, is logged, and the
     * first 34 names remain. An empty table or a query error also lands in the catch, and the
     * array is still returned instead of null.
     */
    public String[] getProvinceNames(){

        String[] names = new String[34];
        Cursor cursor = null;
        try{
            cursor = db.rawQuery("SELECT __text FROM Provinces",null);
            cursor.moveToFirst();
            int index = 0;
            names[index]=cursor.getString(0);
            while(cursor.moveToNext()){
                index++;
                Log.i("move!!!",""+cursor.getString(0));
                names[index]=cursor.getString(0);
            }
        }catch (Exception e){
            Log.i("_)",""+e.toString());
        } finally {
            if (cursor != null) cursor.close();
        }

        return names;
    }

    /**
     * Back opens LoginActivity and finishes this activity, so the sign-up screen is removed
     * instead of staying under the login screen.
     */
    public void onBackPressed(){
        startActivity(new Intent(SignUpActivity.this,LoginActivity.class));
        finish();
    }

    /**
     * Sends the filled Userdata to the register endpoint. On success it saves the two tokens,
     * rebuilds apiService and continues with fetchUserAndNavigate. On an error response it maps a
     * code from the error body to a toast; on a network failure it only clears reqePending and
     * logs.
     */
    public void register(final Userdata us1){
        apiService.register(us1).enqueue(new retrofit2.Callback<TokenResponse>() {
            @Override
            public void onResponse(retrofit2.Call<TokenResponse> call, retrofit2.Response<TokenResponse> response) {
                reqePending = false;
                Log.v("testregistercode",":"+response.code());
                Log.v("testregisterbody",response.message());
                if(response.isSuccessful()){
                    TokenResponse tr= new TokenResponse();
                    tr=response.body();
                    Log.d("testgetTokne",":"+tr.getStatus());
                    // commit writes synchronously, so both tokens are stored before ServiceFactory
                    // is created from the application context a few lines below.
                    preferencesEditor.putString("accesstoken", tr.token.getAccessToken());
                    preferencesEditor.putString("refreshtoken", tr.token.getRefreshToken());
                    preferencesEditor.commit();

                    Log.d("testgetTokne",":"+preferences.contains("accesstoken"));
                    // apiService is replaced by the service ServiceFactory returns after
                    // initialize, and fetchUserAndNavigate makes its getTeacher call through this
                    // new instance.
                    ServiceFactory serviceFactory = new ServiceFactory(getApplicationContext());
                    serviceFactory.initialize();
                    apiService= serviceFactory.getApiService();
                    fetchUserAndNavigate();


                }
                else {
                    try {
                        reqePending = false;
                        Log.d("authorizedCheck",""+verified);
                        // When the phone has not been verified, the wrong-code dialog appears, and
                        // the toast chosen below still follows, so the user sees both.
                        if(verified==false){

                            reqePending = false;
                            final Dialog reservationDialog = new Dialog(SignUpActivity.this);
                            reservationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            reservationDialog.setContentView(R.layout.reservation_fail_dialog);

                            reservationDialog.show();

                            TextView failDescriptionText=reservationDialog.findViewById(R.id.textView57);

                            failDescriptionText.setText(getString(R.string.incorrect_verification_number));

                            Button failButton = reservationDialog.findViewById(R.id.button13);
                            failButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    reservationDialog.dismiss();
                                }
                            });
                        }
                        // errorBody().string() can throw IOException, which is why this block sits
                        // in a try; the catch only clears the flag again and prints the trace.
                        String errBody=response.errorBody().string();
                        Log.d("register error", errBody);
                        // the error code is read from characters 8 to 10 of the error body
                        String errorCode=errBody.length()>=11 ? errBody.substring(8,11) : "";
                        // A body shorter than 11 characters yields an empty code, which matches
                        // neither 103 nor 102 and falls through to the generic too-many-users
                        // toast.
                        if(errorCode.equals("103")){
                            Toast.makeText(SignUpActivity.this, getString(R.string.incorrect_recommender),Toast.LENGTH_SHORT).show();
                        }
                        else if(errorCode.equals("102")){
                            Toast.makeText(SignUpActivity.this, getString(R.string.incorrect_verification_number), Toast.LENGTH_SHORT).show();
                        }
                        else {
                            Toast.makeText(SignUpActivity.this, getString(R.string.too_many_users_try_later),Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException e) {
                        reqePending = false;
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<TokenResponse> call, Throwable t) {
                reqePending = false;
                Log.v("testregister fail",t.toString());
            }
        });
    }

    /**
     * Checks the typed code on the server, using the phone number and the secret stored by
     * requestSmsToken. The call object is built on every invocation but only enqueued when the
     * code is exactly six characters, so typing the sixth digit sends a request while five or
     * seven characters send nothing.
     */
    public void verifySmsCode(String phone, String code, String secret){
        retrofit2.Call<ApiResponse> responseCall=apiService.verifySmsCode(phone,code,secret);
        if(code.length()== 6) {
            responseCall.enqueue(new retrofit2.Callback<ApiResponse>() {
                @Override
                public void onResponse(retrofit2.Call<ApiResponse> call, retrofit2.Response<ApiResponse> response) {
                    Log.d("afterTextChanged", "" + response.code());
                    if (response.isSuccessful()) {

                        Log.d("afterTextChanged", ":" + response.body().getResult());
                        // A successful HTTP response can still carry the result "fail"; only a
                        // different result counts as verified.
                        if(response.body().getResult().equals("fail")){
                            verified=false;
                            verificationStatusText.setText(getString(R.string.verification_failure));

                        }
                        else {
                            verified=true;
                            // Clearing timerRunning makes the countdown thread leave its loop on
                            // its next check without posting time-over. Message 2 then clears the
                            // timer text and shows the success status on the main thread.
                            timerRunning=false;
                            Message timerMessage = Message.obtain();
                            timerMessage.what = 2;
                            timerHandler.sendMessage(timerMessage);

                            // The phone field, code field and SMS button are locked so the
                            // verified number cannot change before submit; none of the shown code
                            // enables them again.
                            phoneEdit.setEnabled(false);
                            verificationEdit.setEnabled(false);
                            smsTokenButton.setEnabled(false);

                        }
                    }
                    else {
                        try {
                            Log.d("afterTextChanged", ":" + response.errorBody().string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Any non-2xx response sets verified back to false after logging the error
                        // body.
                        verified=false;
                    }
                }
                @Override
                public void onFailure(retrofit2.Call<ApiResponse> call, Throwable t) {
                }
            });
        }
    }

    /**
     * Loads the signed-in account with getTeacher and caches it in Realm. An instructor account
     * then opens SignUpCompleted and finishes; any other user type wipes the Realm data and the
     * "tokens" preferences and shows a toast pointing to the student app.
     */
    public void fetchUserAndNavigate(){
        apiService.getTeacher().enqueue(new retrofit2.Callback<Teacher2>() {
            @Override
            public void onResponse(retrofit2.Call<Teacher2> call, retrofit2.Response<Teacher2> response) {
                // onDestroy closes realm, so a response that arrives after the activity is gone
                // returns here instead of touching a closed Realm.
                if (realm.isClosed()) return;

                if(response.isSuccessful()){

                    Teacher2 user = response.body();
                    realm.beginTransaction();
                    // copyToRealmOrUpdate inserts the teacher, or replaces the cached one with the
                    // same primary key.
                    realm.copyToRealmOrUpdate(user);
                    realm.commitTransaction();
                    if(user.getUserType().equals("instructor")) {
                        Log.d("tteesstt",Userdata.getInstance().toString());
                        // A second transaction looks the stored teacher up again by id and
                        // attaches managed copies of the availabilities from the response body to
                        // it.
                        realm.beginTransaction();
                        Teacher2 user2 = realm.where(Teacher2.class).equalTo("id", response.body().getId()).findFirst();
                        user2.setAvailabilities(realm.copyToRealm(response.body().getAvailabilities()));
                        realm.commitTransaction();

                        Teacher2 userWithAvailabilities = realm.where(Teacher2.class).equalTo("id", response.body().getId()).findFirst();

                        Log.d("UserReservationActivity", userWithAvailabilities.getReservations().toString());
                        startActivity(new Intent(SignUpActivity.this, SignUpCompleted.class));
                        finish();
                    }
                    else {
                        // deleteAll removes every Realm object, not only the teacher just saved,
                        // and clearing the editor drops the tokens and SMS data stored earlier in
                        // this flow.
                        realm.beginTransaction();
                        realm.deleteAll();
                        realm.commitTransaction();
                        preferencesEditor.clear();
                        preferencesEditor.commit();
                        Toast.makeText(SignUpActivity.this, getString(R.string.student_download_studentapp), Toast.LENGTH_SHORT).show();
                    }

                }
            }
            @Override
            public void onFailure(retrofit2.Call<Teacher2> call, Throwable t) {
                if (realm.isClosed()) return;
                // On failure the first cached Teacher2 is looked up only to log its name when it
                // has reservations; the screen stays as it is.
                Teacher2 user =  realm.where(Teacher2.class).findFirst();
                if(user==null || user.getReservations()==null) {

                }
                else {
                    Log.d("test", user.getName());
                }
            }
        });
    }

    /**
     * Asks the server to send an SMS code to the phone, guarded by reqePending so a tap while a
     * request is in flight is ignored. On success it stores secret, phone and expiry, tells the
     * user the code was sent and starts a fresh countdown. On an error response or a network
     * failure it only clears the flag.
     */
    public void requestSmsToken(String phone){
        if(reqePending == false) {
            reqePending=true;
            retrofit2.Call<ApiResponse> call=apiService.requestSmsToken(phone);
            call.enqueue(new retrofit2.Callback<ApiResponse>() {
                @Override
                public void onResponse(retrofit2.Call<ApiResponse> call, retrofit2.Response<ApiResponse> response) {
                    if (response.isSuccessful()) {
                        reqePending=false;
                        ApiResponse apiResponse = new ApiResponse();
                        apiResponse=response.body();
                        // The secret saved here is what verificationEdit's watcher and the sign-up
                        // handler later read back and send with the code.
                        preferencesEditor.putString("secret",apiResponse.getSecret() );
                        preferencesEditor.putString("phone",apiResponse.getPhone() );
                        preferencesEditor.putString("expire_at",apiResponse.getExpireAt() );

                        preferencesEditor.commit();

                        final Dialog reservationDialog = new Dialog(SignUpActivity.this);
                        reservationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        reservationDialog.setContentView(R.layout.reservation_fail_dialog);

                        reservationDialog.show();

                        TextView failDescriptionText = reservationDialog.findViewById(R.id.textView57);

                        failDescriptionText.setText(getString(R.string.verification_sent_input_verification_number));

                        Button failButton = reservationDialog.findViewById(R.id.button13);
                        failButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                reservationDialog.dismiss();
                            }
                        });
                        // timerRunning must be true before the thread starts, because the loop
                        // checks it on the first pass; the SMS button cleared it just before this
                        // request.
                        timerRunning=true;
                        // counts one minute down and posts the remaining time to the handler
                        final Thread timerThread1= new Thread(new Runnable() {
                            public void run() {
                                Calendar cal=Calendar.getInstance();
                                Calendar cal1=Calendar.getInstance();
                                cal1.add(Calendar.MINUTE,1);
                                // The deadline is fixed once, one minute after start, so time
                                // begins at 60000 ms. Each pass recomputes the remaining time from
                                // the clock instead of subtracting the sleep.
                                int time = (int) (cal1.getTimeInMillis()-cal.getTimeInMillis());
                                // The loop ends when the deadline passes, when timerRunning is
                                // cleared, or when a newer thread has replaced this one in
                                // activeTimer. With the 100 ms sleep it posts about ten updates a
                                // second, and the last pass can post a slightly negative value
                                // just before the loop ends.
                                while (time >= 0 && timerRunning && activeTimer == Thread.currentThread()) {
                                    Calendar cal2 =Calendar.getInstance();
                                    time = (int) (cal1.getTimeInMillis()-cal2.getTimeInMillis());
                                    Message timerMessage = Message.obtain();
                                    timerMessage.what = 0;
                                    timerMessage.arg1 = time;
                                    timerHandler.sendMessage(timerMessage);
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Time-over is sent only when the countdown ran out on its own. A
                                // stopped or replaced thread exits without a message, so it cannot
                                // overwrite the newer timer or the success text.
                                if(timerRunning && activeTimer == Thread.currentThread()) {
                                    Message timerMessage = Message.obtain();
                                    timerMessage.what = 1;
                                    timerMessage.arg1 = 0;
                                    timerHandler.sendMessage(timerMessage);
                                }
                            }
                        });
                        // activeTimer is set before start so the new thread's first identity check
                        // already finds itself current; any older thread fails that check on its
                        // next pass and stops.
                        activeTimer = timerThread1;
                        timerThread1.start();




                    }
                    else {
                        reqePending=false;
                        try {
                            Log.d("testSmsToken error", response.errorBody().string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                @Override
                public void onFailure(retrofit2.Call<ApiResponse> call, Throwable t) {
                    reqePending=false;
                }
            });
        }
    }

    /**
     * Each focus change sizes the button row to the full screen width and 6% of the screen height;
     * on a 1920-pixel-tall screen that is (int) 115.2, so 115 pixels.
     */
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        LinearLayout layout1=findViewById(R.id.buttonlayout);
        int height=getResources().getDisplayMetrics().heightPixels;
        int width=getResources().getDisplayMetrics().widthPixels;

        layout1.setLayoutParams(new LinearLayout.LayoutParams(width,(int)(0.06*height)));
    }

    /**
     * A one-minute countdown with the same message protocol as the thread built in
     * requestSmsToken, but without the activeTimer check, so it stops only on timeout or when
     * timerRunning is cleared.
     */
    public Thread timerThread = new Thread(new Runnable() {
        public void run() {
            Calendar cal=Calendar.getInstance();
            Calendar cal1=Calendar.getInstance();
            cal1.add(Calendar.MINUTE,1);
            int time = (int) (cal1.getTimeInMillis()-cal.getTimeInMillis());
            while (time >= 0 && timerRunning) {
                Calendar cal2 =Calendar.getInstance();
                time = (int) (cal1.getTimeInMillis()-cal2.getTimeInMillis());
                Message timerMessage = Message.obtain();
                timerMessage.what = 0;
                timerMessage.arg1 = time;
                timerHandler.sendMessage(timerMessage);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if(timerRunning) {
                Message timerMessage = Message.obtain();
                timerMessage.what = 1;
                timerMessage.arg1 = 0;
                timerHandler.sendMessage(timerMessage);
            }
        }
    });

    // 0: remaining time, 1: time over, 2: verification succeeded
    public Handler timerHandler = new Handler(){
        // The Handler is created on the main thread during construction, so messages run on the
        // main looper and can update views the countdown threads cannot touch.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // arg1 holds milliseconds. SimpleDateFormat treats the number as a time since the
                // epoch and prints only minutes and seconds, so 45300 shows as 00:45 when the
                // local zone offset is a whole number of hours.
                SimpleDateFormat format = new SimpleDateFormat("mm:ss");

                timerText.setText(format.format(msg.arg1));
            }
            if(msg.what ==1){
                timerText.setText(getString(R.string.time_over));
            }
            if(msg.what==2){
                timerText.setText("");
                verificationStatusText.setText(getString(R.string.verification_success));
            }
        }
    };

    /**
     * Shows msg in the one-button reservation_fail_dialog layout, whose button dismisses it; many
     * of the sign-up checks report their errors through this method.
     */
    public void showErrorDialog(String msg){
        final Dialog reservationDialog = new Dialog(SignUpActivity.this);
        reservationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        reservationDialog.setContentView(R.layout.reservation_fail_dialog);

        reservationDialog.show();

        TextView failDescriptionText = reservationDialog.findViewById(R.id.textView57);

        failDescriptionText.setText(msg);

        Button failButton = reservationDialog.findViewById(R.id.button13);
        failButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reservationDialog.dismiss();
            }
        });
    }


    /**
     * Reports whether a file exists at a fixed absolute path; onCreate only logs the result, and
     * the copy decision is made inside copyDatabaseFromAssets.
     */
    public boolean isDatabaseCopied(Context context){
        File file = new File("/data/data/org.appspot.TianTianTeacher/databases/Districtss.db");
        if(file.exists()) return true;
        else return false;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        // 16: show the custom title view
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(R.layout.title_center);
        getSupportActionBar().setTitle(R.string.signup);
        TextView textView=getSupportActionBar().getCustomView().findViewById(R.id.mytext);
        textView.setText(R.string.signup);

        // Realm is opened before any listener can start a network call, because
        // fetchUserAndNavigate's callback writes to it.
        realm = io.realm.Realm.getDefaultInstance();

        userInfoPolicyCheck=findViewById(R.id.userinfopolicy);
        agreementCheck=findViewById(R.id.agreement);
        timerText=findViewById(R.id.textView103);
        bankNameEdit=findViewById(R.id.inputbankname);

        // The validators are created once and captured by the listeners below, which is why they
        // are final locals.
        final EmailValidator emailValidator = new EmailValidator();
        final IdValidator idValidator = new IdValidator();

        gradeYesRadio=findViewById(R.id.gradeYes);
        gradeNoRadio=findViewById(R.id.gradeNo);
        brandYesRadio=findViewById(R.id.brandYes);
        brandNoRadio=findViewById(R.id.brandNo);

        brandLayout=findViewById(R.id.brandLayout);
        brandLayout2=findViewById(R.id.brandLayout2);
        gradeLayout=findViewById(R.id.gradelayout);

        final EditText usernameEdit=findViewById(R.id.inputUsername);
        final EditText passwordEdit=findViewById(R.id.inputPassword);
        final EditText passwordEdit2=findViewById(R.id.inputPassword2);
        phoneEdit=findViewById(R.id.inputPhone);
        verificationEdit=findViewById(R.id.confirmation);
        final EditText nameEdit=findViewById(R.id.inputname);
        final EditText email=findViewById(R.id.inputEmail);
        final EditText emailDomain=findViewById(R.id.inputDomain);
        final EditText wechatEdit=findViewById(R.id.wechat);
        final Spinner address1Spinner=findViewById(R.id.inputAddress1);
        final Spinner address2Spinner=findViewById(R.id.inputAddress2);
        final Spinner address3Spinner=findViewById(R.id.inputAddress3);
        final EditText address4EditText=findViewById(R.id.inputAddress4);
        final RadioButton genderMan=findViewById(R.id.radioMan);
        final RadioButton genderWoman=findViewById(R.id.radioWoman);
        final TextView emailStatusText=findViewById(R.id.existemailtext);
        final EditText recommendEdit=findViewById(R.id.recommendEditText);
        final TextView passwordValidityText=findViewById(R.id.pw_errortext);
        final TextView passwordValidityText2=findViewById(R.id.pw_errortext2);
        final EditText pianoBrandEtc=findViewById(R.id.pianobrandetc);
        final EditText spotEditText=findViewById(R.id.bankspot);

        // The bank branch field starts hidden, yet its text still goes into the bank name at
        // submit, so the branch part of the bank name is normally empty.
        spotEditText.setVisibility(View.GONE);
        LinearLayout signUpInfoLayout1=findViewById(R.id.signupinfolayout);
        LinearLayout signUpInfoLayout2=findViewById(R.id.signupinfolayout2);
        signUpInfoLayout1.setVisibility(View.GONE);
        signUpInfoLayout2.setVisibility(View.GONE);

        teacherAgreementLink = findViewById(R.id.textView96);
        privacyPolicyLink = findViewById(R.id.textView97);

        referentialEtcEdit=findViewById(R.id.referential_etc);

        zeroYearRadio=findViewById(R.id.zeroyear);
        oneYearRadio=findViewById(R.id.oneyear);
        oneThreeYearRadio=findViewById(R.id.onethreeyear);
        threeYearRadio=findViewById(R.id.threeyear);

        bankNameSpinner = findViewById((R.id.bankname));
        bankNumberEdit= findViewById(R.id.banknumber);
        bankOwnerEdit = findViewById((R.id.bankowner));

        pianoBrandSpinner = findViewById(R.id.pianobrand);
        pianoKindSpinner = findViewById(R.id.pianokind);
        pianoModelEdit = findViewById(R.id.modelName) ;

        recommendRadio=findViewById(R.id.recommend);
        advertisementRadio=findViewById(R.id.advertisement);
        searchRadio=findViewById(R.id.search);
        etcRadio=findViewById(R.id.etc);
        
        highSchoolRadio=findViewById(R.id.highschool);
        universityRadio=findViewById(R.id.university);
        graduateRadio=findViewById(R.id.graduate);

        schoolNameEdit=findViewById(R.id.schoolname);

        gradeExam3Spinner=findViewById(R.id.gradeExam3);
        gradeExam4Spinner=findViewById(R.id.gradeExam4);

        smsTokenButton=findViewById(R.id.SmstokenButton);
        Button signUpButton=findViewById(R.id.Signupbutton);

        verificationStatusText=findViewById(R.id.AuthorizedConfirmationButton);
        final TextView exitUsernameText=findViewById(R.id.exitUsername);

        TextView textView24=findViewById(R.id.textView24);
        textView24.setText("1. "+getString(R.string.final_education_history));

        TextView textView25=findViewById(R.id.textView25);
        textView25.setText("2. "+getString(R.string.piano_level));

        TextView textView26=findViewById(R.id.textView26);
        textView26.setText("3. "+getString(R.string.lecture_career));

        TextView textView51=findViewById(R.id.textView51);
        textView51.setText("4. "+getString(R.string.bank_account_info));

        TextView textView28=findViewById(R.id.textView28);
        textView28.setText("5. "+getString(R.string.do_you_have_piano));

        TextView textView29=findViewById(R.id.textView29);
        textView29.setText("6. "+getString(R.string.how_did_you_find_this_app));

        us=Userdata.getInstance();

        // The copy runs before openOrCreateDatabase; otherwise the open would create an empty
        // database and the province query would find no table.
        SignUpActivity.copyDatabaseFromAssets(this.getApplicationContext());
        Log.d("dbcbeck",""+isDatabaseCopied(this.getApplicationContext()));

        db = openOrCreateDatabase("Districtss3.db",SQLiteDatabase.OPEN_READWRITE,null);

        // Province names are read once here, and the spinner adapter built from them later sets
        // which _PID each position maps to.
        provinceNames = getProvinceNames();



        // Preferences and their editor are set up before any listener is attached, because every
        // SMS and registration callback writes through preferencesEditor.
        preferences = getSharedPreferences("tokens", MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        retrofit = new retrofit2.Retrofit.Builder()
                .baseUrl("https://signup-api.example")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create()).build();

        // This service handles the SMS, availability and registration calls; register swaps it for
        // a new one once tokens have been saved.
        apiService = retrofit.create(ApiService.class);

        final Spinner birthYearSpinner = findViewById(R.id.spinner);
        final Spinner birthMonthSpinner = findViewById(R.id.spinner12);
        final Spinner birthDaySpinner = findViewById(R.id.spinner13);

        final ArrayList<String> years = new ArrayList<String>();
        // Years run from 1900 to 2020 inclusive, 121 entries; months are 1 to 12, and the day list
        // starts with a fixed 31 entries until a month is chosen.
        for (int i = 1900; i <= 2020; i++) {
            years.add("" + i);
        }

        ArrayList<String> months = new ArrayList<String>();
        for (int i = 1; i <= 12; i++) {
            months.add("" + i);
            Log.v("test", "" + i);
        }

        ArrayList<String> days = new ArrayList<String>();
        for (int i = 1; i <= 31; i++) {
            days.add("" + i);
            Log.v("ddtest", "" + i);
        }

        ArrayAdapter<String> yearAdapter = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, years);
        ArrayAdapter<String> monthAdapter = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, months);
        ArrayAdapter<String> dayAdapter = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, days);

        birthYearSpinner.setAdapter(yearAdapter);
        birthMonthSpinner.setAdapter(monthAdapter);
        birthDaySpinner.setAdapter(dayAdapter);

        // Rebuilds the day list for the chosen year and month and tries to keep today's day of the
        // month selected, clamped to the month's last day.
        birthMonthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Calendar cal = Calendar.getInstance();
                int today = cal.get(Calendar.DATE);
                // The day is set to 1 before the year and month, so a current date such as the
                // 31st cannot roll the calendar into the next month when a shorter month is set.
                cal.set(Calendar.DATE, 1);
                cal.set(Calendar.YEAR, Integer.parseInt(birthYearSpinner.getSelectedItem().toString()));
                cal.set(Calendar.MONTH, Integer.parseInt(birthMonthSpinner.getSelectedItem().toString()) - 1);
                // getActualMaximum gives the month's length for that year, for example 29 for
                // February 2020 and 28 for February 2019.
                int days = cal.getActualMaximum(Calendar.DATE);
                ArrayList<String> daysList = new ArrayList<String>();
                for (int i = 0; i < days; i++) {
                    daysList.add("" + (i + 1));
                }
                ArrayAdapter<String> dayAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.support_simple_spinner_dropdown_item, daysList);
                // getChildAt(0) is the selected item view and can be null before layout, and the
                // NullPointerException is swallowed. Because the day adapter swap follows in the
                // same try, a null view also skips the day update for that selection.
                try{
                    ((TextView) parent.getChildAt(0)).setTextColor(Color.DKGRAY);
                    ((TextView) parent.getChildAt(0)).setTextSize(14);
                    ((TextView) parent.getChildAt(0)).setPadding(14, 0, 0, 0);
                    ((TextView) parent.getChildAt(0)).setTypeface(null, Typeface.BOLD);
                    ((TextView) parent.getChildAt(0)).setGravity(Gravity.CENTER_VERTICAL);

                    birthDaySpinner.setAdapter(dayAdapter);
                    // With today being the 30th and February 2019 chosen, min(30, 28) - 1 selects
                    // index 27, the 28th.
                    birthDaySpinner.setSelection(Math.min(today, days) - 1);
                }catch (NullPointerException e){

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Restyles the selected day view only; no data changes here.
        birthDaySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    ((TextView) parent.getChildAt(0)).setTextColor(Color.DKGRAY);
                    ((TextView) parent.getChildAt(0)).setTextSize(14);
                    ((TextView) parent.getChildAt(0)).setPadding(14, 0, 0, 0);
                    ((TextView) parent.getChildAt(0)).setTypeface(null, Typeface.BOLD);
                    ((TextView) parent.getChildAt(0)).setGravity(Gravity.CENTER_VERTICAL);
                } catch (NullPointerException e){

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Both consent toggles start selected, so a user who never touches them passes the consent
        // check at submit.
        userInfoPolicyCheck.setSelected(true);
        agreementCheck.setSelected(true);
        userInfoPolicyCheck.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if(userInfoPolicyCheck.isSelected()){
                    userInfoPolicyCheck.setSelected(false);
                }
                else {
                    userInfoPolicyCheck.setSelected(true);
                }
            }
        });

        agreementCheck.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if(agreementCheck.isSelected()){
                    agreementCheck.setSelected(false);
                }
                else {
                    agreementCheck.setSelected(true);
                }
            }
        });

        // Null slots left by getProvinceNames are copied into the list along with the names.
        ArrayList<String> provinces = new ArrayList<String>();
        for(int i = 0;i<provinceNames.length;i++){
            provinces.add(provinceNames[i]);
        }
        ArrayAdapter<String> provinceAdapter = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item,provinces);
        address1Spinner.setAdapter(provinceAdapter);

        // Choosing a province replaces the city spinner's adapter and cityIds together, keeping
        // the two in step.
        address1Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int provinceNum, long id) {
                try {
                    ((TextView) parent.getChildAt(0)).setTextColor(Color.DKGRAY);
                    ((TextView) parent.getChildAt(0)).setTextSize(14);
                    ((TextView) parent.getChildAt(0)).setPadding(16, 0, 0, 0);
                    ((TextView) parent.getChildAt(0)).setTypeface(null, Typeface.BOLD);
                    ((TextView) parent.getChildAt(0)).setGravity(Gravity.CENTER_VERTICAL);
                    // Both lookups use the same position, and cityIds has to be refreshed here
                    // because the city listener indexes it by the city spinner's position. If
                    // getCityNames returns null, the loop's NullPointerException is swallowed and
                    // the previous city list stays on screen.
                    String[] cityNames = getCityNames(provinceNum);
                    cityIds = getCityIds(provinceNum);
                    ArrayList<String> cities = new ArrayList<String>();
                    for (int j = 0; j < cityNames.length; j++) {
                        cities.add(cityNames[j]);
                    }
                    ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.support_simple_spinner_dropdown_item, cities);
                    address2Spinner.setAdapter(cityAdapter);

                } catch (NullPointerException e){

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        address2Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int cityNum, long id) {
                // cityIds[cityNum] is the chosen city's id, parsed to an int for the _CID match;
                // if cityIds held "12" and "15" and the second city were chosen, districts with
                // _CID=15 would be listed.
                String[] districtNames = getDistrictNames(Integer.parseInt(cityIds[cityNum]));

                ArrayList<String> districts = new ArrayList<String>();
                // A null result leaves the list empty. The trace is printed and an empty adapter
                // is still set, which clears the previous districts.
                try {
                    for(int j=0;j<districtNames.length;j++){
                        districts.add(districtNames[j]);
                    }
                } catch (NullPointerException e){
                    e.printStackTrace();
                }

                final ArrayAdapter<String> districtAdapter = new ArrayAdapter<String>(getApplicationContext(),R.layout.support_simple_spinner_dropdown_item,districts);
                try {

                    ((TextView) parent.getChildAt(0)).setTextColor(Color.DKGRAY);
                    ((TextView) parent.getChildAt(0)).setTextSize(14);
                    ((TextView) parent.getChildAt(0)).setPadding(14, 0, 0, 0);
                    ((TextView) parent.getChildAt(0)).setTypeface(null, Typeface.BOLD);
                    ((TextView) parent.getChildAt(0)).setGravity(Gravity.CENTER_VERTICAL);

                    address3Spinner.setAdapter(districtAdapter);
                } catch (NullPointerException e) {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        address3Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    ((TextView) parent.getChildAt(0)).setTextColor(Color.DKGRAY);
                    ((TextView) parent.getChildAt(0)).setTextSize(14);
                    ((TextView) parent.getChildAt(0)).setPadding(16, 0, 0, 0);
                    ((TextView) parent.getChildAt(0)).setTypeface(null, Typeface.BOLD);
                    ((TextView) parent.getChildAt(0)).setGravity(Gravity.CENTER_VERTICAL);
                } catch (NullPointerException e){

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayList<String> grades = new ArrayList<String>();
        for(int i=0;i<4;i++){
            grades.add(""+i);
        }

        // array_certificate_level needs at least 10 entries, since the first 10 are copied for the
        // normal list and the first 8 for the shorter one.
        String[] certificates=getResources().getStringArray(R.array.array_certificate_level);

        ArrayList<String> grade3List = new ArrayList<String>();
        for(int i=0;i<10;i++){
            grade3List.add(certificates[i]);
        }

        ArrayList<String> grade4List = new ArrayList<String>();
        for(int i=0;i<8;i++){
            grade4List.add(certificates[i]);
        }

        final ArrayAdapter<String> gradeAdapter=new ArrayAdapter<String>(this,R.layout.support_simple_spinner_dropdown_item, grade3List);
        final ArrayAdapter<String> gradeAdapter2=new ArrayAdapter<String>(this,R.layout.support_simple_spinner_dropdown_item, grade4List);

        // gradeExam4Spinner starts with the 10-entry list, the same list the listener below uses
        // for every position except 15.
        gradeExam4Spinner.setAdapter(gradeAdapter);

        // Position 15 of gradeExam3Spinner switches gradeExam4Spinner to the 8-entry list; any
        // other position restores the 10-entry list.
        gradeExam3Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d("spinner",""+position);
                if(position==15)
                    gradeExam4Spinner.setAdapter(gradeAdapter2);
                else
                    gradeExam4Spinner.setAdapter(gradeAdapter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The last spinner entry opens the free-text bank name; any other entry copies its label
        // into bankNameEdit and hides that field, so at submit bankNameEdit holds either the typed
        // name or the chosen label.
        bankNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d("bankname.getCount()",""+bankNameSpinner.getCount());
                // With five entries, getCount() - 1 is 4, so only the fifth entry opens the
                // free-text field.
                if(position==bankNameSpinner.getCount()-1){
                    bankNameEdit.setVisibility(View.VISIBLE);
                    bankNameEdit.setText("");
                } else {
                    bankNameEdit.setText(bankNameSpinner.getSelectedItem().toString());
                    bankNameEdit.setVisibility(View.INVISIBLE);
                }
                Log.d("inputbankname",bankNameEdit.getText().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Validation runs in three stages: local username rules first, then an asynchronous
        // availability request, and only inside its successful response the password, phone, name,
        // consent and validator checks that end in register. Each failing branch shows a dialog
        // and resets reqePending.
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String gender;
                // Anything other than the man radio, including neither radio being checked, is
                // sent as "f".
                if(genderMan.isChecked()){
                    gender="m";
                }
                else
                    gender="f";
                Log.v("gender",gender);

                // The empty check comes before the first-character check because charAt(0) would
                // throw on an empty string.
                if(usernameEdit.getText().toString().equals("")){

                    final Dialog idNullDialog = new Dialog(SignUpActivity.this);
                    idNullDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    idNullDialog.setContentView(R.layout.reservation_fail_dialog);
                    idNullDialog.show();

                    TextView failDescriptionText=idNullDialog.findViewById(R.id.textView57);

                    failDescriptionText.setText(getString(R.string.please_input_id));

                    Button failButton = idNullDialog.findViewById(R.id.button13);
                    failButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            idNullDialog.dismiss();
                        }
                    });
                    reqePending = false;
                }
                else if(!idValidator.isValidFirstChar(usernameEdit.getText().toString().charAt(0)+""))
                {
                    showErrorDialog(getString(R.string.incorrect_type));
                    reqePending=false;
                }
                else if(usernameEdit.getText().toString().length()<6){
                    // A username must be 6 to 10 characters long: a 5-character name fails here,
                    // and an 11-character one fails in the next branch.
                    showErrorDialog(getString(R.string.id_too_short));
                    reqePending = false;

                }
                else if(usernameEdit.getText().toString().length()>10){
                    showErrorDialog(getString(R.string.engdigit_6_10));
                    reqePending = false;

                }

                else {

                    final String genderCopy = gender;
                    // The server's answer decides availability: a 2xx response means the name can
                    // be used, any other status is shown as already used, and a network failure
                    // shows nothing at all.
                    apiService.checkUsernameExists(usernameEdit.getText().toString()).enqueue(new retrofit2.Callback<Void>() {
                        @Override
                        public void onResponse(retrofit2.Call<Void> call, retrofit2.Response<Void> response) {
                            if (response.isSuccessful()) {
                                // Names containing either of these two substrings are refused as
                                // already used even when the server accepts them; usernameEdit's
                                // watcher runs the same test.
                                if (usernameEdit.getText().toString().contains("acme") || usernameEdit.getText().toString().contains("exampleapp")){
                                    showErrorDialog(getString(R.string.id_already_used));
                                    reqePending = false;

                                }
                                else {
                                    // The username is stored in the shared Userdata before the
                                    // password checks, so it stays set even if a later check
                                    // fails.
                                    us.setUsername(usernameEdit.getText().toString());
                                    if (passwordEdit.getText().toString().equals("")) {

                                        reqePending = false;
                                        showErrorDialog(getString(R.string.please_input_password));
                                    } else if (passwordEdit.getText().toString().length() < 6) {
                                        // Six characters is the minimum; passwordEdit's watcher
                                        // shows the same message live while typing.
                                        reqePending = false;

                                        showErrorDialog(getString(R.string.password_over_5digit));
                                    } else if (passwordEdit2.getText().toString().equals("")) {

                                        reqePending = false;
                                        showErrorDialog(getString(R.string.please_input_password_reenter));
                                    } else if (!passwordEdit2.getText().toString().equals(passwordEdit.getText().toString())) {
                                        reqePending = false;

                                        showErrorDialog(getString(R.string.password_mismatch));
                                    } else {
                                        us.setPassword(passwordEdit.getText().toString());

                                        if (phoneEdit.getText().toString().equals("")) {

                                            reqePending = false;
                                            showErrorDialog(getString(R.string.input_mobile_phone_number));
                                        } else if (verified == false) {
                                            // Without a verified code no request is sent; the
                                            // checks below only choose which message to show:
                                            // invalid phone format, empty code or wrong code.
                                            reqePending = false;

                                            PhoneValidator phoneValidator = new PhoneValidator();
                                            if (!(phoneValidator.isValid(phoneEdit.getText().toString()))) {
                                                showErrorDialog(getString(R.string.incorrect_mobilephone_type));
                                            } else if (verificationEdit.getText().toString().equals("")) {
                                                showErrorDialog(getString(R.string.please_input_verification_number));
                                            } else {
                                                showErrorDialog(getString(R.string.incorrect_verification_number));
                                            }
                                        } else if (nameEdit.getText().toString().equals("")) {
                                            reqePending = false;

                                            showErrorDialog(getString(R.string.please_input_name));
                                        } else  {
                                            us.setName(nameEdit.getText().toString());

                                            // User type "2" is fixed for every sign-up made from
                                            // this screen.
                                            us.setUser_type("2");
                                            us.setSmstoken(verificationEdit.getText().toString());
                                            us.setPhone(phoneEdit.getText().toString());

                                            // An empty local part sends a null email; otherwise
                                            // the local part and the domain are joined with "@",
                                            // even when the domain field is empty.
                                            us.setEmail(email.getText().toString().equals("") ? null : email.getText().toString() + "@" + emailDomain.getText().toString());

                                            us.setName(nameEdit.getText().toString());

                                            if (nameEdit.getText().toString().equals(""))
                                                us.setName(null);

                                            us.setAddress1(address1Spinner.getSelectedItem().toString());

                                            // address2 and address3 have no selection when their
                                            // lists are empty; the resulting NullPointerException
                                            // is printed and the earlier Userdata values are kept.
                                            try {
                                                us.setAddress2(address2Spinner.getSelectedItem().toString());
                                                us.setAddress3(address3Spinner.getSelectedItem().toString());
                                            } catch (NullPointerException e) {
                                                e.printStackTrace();
                                            }

                                            us.setAddress4(address4EditText.getText().toString());

                                            us.setWechat(wechatEdit.getText().toString());
                                            // The birthday is built as year-month-day from the
                                            // spinner labels without zero padding, for example
                                            // 1995-3-7.
                                            us.setBirthday(birthYearSpinner.getSelectedItem().toString() + "-" + birthMonthSpinner.getSelectedItem().toString() + "-" + birthDaySpinner.getSelectedItem().toString());

                                            us.setGender(genderCopy);

                                            us.setRecommender_username(recommendEdit.getText().toString());

                                            // Teaching experience is sent as 0 to 3 in radio
                                            // order; with none checked the field keeps its earlier
                                            // value.
                                            if (zeroYearRadio.isChecked()) {
                                                us.setTeach_exp("0");
                                            } else if (oneYearRadio.isChecked()) {
                                                us.setTeach_exp("1");
                                            } else if (oneThreeYearRadio.isChecked()) {
                                                us.setTeach_exp("2");
                                            } else if (threeYearRadio.isChecked()) {
                                                us.setTeach_exp("3");
                                            }

                                            // Bank name and branch are joined with "-"; with the
                                            // branch field hidden and empty, a bank labelled X is
                                            // sent as "X-".
                                            us.setBank_name(bankNameEdit.getText().toString() +"-"+spotEditText.getText().toString());
                                            us.setBank_account_no(bankNumberEdit.getText().toString());
                                            us.setBank_owner(bankOwnerEdit.getText().toString());
                                            // The spinner's brand is stored first and then
                                            // overwritten by the free-text brand when position 31
                                            // has made that field visible.
                                            us.setPiano_brand(pianoBrandSpinner.getSelectedItem().toString());
                                            if(pianoBrandEtc.getVisibility()==View.VISIBLE) {
                                                us.setPiano_brand(pianoBrandEtc.getText().toString());
                                            }
                                            us.setPiano_type(pianoKindSpinner.getSelectedItem().toString());
                                            us.setPiano_model(pianoModelEdit.getText().toString());

                                            // Referral type falls back to "3" when none of the
                                            // first three radios is checked, which covers the etc
                                            // choice.
                                            if (recommendRadio.isChecked()) {
                                                us.setReferential_type("0");
                                            } else if (advertisementRadio.isChecked()) {
                                                us.setReferential_type("1");
                                            } else if (searchRadio.isChecked()) {
                                                us.setReferential_type("2");
                                            } else {
                                                us.setReferential_type("3");
                                            }

                                            // School levels are cumulative: graduate marks all
                                            // three true, university the first two and high school
                                            // only the first; with none checked the flags stay
                                            // unchanged.
                                            if (graduateRadio.isChecked()) {
                                                us.setSchool_high("true");
                                                us.setSchool_univ("true");
                                                us.setSchool_grad("true");
                                            } else if (universityRadio.isChecked()) {
                                                us.setSchool_high("true");
                                                us.setSchool_univ("true");
                                                us.setSchool_grad("false");
                                            } else if (highSchoolRadio.isChecked()) {
                                                us.setSchool_high("true");
                                                us.setSchool_univ("false");
                                                us.setSchool_grad("false");
                                            }

                                            // The free-text referral is stored only when etc is
                                            // selected; otherwise an earlier value in Userdata
                                            // stays.
                                            if (etcRadio.isChecked()) {
                                                us.setReferential_etc(referentialEtcEdit.getText().toString());
                                            }
                                            us.setSchool_name(schoolNameEdit.getText().toString());

                                            // The secret comes from the preferences written by
                                            // requestSmsToken; an empty string is used when none
                                            // was saved.
                                            us.setSecret(preferences.getString("secret", ""));
                                            Log.d("address", us.getAddress2() + us.getAddress3() + us.getAddress4());

                                            // Consent is checked only after Userdata is filled, so
                                            // a refused submit still leaves the form values in the
                                            // shared instance.
                                            if (!userInfoPolicyCheck.isSelected() || !agreementCheck.isSelected()) {
                                                final Dialog reservationDialog = new Dialog(SignUpActivity.this);
                                                reservationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                reservationDialog.setContentView(R.layout.reservation_fail_dialog);

                                                reservationDialog.show();

                                                TextView failDescriptionText = reservationDialog.findViewById(R.id.textView57);

                                                failDescriptionText.setText(getString(R.string.please_agree_conditions));

                                                Button failButton = reservationDialog.findViewById(R.id.button13);
                                                failButton.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        reservationDialog.dismiss();
                                                    }
                                                });
                                                reqePending = false;
                                            } else {

                                                // The last gate re-runs the full username and email
                                                // validators and requires a name; any failure shows
                                                // a single check-again message.
                                                if (!(idValidator.isValid(us.getUsername()) && emailValidator.isValid(us.getEmail()) && us.getName() != null)) {
                                                    reqePending = false;

                                                    final Dialog reservationDialog = new Dialog(SignUpActivity.this);
                                                    reservationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                    reservationDialog.setContentView(R.layout.reservation_fail_dialog);

                                                    reservationDialog.show();

                                                    TextView failDescriptionText = reservationDialog.findViewById(R.id.textView57);

                                                    failDescriptionText.setText(getString(R.string.check_information_again));

                                                    Button failButton = reservationDialog.findViewById(R.id.button13);
                                                    failButton.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            reservationDialog.dismiss();
                                                        }
                                                    });
                                                } else {

                                                    // The password match is checked a second time; the
                                                    // earlier branch already compared the two fields, so
                                                    // this normally passes.
                                                    if (us.getPassword().equals(passwordEdit2.getText().toString())) {
                                                        // reqePending is checked and set right before
                                                        // register, so a tap while a registration or an SMS
                                                        // request is in flight does nothing; register's
                                                        // callbacks clear it again.
                                                        if (reqePending == false) {
                                                            reqePending = true;
                                                            register(us);
                                                        }
                                                    } else {
                                                        reqePending = false;

                                                        final Dialog reservationDialog = new Dialog(SignUpActivity.this);
                                                        reservationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                        reservationDialog.setContentView(R.layout.reservation_fail_dialog);

                                                        reservationDialog.show();

                                                        TextView failDescriptionText = reservationDialog.findViewById(R.id.textView57);

                                                        failDescriptionText.setText(getString(R.string.password_mismatch));

                                                        Button failButton = reservationDialog.findViewById(R.id.button13);
                                                        failButton.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                reservationDialog.dismiss();
                                                            }
                                                        });
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            else {
                                showErrorDialog(getString(R.string.id_already_used));
                                reqePending = false;
                            }
                        }

                        @Override
                        public void onFailure(retrofit2.Call<Void> call, Throwable t) {
                        }
                    });
                }

            }
        });


        // A live hint only: below six characters it shows the minimum-length message, otherwise it
        // clears it; the submit checks do not read this text.
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(passwordEdit.getText().toString().length()<6){
                    passwordValidityText.setText(getString(R.string.password_over_5digit));
                }
                else{
                    passwordValidityText.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Runs only when the confirmation field changes; editing the first password does not
        // re-run this comparison.
        passwordEdit2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!passwordEdit.getText().toString().equals(passwordEdit2.getText().toString()))
                    passwordValidityText2.setText(getString(R.string.password_mismatch));
                else
                    passwordValidityText2.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });



        // Builds a dialog on every tap but shows it only for an empty or badly formatted number; a
        // valid number stops any running countdown and requests a new code.
        smsTokenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Dialog reservationDialog = new Dialog(SignUpActivity.this);
                reservationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                reservationDialog.setContentView(R.layout.reservation_fail_dialog);

                PhoneValidator phoneValidator = new PhoneValidator();

                if(phoneEdit.getText().toString().equals("")){

                    reservationDialog.show();

                    TextView failDescriptionText=reservationDialog.findViewById(R.id.textView57);

                    failDescriptionText.setText(getString(R.string.input_mobile_phone_number));

                    Button failButton = reservationDialog.findViewById(R.id.button13);
                    failButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reservationDialog.dismiss();
                        }
                    });
                }
                else if(phoneValidator.isValid(phoneEdit.getText().toString()))
                {
                    // timerRunning is cleared before the request so the old countdown stops even
                    // if the new request fails; requestSmsToken sets it again once a code has been
                    // sent.
                    timerRunning=false;
                    requestSmsToken(phoneEdit.getText().toString());
                }

                else {
                    reservationDialog.show();

                    TextView failDescriptionText=reservationDialog.findViewById(R.id.textView57);

                    failDescriptionText.setText(getString(R.string.incorrect_mobilephone_type));

                    Button failButton = reservationDialog.findViewById(R.id.button13);
                    failButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reservationDialog.dismiss();
                        }
                    });
                }
                Button failButton = reservationDialog.findViewById(R.id.button13);
                failButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reservationDialog.dismiss();
                    }
                });
            }
        });

        // Runs on every keystroke: local rules show their message at once, and only a name that
        // passes them goes to the availability check.
        usernameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The call is created before the local checks but enqueued only in the last
                // branch, so an empty or rule-breaking name sends nothing.
                final retrofit2.Call<Void> call = apiService.checkUsernameExists(usernameEdit.getText().toString());

                if(!usernameEdit.getText().toString().equals("")) {
                    if(!idValidator.isValidFirstChar(usernameEdit.getText().toString().charAt(0)+"")){
                        exitUsernameText.setTextColor(Color.RED);
                        exitUsernameText.setText(getString(R.string.incorrect_type));

                    }
                    else if(usernameEdit.getText().toString().length()<6){
                        exitUsernameText.setTextColor(Color.RED);
                        exitUsernameText.setText(getString(R.string.id_too_short));
                    }
                    else if(usernameEdit.getText().toString().length()>10){
                        exitUsernameText.setTextColor(Color.RED);
                        exitUsernameText.setText(getString(R.string.engdigit_6_10));
                    }
                    else {
                        call.enqueue(new retrofit2.Callback<Void>() {
                            @Override
                            public void onResponse(retrofit2.Call<Void> call, retrofit2.Response<Void> response) {
                                // The green available message is written first and then
                                // overwritten if the validator rejects the name or it contains a
                                // reserved substring, so the last matching rule decides the text.
                                if (response.isSuccessful()) {
                                    exitUsernameText.setTextColor(Color.GREEN);
                                    exitUsernameText.setText(getString(R.string.available_id));
                                    if(!idValidator.isValid(usernameEdit.getText().toString())) {
                                        exitUsernameText.setTextColor(Color.RED);
                                        exitUsernameText.setText(getString(R.string.incorrect_type));
                                    }
                                    if(usernameEdit.getText().toString().contains("acme") || usernameEdit.getText().toString().contains("exampleapp")) {
                                        exitUsernameText.setTextColor(Color.RED);
                                        exitUsernameText.setText(getString(R.string.id_already_used));
                                    }
                                } else {
                                    try {
                                        exitUsernameText.setTextColor(Color.RED);
                                        exitUsernameText.setText(getString(R.string.id_already_used));
                                        Log.d(TAG, "exitusername errbody:" + response.errorBody().string());
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(retrofit2.Call<Void> call, Throwable t) {
                                Log.d(TAG, "existusername failure requestbody:" + call.request().body());
                                Log.d(TAG, "existusername failure message:" + t.getMessage());
                            }

                        });
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Only edits to the domain field trigger the email check; changing the local part alone
        // does not.
        emailDomain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The address is validated locally first; only a well-formed address goes to the
                // server, where a 2xx response means it is not registered yet.
                if(!emailValidator.isValid(email.getText().toString() + "@" + emailDomain.getText().toString())){
                    emailStatusText.setTextColor(Color.RED);
                    emailStatusText.setText(getString(R.string.invalid_email_type));
                }
                else {
                    retrofit2.Call<Void> call = apiService.checkEmailExists(email.getText().toString() + "@" + emailDomain.getText().toString());


                    call.enqueue(new retrofit2.Callback<Void>() {
                        @Override
                        public void onResponse(retrofit2.Call<Void> call, retrofit2.Response<Void> response) {
                            Log.d(TAG, "Emailexit code:" + response.code());
                            if (response.isSuccessful()) {
                                emailStatusText.setTextColor(Color.GREEN);
                                emailStatusText.setText("Vaild");
                            } else {
                                try {
                                    Log.d(TAG, "Emailexit errorbody:" + response.errorBody().string());
                                    emailStatusText.setTextColor(Color.RED);
                                    emailStatusText.setText(getString(R.string.email_already_registered));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(retrofit2.Call<Void> call, Throwable t) {
                            Log.d(TAG, "Emailexit onFailure:" + t.getMessage());
                        }
                    });
                }
            }


            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The piano and grade sections start disabled and are enabled only through their Yes
        // radios.
        setEnabledRecursive(brandLayout,false);
        setEnabledRecursive(brandLayout2,false);
        setEnabledRecursive(gradeLayout,false);

        // The Yes and No radios of each pair both recompute from the Yes radio's checked state, so
        // clicking either one leaves the section in the matching state.
        brandYesRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(brandYesRadio.isChecked()){
                    setEnabledRecursive(brandLayout,true);
                    setEnabledRecursive(brandLayout2,true);
                }
                else{
                    setEnabledRecursive(brandLayout,false);
                    setEnabledRecursive(brandLayout2,false);
                }
            }
        });

        brandNoRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(brandYesRadio.isChecked()){
                    setEnabledRecursive(brandLayout,true);
                    setEnabledRecursive(brandLayout2,true);
                }
                else{
                    setEnabledRecursive(brandLayout,false);
                    setEnabledRecursive(brandLayout2,false);
                }

            }
        });
        gradeYesRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(gradeYesRadio.isChecked()){
                    setEnabledRecursive(gradeLayout,true);
                }
                else{
                    setEnabledRecursive(gradeLayout,false);
                }
            }
        });

        gradeNoRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(gradeYesRadio.isChecked()){
                    setEnabledRecursive(gradeLayout,true);
                }
                else{
                    setEnabledRecursive(gradeLayout,false);
                }
            }
        });

        // Position 31 of the brand list reveals the free-text brand field and any other position
        // hides it; the submit handler reads that field only while it is visible.
        pianoBrandSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position==31)
                    pianoBrandEtc.setVisibility(View.VISIBLE);
                else
                    pianoBrandEtc.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Opening an agreement and closing its dialog selects the matching consent toggle.
        teacherAgreementLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTeacherAgreement();
            }
        });
        privacyPolicyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPersonalInfoPolicy();
            }
        });

        // All four referral radios share one listener, so the etc field is re-evaluated whichever
        // option is clicked.
        etcRadio.setOnClickListener(districtSameAsOnClick);
        recommendRadio.setOnClickListener(districtSameAsOnClick);
        advertisementRadio.setOnClickListener(districtSameAsOnClick);
        searchRadio.setOnClickListener(districtSameAsOnClick);

        // Each edit copies the stored secret into Userdata and passes the current text to
        // verifySmsCode, which sends a request only once the text is six characters long.
        verificationEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("afterTextChanged","afterTextChanged");
                us.setSecret(preferences.getString("secret",""));
                verifySmsCode(phoneEdit.getText().toString(),verificationEdit.getText().toString(),us.getSecret());

            }
        });


    }

    @Override
    protected void onDestroy() {
        // realm and db are closed here, which is why fetchUserAndNavigate's callbacks check
        // realm.isClosed before using it.
        super.onDestroy();
        realm.close();
        db.close();
    }


}
