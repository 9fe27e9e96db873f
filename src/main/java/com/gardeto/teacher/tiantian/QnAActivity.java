/*
 * Lets the user write a question with a title, content, a type chosen in a spinner, an optional
 * image and, for type 2, a reservation picked on another screen, then posts it to the server.
 * onCreate reads any preset type, time and reservation id from the starting Intent and wires up
 * the buttons and the spinner. Spinner entry 2 opens RecentlyExerciseListActivity for request code
 * 2, and onActivityResult stores the reservation it returns and shows its date. The upload button
 * checks the inputs, then sends either a multipart request with the image file or a plain one; on
 * success both open QnAConfirm and finish. A reservation id of "0" stands for none.
 */
package com.gardeto.teacher.tiantian;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.youji.TianTianTeacher.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;

public class QnAActivity extends androidx.appcompat.app.AppCompatActivity {

    Spinner typeSpinner;
    Button pickImageButton, uploadButton, closeButton;
    /**
     * questionType follows the spinner position or the value returned by the reservation picker;
     * reservationId 0 means no reservation is attached.
     */
    int questionType = 0, reservationId;
    /**
     * Milliseconds passed to SimpleDateFormat.format, which accepts a Number as an instant.
     */
    long reservationTime;
    /**
     * imagePathText holds the file path resolved from the picked image; when it is non-empty, the
     * image upload path is taken.
     */
    TextView imagePathText, dateText;
    EditText titleInput, contentInput;
    ApiService api;

    /**
     * Turns a content Uri into a file path by querying the MediaStore DATA column and reading it
     * from the first row; the finally block closes the cursor even when reading throws.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
        try {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            cursor.close();
        }
    }

    /**
     * Wraps each text field in its own RequestBody and the image file in a part named "img" that
     * carries the file's own name, e.g. path "/x/y/photo.jpg" is sent as "photo.jpg". The file is
     * read only when the request is sent, so the path must still be readable then.
     */
    private void uploadQuestionWithImage(String path, String title, String questionType, String content, String etc, String reservationId) {
        File file = new File(path);

        Log.d("upload uri", file.getPath() + " path:" + path);

        okhttp3.RequestBody bodyForImage = okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/*"), file);
        okhttp3.MultipartBody.Part uploadImage = okhttp3.MultipartBody.Part.createFormData("img", file.getName(), bodyForImage);
        okhttp3.RequestBody bodyForTitle = okhttp3.RequestBody.create(okhttp3.MediaType.parse("multipart/form-data"), title);
        okhttp3.RequestBody bodyForQuestionType = okhttp3.RequestBody.create(okhttp3.MediaType.parse("multipart/form-data"), questionType);
        okhttp3.RequestBody bodyForContent = okhttp3.RequestBody.create(okhttp3.MediaType.parse("multipart/form-data"), content);
        okhttp3.RequestBody bodyForOs = okhttp3.RequestBody.create(okhttp3.MediaType.parse("multipart/form-data"), "android");
        // The OS version, device model and app version are sent alongside the user's input with
        // every question.
        okhttp3.RequestBody bodyForOsVersion = okhttp3.RequestBody.create(okhttp3.MediaType.parse("multipart/form-data"), Build.VERSION.RELEASE);
        okhttp3.RequestBody bodyForModel = okhttp3.RequestBody.create(okhttp3.MediaType.parse("multipart/form-data"), Build.MODEL);
        okhttp3.RequestBody bodyForEtc = okhttp3.RequestBody.create(okhttp3.MediaType.parse("multipart/form-data"), etc);
        okhttp3.RequestBody bodyForReservation = okhttp3.RequestBody.create(okhttp3.MediaType.parse("multipart/form-data"), reservationId);
        okhttp3.RequestBody bodyForAppVersion = okhttp3.RequestBody.create(okhttp3.MediaType.parse("multipart/form-data"), getAppVersion(this));
        HashMap<String, okhttp3.RequestBody> map = new HashMap<>();
        map.put("title", bodyForTitle);
        map.put("question_type", bodyForQuestionType);
        map.put("content", bodyForContent);
        map.put("etc", bodyForEtc);
        map.put("os", bodyForOs);
        map.put("osVersion", bodyForOsVersion);
        map.put("model", bodyForModel);
        map.put("appVersion", bodyForAppVersion);
        if(!reservationId.equals("0")) {
            map.put("reservationid", bodyForReservation);
        }

        // The first call passes null for the reservation part; it is replaced below when a
        // reservation exists. Only the call that is finally enqueued is sent, because a Retrofit
        // Call does nothing until it is executed.
        retrofit2.Call<QnaItem> call = api.postQuestionWithImage(uploadImage, bodyForTitle, bodyForQuestionType, bodyForContent, bodyForEtc, null, bodyForOs, bodyForOsVersion, bodyForModel,bodyForAppVersion);
        // Example: reservationId "15" sends bodyForReservation, while "0" keeps the call built
        // with null.
        if(!reservationId.equals("0"))
            call = api.postQuestionWithImage(uploadImage, bodyForTitle, bodyForQuestionType, bodyForContent, bodyForEtc, bodyForReservation, bodyForOs, bodyForOsVersion, bodyForModel,bodyForAppVersion);
        call.enqueue(new retrofit2.Callback<QnaItem>() {
            @Override
            public void onFailure(retrofit2.Call<QnaItem> call, Throwable throwable) {
                Log.e("Upload Fail:", String.valueOf(throwable.getMessage()));
                // The activity may already be closing when the callback arrives, and a dialog is
                // only shown on a window that is still running.
                if (!isFinishing()) showErrorDialog(getString(R.string.network_not_connected));
            }

            @Override
            public void onResponse(retrofit2.Call<QnaItem> call, retrofit2.Response<QnaItem> response) {
                Log.d("Upload code", "" + response.code());
                // Once finishing, neither the confirmation screen nor an error dialog is opened.
                if (isFinishing()) return;
                if(response.isSuccessful()) {
                    Log.d("Uploadbody", response.body().toString());
                    Log.v("Upload", "success");
                    startActivity(new Intent(QnAActivity.this, QnAConfirm.class));
                    // Finishing removes the form, so Back from the confirmation screen cannot
                    // return to a question that was already sent.
                    finish();
                }else {
                    showErrorDialog(getString(R.string.error_during_using));
                    try {
                        Log.d("UploadError", response.errorBody().string());
                    }catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Returns the versionName from the package info, or null when the package lookup throws
     * NameNotFoundException.
     */
    public String getAppVersion(Context context) {
        String version=null;
        try{
            version =  context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }


    public void openImagePicker() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(android.provider.MediaStore.Images.Media.CONTENT_TYPE);
        // Request code 1 is the one onActivityResult treats as an image pick.
        startActivityForResult(intent, 1);
    }

    /**
     * Builds a dialog without a title from the failure layout, writes the message into its text
     * view, and makes its single button dismiss it.
     */
    public void showErrorDialog(String error) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.reservation_fail_dialog);
        dialog.show();
        TextView d = dialog.findViewById(R.id.textView57);
        d.setText(error);
        Button yes = dialog.findViewById(R.id.button13);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    void uploadQuestion(String title, String questionType, String content, String etc, String reservationId){
        String appVersionString = getAppVersion(this);
        // The call built with the real id is replaced by one with a null reservation when
        // reservationId is "0", e.g. "0" sends null and "7" sends "7".
        retrofit2.Call<QnaItem> call = api.postQuestion(title, questionType, content, etc, reservationId, "android", Build.VERSION.RELEASE, Build.MODEL,appVersionString);
        if(reservationId.equals("0"))
            call = api.postQuestion(title, questionType, content, etc, null, "android", Build.VERSION.RELEASE, Build.MODEL,appVersionString);
        call.enqueue(new retrofit2.Callback<QnaItem>() {
            @Override
            public void onFailure(retrofit2.Call<QnaItem> call, Throwable throwable) {
                // On failure the request headers are logged as well, to help trace network
                // problems.
                Log.d("Upload header", call.request().headers().toString());
                Log.e("Upload Fail:", String.valueOf(throwable.getMessage()));
                if (!isFinishing()) showErrorDialog(getString(R.string.network_not_connected));
            }

            @Override
            public void onResponse(retrofit2.Call<QnaItem> call, retrofit2.Response<QnaItem> response) {
                Log.d("Upload code", "" + response.code());
                if (isFinishing()) return;
                if(response.isSuccessful()) {
                    Log.d("Uploadbody", response.body().toString());
                    Log.v("Upload", "success");
                    startActivity(new Intent(QnAActivity.this, QnAConfirm.class));
                    finish();
                }else {
                    showErrorDialog(getString(R.string.error_during_using));
                    try {
                        Log.d("Upload header", call.request().toString());
                        Log.d("Upload header", response.headers().toString());
                        Log.d("UploadError", response.errorBody().string());
                    }catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Request code 1 is the image pick; the resolved file path is put into imagePathText,
            // and that choice decides which upload method the button uses.
            if(requestCode == 1 && resultCode == RESULT_OK && null != data) {
                Uri uri = data.getData();
                Log.d("uri1", uri.toString());
                imagePathText.setText(getPathFromUri(getApplicationContext(), uri));
            }else if(requestCode == 2 && resultCode == RESULT_OK && null != data) {
                questionType = data.getIntExtra("question_type", 0);
                reservationTime = data.getLongExtra("time", 0);
                reservationId = data.getIntExtra("reservationid", 0);
                // The date row is filled and shown only when the picker returns type 2; the time
                // is formatted as year.month.day hour:minute in the device's time zone.
                if(questionType == 2) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
                    typeSpinner.setSelection(2);
                    dateText.setText(sdf.format(reservationTime));
                    dateText.setVisibility(View.VISIBLE);
                }
            }else if(requestCode == 2) {
                // The picker closed without a reservation, so the spinner leaves type 2.
                typeSpinner.setSelection(0);
            }
        } catch (Exception e) {
            // Any exception while handling a result, such as a failed path lookup, is printed
            // instead of crashing the screen.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always leads to the question list and closes this form, whatever screen opened it.
        startActivity(new Intent(this, QnaAnswerActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qna);
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(R.layout.title_center);
        getSupportActionBar().setTitle(R.string.do_one_to_one_question);
        TextView textView = getSupportActionBar().getCustomView().findViewById(R.id.mytext);
        textView.setText(R.string.do_one_to_one_question);

        Intent getIntent = getIntent();
        // A caller can preset the type, time and reservation; type 2 with a time shows the date
        // once the views are bound below.
        questionType = getIntent.getIntExtra("question_type", 0);
        reservationTime = getIntent.getLongExtra("time", 0);
        reservationId = getIntent.getIntExtra("reservationid", 0);


        ServiceFactory factory = new ServiceFactory(this);
        factory.init();
        api = factory.getApi();

        typeSpinner = findViewById(R.id.spinner4);
        pickImageButton = findViewById(R.id.button26);
        imagePathText = findViewById(R.id.editText4);
        titleInput = findViewById(R.id.title2);
        uploadButton = (Button) findViewById(R.id.uploadDone);
        contentInput = (EditText) findViewById(R.id.editText5);
        closeButton = (Button) findViewById(R.id.button28);
        dateText = (TextView) findViewById(R.id.textView56);

        pickImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImagePicker();
            }
        });

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("question_type", "" + questionType);
                // Titles or content made only of whitespace count as empty after trim and are
                // rejected with a dialog.
                if(titleInput.getText().toString().trim().equals("")) {
                    showErrorDialog(getString(R.string.input_title));
                }else if(contentInput.getText().toString().trim().equals("")) {
                    showErrorDialog(getString(R.string.please_select_question_content));
                }else if (!imagePathText.getText().toString().equals("")) {

                    // A questionType of -1 sends the question without the image, just as when no
                    // image has been chosen.
                    if( questionType != -1)
                    {
                        // The visible date text goes into the etc field; it is empty unless a
                        // reservation date is shown.
                        uploadQuestionWithImage(imagePathText.getText().toString(), titleInput.getText().toString(), "" + questionType, contentInput.getText().toString(), dateText.getText().toString(), "" + reservationId);
                        // The confirmation screen opens once the server has taken the question;
                        // a failure is shown here in a dialog.
                    }else
                    {
                        uploadQuestion(titleInput.getText().toString(), "" + questionType, contentInput.getText().toString(), dateText.getText().toString(), "" + reservationId);
                    }
                }
                else {
                    uploadQuestion(titleInput.getText().toString(), "" + questionType, contentInput.getText().toString(), dateText.getText().toString(), "" + reservationId);
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap installs this listener and runs it, so the confirmation dialog
                // opens from the first tap on.
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirmation dialog: the "no" button only dismisses it, while "yes"
                        // calls onBackPressed, which opens the question list and finishes this
                        // form.
                        final Dialog dialog = new Dialog(QnAActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.reservation_update_dialog);
                        dialog.show();
                        TextView t = dialog.findViewById(R.id.textView45);
                        t.setText(R.string.want_close_question_window);
                        Button no = dialog.findViewById(R.id.button11);
                        no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        Button yes = dialog.findViewById(R.id.button14);
                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onBackPressed();
                            }
                        });
                    }
                });
                // Runs the listener just installed, so the first tap already shows the dialog.
                closeButton.performClick();
            }
        });

        // Same display as after the reservation picker, here for a type 2 preset from the Intent;
        // questionType is already 2, so the spinner listener will not open the picker again when
        // it reports position 2.
        if( questionType == 2) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
            typeSpinner.setSelection(2);
            dateText.setText(sdf.format(reservationTime));
            dateText.setVisibility(View.VISIBLE);

        }

        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d("question", "" + i);
                // Position 2 opens the reservation picker for result code 2 only when the type is
                // not already 2. Setting questionType first stops repeated selection callbacks
                // from launching it twice, and a cancelled picker sets the spinner back to 0 in
                // onActivityResult.
                if(i == 2) {
                    if(questionType != 2) {
                        questionType = 2;
                        Intent intent = new Intent(QnAActivity.this, RecentlyExerciseListActivity.class);
                        startActivityForResult(intent, 2);
                    }
                }else {
                    // Any other position becomes the type directly and drops the reservation and
                    // its date, e.g. choosing position 1 gives type 1 with id 0, so no reservation
                    // is sent.
                    questionType = i;
                    reservationId = 0;
                    dateText.setText(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }
}
