/*
 * Lets a teacher edit one section of their profile (phone, password, personal details, piano, bank
 * or extra details), send it to the server, and also log out. onCreate binds every widget and
 * fills the form from a detached Realm copy of the teacher. It chains the province, city and
 * district spinners off a local SQLite file copied from the app assets. loadUserData separately
 * fetches the server's Userdata object, which the submit handler later fills and sends. A changed
 * phone number must pass SMS verification first: requestSmsToken saves a secret in the "tokens"
 * preferences and starts a one-minute countdown that reports through timerHandler, and the code
 * watcher sets smsVerified once the server accepts a six-digit code. The isSubmitting flag is
 * shared by the SMS request and the submit flow, so either one is ignored while the other is
 * pending.
 */
package com.gardeto.teacher.tiantian;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import java.util.List;

public class InfoChangeActivity extends androidx.appcompat.app.AppCompatActivity {
    Spinner gradeExamSpinner;
    Spinner gradeExam2Spinner;
    EditText pianoModelInput;
    EditText phoneInput;
    EditText verificationCodeInput;
    EditText nameInput;
    EditText emailIdInput;
    EditText emailDomainInput;
    EditText passwordInput;
    EditText passwordConfirmInput;
    EditText wechatInput;
    EditText schoolNameInput;
    EditText referralEtcInput;
    Spinner provinceSpinner;
    Spinner citySpinner;
    Spinner districtSpinner;
    EditText addressDetailInput;
    Spinner pianoKindSpinner;
    Spinner pianoBrandSpinner;
    Spinner bankNameSpinner;
    EditText bankNameInput;
    EditText bankAccountInput;
    EditText bankOwnerInput;
    RadioButton highSchoolRadio;
    RadioButton universityRadio;
    RadioButton graduateRadio;
    RadioButton gradeYesRadio;
    RadioButton gradeNoRadio;
    RadioButton hasPianoYesRadio;
    RadioButton hasPianoNoRadio;
    RadioButton manRadio;
    RadioButton womanRadio;
    RadioButton zeroYearRadio;
    RadioButton oneYearRadio;
    RadioButton oneThreeYearRadio;
    RadioButton threeYearRadio;
    RadioButton recommendRadio;
    RadioButton advertisementRadio;
    RadioButton searchRadio;
    RadioButton etcRadio;
    Button smsTokenButton;
    TextView verificationStatusText;
    TextView changeIdText;
    LinearLayout gradeLayout;
    Spinner birthYearSpinner;
    Spinner birthMonthSpinner;
    Spinner birthDaySpinner;
    LinearLayout birthdayLayout;
    Button submitButton;
    /**
     * Server-side profile fetched asynchronously by loadUserData; it stays null until that call
     * succeeds, and the submit handler refuses to do anything while it is null.
     */
    Userdata userData;
    SharedPreferences tokenPrefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Re-entry guard shared by the submit button and requestSmsToken; each path must reset it on
     * every early return, failure and success, or both buttons stay inert.
     */
    boolean isSubmitting = false;
    SQLiteDatabase database;
    String[] provinceNames;
    /**
     * Set only by the verification-code watcher from the server's answer; the submit handler
     * requires it to be true whenever the phone number differs from the stored one.
     */
    boolean smsVerified;
    /**
     * City _ID values for the currently selected province, index-aligned with the city spinner
     * entries so that a city position can be turned into the id that loadDistricts expects.
     */
    String[] cityIds;
    ApiService apiService;
    String logTag = "InfoChangeActivity";
    TextView dropOutText;
    /**
     * Live Realm object for the teacher being edited; it is read right away for the header name
     * and photo and then copied out of Realm for everything else.
     */
    Teacher2 teacher;
    /**
     * The four first*Load flags make the matching listener restore the saved value only on its
     * first selection event, so later user choices are not overwritten by the stored profile.
     */
    boolean firstCityLoad = true;
    boolean firstDistrictLoad = true;
    boolean firstCertificateLoad = true;
    boolean firstBankLoad = true;
    TextView logoutText;
    /**
     * Read by the countdown thread on every tick; setting it to false stops the loop and also
     * suppresses the time-over message, which is how a new request or a successful verification
     * cancels a running countdown.
     */
    boolean countdownRunning = true;
    LinearLayout pianoLayout;
    LinearLayout bankLayout;
    LinearLayout infoLayout;
    LinearLayout passwordLayout;
    LinearLayout phoneLayout;
    TextView timerText;
    ImageView profileImage;
    TextView nameText;
    LinearLayout addInfoLayout;
    // Realm
    io.realm.Realm realm;
    FrameLayout loadingOverlay;

    /**
     * Builds the whole screen in one pass. It binds views and starts the user-data request,
     * prepares the districts database, restores saved values from Realm, then attaches listeners,
     * builds the birthday spinners and finally collapses every section except the one named by the
     * "type" extra. Several saved values are applied inside spinner listeners rather than
     * directly, because those listeners also swap adapters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_chance);
        // show the custom title view
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(R.layout.title_center);
        getSupportActionBar().setTitle(R.string.request_tuning_service);
        getSupportActionBar().setElevation(0.0F);
        LinearLayout mainLayout = findViewById(R.id.info_main);
        InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        hasPianoNoRadio = findViewById(R.id.radioButton3);
        hasPianoYesRadio = findViewById(R.id.radioButton);
        timerText = findViewById(R.id.textView104);
        pianoBrandSpinner = findViewById(R.id.pianobrand2);
        pianoKindSpinner = findViewById(R.id.pianokind2);
        pianoModelInput = findViewById(R.id.modelname);
        bankNameSpinner = findViewById(R.id.BankName);
        bankAccountInput = findViewById(R.id.Banknumber);
        bankOwnerInput = findViewById(R.id.bankOwner);
        dropOutText = findViewById(R.id.dropout);
        referralEtcInput = findViewById(R.id.referential_etc);
        // "tokens" preferences hold the access token, push RegId and the SMS
        // secret/phone/expire_at written by requestSmsToken; signOut clears the whole file.
        tokenPrefs = getSharedPreferences("tokens", Context.MODE_PRIVATE);
        logoutText = findViewById(R.id.logout);
        birthdayLayout = findViewById(R.id.birthdayLayout);
        birthYearSpinner = findViewById(R.id.spinner);
        birthMonthSpinner = findViewById(R.id.spinner12);
        birthDaySpinner = findViewById(R.id.spinner13);
        phoneInput = findViewById(R.id.inputPhone2);
        nameInput = findViewById(R.id.inputname2);
        smsTokenButton = findViewById(R.id.SmstokenButton2);
        verificationCodeInput = findViewById(R.id.confirmation2);
        verificationStatusText = findViewById(R.id.AuthorizedConfirmationButton2);
        submitButton = findViewById(R.id.button16);
        manRadio = findViewById(R.id.radioMan2);
        womanRadio = findViewById(R.id.radioWoman2);
        emailIdInput = findViewById(R.id.inputEmail2);
        emailDomainInput = findViewById(R.id.inputDomain2);
        changeIdText = findViewById(R.id.changeId);
        passwordInput = findViewById(R.id.inputPassword21);
        passwordConfirmInput = findViewById(R.id.inputPassword22);
        zeroYearRadio = findViewById(R.id.zeroyear);
        oneYearRadio = findViewById(R.id.oneyear);
        oneThreeYearRadio = findViewById(R.id.onethreeyear);
        threeYearRadio = findViewById(R.id.threeyear);
        recommendRadio = findViewById(R.id.recommend);
        advertisementRadio = findViewById(R.id.advertisement);
        searchRadio = findViewById(R.id.search);
        etcRadio = findViewById(R.id.etc);
        highSchoolRadio = findViewById(R.id.highschool);
        universityRadio = findViewById(R.id.university);
        graduateRadio = findViewById(R.id.graduate);
        schoolNameInput = findViewById(R.id.schoolname);
        bankNameInput = findViewById(R.id.inputbankname);
        gradeNoRadio = findViewById(R.id.gradeNo);
        gradeYesRadio = findViewById(R.id.gradeYes);
        gradeLayout = findViewById(R.id.gradelayout);
        gradeExamSpinner = findViewById(R.id.gradeExam);
        gradeExam2Spinner = findViewById(R.id.gradeExam2);
        wechatInput = findViewById(R.id.inputwechat1);
        TextView pw_errortext = findViewById(R.id.pw_errortext);
        TextView pw_errortext2 = findViewById(R.id.pw_errortext2);
        EditText pianobrandetc = findViewById(R.id.pianobrandetc);
        EditText bankSpotInput = findViewById(R.id.bankspot);
        phoneLayout = findViewById(R.id.phonelayout);
        passwordLayout = findViewById(R.id.passwordlayout);
        infoLayout = findViewById(R.id.infolayout);
        pianoLayout = findViewById(R.id.pianoLayout);
        bankLayout = findViewById(R.id.bankLayout);
        addInfoLayout = findViewById(R.id.addinfoLayout);
        profileImage = findViewById(R.id.imageView26);
        nameText = findViewById(R.id.textView23);
        // The free-text brand field is shown only when the last brand entry is selected (see the
        // pianoBrandSpinner listener) or when the saved brand matches no entry.
        pianobrandetc.setVisibility(View.INVISIBLE);
        // The API service must exist before loadUserData, which uses it straight away.
        ServiceFactory serviceFactory = new ServiceFactory(this);
        serviceFactory.init();
        apiService = serviceFactory.create();
        // Asynchronous: the response is delivered on the main thread after onCreate returns, so
        // the birthday spinners built further down already have their adapters when the callback
        // selects the saved date.
        loadUserData();
        // The free-text referral field starts disabled; it is enabled only for the "etc" choice,
        // either from the saved referential type below or by referralEtcToggle.
        referralEtcInput.setEnabled(false);
        ((TextView)findViewById(R.id.textView24)).setText("1. " + getString(R.string.final_education_history));
        ((TextView)findViewById(R.id.textView25)).setText("2. " + getString(R.string.piano_level));
        ((TextView)findViewById(R.id.textView26)).setText("3. " + getString(R.string.lecture_career));
        ((TextView)findViewById(R.id.textView29)).setText("4. " + getString(R.string.how_did_you_find_this_app));
        // A missing extra yields 0, which selects the first teacher stored in Realm instead of one
        // looked up by id.
        int userId = getIntent().getIntExtra("userId", 0);
        Log.d("info", "" + userId);
        Log.d("Regid", "rid" + tokenPrefs.getString("RegId", ""));
        prefsEditor = tokenPrefs.edit();

        // Runs before openOrCreateDatabase so that the opened file already holds the asset
        // contents; if the copy fails, the province, city and district queries throw inside their
        // own try blocks and return empty or null arrays.
        copyDatabaseFromAssets(getApplicationContext());

        provinceSpinner = findViewById(R.id.inputAddress11);
        citySpinner = findViewById(R.id.inputAddress21);
        districtSpinner = findViewById(R.id.inputAddress31);
        addressDetailInput = findViewById(R.id.inputAddress41);

        // districts db connectiong and select data
        database = openOrCreateDatabase("Districtss3.db", 0, null);
        // Loads the fixed 34-slot province array that feeds the province spinner further down.
        provinceNames = loadProvinces();
        // The certificate widgets start disabled and are enabled only when the "has level" answer
        // is yes, either here from saved data or by the two radio listeners.
        setEnabledRecursive(gradeLayout, false);
        // Both level radios run the same check on gradeYesRadio, so whichever one is clicked, the
        // layout state follows the yes button.
        gradeYesRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(gradeYesRadio.isChecked()){
                    setEnabledRecursive(gradeLayout, true);
                }else{
                    setEnabledRecursive(gradeLayout, false);
                }
            }
        });
        gradeNoRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(gradeYesRadio.isChecked()){
                    setEnabledRecursive(gradeLayout, true);
                }else{
                    setEnabledRecursive(gradeLayout, false);
                }
            }
        });
        // Two prefixes of the certificate-level array: the first 10 entries and the first 8. The
        // resource must hold at least 10 items or the loops throw.
        String[] gradeExamArray = getResources().getStringArray(R.array.array_certificate_level);
        ArrayList<String> certList10 = new ArrayList<String>();
        for(int i = 0; i < 10; i++){
            certList10.add(gradeExamArray[i]);
        }
        ArrayList<String> certList8 = new ArrayList<String>();
        for(int i = 0; i < 8; i++){
            certList8.add(gradeExamArray[i]);
        }
        ArrayAdapter<String> certAdapter10 = new ArrayAdapter<String>(this, R.layout.spinner_item, certList10);
        ArrayAdapter<String> certAdapter8 = new ArrayAdapter<String>(this, R.layout.spinner_item, certList8);
        // Starts with the 10-entry list; the level-type listener swaps in the 8-entry one when its
        // position 15 is chosen.
        gradeExam2Spinner.setAdapter(certAdapter10);

        realm = io.realm.Realm.getDefaultInstance();

        // Teacher load
        if(userId == 0){
            teacher = realm.where(Teacher2.class).findFirst();
        }else{
            teacher = realm.where(Teacher2.class).equalTo("id", Integer.valueOf(userId)).findFirst();
        }
        nameText.setText(teacher.getName() + "(" + teacher.getUsername() + ")");
        com.bumptech.glide.Glide.with(getApplicationContext()).load(teacher.getProfileImage().getUrl()).apply(com.bumptech.glide.request.RequestOptions.circleCropTransform()).into(profileImage);

        // detached copy of the teacher from realm
        Teacher2 copiedTeacher = realm.copyFromRealm(teacher);


        // The saved has-piano flag picks the radio and enables or disables the four piano inputs
        // together; the two radio listeners below repeat the same toggle on click.
        if(copiedTeacher.getDetail().hasPiano()){
            hasPianoYesRadio.setChecked(true);
            hasPianoNoRadio.setChecked(false);
            pianoKindSpinner.setEnabled(true);
            pianoBrandSpinner.setEnabled(true);
            pianobrandetc.setEnabled(true);
            pianoModelInput.setEnabled(true);
        }else{
            hasPianoYesRadio.setChecked(false);
            hasPianoNoRadio.setChecked(true);
            pianoKindSpinner.setEnabled(false);
            pianoBrandSpinner.setEnabled(false);
            pianobrandetc.setEnabled(false);
            pianoModelInput.setEnabled(false);
        }
        hasPianoYesRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(hasPianoYesRadio.isChecked()){
                    pianoKindSpinner.setEnabled(true);
                    pianoBrandSpinner.setEnabled(true);
                    pianobrandetc.setEnabled(true);
                    pianoModelInput.setEnabled(true);
                }else{
                    pianoKindSpinner.setEnabled(false);
                    pianoBrandSpinner.setEnabled(false);
                    pianobrandetc.setEnabled(false);
                    pianoModelInput.setEnabled(false);
                }
            }
        });
        hasPianoNoRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(hasPianoNoRadio.isChecked()){
                    pianoKindSpinner.setEnabled(false);
                    pianoBrandSpinner.setEnabled(false);
                    pianobrandetc.setEnabled(false);
                    pianoModelInput.setEnabled(false);
                }else{
                    pianoKindSpinner.setEnabled(true);
                    pianoBrandSpinner.setEnabled(true);
                    pianobrandetc.setEnabled(true);
                    pianoModelInput.setEnabled(true);
                }
            }
        });
        // UI setting with user data from realm

        try {
            // Splits the saved email at "@" into the id and domain fields; a null email is caught
            // and leaves both fields empty.
            String[] email = copiedTeacher.getEmail().split("@");
            emailIdInput.setText(email[0]);
            emailDomainInput.setText(email[1]);
        }
        catch(NullPointerException e){
            Log.d(logTag, "not email");
        }
        addressDetailInput.setText(copiedTeacher.getAddress4());
        wechatInput.setText(copiedTeacher.getWechat());
        phoneInput.setText(copiedTeacher.getPhone());
        // Chooses the level list from the selected certificate type: position 15 uses the 8-entry
        // list, any other position the 10-entry list. Each selection replaces the adapter, which
        // resets the level spinner to its first entry. Only the first event restores the saved
        // level by exact string match.
        gradeExamSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d("spinner", "" + position);
                if (position == 15) {
                    gradeExam2Spinner.setAdapter(certAdapter8);
                    if (firstCertificateLoad) {
                        firstCertificateLoad = false;
                        for (int j = 0; j < certList8.size(); j++){
                            Log.d("certificate", "" + certList8.get(j).toString().equals(copiedTeacher.getDetail().getLevel()));
                            if (certList8.get(j).toString().equals(copiedTeacher.getDetail().getLevel())) {
                                gradeExam2Spinner.setSelection(j);
                            }
                        }
                    }

                } else {
                    gradeExam2Spinner.setAdapter(certAdapter10);
                    if (firstCertificateLoad) {
                        firstCertificateLoad = false;
                        for (int j = 0; j < certList10.size(); j++){
                            Log.d("certificate", "" + certList10.get(j).toString().equals(copiedTeacher.getDetail().getLevel()));
                            if (certList10.get(j).toString().equals(copiedTeacher.getDetail().getLevel())) {
                                gradeExam2Spinner.setSelection(j);
                            }
                        }
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The last bank entry reveals a free-text bank name field and clears it; any other entry
        // copies its label into that hidden field, so bankNameInput always holds the name to show.
        bankNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == bankNameSpinner.getCount() - 1) {
                    bankNameInput.setVisibility(View.VISIBLE);
                    bankNameInput.setText("");
                } else {
                    bankNameInput.setText(bankNameSpinner.getSelectedItem().toString());
                    bankNameInput.setVisibility(View.INVISIBLE);
                }
                // On the first selection only, the saved bank name is split on "-": "A-B" puts A
                // in the bank name field and B in the branch field, while a value without "-"
                // fills just the name. Because this runs from a selection callback, it can replace
                // the branch text set from getBankBranch below.
                if (firstBankLoad) {
                    try {
                        firstBankLoad = false;
                        String[] branches = copiedTeacher.getDetail().getBankName().split("-");
                        int l = branches.length;
                        Log.d("bankArraysize", l + ":" + copiedTeacher.getDetail().getBankName());
                        if(branches.length > 0){
                            bankNameInput.setText(branches[0]);
                            if(l == 2){
                                if(branches[1] != null){
                                    bankSpotInput.setText(branches[1]);
                                }
                            }
                        }
                    }
                    catch(NullPointerException e){
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Finds the saved brand in the brand list. A match selects it; if no entry matches by the
        // last index, the last entry is selected and the saved brand (possibly null) goes into the
        // free-text field, which is made visible.
        String[] pianoArray = getResources().getStringArray(R.array.array_piano_brand);
        for(int g = 0; g<pianoArray.length ; g++) {
            if (pianoArray[g].equals(copiedTeacher.getDetail().getPianoBrand())) {
                pianoBrandSpinner.setSelection(g);
                break;
            } else {
                if (g == pianoArray.length - 1) {
                    pianoBrandSpinner.setSelection(g);
                    pianobrandetc.setVisibility(View.VISIBLE);
                    pianobrandetc.setText(copiedTeacher.getDetail().getPianoBrand());
                    break;
                }
            }
        }
        // Selects the spinner entry equal to the part of the saved bank name before "-", falling
        // back to the last entry when none matches; a null bank name is caught and leaves the
        // default selection.
        String[] bankArray = getResources().getStringArray(R.array.array_bank_name);
        try {
            String[] branch = copiedTeacher.getDetail().getBankName().split("-");
            if (branch.length != 0) {
                for (int h = 0; h < bankArray.length; h++) {
                    if (bankArray[h].equals(branch[0])) {
                        bankNameSpinner.setSelection(h);
                        break;
                    } else {
                        if (h == bankArray.length - 1) {
                            bankNameSpinner.setSelection(h);
                        }
                    }
                }
            }
        }
        catch(NullPointerException e){
            e.printStackTrace();
        }
        bankSpotInput.setText(copiedTeacher.getDetail().getBankBranch());
        // Unlike brand, an unknown piano type has no fallback and leaves the spinner on its first
        // entry.
        String[] pianoKindArray = getResources().getStringArray(R.array.array_piano_type);
        for(int f = 0; f < pianoKindArray.length; f++) {
            if (pianoKindArray[f].equals(copiedTeacher.getDetail().getPianoType())) {
                pianoKindSpinner.setSelection(f);
                break;
            }
        }
        pianoModelInput.setText(copiedTeacher.getDetail().getPianoModel());
        bankAccountInput.setText(copiedTeacher.getDetail().getBankAccountNo());
        bankOwnerInput.setText(copiedTeacher.getDetail().getBankOwner());
        // The three school flags are applied one by one, each setting its own radio when true.
        if(copiedTeacher.getDetail().isSchoolHigh()){
            highSchoolRadio.setChecked(true);
        }
        if(copiedTeacher.getDetail().isSchoolUniv()){
            universityRadio.setChecked(true);
        }
        if(copiedTeacher.getDetail().isSchoolGrad()){
            graduateRadio.setChecked(true);
        }
        if(copiedTeacher.getDetail().hasLevel()){
            gradeYesRadio.setChecked(true);
            setEnabledRecursive(gradeLayout, true);
        }else{
            gradeNoRadio.setChecked(true);
        }
        // Any gender other than "m" checks the woman radio.
        if(copiedTeacher.getGender().equals("m")){
            manRadio.setChecked(true);
        }else{
            manRadio.setChecked(false);
            womanRadio.setChecked(true);
        }

        // Selects the certificate type equal to the saved level type; a null level type selects
        // nothing. This selection triggers the gradeExam listener, which then restores the saved
        // level.
        String[] gradeExamArray2 = getResources().getStringArray(R.array.array_certificate);
        Log.d("gradeExam", gradeExamArray2.toString());
        for(int k = 0; k < gradeExamArray2.length; k++){
            Log.d("gradeExam", "" + (copiedTeacher.getDetail().getLevelType() != null));
            if(copiedTeacher.getDetail().getLevelType() != null) {
                if (copiedTeacher.getDetail().getLevelType().equals(gradeExamArray2[k])) {
                    gradeExamSpinner.setSelection(k);
                    break;
                }
            }
        }
        // Maps the saved experience code to a radio: null or "no_exp" checks zero years, the three
        // known codes check their radios, and any other string checks none.
        if(copiedTeacher.getDetail().getTeachExp() != null && !copiedTeacher.getDetail().getTeachExp().equals("no_exp")){
            if(copiedTeacher.getDetail().getTeachExp().equals("exp_less_1")){
                oneYearRadio.setChecked(true);
            }else if(copiedTeacher.getDetail().getTeachExp().equals("exp_1_to_3")){
                oneThreeYearRadio.setChecked(true);
            }else if(copiedTeacher.getDetail().getTeachExp().equals("exp_over_3")){
                threeYearRadio.setChecked(true);
            }
        }else{
            // no_exp
            zeroYearRadio.setChecked(true);
        }
        // Saved referential types 0 to 3 check the matching radio; only 3 ("etc") enables and
        // fills the free-text field, and other numbers check nothing.
        if(copiedTeacher.getDetail().getReferentialType() == 0){
            recommendRadio.setChecked(true);
        }else if(copiedTeacher.getDetail().getReferentialType() == 1){
            advertisementRadio.setChecked(true);
        }else if(copiedTeacher.getDetail().getReferentialType() == 2){
            searchRadio.setChecked(true);
        }else if(copiedTeacher.getDetail().getReferentialType() == 3){
            etcRadio.setChecked(true);
            referralEtcInput.setEnabled(true);
            referralEtcInput.setText(copiedTeacher.getDetail().getReferentialEtc());
        }
        schoolNameInput.setText(copiedTeacher.getDetail().getSchoolName());
        nameInput.setText(copiedTeacher.getName());
        setEnabledRecursive(birthdayLayout, true);
        // Logout asks for confirmation in the shared update dialog: button11 only closes it, while
        // button14 deletes the push token and then signs out.
        logoutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog confirmDialog = new Dialog(InfoChangeActivity.this);
                confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                confirmDialog.setContentView(R.layout.reservation_update_dialog);
                confirmDialog.show();
                final TextView errorText = confirmDialog.findViewById(R.id.textView45);
                errorText.setText(R.string.do_you_want_logout);
                final Button confirmSend = confirmDialog.findViewById(R.id.button11);
                confirmSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                });
                final Button confirmDelete = confirmDialog.findViewById(R.id.button14);
                confirmDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // unregisterPushToken reads RegId synchronously before signOut's callback
                        // clears the preferences, so this call order keeps the token available for
                        // deletion.
                        unregisterPushToken();
                        signOut(confirmDialog);
                    }
                });

            }
        });
        // Every one of the 34 province slots becomes a spinner entry, including any that
        // loadProvinces left null.
        ArrayList<String> strings2 = new ArrayList<String>();
        for (int i = 0; i < provinceNames.length; i++) {
            strings2.add(provinceNames[i]);
        }
        ArrayAdapter<String> stringArrayAdapter2 = new ArrayAdapter<String>(this, R.layout.spinner_item, strings2);
        provinceSpinner.setAdapter(stringArrayAdapter2);
        // Choosing a province styles the displayed item, reloads both the city names and the
        // matching city ids for that position, and replaces the city adapter, which in turn fires
        // the city listener. The try blocks absorb a null first child view.
        provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    ((TextView) parent.getChildAt(0)).setTextColor(Color.DKGRAY);
                    ((TextView) parent.getChildAt(0)).setTextSize(14);
                    ((TextView) parent.getChildAt(0)).setPadding(16, 0, 0, 0);
                    ((TextView) parent.getChildAt(0)).setTypeface(null, Typeface.BOLD);
                    ((TextView) parent.getChildAt(0)).setGravity(Gravity.CENTER_VERTICAL);
                }
                catch (NullPointerException e){
                        e.printStackTrace();
                }
                // Spinner position p maps to _PID p+1 inside loadCities and loadCityIds, so the
                // province table order must match its ids starting at 1.
                String[] citiesNames = loadCities(position);
                cityIds = loadCityIds(position);
                ArrayList<String> strings = new ArrayList<String>();
                for (int i = 0; citiesNames != null && i < citiesNames.length; i++) {
                    strings.add(citiesNames[i]);
                }
                ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, strings);
                citySpinner.setAdapter(stringArrayAdapter);
                // The flag is cleared inside the loop, so a province with no cities (null or empty
                // array) keeps it set, and the saved city is tried again on the next province
                // selection.
                if (firstCityLoad) {
                    try {
                        for (int i = 0; i < citiesNames.length; i++) {
                            firstCityLoad = false;
                            if (copiedTeacher.getAddress2().equals(citiesNames[i])) {
                                citySpinner.setSelection(i);
                                break;
                            }
                        }
                    }
                    catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                    catch (NullPointerException e)
                    {
                        e.printStackTrace();
                    }
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Selecting the saved province fires the province listener, which starts the city and
        // district restoration chain; a null saved province is caught and keeps the first entry.
        try{
        for (int j = 0; j < stringArrayAdapter2.getCount(); j++) {
            if (copiedTeacher.getAddress1().equals(stringArrayAdapter2.getItem(j))) {
                provinceSpinner.setSelection(j);
                break;
            }
        }
        }
        catch(NullPointerException e)
        {
            e.printStackTrace();
        }
        // Turns the selected city position into its id through cityIds (e.g. position 2 uses
        // cityIds[2]) and loads that city's districts; a null district array leaves the district
        // spinner empty.
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // get district

                String[] districtList = loadDistricts(Integer.parseInt(cityIds[position]));

                // then, set districts on district spinner

                ArrayList<String> districtArrayList = new ArrayList<String>();
                try{
                    for (int i = 0; i < districtList.length; i++) {
                        districtArrayList.add(districtList[i]);
                    }
                }
                catch (NullPointerException e)
                {
                    e.printStackTrace();
                }

                ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, districtArrayList);
                try {
                    ((TextView) parent.getChildAt(0)).setTextColor(Color.DKGRAY);
                    ((TextView) parent.getChildAt(0)).setTextSize(14);
                    ((TextView) parent.getChildAt(0)).setPadding(14, 0, 0, 0);
                    ((TextView) parent.getChildAt(0)).setTypeface(null, Typeface.BOLD);
                    ((TextView) parent.getChildAt(0)).setGravity(Gravity.CENTER_VERTICAL);
                }
                catch (NullPointerException e)
                {
                    e.printStackTrace();
                }
                districtSpinner.setAdapter(stringArrayAdapter);
                // Restores the saved district once, on the first city selection, by exact name
                // match.
                if(firstDistrictLoad){
                    firstDistrictLoad = false;
                    try{
                        for(int i = 0; i < districtList.length; i++){
                            if(copiedTeacher.getAddress3().equals(districtList[i])){
                                districtSpinner.setSelection(i);
                                break;
                            }
                        }
                    }
                    catch (ArrayIndexOutOfBoundsException e)
                    {
                        e.printStackTrace();
                    }
                    catch (NullPointerException e)
                    {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Only restyles the displayed district; the value is read from the spinner at submit time.
        districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    ((TextView) parent.getChildAt(0)).setTextColor(Color.DKGRAY);
                    ((TextView) parent.getChildAt(0)).setTextSize(14);
                    ((TextView) parent.getChildAt(0)).setPadding(16, 0, 0, 0);
                    ((TextView) parent.getChildAt(0)).setTypeface(null, Typeface.BOLD);
                    ((TextView) parent.getChildAt(0)).setGravity(Gravity.CENTER_VERTICAL);
                }
                catch (NullPointerException e)
                {
                    e.printStackTrace();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Live hint only: any password shorter than 6 characters shows the length message. The
        // submit handler repeats the check, because this hint does not stop submission.
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (passwordInput.getText().toString().length() < 6) {
                    pw_errortext.setText(getString(R.string.password_over_5digit));
                } else {
                    pw_errortext.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The mismatch hint is recomputed only when the confirm field changes, so editing the
        // first password afterwards does not update it.
        passwordConfirmInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!passwordInput.getText().toString().equals(passwordConfirmInput.getText().toString())) {
                    pw_errortext2.setText(getString(R.string.password_mismatch));
                } else {
                    pw_errortext2.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The SMS button shows an error dialog for an empty or invalid number; for a valid number
        // it first stops any running countdown and then requests a new code.
        smsTokenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(InfoChangeActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.reservation_fail_dialog);
                PhoneValidator phoneVaildator = new PhoneValidator();
                if (phoneInput.getText().toString().equals("")) {
                    dialog.show();
                    final TextView errorText = dialog.findViewById(R.id.textView57);
                    errorText.setText(getString(R.string.input_mobile_phone_number));
                    final Button confirmcancel = dialog.findViewById(R.id.button13);
                    confirmcancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                } else if (phoneVaildator.isValid(phoneInput.getText().toString())) {
                    countdownRunning = false;
                    requestSmsToken(phoneInput.getText().toString());
                } else {
                    dialog.show();
                    final TextView errorText = dialog.findViewById(R.id.textView57);
                    errorText.setText(getString(R.string.incorrect_mobilephone_type));
                    final Button confirmcancel = dialog.findViewById(R.id.button13);
                    confirmcancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
                // Rebinds the dialog's close button in every branch; in the valid-number branch
                // the dialog is never shown, so this has no visible effect there.
                final Button confirmcancel = dialog.findViewById(R.id.button13);
                confirmcancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });

        // Validates the visible fields in order, stopping at the first error with a dialog, and
        // copies them into userData. It then asks for confirmation before sending. isSubmitting
        // stays true while the confirmation dialog is open and is reset on each exit path.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isSubmitting) {
                    isSubmitting = true;
                    // Clicks before loadUserData succeeds do nothing except release the guard.
                    if(userData == null){

                        isSubmitting = false;
                    }
                    else {
                        PhoneValidator phoneValidator = new PhoneValidator();
                        // An unchanged phone is sent as null and skips SMS checking; a changed,
                        // valid phone must already be verified, and the error text depends on
                        // whether any code was typed.
                        if (phoneInput.getText().toString().equals(copiedTeacher.getPhone())) {
                            userData.setPhone(null);
                        }
                        else if(phoneInput.getText().toString().equals("")){
                            showErrorDialog(getString(R.string.please_input_mobilephone));
                            isSubmitting = false;
                            return ;
                        }
                        else if(!phoneValidator.isValid(phoneInput.getText().toString())){
                            showErrorDialog(getString(R.string.incorrect_mobilephone_type));
                            isSubmitting = false;
                            return ;
                        }
                        else {
                            userData.setPhone(phoneInput.getText().toString());
                            if(!smsVerified){
                                if(verificationCodeInput.getText().toString().equals("")){
                                    showErrorDialog(getString(R.string.please_input_verification_number));
                                }else {
                                    showErrorDialog(getString(R.string.incorrect_verification_number));
                                }
                                isSubmitting = false;
                                return ;
                            }
                        }

                        // An empty password means "keep the current one" and is sent as null; a
                        // non-empty one must be at least 6 characters and equal to the confirm
                        // field.
                        userData.setPassword(passwordInput.getText().toString());
                        if (passwordInput.getText().toString().equals("")) {

                        } else {
                            if (passwordInput.getText().toString().length() < 6) {
                                showErrorDialog(getString(R.string.password_over_5digit));
                                isSubmitting = false;
                                return ;
                            } else if (passwordConfirmInput.getText().toString().equals("")) {
                                showErrorDialog(getString(R.string.please_input_password_reenter));
                                isSubmitting = false;
                                return ;
                            } else if (!passwordInput.getText().toString().equals(passwordConfirmInput.getText().toString())) {
                                showErrorDialog(getString(R.string.password_mismatch));
                                isSubmitting = false;
                                return ;
                            }
                        }
                        if (passwordInput.getText().toString().equals("")) {
                            userData.setPassword(null);
                        }
                        Log.d("radioMan.isChecked()", "" + manRadio.isChecked());
                        String gender = "m";
                        if(manRadio.isChecked()){
                            gender = "m";
                        }else{
                            gender = "f";
                        }
                        if(nameInput.getText().toString().equals("")){
                            showErrorDialog(getString(R.string.please_input_name));
                            isSubmitting = false;
                            return ;
                        }
                        userData.setName(nameInput.getText().toString());
                        userData.setGender(gender);

                        // The id and domain are joined with "@": both empty gives "@", which is
                        // sent as an empty email; anything else, such as "a@" from a missing
                        // domain, must pass EmailValidator.
                        String email = emailIdInput.getText().toString() + "@" + emailDomainInput.getText().toString();
                        if(email.equals("@")){
                            userData.setEmail("");
                        }
                        else {
                            EmailValidator emailValidator = new EmailValidator();
                            if(emailValidator.isValid(email) || email.equals("@")) {
                                userData.setEmail(emailIdInput.getText().toString() + "@" + emailDomainInput.getText().toString());
                                Log.d("Email", emailIdInput.getText().toString() + "@" + emailDomainInput.getText().toString());
                            }
                            else{
                                isSubmitting = false;
                                showErrorDialog(getString(R.string.invalid_email_type));
                                return ;
                            }
                        }

                        // The city and district spinners can be empty, so their reads are caught
                        // as null and those two fields are then left as they were in userData.
                        userData.setAddress1(provinceSpinner.getSelectedItem().toString());
                        try {
                            userData.setAddress2(citySpinner.getSelectedItem().toString());
                            userData.setAddress3(districtSpinner.getSelectedItem().toString());
                        }
                        catch(NullPointerException e){
                            e.printStackTrace();
                        }
                        userData.setAddress4(addressDetailInput.getText().toString());
                        Log.d("birthday", ":" + birthYearSpinner.getSelectedItem().toString() + "-" + birthMonthSpinner.getSelectedItem().toString() + "-" + birthDaySpinner.getSelectedItem().toString());
                        // The birthday is sent as "YYYY-MM-DD" from the three zero-padded
                        // spinners, e.g. "1990-03-07"; the day listeners rely on this format when
                        // they take characters 8 to 10.
                        userData.setBirthday(birthYearSpinner.getSelectedItem().toString() + "-" + birthMonthSpinner.getSelectedItem().toString() + "-" + birthDaySpinner.getSelectedItem().toString());
                        userData.setSmstoken(verificationCodeInput.getText().toString());
                        // The SMS secret saved by requestSmsToken travels with the code so the
                        // server can match the two.
                        userData.setSecret(tokenPrefs.getString("secret", ""));
                        userData.setBank_branch(bankSpotInput.getText().toString());


                        // piano settings
                        if (hasPianoNoRadio.isChecked()) {
                            userData.setHas_piano(false);
                            userData.setPiano_brand("");
                            userData.setPiano_type("");
                            userData.setPiano_model("");
                        }
                        else{
                            userData.setHas_piano(true);
                            if(pianobrandetc.getVisibility() == View.VISIBLE){
                                if(pianobrandetc.getText().toString().equals("")){
                                    showErrorDialog(getString(R.string.please_input_all_piano_info));
                                    isSubmitting = false;
                                    return ;
                                }
                                else{
                                    userData.setPiano_brand(pianobrandetc.getText().toString());
                                }
                            }else {
                                userData.setPiano_brand(pianoBrandSpinner.getSelectedItem().toString());
                            }
                            userData.setPiano_type(pianoKindSpinner.getSelectedItem().toString());
                            if(pianoModelInput.getText().toString().equals("")){
                                showErrorDialog(getString(R.string.please_input_all_piano_info));
                                isSubmitting = false;
                                return ;
                            }else{
                                userData.setPiano_model(pianoModelInput.getText().toString());
                            }
                        }
                        // The visible free-text name wins (last bank entry chosen); otherwise the
                        // spinner label is used.
                        if(bankNameInput.getVisibility() == View.VISIBLE){
                            Log.d("bankspot", "if");
                            userData.setBank_name(bankNameInput.getText().toString());
                        }
                        else {
                            userData.setBank_name(bankNameSpinner.getSelectedItem().toString());
                        }
                        userData.setBank_account_no(bankAccountInput.getText().toString());
                        userData.setBank_owner(bankOwnerInput.getText().toString());
                        // With a level, both certificate spinners are sent as their labels;
                        // without one, the type and level are not set here.
                        if(gradeYesRadio.isChecked()){
                            userData.setHas_level(true);
                            userData.setLevel_type(gradeExamSpinner.getSelectedItem().toString());
                            Log.d("gradExam", ":" + gradeExam2Spinner.getSelectedItem().toString());
                            userData.setLevel(gradeExam2Spinner.getSelectedItem().toString());
                            Log.d("gradExam", ":" + (gradeExam2Spinner.getVisibility() == View.VISIBLE) + (View.INVISIBLE == gradeExam2Spinner.getVisibility()) + (View.GONE == gradeExam2Spinner.getVisibility()));
                        }
                        else{
                            userData.setHas_level(false);
                        }
                        // Experience is sent as the codes "0" to "3" in radio order; if no radio
                        // is checked, teach_exp is left unchanged.
                        if(zeroYearRadio.isChecked()) {
                            userData.setTeach_exp("0");
                        }else if(oneYearRadio.isChecked()){
                            userData.setTeach_exp("1");
                        }else if(oneThreeYearRadio.isChecked()){
                            userData.setTeach_exp("2");
                        }else if(threeYearRadio.isChecked()){
                            userData.setTeach_exp("3");
                        }
                        userData.setBank_account_no(bankAccountInput.getText().toString());
                        userData.setBank_owner(bankOwnerInput.getText().toString());
                        // Referral type "3" is the fallback for any state where none of the first
                        // three radios is checked.
                        if(recommendRadio.isChecked()){
                            userData.setReferential_type("0");
                        }else if(advertisementRadio.isChecked()){
                            userData.setReferential_type("1");
                        }else if(searchRadio.isChecked()){
                            userData.setReferential_type("2");
                        }else {
                            userData.setReferential_type("3");
                        }
                        // Education is cumulative: graduate sets all three flags true, university
                        // the first two, high school only the first; with no radio checked the
                        // flags are not set.
                        if(graduateRadio.isChecked()){
                            userData.setSchool_high("true");
                            userData.setSchool_univ("true");
                            userData.setSchool_grad("true");
                        }
                        else if(universityRadio.isChecked()){
                            userData.setSchool_high("true");
                            userData.setSchool_univ("true");
                            userData.setSchool_grad("false");
                        }
                        else if(highSchoolRadio.isChecked()){
                            userData.setSchool_high("true");
                            userData.setSchool_univ("false");
                            userData.setSchool_grad("false");
                        }
                        userData.setSchool_name(schoolNameInput.getText().toString());
                        userData.setPassword(passwordInput.getText().toString());
                        userData.setWechat(wechatInput.getText().toString());
                        if (passwordInput.getText().toString().equals("")) {
                            userData.setPassword(null);
                        }
                        // The free-text referral is required only when "etc" is chosen, and it is
                        // sent only in that case.
                        if (etcRadio.isChecked()) {
                            if (referralEtcInput.getText().toString().equals("")) {
                                showErrorDialog(getString(R.string.please_input_how_you_found_us));
                                isSubmitting = false;
                                return ;
                            } else {
                                userData.setReferential_etc(referralEtcInput.getText().toString());
                            }
                        }

                        // For modification dialog
                        final Dialog confirmDialog = new Dialog(InfoChangeActivity.this);
                        confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        confirmDialog.setContentView(R.layout.reservation_update_dialog);
                        confirmDialog.show();
                        confirmDialog.setCanceledOnTouchOutside(false);
                        confirmDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog,
                                                 int keyCode, KeyEvent event) {
                                return true;
                            }
                        });
                        TextView errorText = confirmDialog.findViewById(R.id.textView45);
                        errorText.setText(R.string.do_you_want_modify);
                        // button11 abandons the update and releases the guard; button14 below
                        // sends it.
                        final Button confirmSend = confirmDialog.findViewById(R.id.button11);
                        confirmSend.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isSubmitting = false;
                                confirmDialog.dismiss();

                            }
                        });
                        final Button confirmCancel = confirmDialog.findViewById(R.id.button14);
                        confirmCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The call is built from userData as filled above; an empty
                                // password takes the first branch, otherwise the password pair is
                                // compared once more before sending.
                                retrofit2.Call<Teacher2> call = apiService.updateTeacher(userData);

                                // Send new data as Userdata data
                                if (passwordInput.getText().toString().equals("")) {
                                    // Network failures (timeouts, no connection) release the
                                    // guard, close the dialog and show a generic try-later
                                    // message.
                                    call.enqueue(new retrofit2.Callback<Teacher2>() {
                                        @Override
                                        public void onFailure(retrofit2.Call<Teacher2> call, Throwable e) {
                                            // catch exception (timeout, no connection, etc..)
                                            isSubmitting = false;
                                            confirmDialog.dismiss();
                                            showErrorDialog(getString(R.string.too_many_users_try_later));
                                            Log.d(logTag, "Fail" + e.getMessage());

                                        }

                                        @Override
                                        public void onResponse(retrofit2.Call<Teacher2> call, retrofit2.Response<Teacher2> response) {
                                            isSubmitting = false;
                                            // On success, the returned teacher is written through
                                            // a separate Realm instance, opened and closed here,
                                            // so later reads see the server's values; then the
                                            // confirmation screen opens and this one finishes.
                                            if (response.isSuccessful()) {
                                                // modified and retrieve data
                                                Teacher2 _teacher = response.body();
                                                io.realm.Realm updateRealm = io.realm.Realm.getDefaultInstance();
                                                updateRealm.beginTransaction();
                                                updateRealm.copyToRealmOrUpdate(_teacher);
                                                updateRealm.commitTransaction();
                                                updateRealm.close();
                                                confirmDialog.dismiss();
                                                // move to confirm activity
                                                Log.d(logTag, "responsebody" + response.body().toString());
                                                confirmDialog.dismiss();
                                                startActivity(new Intent(InfoChangeActivity.this, InfoChangeConfirm.class));
                                                finish();
                                            } else {
                                                // please try later...
                                                try {
                                                    // The error body is parsed as a JSON object: code
                                                    // 101 means the email is already registered; any
                                                    // other code, an unreadable body or a missing "code"
                                                    // field shows the generic message.
                                                    String errorBodyString = response.errorBody().string();
                                                    Log.d(logTag, "UpdateError" + errorBodyString);
                                                    com.google.gson.JsonParser jsonParser = new com.google.gson.JsonParser();
                                                    com.google.gson.JsonObject parsed = (com.google.gson.JsonObject) jsonParser.parse(errorBodyString);

                                                    com.google.gson.Gson gson = new com.google.gson.Gson();
                                                    if (gson.fromJson(parsed.get("code").toString(), int.class) == 101) {
                                                        showErrorDialog(getString(R.string.email_already_registered));
                                                    } else {
                                                        showErrorDialog(getString(R.string.too_many_users_try_later));
                                                    }
                                                    confirmDialog.dismiss();
                                                } catch (IOException e) {
                                                    showErrorDialog(getString(R.string.too_many_users_try_later));
                                                    e.printStackTrace();
                                                }
                                                catch (NullPointerException e)
                                                {
                                                    showErrorDialog(getString(R.string.too_many_users_try_later));
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    });
                                }
                                else{
                                    // Same success and error handling as the no-password branch,
                                    // except the dialog is closed before the error body is parsed.
                                    if(passwordInput.getText().toString().equals(passwordConfirmInput.getText().toString())) {
                                        call.enqueue(new retrofit2.Callback<Teacher2>() {
                                            @Override
                                            public void onFailure(retrofit2.Call<Teacher2> call, Throwable e) {
                                                // catch exception (timeout, no connection, etc..)
                                                isSubmitting = false;
                                                confirmDialog.dismiss();
                                                showErrorDialog(getString(R.string.too_many_users_try_later));
                                                Log.d(logTag, "Fail" + e.getMessage());
                                            }

                                            @Override
                                            public void onResponse(retrofit2.Call<Teacher2> call, retrofit2.Response<Teacher2> response) {
                                                // modified and retrieve data
                                                isSubmitting = false;
                                                Log.d(logTag, "" + response.code());
                                                if (response.isSuccessful()) {
                                                    Teacher2 _teacher = response.body();
                                                    io.realm.Realm updateRealm = io.realm.Realm.getDefaultInstance();
                                                    updateRealm.beginTransaction();
                                                    updateRealm.copyToRealmOrUpdate(_teacher);
                                                    updateRealm.commitTransaction();
                                                    updateRealm.close();
                                                    // move to confirm activity
                                                    Log.d(logTag, "responsebody" + response.body().toString());
                                                    confirmDialog.dismiss();
                                                    startActivity(new Intent(InfoChangeActivity.this, InfoChangeConfirm.class));
                                                    finish();
                                                } else {
                                                    // please try later...
                                                    confirmDialog.dismiss();
                                                    try {
                                                        String errorBodyString = response.errorBody().string();
                                                        Log.d(logTag, "UpdateError" + errorBodyString);
                                                        com.google.gson.JsonParser jsonParser = new com.google.gson.JsonParser();
                                                        com.google.gson.JsonObject parsed = (com.google.gson.JsonObject) jsonParser.parse(errorBodyString);

                                                        com.google.gson.Gson gson = new com.google.gson.Gson();
                                                        if (gson.fromJson(parsed.get("code").toString(), int.class) == 101) {
                                                            showErrorDialog(getString(R.string.email_already_registered));
                                                        } else {
                                                            showErrorDialog(getString(R.string.too_many_users_try_later));
                                                        }
                                                    } catch (IOException e) {
                                                        showErrorDialog(getString(R.string.too_many_users_try_later));
                                                        e.printStackTrace();
                                                    }
                                                    catch (NullPointerException e)
                                                    {
                                                        showErrorDialog(getString(R.string.too_many_users_try_later));
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        });
                                    }
                                    else if(!passwordInput.getText().toString().equals(passwordConfirmInput.getText().toString())) {
                                        // A mismatch at this point releases the guard and shows a
                                        // toast, but leaves the confirmation dialog open.
                                        isSubmitting = false;
                                        Toast.makeText(InfoChangeActivity.this, getString(R.string.password_mismatch), Toast.LENGTH_SHORT).show();
                                    }
                                    else{
                                        isSubmitting = false;
                                        Toast.makeText(InfoChangeActivity.this,  getString(R.string.try_verification_again),Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
        dropOutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(InfoChangeActivity.this, DropOutActivity.class));
            }
        });
        // One shared listener drives the free-text referral field from all four referral radios.
        etcRadio.setOnClickListener(referralEtcToggle);
        recommendRadio.setOnClickListener(referralEtcToggle);
        advertisementRadio.setOnClickListener(referralEtcToggle);
        searchRadio.setOnClickListener(referralEtcToggle);
        // Checks the code after every edit, but the request is sent only when the field holds
        // exactly 6 characters; network failures are ignored, leaving smsVerified unchanged.
        verificationCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                Log.d("afterTextChanged", "afterTextChanged");
                String secret = tokenPrefs.getString("secret", "");
                if (userData != null) {
                    userData.setSecret(secret);
                }
                Log.d("afterTextChanged", "secret set");
                // The call object is built on every edit and only enqueued in the 6-character case
                // below.
                retrofit2.Call<ApiResponse> testCall = apiService.checkSmsToken(phoneInput.getText().toString(), verificationCodeInput.getText().toString(), secret);
                if (verificationCodeInput.getText().toString().length() == 6) {
                    testCall.enqueue(new retrofit2.Callback<ApiResponse>() {
                        @Override
                        public void onFailure(retrofit2.Call<ApiResponse> call, Throwable t) {

                        }
                        @Override
                        public void onResponse(retrofit2.Call<ApiResponse> call, retrofit2.Response<ApiResponse> response) {
                            Log.d("afterTextChanged", "" + response.code());
                            // A result of "fail" marks the code as rejected. Any other successful
                            // result marks the phone verified, stops the countdown, sends message
                            // 2 to clear the timer and show success, and locks the phone, code and
                            // request button so the verified number cannot change.
                            if(response.isSuccessful()){
                                Log.d("afterTextChanged", ":" + response.body().getResult());
                                if(response.body().getResult().equals("fail")){
                                    smsVerified = false;
                                    verificationStatusText.setText(getString(R.string.verification_failure));
                                }else {
                                    smsVerified = true;
                                    countdownRunning = false;
                                    Message msg = Message.obtain();
                                    msg.what = 2;
                                    timerHandler.sendMessage(msg);
                                    phoneInput.setEnabled(false);
                                    verificationCodeInput.setEnabled(false);
                                    smsTokenButton.setEnabled(false);
                                }
                            }
                            else{
                                try {
                                    Log.d("afterTextChanged", "error:" + response.errorBody().string());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // An HTTP error also clears verification, so submit will ask for
                                // the code again.
                                smsVerified = false;

                            }
                        }
                    });
                }
            }
        });
        // The last brand entry opens the free-text brand field; choosing any other entry hides it
        // again, which also makes submit take the brand from the spinner.
        final String[] pianoBrandArray = getResources().getStringArray(R.array.array_piano_brand);
        pianoBrandSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position == pianoBrandArray.length-1) {
                    pianobrandetc.setVisibility(View.VISIBLE);
                }
                else{
                    pianobrandetc.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Years run from 1900 to 2020 inclusive (121 entries); the year index found by
        // loadUserData is the saved year's position in this list.
        ArrayList<String> years = new ArrayList<String>();

        int thisYear = 2020;

        for (int i = 1900; i <= thisYear; i++) {
            years.add(Integer.toString(i));
        }
        // Months are zero-padded ("01" to "12") so they match the "MM" part of a saved birthday
        // string.
        ArrayList<String> months = new ArrayList<String>();
        for (int i = 1; i <= 12; i++) {
            if(i < 10){
                months.add("0" + Integer.toString(i));
            }
            else {
                months.add(Integer.toString(i));
            }
            Log.v("test", ""+ i);
        }

        // The initial day list always has 31 entries; the month listener shrinks it to the real
        // month length once a selection event fires.
        ArrayList<String> days = new ArrayList<String>();
        for (int i = 1; i <= 31; i++) {
            days.add(String.format("%02d", i));
            Log.v("ddtest", ""+ i);
        }

        ArrayAdapter<String> yearList = new ArrayAdapter<String>(this, R.layout.spinner_item, years);
        ArrayAdapter<String> monthList = new ArrayAdapter<String>(this, R.layout.spinner_item, months);
        ArrayAdapter<String> dayList = new ArrayAdapter<String>(this, R.layout.spinner_item, days);
        birthYearSpinner.setAdapter(yearList);
        birthMonthSpinner.setAdapter(monthList);
        birthDaySpinner.setAdapter(dayList);
        // Changing the month or the year rebuilds the day list with that month's length in the selected year,
        // e.g. 28 for February 2019 and 29 for February 2020. It then reselects the saved day (the
        // chosen day on a year change), or the last day when that day is past the month's end.
        birthMonthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Builds a calendar for the selected year and month (month index is zero-based, so
                // "02" becomes 1) and asks for that month's day count.
                Calendar mycal = Calendar.getInstance();
                mycal.set(Calendar.YEAR, Integer.parseInt(birthYearSpinner.getSelectedItem().toString()));
                mycal.set(Calendar.MONTH, Integer.parseInt(birthMonthSpinner.getSelectedItem().toString()) - 1);
                int daynum = mycal.getActualMaximum(Calendar.DAY_OF_MONTH);
                ArrayList<String> days = new ArrayList<String>();
                for (int i = 0; i < daynum; i++) {
                    days.add(String.format("%02d", i + 1));
                }
                ArrayAdapter<String> dayList = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, days);
                try {
                    int color = Color.parseColor("#1b1b1b");
                    ((TextView) parent.getChildAt(0)).setTextColor(color);
                    ((TextView) parent.getChildAt(0)).setTextSize(15);
                    ((TextView) parent.getChildAt(0)).setPadding(14, 0, 0, 0);
                    ((TextView) parent.getChildAt(0)).setTypeface(null, Typeface.NORMAL);
                    ((TextView) parent.getChildAt(0)).setGravity(Gravity.CENTER_VERTICAL);
                    birthDaySpinner.setAdapter(dayList);
                    // Rebuilding the adapter resets the day to the first entry, so the saved
                    // birthday day is reselected here; if userData or its birthday is still null,
                    // the exception is swallowed and the first day stays selected.
                    int dayIndex = findSpinnerPosition(birthDaySpinner, userData.getBirthday().substring(8, 10));
                    birthDaySpinner.setSelection(dayIndex < 0 ? dayList.getCount() - 1 : dayIndex);
                }
                catch(NullPointerException e)
                {

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Changing the year keeps the currently shown day: it records the day, calls the month
        // listener directly to rebuild the list for the new year, then selects that day again or
        // the last day when it no longer exists.
        birthYearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String day = birthDaySpinner.getSelectedItem().toString();
                // The month listener reads only the parent spinner, so passing a null view is
                // accepted.
                birthMonthSpinner.getOnItemSelectedListener().onItemSelected(birthMonthSpinner, null, birthMonthSpinner.getSelectedItemPosition(), 0);
                int dayIndex = findSpinnerPosition(birthDaySpinner, day);
                birthDaySpinner.setSelection(dayIndex < 0 ? birthDaySpinner.getCount() - 1 : dayIndex);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Only restyles the shown day in the same way as the month spinner.
        birthDaySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    int color = Color.parseColor("#1b1b1b");
                    ((TextView) parent.getChildAt(0)).setTextColor(color);
                    ((TextView) parent.getChildAt(0)).setTextSize(15);
                    ((TextView) parent.getChildAt(0)).setPadding(14, 0, 0, 0);
                    ((TextView) parent.getChildAt(0)).setTypeface(null, Typeface.NORMAL);
                    ((TextView) parent.getChildAt(0)).setGravity(Gravity.CENTER_VERTICAL);
                }
                catch(NullPointerException e){

                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Runs last, so every section is fully initialised before all but the requested one are
        // collapsed.
        hideUnusedLayouts();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Releases the Realm instance and the districts database opened in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        realm.close();
        database.close();
    }

    /**
     * Assigned when the activity is constructed, before onCreate binds the radios, but it reads
     * the fields only at click time, when they are set.
     */
    View.OnClickListener referralEtcToggle = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (etcRadio.isChecked()) {
                referralEtcInput.setEnabled(true);
            } else {
                referralEtcInput.setEnabled(false);
            }
        }
    };

    // handler
    public Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 shows the remaining milliseconds from arg1 through a "mm:ss" date format,
            // message 1 shows the time-over text, and message 2 clears the timer, shows success
            // and disables the phone field.
            if(msg.what == 0) {
                SimpleDateFormat _format = new SimpleDateFormat("mm:ss");
                timerText.setText(_format.format(msg.arg1));
            }
            if(msg.what == 1) {
                timerText.setText(getString(R.string.time_over));
            }
            if(msg.what == 2) {
                timerText.setText("");
                verificationStatusText.setText(getString(R.string.verification_success));
                phoneInput.setEnabled(false);
            }
        }
    };
    // shows (0) or hides (1) the loading overlay
    public Handler loadingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0) {
                loadingOverlay.setVisibility(View.VISIBLE);
            }
            if(msg.what == 1) {
                loadingOverlay.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Returns the position of an exact string match in the spinner's ArrayAdapter, or -1 when
     * absent; callers either pass that straight to setSelection or replace -1 with the last
     * position.
     */
    public int findSpinnerPosition(Spinner spinner, String key) {
        ArrayAdapter<String> adapter = (ArrayAdapter<String>)spinner.getAdapter();
        return adapter.getPosition(key);
    }
    /**
     * Sends the stored access token to the sign-out endpoint. On success it clears every
     * preference in "tokens", deletes all Realm data, opens the login screen and finishes; on a
     * network or HTTP failure it only closes the dialog and logs, leaving the user signed in.
     */
    public void signOut(final Dialog dialog){
        retrofit2.Call<TokenResponse> signOutCall = apiService.signOut(tokenPrefs.getString("accesstoken", ""));
        signOutCall.enqueue(new retrofit2.Callback<TokenResponse>() {
            @Override
            public void onFailure(retrofit2.Call<TokenResponse> call, Throwable t) {
                Log.v("singout error", t.toString());
                dialog.dismiss();
            }

            @Override
            public void onResponse(retrofit2.Call<TokenResponse> call, retrofit2.Response<TokenResponse> response) {
                Log.d("signout code", "" + call.request().url());
                Log.d("signout code", "" + response.code());
                if(response.isSuccessful()){
                    Log.d("signout body", response.body().toString());
                    Log.d("signout message", response.message());
                    prefsEditor.clear();
                    // commit writes synchronously, so the cleared preferences are on disk before
                    // the login screen starts.
                    prefsEditor.commit();
                    io.realm.Realm logoutRealm = io.realm.Realm.getDefaultInstance();
                    logoutRealm.beginTransaction();
                    logoutRealm.deleteAll();
                    logoutRealm.commitTransaction();
                    logoutRealm.close();
                    startActivity(new Intent(InfoChangeActivity.this, LoginActivity.class));
                    dialog.dismiss();
                    finish();
                }
                else{
                    try {
                        dialog.dismiss();
                        Log.v("signout error", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                        dialog.dismiss();
                    }
                }
            }
        });

    }
    /**
     * Ignored while isSubmitting is set, which includes the time the submit confirmation dialog is
     * open. On success it saves the secret, phone and expiry to the preferences, copies the secret
     * into userData if it is loaded, shows a notice and starts a fresh one-minute countdown.
     */
    public void requestSmsToken(final String _phoneInput) {
        if(!isSubmitting) {
            isSubmitting = true;
            retrofit2.Call<ApiResponse> smscall = apiService.requestSmsToken(_phoneInput);
            smscall.enqueue(new retrofit2.Callback<ApiResponse>() {
                @Override
                public void onFailure(retrofit2.Call<ApiResponse> call, Throwable t) {
                    isSubmitting = false;
                    try{
                        if(t.getMessage().contains("Unable to resolve host")){
                            Toast.makeText(InfoChangeActivity.this, getString(R.string.network_not_connected), Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (NullPointerException e){
                        e.printStackTrace();
                    }
                    Log.d("testSmsToken fail", "" + t.getMessage());
                }

                @Override
                public void onResponse(retrofit2.Call<ApiResponse> call, retrofit2.Response<ApiResponse> response) {
                    if(response.isSuccessful()){
                        isSubmitting = false;
                        ApiResponse apiResponse;
                        apiResponse = new ApiResponse();
                        apiResponse = response.body();
                        prefsEditor.putString("secret", apiResponse.getSecret());
                        prefsEditor.putString("phone", apiResponse.getPhone());
                        prefsEditor.putString("expire_at", apiResponse.getExpireAt());
                        prefsEditor.commit();
                        if (userData != null) {
                            userData.setSecret(tokenPrefs.getString("secret",""));
                            userData.setSecret(response.body().getSecret());
                        }
                        Dialog minuteDialog = new Dialog(InfoChangeActivity.this);
                        minuteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        minuteDialog.setContentView(R.layout.reservation_fail_dialog);
                        minuteDialog.show();
                        TextView alertText = minuteDialog.findViewById(R.id.textView57);
                        alertText.setText(getString(R.string.verification_sent_input_verification_number));
                        Button alertButton = minuteDialog.findViewById(R.id.button13);
                        alertButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                minuteDialog.dismiss();
                            }
                        });
                        // Set before the thread starts, so a countdown stopped earlier by a new
                        // request does not stop this one.
                        countdownRunning = true;
                        // one-minute countdown shown through timerHandler
                        Thread timerThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Calendar c = Calendar.getInstance();
                                Calendar compar = Calendar.getInstance();
                                compar.add(Calendar.MINUTE, 1);
                                int msec = (int) (compar.getTimeInMillis() - c.getTimeInMillis());
                                while (msec >= 0 && countdownRunning) {
                                    c = Calendar.getInstance();
                                    msec = (int) (compar.getTimeInMillis() - c.getTimeInMillis());
                                    Message msg = Message.obtain();
                                    msg.what = 0;
                                    msg.arg1 = msec;
                                    timerHandler.sendMessage(msg);
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (countdownRunning) {
                                    Message msg2 = Message.obtain();
                                    msg2.what = 1;
                                    msg2.arg1 = 0;
                                    timerHandler.sendMessage(msg2);
                                }
                            }
                        });
                        timerThread.start();

                    }
                    else {
                        isSubmitting = false;
                        try {
                            Log.d("testSmsToken error", response.errorBody().string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }
    /**
     * Copies the bundled "Districtss.db" asset into the app database path under the name
     * "Districtss3.db", creating the directory first. The copy happens only when that file is
     * missing or empty, since a missing file reports length 0, so an existing file is never
     * replaced.
     */
    public static void copyDatabaseFromAssets(Context serviceContext){
        File _tempDb = serviceContext.getDatabasePath("Districtss3.db").getParentFile();
        if(!_tempDb.exists()){
            _tempDb.mkdirs();
        }
        File _tempDb2 = serviceContext.getDatabasePath("Districtss3.db");
        if(_tempDb2.length() > 0){

        }else{
            AssetManager assetManager = serviceContext.getResources().getAssets();
            try {
                InputStream inputStream = assetManager.open("Districtss.db", AssetManager.ACCESS_BUFFER);
                // The whole asset is read into one buffer sized from available() and written out
                // in a single call.
                long l = inputStream.available();
                byte[] buffer = new byte[(int)l];
                inputStream.read(buffer);
                inputStream.close();
                _tempDb2.createNewFile();
                FileOutputStream fileOutputStream = new FileOutputStream(_tempDb2);
                fileOutputStream.write(buffer);
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Fills a fixed array of 34 names in _ID order. Any exception, including an empty table or
     * more than 34 rows, is caught and the array is returned with whatever slots were filled,
     * leaving the rest null.
     */
    public String[] loadProvinces(){
        String[] pArray34 = new String[34];
        try{
            Cursor c = database.rawQuery("SELECT __text FROM Provinces order by _ID", null);
            int i = 0;
            c.moveToFirst();
            pArray34[0] = c.getString(0);
            while(c.moveToNext()){
                i++;
                Log.i("move!!!",""+c.getString(0));
                pArray34[i] = c.getString(0);
            }
        }
        catch(Exception e){
            Log.i("_)",""+e.toString());
        }
        return pArray34;
    }
    /**
     * Province spinner index i selects cities with _PID i+1, e.g. index 0 reads _PID 1, ordered by
     * city _ID. The array is sized to the row count; no rows (reading from an empty cursor) or any
     * SQL error returns null, which the caller treats as an empty list.
     */
    public String[] loadCities(int i){
        String[] cArray;
        Cursor c = null;
        try{
            Log.d("PID", "" + i);
            c = database.rawQuery("SELECT DISTINCT cities._CityName From Provinces,cities WHERE cities._PID="+ (i+1) + " order by cities._ID", null);
            int j = 0;
            cArray = new String[c.getCount()];
            c.moveToFirst();
            cArray[j] = c.getString(0);
            while(c.moveToNext()){
                j++;
                Log.i("move!!!",""+c.getString(0));
                cArray[j] = c.getString(0);
            }

        }
        catch(Exception e){
            Log.i("_)",""+e.toString());
            cArray = null;
        }
        finally{
            if(c != null){
                c.close();
            }
        }
        return cArray;
    }
    /**
     * Unlike loadCities, the argument is already a city _ID taken from cityIds and is used as-is
     * for _CID. It returns names in district _ID order, or null on no rows or any error.
     */
    public String[] loadDistricts(int i){
        String[] dArray;
        Cursor c = null;
        Log.d("getDistricts", "" + i);
        try{
            c = database.rawQuery("SELECT DISTINCT districts._DistrictName From districts,cities WHERE districts._CID="+ (i) +" order by districts._ID", null);
            int k = 0;
            dArray = new String[c.getCount()];
            c.moveToFirst();
            dArray[k] = c.getString(0);
            while(c.moveToNext()){
                k++;
                Log.i("move!!!",""+c.getString(0));
                dArray[k] = c.getString(0);
            }

        }
        catch(Exception e){
            Log.i("_)",""+e.toString());
            dArray = null;
        }
        finally{
            if(c != null){
                c.close();
            }
        }
        return dArray;
    }
    /**
     * Fetches the server copy of the profile into userData, shows its username, and, when a
     * birthday exists, selects the year, month and day from fixed substrings of "YYYY-MM-DD", e.g.
     * "1990-03-07" gives "1990", "03", "07". Failures are only logged, which leaves userData null
     * and submit inactive.
     */
    public void loadUserData(){
        retrofit2.Call<Userdata> getuserdata = apiService.getMyData();
        // get user data
        getuserdata.enqueue(new retrofit2.Callback<Userdata>() {
            @Override
            public void onFailure(retrofit2.Call<Userdata> call, Throwable t) {
                Log.v("testgetMydata", t.toString());

            }

            @Override
            public void onResponse(retrofit2.Call<Userdata> call, retrofit2.Response<Userdata> response) {
                if (response.isSuccessful()) {
                    Log.v("testgetMydata:", "" + response.code());
                    userData = response.body();
                    changeIdText.setText(userData.getUsername());
                    if(userData.getBirthday() != null){
                        int yearIndex = findSpinnerPosition(birthYearSpinner, userData.getBirthday().substring(0, 4));
                        birthYearSpinner.setSelection(yearIndex);
                        int monthIndex = findSpinnerPosition(birthMonthSpinner, userData.getBirthday().substring(5, 7));
                        birthMonthSpinner.setSelection(monthIndex);
                        int dayIndex = findSpinnerPosition(birthDaySpinner, userData.getBirthday().substring(8, 10));
                        birthDaySpinner.setSelection(dayIndex);
                    }
                }
            }
        });
    }
    // hide<---- unused Layouts
    private void hideUnusedLayouts(){
        // The "type" extra names the one section to keep; the other five get 0x0 layout
        // parameters. The six known values are "phone", "password", "info", "piano", "bank" and
        // "etc"; any other value leaves every section visible.
        String typeExtra = getIntent().getStringExtra("type");
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,0);
        if(typeExtra.equals("phone")){
            passwordLayout.setLayoutParams(layoutParams);
            infoLayout.setLayoutParams(layoutParams);
            pianoLayout.setLayoutParams(layoutParams);
            bankLayout.setLayoutParams(layoutParams);
            addInfoLayout.setLayoutParams(layoutParams);
        }else if(typeExtra.equals("password")){
            phoneLayout.setLayoutParams(layoutParams);
            infoLayout.setLayoutParams(layoutParams);
            pianoLayout.setLayoutParams(layoutParams);
            bankLayout.setLayoutParams(layoutParams);
            addInfoLayout.setLayoutParams(layoutParams);
        }else if(typeExtra.equals("info")){
            phoneLayout.setLayoutParams(layoutParams);
            passwordLayout.setLayoutParams(layoutParams);
            pianoLayout.setLayoutParams(layoutParams);
            bankLayout.setLayoutParams(layoutParams);
            addInfoLayout.setLayoutParams(layoutParams);
        }else if(typeExtra.equals("piano")){
            phoneLayout.setLayoutParams(layoutParams);
            passwordLayout.setLayoutParams(layoutParams);
            infoLayout.setLayoutParams(layoutParams);
            bankLayout.setLayoutParams(layoutParams);
            addInfoLayout.setLayoutParams(layoutParams);
        }else if(typeExtra.equals("bank")){
            phoneLayout.setLayoutParams(layoutParams);
            passwordLayout.setLayoutParams(layoutParams);
            infoLayout.setLayoutParams(layoutParams);
            pianoLayout.setLayoutParams(layoutParams);
            addInfoLayout.setLayoutParams(layoutParams);
        }else if(typeExtra.equals("etc")){
            phoneLayout.setLayoutParams(layoutParams);
            passwordLayout.setLayoutParams(layoutParams);
            infoLayout.setLayoutParams(layoutParams);
            pianoLayout.setLayoutParams(layoutParams);
            bankLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Applies the enabled state to the view and, depth-first, to every descendant, so whole
     * sections such as the certificate layout can be switched at once.
     */
    private static void setEnabledRecursive( View view, boolean enabled) {
        view.setEnabled( enabled);

        if ( view instanceof ViewGroup) {
            ViewGroup viewGroup = ( ViewGroup ) view;
            for ( int i=0; i<viewGroup.getChildCount(); i++) {
                setEnabledRecursive( viewGroup.getChildAt( i), enabled);
            }
        }
    }
    /**
     * Same query shape as loadCities, but returns city _ID values, so that position n here belongs
     * to name n there; both filter on _PID provinceIndex+1 and sort by cities._ID. It returns null
     * on no rows or any error.
     */
    public String[] loadCityIds(int provinceIndex) {
        String[] cids;
        Cursor c = null;
        try{
            c = database.rawQuery("SELECT DISTINCT cities._ID From Provinces,cities WHERE cities._PID=" + (provinceIndex + 1) + " order by cities._ID", null);
            int j = 0;
            cids = new String[c.getCount()];
            c.moveToFirst();
            cids[j] = c.getString(0);
            while(c.moveToNext()){
                j++;
                Log.i("move!!!",""+c.getString(0));
                cids[j] = c.getString(0);
            }

        }
        catch(Exception e){
            Log.i("_)",""+e.toString());
            cids = null;
        }
        finally{
            if(c != null){
                c.close();
            }
        }
        return cids;
    }
    /**
     * Shows the message in the shared one-button dialog, whose button only closes it; every
     * validation failure in the submit flow goes through here.
     */
    public void showErrorDialog(String msg){
        final Dialog errorDialog = new Dialog(this);
        errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        errorDialog.setContentView(R.layout.reservation_fail_dialog);
        errorDialog.show();
        final TextView errorText = errorDialog.findViewById(R.id.textView57);
        errorText.setText(msg);
        final Button confirmcancel = errorDialog.findViewById(R.id.button13);
        confirmcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
            }
        });
    }
    /**
     * Deletes the stored push registration id on the server when one exists; an empty RegId skips
     * the call, and the outcome is only logged, so logout proceeds either way.
     */
    public void unregisterPushToken(){
        final String _regId = tokenPrefs.getString("RegId", "");
        Log.d("Regid", "rid" + _regId);
        if(!_regId.equals("")){
            retrofit2.Call<List< Object >> unregisterCall = apiService.deleteToken(_regId);
            unregisterCall.enqueue(new retrofit2.Callback<List<Object>>() {
                @Override
                public void onFailure(retrofit2.Call<List<Object>> call, Throwable t) {

                }

                @Override
                public void onResponse(retrofit2.Call<List<Object>> call, retrofit2.Response<List<Object>> response) {
                    Log.d("deleteToken", "" + response.code());
                    if(response.isSuccessful()){
                        Log.d("deleteToken", "" + response.body());
                    }
                    else{
                        try {
                            Log.d("deleteTokenError", response.errorBody().string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }
}
