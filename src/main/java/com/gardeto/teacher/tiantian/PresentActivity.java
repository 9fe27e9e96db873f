/*
 * Lets a user send a product as a gift. The recipient's username is typed in and checked with
 * lookupUser, which sets verified and the status label from the server's UserInfo. Each of the
 * seven product images then opens BuyProductNomal with the level, the type and the checked
 * username as "name", plus a duration for the four normal products. This happens only while
 * verified is true; otherwise a shared fail dialog asks the user to check the ID. Back leads to
 * MyinfoActivity, and the link text opens PresentListActivity.
 */
package com.gardeto.teacher.tiantian;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.youji.TianTianTeacher.R;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PresentActivity extends AppCompatActivity {
    TextView presentText;
    ImageView beginnerNormal25,beginnerNormal45,intermediateNormal25,intermediateNormal45;
    ImageView beginnerExam,intermediateExam,advancedExam;
    ApiService apiService;
    /**
     * Copied from the input only when confirm is pressed, so product clicks send the name that was
     * submitted for lookup, not the current text in the box.
     */
    String username;
    UserInfo memberInfo;
    TextView confirmText,presentListLink;
    EditText usernameInput;
    Button confirmButton;
    /**
     * Gates every product click. Only lookupUser's callbacks change it; a network failure clears
     * it.
     */
    boolean verified=false;


    /**
     * Back starts MyinfoActivity and finishes this screen instead of returning to whatever
     * launched it.
     */
    @Override
    public void onBackPressed(){
        Intent i = new Intent(this,MyinfoActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_present);
        ActionBar myActionBar = getSupportActionBar();
        myActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        myActionBar.setCustomView(R.layout.title_center);
        myActionBar.setTitle(R.string.my_info);
        View actionView=myActionBar.getCustomView();
        TextView mytext = actionView.findViewById(R.id.mytext);
        mytext.setText(R.string.send_gift);
        presentText=findViewById(R.id.presentText);
        presentText.setText(getString(R.string.gift_product)+" "+getString(R.string.send_gift_to_friends));
        confirmButton=findViewById(R.id.comfirmdone);
        usernameInput=findViewById(R.id.usernameText);
        confirmText=findViewById(R.id.comfirmText);

        // apiService must be set here before confirm can call lookupUser.
        ServiceFactory serviceFactory=new ServiceFactory(this);
        serviceFactory.init();
        apiService= serviceFactory.getApiService();

        beginnerNormal25=findViewById(R.id.paynormal25);
        beginnerNormal45=(ImageView) findViewById(R.id.paynormal45);
        intermediateNormal25=(ImageView) findViewById(R.id.payadvanced25);
        intermediateNormal45=(ImageView) findViewById(R.id.payadvanced45);
        beginnerExam =findViewById(R.id.examnomal2);
        intermediateExam=(ImageView) findViewById(R.id.examadvance2);
        advancedExam =(ImageView) findViewById(R.id.examhigh2);
        presentListLink=(TextView) findViewById(R.id.textView79);

        // One dialog is shared by all seven product clicks. Each click resets its message before
        // showing it, and button13 only dismisses it.
        final Dialog failDialog=new Dialog(PresentActivity.this);
        failDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        failDialog.setContentView(R.layout.reservation_fail_dialog);
        Button modifyPayement=failDialog.findViewById(R.id.button13);
        modifyPayement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                failDialog.dismiss();
            }
        });
        // The normal products differ only in level and duration. This one and beginnerNormal45
        // send "beginning", and the two intermediate images send "intermidiate", each with 25 or
        // 45 as an int duration.
        beginnerNormal25.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(verified) {
                    Intent i = new Intent(PresentActivity.this, BuyProductNomal.class);
                    i.putExtra("level", "beginning");
                    i.putExtra("type", "normal");
                    i.putExtra("name", username);
                    i.putExtra("duration", 25);
                    startActivity(i);
                    // After finishing, getting back here from the purchase flow means starting
                    // this screen again, where verified begins as false.
                    finish();
                }else{
                    TextView failDialogText=failDialog.findViewById(R.id.textView57);
                    failDialogText.setText(getString(R.string.check_id_again));
                    // Without a successful lookup the user stays on this screen, and nothing is
                    // sent to BuyProductNomal.
                    failDialog.show();
                }
            }
        });
        beginnerNormal45.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(verified) {
                    Intent i = new Intent(PresentActivity.this, BuyProductNomal.class);
                    i.putExtra("level", "beginning");
                    i.putExtra("type", "normal");
                    i.putExtra("name", username);
                    i.putExtra("duration", 45);
                    startActivity(i);
                    finish();
                }else{
                    TextView failDialogText=failDialog.findViewById(R.id.textView57);
                    failDialogText.setText(getString(R.string.check_id_again));
                    failDialog.show();
                }
            }
        });
        intermediateNormal25.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(verified) {
                    Intent i = new Intent(PresentActivity.this, BuyProductNomal.class);
                    i.putExtra("level", "intermidiate");
                    i.putExtra("type", "normal");
                    i.putExtra("name", username);
                    i.putExtra("duration", 25);
                    startActivity(i);
                    finish();
                }else{
                    TextView failDialogText=failDialog.findViewById(R.id.textView57);
                    failDialogText.setText(getString(R.string.check_id_again));
                    failDialog.show();
                }
            }
        });
        intermediateNormal45.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(verified) {
                    Intent i = new Intent(PresentActivity.this, BuyProductNomal.class);
                    i.putExtra("level", "intermidiate");
                    i.putExtra("type", "normal");
                    i.putExtra("name", username);
                    i.putExtra("duration", 45);
                    startActivity(i);
                    finish();
                }else{
                    TextView failDialogText=failDialog.findViewById(R.id.textView57);
                    failDialogText.setText(getString(R.string.check_id_again));
                    failDialog.show();
                }
            }
        });
        // Exam products carry no duration extra; their levels are "beginning", "intermidiate" and
        // "advanced".
        beginnerExam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(verified) {
                    Intent i = new Intent(PresentActivity.this, BuyProductNomal.class);
                    i.putExtra("level", "beginning");
                    i.putExtra("type", "exam");
                    i.putExtra("name", username);
                    startActivity(i);
                    finish();
                }else{
                    TextView failDialogText=failDialog.findViewById(R.id.textView57);
                    failDialogText.setText(getString(R.string.check_id_again));
                    failDialog.show();
                }
            }
        });
        intermediateExam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(verified) {
                    Intent i = new Intent(PresentActivity.this, BuyProductNomal.class);
                    i.putExtra("level", "intermidiate");
                    i.putExtra("type", "exam");
                    i.putExtra("name", username);
                    startActivity(i);
                    finish();
                }else{
                    TextView failDialogText=failDialog.findViewById(R.id.textView57);
                    failDialogText.setText(getString(R.string.check_id_again));
                    failDialog.show();
                }
            }
        });
        // The "advanced" level is offered here only as an exam product.
        advancedExam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(verified) {
                    Intent i = new Intent(PresentActivity.this, BuyProductNomal.class);
                    i.putExtra("level", "advanced");
                    i.putExtra("type", "exam");
                    i.putExtra("name", username);
                    startActivity(i);
                    finish();
                }else{
                    TextView failDialogText=failDialog.findViewById(R.id.textView57);
                    failDialogText.setText(getString(R.string.check_id_again));
                    failDialog.show();
                }
            }
        });
        // The lookup is asynchronous: verified keeps its previous value until the reply arrives,
        // so a product click in between is judged by the last completed lookup.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                username=usernameInput.getText().toString();
                lookupUser(username);
            }
        });
        presentListLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished here, so Back from the gift list returns to it with
                // verified unchanged.
                startActivity(new Intent(PresentActivity.this, PresentListActivity.class));
            }
        });
    }
    /**
     * Fetches UserInfo for the given name and updates confirmText and verified from the reply. The
     * parameter shadows the field of the same name, and the callbacks use neither.
     */
    public void lookupUser (String username){
        Callback<UserInfo> getUserInfo=new Callback<UserInfo>() {
            @Override
            public void onFailure(Call<UserInfo> call, final Throwable t) {
                // Logs and clears the verified flag; the label keeps its previous value.
                Log.d("PresentActivity fail",String.valueOf(t.getMessage()));
                verified=false;
            }

            @Override
            public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {
                Log.d("PresentActivity",""+response.code());
                if(response.isSuccessful()){
                    Log.d("PresentActivity",""+response.body().toString());
                    // memberInfo keeps the most recent successfully fetched user.
                    memberInfo=response.body();
                    // An account with role "instructor" cannot receive a gift: it gets the same
                    // red not-found message as an unknown name and leaves verified false.
                    if(memberInfo.getRole().equals("instructor")){
                        confirmText.setText(getString(R.string.id_not_found));
                        confirmText.setTextColor(Color.RED);
                        verified=false;
                    }else{
                        // Any other role is accepted; the label shows the fetched name, not the
                        // typed one, in blue.
                        confirmText.setText(memberInfo.getName()+" "+getString(R.string.confirmed_normally));
                        confirmText.setTextColor(Color.BLUE);
                        verified=true;
                    }
                }else{
                    // Every unsuccessful reply is shown as not found. The label and flag are set
                    // only after the error body is read, so if reading it throws IOException they
                    // keep their earlier values.
                    try {
                        Log.d("PresentActivity error",response.errorBody().string());
                        confirmText.setText(getString(R.string.id_not_found));
                        confirmText.setTextColor(Color.RED);
                        verified=false;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // The request is queued and this method returns at once; confirmText and verified change
        // only inside the callbacks.
        apiService.getUserInfo(username).enqueue(getUserInfo);
    }
}
