/*
 * Shows a teacher's evaluation form for one practice reservation: five categories rated with five
 * tappable stars each, a set of check boxes and a free-text comment. onCreate binds the views,
 * reads the reservation details from the launching intent, and wires the submit and star
 * listeners. It then calls loadEvaluation, which asks the server for an existing evaluation; if
 * one comes back, it restores the stars, boxes and comment and locks the form read-only. Star
 * state lives only in each ImageView's selected flag. The submit listener turns those flags into
 * five scores, validates them with the box selections, and hands the result to submitEvaluation,
 * which posts it and moves on to a confirmation screen.
 */
package com.gardeto.teacher.tiantian;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.youji.TianTianTeacher.R;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import io.realm.Realm;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EvaluationActivity extends AppCompatActivity {
    /**
     * Filled once in onCreate from intent extras: the student's name and user name, and a
     * four-line practice summary.
     */
    TextView studentLabel;
    TextView summaryText;

    /**
     * Root of the form. When loadEvaluation finds a saved evaluation it disables this view and all
     * its descendants, which turns the screen into a read-only display.
     */
    LinearLayout evaluationLayout;

    /**
     * Opened with Realm.getDefaultInstance in onCreate and closed in onDestroy, so its lifetime
     * matches the activity's.
     */
    Realm realm;
    String studentUserName;
    /**
     * Read from the intent extra "reservationId", with 0 when absent. It keys the evaluation
     * fetch, the evaluation post and the local Realm lookup, so all three refer to the same
     * reservation.
     */
    int reservationId;
    /**
     * Read from the intent and forwarded to StudentInfoActivity by the student-info button
     * listener set up in loadEvaluation.
     */
    int studentId;
    int exerciseCount;
    /**
     * Epoch-millisecond timestamps from the intent, formatted with the yyyy.MM.dd HH:mm pattern
     * for the summary text. A missing extra leaves 0, which formats as the epoch instant in the
     * device's time zone.
     */
    long startTime;
    long endTime;
    /**
     * Set from the intent in onCreate. It picks the screen that back navigation returns to and is
     * passed on to the confirmation screen after a successful submit.
     */
    boolean management = false;

    /**
     * Back navigation starts a list screen explicitly instead of popping the stack. The management
     * flag picks which one, and finish removes this form so it is not left underneath.
     */
    @Override
    public void onBackPressed() {
        if (management) {
            Intent intent = new Intent(EvaluationActivity.this, ManagementListActivity.class);
            startActivity(intent);
            finish();


        } else {
            Intent intent = new Intent(EvaluationActivity.this, ReservationActivity.class);
            startActivity(intent);

            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The Realm instance opened in onCreate is released here. realm is assigned near the end
        // of onCreate, so it is null if onCreate failed before that point.
        realm.close();
    }


    /**
     * Five stars per category. A category's rating is the number of selected stars. The click
     * listeners keep the selection contiguous from star 1 upward, so star n is selected exactly
     * when the rating is at least n.
     */
    ImageView beatStar1;
    ImageView beatStar2;
    ImageView beatStar3;
    ImageView beatStar4;
    ImageView beatStar5;

    ImageView emotionStar1;
    ImageView emotionStar2;
    ImageView emotionStar3;
    ImageView emotionStar4;
    ImageView emotionStar5;

    ImageView toneStar1;
    ImageView toneStar2;
    ImageView toneStar3;
    ImageView toneStar4;
    ImageView toneStar5;

    ImageView soundStar1;
    ImageView soundStar2;
    ImageView soundStar3;
    ImageView soundStar4;
    ImageView soundStar5;

    ImageView attitudeStar1;
    ImageView attitudeStar2;
    ImageView attitudeStar3;
    ImageView attitudeStar4;
    ImageView attitudeStar5;

    Button submitButton;

    /**
     * Written only by the submit listener, each 0 to 5. soundScore is derived from the tone stars
     * and continuityScore from the sound stars. The five together give the total, the average and
     * the space-separated score string sent to the server.
     */
    float beatScore;
    float emotionScore;
    float soundScore;
    float continuityScore;
    float attitudeScore;

    /**
     * Each box is read twice when submitting: once to add its display label and once to add its id
     * name. Only the id names let loadEvaluation find the box again through getIdentifier.
     */
    CheckBox goodBeatBox;
    CheckBox badBeatBox;
    CheckBox goodTempoBox;
    CheckBox badTempoBox;
    CheckBox badMistakeBox;
    CheckBox okMistakeBox;
    CheckBox goodMistakeBox;
    CheckBox badExpressionBox;
    CheckBox badSustainBox;
    CheckBox badPedalBox;
    CheckBox badPhraseBox;
    CheckBox badHandshapeBox;
    CheckBox badMelodyBox;
    CheckBox badThemeBox;
    CheckBox badConcentrationBox;
    CheckBox goodAttitudeBox;
    CheckBox goodCorrectionBox;
    CheckBox goodImprovementBox;
    CheckBox reviewOkBox;



    /**
     * The free-text comment. It is sent as typed and refilled from the saved evaluation when one
     * exists.
     */
    EditText commentEdit;

    Button studentInfoButton;

    /**
     * Built through ServiceFactory in onCreate before loadEvaluation runs. Both network calls
     * depend on it, so loadEvaluation must not be called before that point.
     */
    ApiService apiService;

    /**
     * Display-only values from the intent, used solely to build the summary text in onCreate.
     */
    String scoreName;
    String productName;
    String studentName;

    /**
     * Fetches any saved evaluation for reservationId and, when one exists, replays it into the
     * form and makes the form read-only. It also attaches the student-info button listener. A
     * failed request, an error response or a null evaluation leaves the form empty and editable
     * for a new entry.
     */
    public void loadEvaluation(){

        // The request is asynchronous; onCreate continues and attaches the star listeners before
        // this response arrives. Retrofit on Android delivers these callbacks on the main thread
        // by default, which is why they can touch views directly.
        apiService.getEvaluation(reservationId).enqueue(new Callback<EvaluationResponse>() {
            @Override
            public void onResponse(Call<EvaluationResponse> call, Response<EvaluationResponse> response) {
                Log.d("Evaluation", ""+response.code());
                // Only 2xx responses are treated as data. Anything else is logged from the error
                // body.
                if (response.isSuccessful()) {
                    EvaluationResponse er = response.body();
                    // A successful response with no evaluation means nothing has been saved yet.
                    // The form is then left editable and the submit button stays visible.
                    if(er.evaluation != null) {

                        // Index 0 drives the beat stars, 1 the emotion stars, 2 the tone stars, 3
                        // the sound stars and 4 the attitude stars, matching the order of the
                        // submitted score string. For any score below 6, the blocks below light
                        // floor(score) stars. For example, 3.5 passes <6, <5 and <4 but not <3,
                        // leaving three stars; 0.5 passes <1 and leaves none. A score of 6 or more
                        // changes nothing.
                        float[] scores = er.evaluation.getScores();
                        ArrayList<String> arr = new ArrayList<>();
                        // A TypeToken is needed because a plain ArrayList.class would lose the
                        // String element type to erasure.
                        Type list = new TypeToken<ArrayList<String>>(){}.getType();
                        try {
                            // The saved selections arrive as a JSON string. A syntax error keeps
                            // the empty list created above. A null or empty string makes Gson
                            // return null, which is why the restore loop checks for null.
                            arr = new Gson().fromJson(er.evaluation.getSelectedItems(), list);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }

                        // Restore the saved star ratings; each category has five stars
                        if (scores[0] < 6) {
                            beatStar1.setSelected(true);
                            beatStar2.setSelected(true);
                            beatStar3.setSelected(true);
                            beatStar4.setSelected(true);
                            beatStar5.setSelected(true);
                            // After the <5 step, the smaller bounds are separate ifs rather than
                            // nested ones. They are checked in descending order, so each one that
                            // matches overrides the previous and deselects one more star from the
                            // top. Reordering them would leave the wrong count lit.
                            if (scores[0] < 5) {
                                beatStar1.setSelected(true);
                                beatStar2.setSelected(true);
                                beatStar3.setSelected(true);
                                beatStar4.setSelected(true);
                                beatStar5.setSelected(false);
                                if (scores[0] < 4) {
                                    beatStar1.setSelected(true);
                                    beatStar2.setSelected(true);
                                    beatStar3.setSelected(true);
                                    beatStar4.setSelected(false);
                                    beatStar5.setSelected(false);
                                }
                                if (scores[0] < 3) {
                                    beatStar1.setSelected(true);
                                    beatStar2.setSelected(true);
                                    beatStar3.setSelected(false);
                                    beatStar4.setSelected(false);
                                    beatStar5.setSelected(false);
                                }
                                if (scores[0] < 2) {
                                    beatStar1.setSelected(true);
                                    beatStar2.setSelected(false);
                                    beatStar3.setSelected(false);
                                    beatStar4.setSelected(false);
                                    beatStar5.setSelected(false);
                                }
                                if (scores[0] < 1) {
                                    beatStar1.setSelected(false);
                                    beatStar2.setSelected(false);
                                    beatStar3.setSelected(false);
                                    beatStar4.setSelected(false);
                                    beatStar5.setSelected(false);
                                }
                            }
                        }
                        // Same threshold ladder for the emotion stars, driven by scores[1]. For
                        // example, 2.0 fails <2 and stops at two stars.
                        if (scores[1] < 6) {
                            emotionStar1.setSelected(true);
                            emotionStar2.setSelected(true);
                            emotionStar3.setSelected(true);
                            emotionStar4.setSelected(true);
                            emotionStar5.setSelected(true);
                            if (scores[1] < 5) {
                                emotionStar1.setSelected(true);
                                emotionStar2.setSelected(true);
                                emotionStar3.setSelected(true);
                                emotionStar4.setSelected(true);
                                emotionStar5.setSelected(false);
                                if (scores[1] < 4) {
                                    emotionStar1.setSelected(true);
                                    emotionStar2.setSelected(true);
                                    emotionStar3.setSelected(true);
                                    emotionStar4.setSelected(false);
                                    emotionStar5.setSelected(false);
                                }
                                if (scores[1] < 3) {
                                    emotionStar1.setSelected(true);
                                    emotionStar2.setSelected(true);
                                    emotionStar3.setSelected(false);
                                    emotionStar4.setSelected(false);
                                    emotionStar5.setSelected(false);

                                }
                                if (scores[1] < 2) {
                                    emotionStar1.setSelected(true);
                                    emotionStar2.setSelected(false);
                                    emotionStar3.setSelected(false);
                                    emotionStar4.setSelected(false);
                                    emotionStar5.setSelected(false);
                                }
                                if (scores[1] < 1) {
                                    emotionStar1.setSelected(false);
                                    emotionStar2.setSelected(false);
                                    emotionStar3.setSelected(false);
                                    emotionStar4.setSelected(false);
                                    emotionStar5.setSelected(false);
                                }

                            }
                        }
                        // Tone stars are driven by scores[2]. The submit listener reads these same
                        // stars back into soundScore, the third value in the score string.
                        if (scores[2] < 6) {
                            toneStar1.setSelected(true);
                            toneStar2.setSelected(true);
                            toneStar3.setSelected(true);
                            toneStar4.setSelected(true);
                            toneStar5.setSelected(true);
                            if (scores[2] < 5) {
                                toneStar1.setSelected(true);
                                toneStar2.setSelected(true);
                                toneStar3.setSelected(true);
                                toneStar4.setSelected(true);
                                toneStar5.setSelected(false);
                                if (scores[2] < 4) {
                                    toneStar1.setSelected(true);
                                    toneStar2.setSelected(true);
                                    toneStar3.setSelected(true);
                                    toneStar4.setSelected(false);
                                    toneStar5.setSelected(false);
                                }
                                if (scores[2] < 3) {
                                    toneStar1.setSelected(true);
                                    toneStar2.setSelected(true);
                                    toneStar3.setSelected(false);
                                    toneStar4.setSelected(false);
                                    toneStar5.setSelected(false);
                                }
                                if (scores[2] < 2) {
                                    toneStar1.setSelected(true);
                                    toneStar2.setSelected(false);
                                    toneStar3.setSelected(false);
                                    toneStar4.setSelected(false);
                                    toneStar5.setSelected(false);
                                }
                                if (scores[2] < 1) {
                                    toneStar1.setSelected(false);
                                    toneStar2.setSelected(false);
                                    toneStar3.setSelected(false);
                                    toneStar4.setSelected(false);
                                    toneStar5.setSelected(false);
                                }
                            }
                        }
                        // Sound stars are driven by scores[3]. The submit listener reads them back
                        // into continuityScore, the fourth value in the score string.
                        if (scores[3] < 6) {
                            soundStar1.setSelected(true);
                            soundStar2.setSelected(true);
                            soundStar3.setSelected(true);
                            soundStar4.setSelected(true);
                            soundStar5.setSelected(true);
                            if (scores[3] < 5) {
                                soundStar1.setSelected(true);
                                soundStar2.setSelected(true);
                                soundStar3.setSelected(true);
                                soundStar4.setSelected(true);
                                soundStar5.setSelected(false);
                                if (scores[3] < 4) {
                                    soundStar1.setSelected(true);
                                    soundStar2.setSelected(true);
                                    soundStar3.setSelected(true);
                                    soundStar4.setSelected(false);
                                    soundStar5.setSelected(false);
                                }
                                if (scores[3] < 3) {
                                    soundStar1.setSelected(true);
                                    soundStar2.setSelected(true);
                                    soundStar3.setSelected(false);
                                    soundStar4.setSelected(false);
                                    soundStar5.setSelected(false);
                                }
                                if (scores[3] < 2) {
                                    soundStar1.setSelected(true);
                                    soundStar2.setSelected(false);
                                    soundStar3.setSelected(false);
                                    soundStar4.setSelected(false);
                                    soundStar5.setSelected(false);
                                }
                                if (scores[3] < 1) {
                                    soundStar1.setSelected(false);
                                    soundStar2.setSelected(false);
                                    soundStar3.setSelected(false);
                                    soundStar4.setSelected(false);
                                    soundStar5.setSelected(false);
                                }
                            }
                        }
                        // Attitude stars are driven by scores[4], the last value in the score
                        // string. For example, 5.0 fails <5 and leaves all five selected.
                        if (scores[4] < 6) {
                            attitudeStar1.setSelected(true);
                            attitudeStar2.setSelected(true);
                            attitudeStar3.setSelected(true);
                            attitudeStar4.setSelected(true);
                            attitudeStar5.setSelected(true);
                            if (scores[4] < 5) {
                                attitudeStar1.setSelected(true);
                                attitudeStar2.setSelected(true);
                                attitudeStar3.setSelected(true);
                                attitudeStar4.setSelected(true);
                                attitudeStar5.setSelected(false);
                                if (scores[4] < 4) {
                                    attitudeStar1.setSelected(true);
                                    attitudeStar2.setSelected(true);
                                    attitudeStar3.setSelected(true);
                                    attitudeStar4.setSelected(false);
                                    attitudeStar5.setSelected(false);
                                }
                                if (scores[4] < 3) {
                                    attitudeStar1.setSelected(true);
                                    attitudeStar2.setSelected(true);
                                    attitudeStar3.setSelected(false);
                                    attitudeStar4.setSelected(false);
                                    attitudeStar5.setSelected(false);
                                }
                                if (scores[4] < 2) {
                                    attitudeStar1.setSelected(true);
                                    attitudeStar2.setSelected(false);
                                    attitudeStar3.setSelected(false);
                                    attitudeStar4.setSelected(false);
                                    attitudeStar5.setSelected(false);
                                }
                                if (scores[4] < 1) {
                                    attitudeStar1.setSelected(false);
                                    attitudeStar2.setSelected(false);
                                    attitudeStar3.setSelected(false);
                                    attitudeStar4.setSelected(false);
                                    attitudeStar5.setSelected(false);
                                }
                            }
                        }
                        // Saved items are check box id names; check each matching box
                        if (arr != null) {
                            // The saved list holds the summary line, the display labels and the id
                            // names written by the submit listener. Each entry is looked up as a
                            // view id name in the app's package. Entries that name no id give 0,
                            // findViewById then returns null, and the NullPointerException caught
                            // below skips them, so only the id-name entries tick boxes.
                            for (int i = 0; i < arr.size(); i++) {
                                int resdId = getResources().getIdentifier(arr.get(i).toString(), "id", "com.youji.TianTianTeacher");
                                Log.d("resdId", arr.get(i).toString());
                                Log.d("resId", "" + resdId);
                                Log.d("resId", "2131296789");

                                try {
                                    // Catching the NullPointerException lets one unmatched entry
                                    // fail without stopping the rest of the loop.
                                    CheckBox cb = findViewById(resdId);
                                    cb.setChecked(true);

                                }catch(NullPointerException e){
                                    e.printStackTrace();
                                }

                            }
                        }
                        try {
                            // A failure while filling the comment is caught so the lock-down steps
                            // below still run.
                            commentEdit.setText(er.evaluation.getComment());
                        }catch (NullPointerException e){
                            e.printStackTrace();
                        }
                        // Hiding the submit button and disabling the form prevents an evaluation
                        // that already exists from being posted again.
                        submitButton.setVisibility(View.GONE);
                        // The restore steps above run before this, because setSelected and
                        // setChecked are applied while the views are still enabled; the recursive
                        // disable then freezes that state.
                        setEnabledRecursive(evaluationLayout, false);
                        // Re-enabled after the recursive pass so the student-info button stays
                        // clickable if that pass reached it.
                        studentInfoButton.setEnabled(true);
                    }

                } else {
                    try {
                        // errorBody().string() reads the stream and may throw IOException, which
                        // is only printed.
                        Log.d("Evaluation", "error:" + response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<EvaluationResponse> call, Throwable t) {
                // Network failures are only logged. The form remains empty and editable, so the
                // teacher can still enter and submit a new evaluation.
                Log.d("Evaluation", "fail:" + t.getMessage());

            }
        });

        // Registered whatever the response, right after enqueueing. loadEvaluation is called once
        // from onCreate, so the listener is set once and opens the student's details using
        // studentId from the intent.
        studentInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EvaluationActivity.this, StudentInfoActivity.class);
                intent.putExtra("studentId", studentId);
                startActivity(intent);

            }
        });

    }
    /**
     * Sets the enabled state on the given view and then on every descendant, depth first.
     * Non-group views end the recursion, and an empty ViewGroup only changes itself.
     */
    private static void setEnabledRecursive(View view, boolean enabled){
        view.setEnabled(enabled);
        if(view instanceof ViewGroup ){
            ViewGroup vg = (ViewGroup)view;
            for(int i=0;i<vg.getChildCount();i++){
                View child = vg.getChildAt(i);
                setEnabledRecursive(child, enabled);
            }
        }
    }




    /**
     * Posts the evaluation for reservationId. As called from the submit listener, comparedSummary
     * receives the space-separated score string and comparedScores receives the JSON text of the
     * selection list; toString on a String returns the same text.
     */
    public void submitEvaluation(final float avg,final String comparedSummary, final String comment, final String comparedScores){

        apiService.postEvaluation(reservationId, avg, comparedSummary, comment, comparedScores.toString()).enqueue(new Callback<SubmitResponse>() {
            @Override
            public void onResponse(Call<SubmitResponse> call, Response<SubmitResponse> response) {
                Log.d("Evaluationcode:", ""+response.code());
                // On a 2xx response the confirmation screen is opened with the management flag.
                // This screen is then finished so back navigation cannot return to a form that was
                // already posted.
                if(response.isSuccessful()){
                    Log.d("Evaluation",""+String.valueOf(response.body()));
                    Intent intent = new Intent(EvaluationActivity.this, EvaluationConfirmActivity.class);
                    intent.putExtra("management", management);
                    startActivity(intent);
                    finish();
                }else{
                    try {
                        // The raw error body is both logged and shown to the teacher as a short
                        // toast, and the form stays open so the teacher can retry.
                        String error = response.errorBody().string();
                        Log.d("EvaluationError", error);
                        Toast.makeText(EvaluationActivity.this,error, Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<SubmitResponse> call, Throwable t) {
                Log.d("EvaluationFail",""+t.getMessage());
                // Transport failures such as no connectivity show the localized not-connected
                // message. The form stays as filled in, so tapping submit again resends the same
                // data.
                Toast.makeText(EvaluationActivity.this, getString(R.string.network_not_connected), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Shows a modal, title-less dialog with the given message and one button that closes it. The
     * submit listener uses it for every validation failure.
     */
    public void showFailDialog(String message){
        final Dialog dialog = new Dialog(this);
        // The title feature must be requested before setContentView, or the window rejects the
        // request.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The dialog layout comes from the reservation screens and is reused here only for its
        // message text and confirm button.
        dialog.setContentView(R.layout.reservation_fail_dialog);


        dialog.show();


        // Dialog.findViewById searches the content view set above, so these lookups work once
        // setContentView has run.
        TextView summaryText2 = dialog.findViewById(R.id.textView57);
        summaryText2.setText(message);
        Button reservationConfirmButton2 = dialog.findViewById(R.id.button13);





        // The button only dismisses the dialog. Nothing is submitted, and the form keeps its
        // current state for correction.
        reservationConfirmButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

    }

    /**
     * Builds the screen in a fixed order. It sets the layout and title, binds every view, creates
     * the API service, reads the intent extras, and opens Realm. Then it registers the submit
     * listener, starts loadEvaluation, and registers the star listeners. Every view field must be
     * bound before loadEvaluation runs, because its callback writes to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evalution);

        // Replacing the action bar with a custom centered-title layout means the title text has to
        // be set on the custom view's mytext TextView, not through setTitle.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.title_center);
        getSupportActionBar().setTitle(R.string.app_name);
        TextView otherText2 = getSupportActionBar().getCustomView().findViewById(R.id.mytext);
        otherText2.setText(R.string.go_evaluate);

        // Prefixes the three section headings with 1., 2. and 3. in code, so the numbering is not
        // part of the string resources.
        TextView reviewstar = findViewById(R.id.textView128);
        reviewstar.setText("1." + getString(R.string.review_star_point));
        TextView attend = findViewById(R.id.textView132);
        attend.setText("2." + getString(R.string.reivew_selection));
        TextView etc = findViewById(R.id.textView138);
        etc.setText("3." + getString(R.string.review_etc));



        // Every star view is bound here. The click listeners registered later and the restore code
        // in loadEvaluation dereference these fields without null checks.
        beatStar1 = findViewById(R.id.beatstar1);
        beatStar2 = findViewById(R.id.beatstar2);
        beatStar3 = findViewById(R.id.beatstar3);
        beatStar4 = findViewById(R.id.beatstar4);
        beatStar5 = findViewById(R.id.beatstar5);

        emotionStar1 = findViewById(R.id.emotionstar1);
        emotionStar2 = findViewById(R.id.emotionstar2);
        emotionStar3 = findViewById(R.id.emotionstar3);
        emotionStar4 = findViewById(R.id.emotionstar4);
        emotionStar5 = findViewById(R.id.emotionstar5);

        toneStar1 = findViewById(R.id.tonestar1);
        toneStar2 = findViewById(R.id.tonestar2);
        toneStar3 = findViewById(R.id.tonestar3);
        toneStar4 = findViewById(R.id.tonestar4);
        toneStar5 = findViewById(R.id.tonestar5);

        soundStar1 = findViewById(R.id.soundstar1);
        soundStar2 = findViewById(R.id.soundstar2);
        soundStar3 = findViewById(R.id.soundstar3);
        soundStar4 = findViewById(R.id.soundstar4);
        soundStar5 = findViewById(R.id.soundstar5);

        attitudeStar1 = findViewById(R.id.attitudestar1);
        attitudeStar2 = findViewById(R.id.attitudestar2);
        attitudeStar3 = findViewById(R.id.attitudestar3);
        attitudeStar4 = findViewById(R.id.attitudestar4);
        attitudeStar5 = findViewById(R.id.attitudestar5);

        // The submit button; loadEvaluation hides it when a saved evaluation is shown.
        submitButton = findViewById(R.id.button16);

        studentLabel = findViewById(R.id.textView42);
        summaryText = findViewById(R.id.textView89);

        // Box bindings. Their id names must match the literal strings the submit listener stores,
        // because loadEvaluation resolves those strings back to these views.
        goodBeatBox = findViewById(R.id.review_good_beat);
        badBeatBox = findViewById(R.id.review_bad_beat);

        goodTempoBox = findViewById(R.id.review_good_tempo);
        badTempoBox = findViewById(R.id.review_bad_tempo);

        badMistakeBox = findViewById(R.id.review_bad_mistake);
        okMistakeBox = findViewById(R.id.review_ok_mistake);
        goodMistakeBox = findViewById(R.id.review_good_mistake);

        badExpressionBox = findViewById(R.id.review_bad_expression);


        badSustainBox = findViewById(R.id.review_bad_sustain);
        badPedalBox = findViewById(R.id.review_bad_pedal);
        badPhraseBox = findViewById(R.id.review_bad_phrase);
        badHandshapeBox = findViewById(R.id.review_bad_handshape);
        badMelodyBox = findViewById(R.id.review_bad_melody);
        badThemeBox = findViewById(R.id.review_bad_theme);
        badConcentrationBox = findViewById(R.id.review_bad_concentration);


        goodAttitudeBox = findViewById(R.id.review_good_attitude);
        goodCorrectionBox = findViewById(R.id.review_good_correction);
        goodImprovementBox = findViewById(R.id.review_good_improvement);
        reviewOkBox = findViewById(R.id.review_ok);



        commentEdit = findViewById(R.id.textView139);

        evaluationLayout = findViewById(R.id.evaluationlayout);

        studentInfoButton = findViewById(R.id.button14);

        // build must be called before getService so the returned service is configured.
        ServiceFactory sf = new ServiceFactory(this);
        sf.build();
        apiService = sf.getService();


        Intent intent = getIntent();
        // Missing extras fall back to false, 0 or null. A null name or user name prints as "null"
        // in the label, and a missing reservationId makes every request use 0.
        management = intent.getBooleanExtra("management", false);
        SimpleDateFormat Df = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        startTime = intent.getLongExtra("Time", 0);
        Log.d("eval", ""+startTime);
        endTime = intent.getLongExtra("endTime", 0);
        Log.d("eval", ""+endTime);
        productName = intent.getStringExtra("productName");
        Log.d("eval", ""+productName);
        exerciseCount = intent.getIntExtra("exerciseCount", 0);
        Log.d("eval", ""+exerciseCount);
        scoreName = intent.getStringExtra("reservationScoreName");
        Log.d("eval", ""+scoreName);
        studentName = intent.getStringExtra("studentname");
        Log.d("eval", ""+studentName);
        reservationId = intent.getIntExtra("reservationId", 0);
        Log.d("eval", ""+reservationId);
        studentUserName = intent.getStringExtra("studentUserName");
        studentId = intent.getIntExtra("studentId", 0);

        // For example, a student name and user name produce a label of the form name(username).
        studentLabel.setText(studentName + "(" + studentUserName + ")");
        // Four lines: practice start time, textbook, practice product and finish time. Both times
        // go through the same formatter.
        summaryText.setText(
                getString(R.string.practice_datetime)+":" + Df.format(startTime) + "\n"+
                        getString(R.string.textbook)+":" + scoreName + "\n"+
                        getString(R.string.practice_product)+":" +productName + "\n"+
                        getString(R.string.finish_practice)+":" + Df.format(endTime)
        );
        // When the caller marks this as a finished-evaluation view, the custom title text is
        // switched to the finished wording. Nothing else on the form changes here.
        boolean evalConfirm = intent.getBooleanExtra("evalConfirm", false);
        if(evalConfirm){
            TextView otherText = getSupportActionBar().getCustomView().findViewById(R.id.mytext);
            otherText.setText(R.string.finish_evaluation);
        }

        realm = Realm.getDefaultInstance();
        // Looks up the locally stored reservation with the same id. findFirst returns null when
        // there is no such row, so the copy step is guarded.
        Reservation2 res = realm.where(Reservation2.class).equalTo("id", Integer.valueOf(reservationId)).findFirst();
        Log.d("studentid", "" + studentId);
        if(res != null){
            Reservation2 r1 = realm.copyFromRealm(res);
        }
        Log.d("studentId", "" + studentId);

        // Converts the star states to scores and collects the selections. It sends the evaluation
        // only when every category has at least one star and enough boxes are checked; otherwise
        // it shows the fail dialog.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The highest selected star gives the score. Because the star listeners keep
                // selections contiguous, this equals the number of selected stars, and no
                // selection gives 0.
                if(attitudeStar5.isSelected()){
                    attitudeScore = 5;
                }else if(attitudeStar4.isSelected()){
                    attitudeScore = 4;
                }else if(attitudeStar3.isSelected()){
                    attitudeScore = 3;
                }else if(attitudeStar2.isSelected()){
                    attitudeScore = 2;
                }else if (attitudeStar1.isSelected()){
                    attitudeScore = 1;
                }else {
                    attitudeScore = 0;
                }

                // Beat stars give beatScore, the first value in the score string.
                if(beatStar5.isSelected()){
                    beatScore = 5;
                }else if(beatStar4.isSelected()){
                    beatScore = 4;
                }else if(beatStar3.isSelected()){
                    beatScore = 3;
                }else if(beatStar2.isSelected()){
                    beatScore = 2;
                }else if (beatStar1.isSelected()){
                    beatScore = 1;
                }else {
                    beatScore = 0;
                }

                // Emotion stars give emotionScore, the second value.
                if(emotionStar5.isSelected()){
                    emotionScore = 5;
                }else if(emotionStar4.isSelected()){
                    emotionScore = 4;
                }else if(emotionStar3.isSelected()){
                    emotionScore = 3;
                }else if(emotionStar2.isSelected()){
                    emotionScore = 2;
                }else if (emotionStar1.isSelected()){
                    emotionScore = 1;
                }else {
                    emotionScore = 0;
                }

                // Tone stars give soundScore, the third value. loadEvaluation restores the same
                // stars from index 2.
                if(toneStar5.isSelected()){
                    soundScore = 5;
                }else if(toneStar4.isSelected()){
                    soundScore = 4;
                }else if(toneStar3.isSelected()){
                    soundScore = 3;
                }else if(toneStar2.isSelected()){
                    soundScore = 2;
                }else if (toneStar1.isSelected()){
                    soundScore = 1;
                }else {
                    soundScore = 0;
                }

                // Sound stars give continuityScore, the fourth value. loadEvaluation restores the
                // same stars from index 3.
                if(soundStar5.isSelected()){
                    continuityScore = 5;
                }else if(soundStar4.isSelected()){
                    continuityScore = 4;
                }else if(soundStar3.isSelected()){
                    continuityScore = 3;
                }else if(soundStar2.isSelected()){
                    continuityScore = 2;
                }else if (soundStar1.isSelected()){
                    continuityScore = 1;
                }else {
                    continuityScore = 0;
                }

                // The first entry is a human-readable line with every category label and its
                // score. Each checked box then adds two entries, its display label and its id
                // name, so the list size is 1 + 2 × checked boxes.
                ArrayList<String> arr = new ArrayList<>();
                // Floats concatenate with a decimal part, so a category rated 4 appears as 4.0 in
                // this line.
                arr.add(getString(R.string.beat) + ": " + beatScore + " " + getString(R.string.emotion_handling) + ": " + emotionScore + " " + getString(R.string.sound_correctness) + ": " + soundScore + " " + getString(R.string.sound_continuity) + ": " + continuityScore + " " + getString(R.string.learning_attitude) + ": " +attitudeScore);

                // Display labels come first, in the fixed order of the boxes. The id names follow
                // in the same order under the existing comment below.
                if (goodBeatBox.isChecked()) {
                    arr.add(getString(R.string.review_good_beat));
                }
                if (badBeatBox.isChecked()) {
                    arr.add(getString(R.string.review_bad_beat));
                }
                if (goodTempoBox.isChecked()) {
                    arr.add(getString(R.string.review_good_tempo));
                }
                if (badTempoBox.isChecked()) {
                    arr.add(getString(R.string.review_bad_tempo));
                }
                if (badMistakeBox.isChecked()) {
                    arr.add(getString(R.string.review_bad_mistake));
                }
                if (okMistakeBox.isChecked()) {
                    arr.add(getString(R.string.review_ok_mistake));
                }
                if (goodMistakeBox.isChecked()) {
                    arr.add(getString(R.string.review_good_mistake));
                }
                if (badExpressionBox.isChecked()) {
                    arr.add(getString(R.string.review_bad_expression));
                }
                if (badSustainBox.isChecked()) {
                    arr.add(getString(R.string.review_bad_sustain));
                }
                if (badPedalBox.isChecked()) {
                    arr.add(getString(R.string.review_bad_pedal));
                }
                if (badPhraseBox.isChecked()) {
                    arr.add(getString(R.string.review_bad_phrase));
                }
                if (badHandshapeBox.isChecked()) {
                    arr.add(getString(R.string.review_bad_handshape));
                }
                if (badMelodyBox.isChecked()) {
                    arr.add(getString(R.string.review_bad_melody));
                }
                if (badThemeBox.isChecked()) {
                    arr.add(getString(R.string.review_bad_theme));
                }
                if (badConcentrationBox.isChecked()) {
                    arr.add(getString(R.string.review_bad_concentration));
                }
                if (goodAttitudeBox.isChecked()) {
                    arr.add(getString(R.string.review_good_attitude));
                }
                if (goodCorrectionBox.isChecked()) {
                    arr.add(getString(R.string.review_good_correction));
                }
                if (goodImprovementBox.isChecked()) {
                    arr.add(getString(R.string.review_good_improvement));
                }
                if (reviewOkBox.isChecked()) {
                    arr.add(getString(R.string.review_ok));
                }

                // Id names of the checked boxes, used to restore them later
                if (goodBeatBox.isChecked()) {
                    // The id name is the literal resource name of the box. A renamed view id would
                    // break restoration, because getIdentifier would no longer find it.
                    arr.add("review_good_beat");
                }
                if (badBeatBox.isChecked()) {
                    arr.add("review_bad_beat");
                }
                if (goodTempoBox.isChecked()) {
                    arr.add("review_good_tempo");
                }
                if (badTempoBox.isChecked()) {
                    arr.add("review_bad_tempo");
                }
                if (badMistakeBox.isChecked()) {
                    arr.add("review_bad_mistake");
                }
                if (okMistakeBox.isChecked()) {
                    arr.add("review_ok_mistake");
                }
                if (goodMistakeBox.isChecked()) {
                    arr.add("review_good_mistake");
                }
                if (badExpressionBox.isChecked()) {
                    arr.add("review_bad_expression");
                }
                if (badSustainBox.isChecked()) {
                    arr.add("review_bad_sustain");
                }
                if (badPedalBox.isChecked()) {
                    arr.add("review_bad_pedal");
                }
                if (badPhraseBox.isChecked()) {
                    arr.add("review_bad_phrase");
                }
                if (badHandshapeBox.isChecked()) {
                    arr.add("review_bad_handshape");
                }
                if (badMelodyBox.isChecked()) {
                    arr.add("review_bad_melody");
                }
                if (badThemeBox.isChecked()) {
                    arr.add("review_bad_theme");
                }
                if (badConcentrationBox.isChecked()) {
                    arr.add("review_bad_concentration");
                }
                if (goodAttitudeBox.isChecked()) {
                    arr.add("review_good_attitude");
                }
                if (goodCorrectionBox.isChecked()) {
                    arr.add("review_good_correction");
                }
                if (goodImprovementBox.isChecked()) {
                    arr.add("review_good_improvement");
                }
                if (reviewOkBox.isChecked()) {
                    arr.add("review_ok");
                }


                // The list becomes a JSON array. Its size is checked below, and its text is sent
                // as the selections payload that loadEvaluation later parses back into a list.
                JsonArray obj = new GsonBuilder().create().toJsonTree(arr).getAsJsonArray();
                String comment = commentEdit.getText().toString();

                // For example, ratings of 5, 4, 3, 4 and 4 give a total of 20.
                float total = beatScore + emotionScore + soundScore + continuityScore + attitudeScore+ (float) 0;
                // With those ratings the string is "5.0 4.0 3.0 4.0 4.0": beat, emotion,
                // tone-based soundScore, sound-based continuityScore, attitude. loadEvaluation
                // reads its scores back in the same index order.
                String comparedScores = beatScore + " " + emotionScore + " " + soundScore + " " + continuityScore + " " + attitudeScore;
                // Continuing the example, 20 / 5 gives an average of 4.0.
                float avg = (float) total/5;
                Log.d("Evaluation", reservationId+":"+comparedScores+":"+comment+":"+obj.toString());


                // A zero in any category means its first star was never selected, so the teacher
                // is told to rate every item and nothing is sent.
                if(attitudeScore == 0 || beatScore == 0 || emotionScore == 0 || continuityScore == 0 || soundScore == 0){
                    showFailDialog(getString(R.string.start_evaluation_not_done_please_evaluate_all_items));
                }else{
                    // With one summary entry plus two entries per checked box, a size of at least
                    // 5 means at least two boxes are checked. For example, two boxes give 1 + 4 =
                    // 5 and pass, while one box gives 3 and shows the selection message.
                    if(obj.size() >= 5){
                        if(attitudeScore == 0 || beatScore == 0 || emotionScore == 0 || continuityScore == 0 || soundScore == 0){
                            Log.d("Evaluation", getString(R.string.start_evaluation_not_done_please_evaluate_all_items));
                            showFailDialog(getString(R.string.start_evaluation_not_done_please_evaluate_all_items));
                        }else{
                            // Reached only when all five scores are nonzero and the selection
                            // count passes.
                            submitEvaluation(avg, comparedScores, comment, obj.toString());
                        }

                    }else{
                        Log.d("Evaluation", getString(R.string.reivew_selection));
                        // The log line uses the section-heading string, while the dialog shows the
                        // selection-count message.
                        showFailDialog(getString(R.string.should_select_more_than_five));
                    }
                }



            }
        });

        // Started after the submit listener is set and before the star listeners are registered.
        // The response arrives later on the main thread, so a restored evaluation is applied after
        // all listeners exist.
        loadEvaluation();


        // Every star listener follows one rule: tapping star n sets the rating to n if star n is
        // unselected, and to n − 1 if it is already selected. All five states are rewritten on
        // each tap, which keeps the selection contiguous.
        beatStar1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Star 1 is the only way back to zero. Tapping it while selected clears the whole
                // row, and the submit check then rejects the form until the category is rated
                // again.
                if(beatStar1.isSelected()){
                    beatStar1.setSelected(false);
                    beatStar2.setSelected(false);
                    beatStar3.setSelected(false);
                    beatStar4.setSelected(false);
                    beatStar5.setSelected(false);
                    Log.d("select1", ""+beatStar1.isSelected());
                }else {
                    beatStar1.setSelected(true);
                    beatStar2.setSelected(false);
                    beatStar3.setSelected(false);
                    beatStar4.setSelected(false);
                    beatStar5.setSelected(false);
                    Log.d("select1", ""+beatStar1.isSelected());
                }
            }
        });
        beatStar2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The test looks at the tapped star, not at the current rating. For example, with
                // four stars lit, tapping star 2 (already selected) drops the rating to 1, while
                // tapping it with no stars lit raises it to 2.
                if(beatStar2.isSelected()){
                    beatStar1.setSelected(true);
                    beatStar2.setSelected(false);
                    beatStar3.setSelected(false);
                    beatStar4.setSelected(false);
                    beatStar5.setSelected(false);
                    Log.d("select2", ""+beatStar1.isSelected());
                }else {
                    beatStar1.setSelected(true);
                    beatStar2.setSelected(true);
                    beatStar3.setSelected(false);
                    beatStar4.setSelected(false);
                    beatStar5.setSelected(false);
                    Log.d("select2", ""+beatStar1.isSelected());
                }
            }
        });
        beatStar3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Star 3 toggles between ratings 3 and 2 when tapped from those states. From
                // rating 5, tapping it gives 2.
                if(beatStar3.isSelected()){
                    beatStar1.setSelected(true);
                    beatStar2.setSelected(true);
                    beatStar3.setSelected(false);
                    beatStar4.setSelected(false);
                    beatStar5.setSelected(false);
                    Log.d("select3", ""+beatStar1.isSelected());
                }else {
                    beatStar1.setSelected(true);
                    beatStar2.setSelected(true);
                    beatStar3.setSelected(true);
                    beatStar4.setSelected(false);
                    beatStar5.setSelected(false);
                    Log.d("select3", ""+beatStar1.isSelected());
                }
            }
        });
        beatStar4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Star 4 selected means the rating is 4 or 5, and either way a tap leaves three
                // stars.
                if(beatStar4.isSelected()){
                    beatStar1.setSelected(true);
                    beatStar2.setSelected(true);
                    beatStar3.setSelected(true);
                    beatStar4.setSelected(false);
                    beatStar5.setSelected(false);
                    Log.d("select4", ""+beatStar1.isSelected());
                }else {
                    beatStar1.setSelected(true);
                    beatStar2.setSelected(true);
                    beatStar3.setSelected(true);
                    beatStar4.setSelected(true);
                    beatStar5.setSelected(false);
                    Log.d("select4", ""+beatStar1.isSelected());
                }
            }
        });
        beatStar5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Star 5 switches between 5 and 4. From any lower rating a tap selects all five.
                if(beatStar5.isSelected()){
                    beatStar1.setSelected(true);
                    beatStar2.setSelected(true);
                    beatStar3.setSelected(true);
                    beatStar4.setSelected(true);
                    beatStar5.setSelected(false);
                    Log.d("select5", ""+beatStar1.isSelected());
                }else {
                    beatStar1.setSelected(true);
                    beatStar2.setSelected(true);
                    beatStar3.setSelected(true);
                    beatStar4.setSelected(true);
                    beatStar5.setSelected(true);
                    Log.d("select5", ""+beatStar1.isSelected());
                }
            }
        });


        // Emotion row listeners, using the same tap rule as the beat row: tapped star n becomes
        // rating n if unselected, n − 1 if selected.
        emotionStar1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(emotionStar1.isSelected()){
                    emotionStar1.setSelected(false);
                    emotionStar2.setSelected(false);
                    emotionStar3.setSelected(false);
                    emotionStar4.setSelected(false);
                    emotionStar5.setSelected(false);
                    Log.d("select1", ""+emotionStar1.isSelected());
                }else {
                    emotionStar1.setSelected(true);
                    emotionStar2.setSelected(false);
                    emotionStar3.setSelected(false);
                    emotionStar4.setSelected(false);
                    emotionStar5.setSelected(false);
                    Log.d("select1", ""+emotionStar1.isSelected());
                }
            }
        });
        emotionStar2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, with the emotion row at 3, tapping star 2 gives 1, since star 2 is
                // already selected.
                if(emotionStar2.isSelected()){
                    emotionStar1.setSelected(true);
                    emotionStar2.setSelected(false);
                    emotionStar3.setSelected(false);
                    emotionStar4.setSelected(false);
                    emotionStar5.setSelected(false);
                    Log.d("select2", ""+emotionStar1.isSelected());
                }else {
                    emotionStar1.setSelected(true);
                    emotionStar2.setSelected(true);
                    emotionStar3.setSelected(false);
                    emotionStar4.setSelected(false);
                    emotionStar5.setSelected(false);
                    Log.d("select2", ""+emotionStar1.isSelected());
                }
            }
        });
        emotionStar3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(emotionStar3.isSelected()){
                    emotionStar1.setSelected(true);
                    emotionStar2.setSelected(true);
                    emotionStar3.setSelected(false);
                    emotionStar4.setSelected(false);
                    emotionStar5.setSelected(false);
                    Log.d("select3", ""+emotionStar1.isSelected());
                }else {
                    emotionStar1.setSelected(true);
                    emotionStar2.setSelected(true);
                    emotionStar3.setSelected(true);
                    emotionStar4.setSelected(false);
                    emotionStar5.setSelected(false);
                    Log.d("select3", ""+emotionStar1.isSelected());
                }
            }
        });
        emotionStar4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(emotionStar4.isSelected()){
                    emotionStar1.setSelected(true);
                    emotionStar2.setSelected(true);
                    emotionStar3.setSelected(true);
                    emotionStar4.setSelected(false);
                    emotionStar5.setSelected(false);
                    Log.d("select4", ""+emotionStar1.isSelected());
                }else {
                    emotionStar1.setSelected(true);
                    emotionStar2.setSelected(true);
                    emotionStar3.setSelected(true);
                    emotionStar4.setSelected(true);
                    emotionStar5.setSelected(false);
                    Log.d("select4", ""+emotionStar1.isSelected());
                }
            }
        });
        emotionStar5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(emotionStar5.isSelected()){
                    emotionStar1.setSelected(true);
                    emotionStar2.setSelected(true);
                    emotionStar3.setSelected(true);
                    emotionStar4.setSelected(true);
                    emotionStar5.setSelected(false);
                    Log.d("select5", ""+emotionStar1.isSelected());
                }else {
                    emotionStar1.setSelected(true);
                    emotionStar2.setSelected(true);
                    emotionStar3.setSelected(true);
                    emotionStar4.setSelected(true);
                    emotionStar5.setSelected(true);
                    Log.d("select5", ""+emotionStar1.isSelected());
                }
            }
        });


        // Tone row listeners, using the same tap rule. The resulting count becomes soundScore on
        // submit.
        toneStar1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(toneStar1.isSelected()){
                    toneStar1.setSelected(false);
                    toneStar2.setSelected(false);
                    toneStar3.setSelected(false);
                    toneStar4.setSelected(false);
                    toneStar5.setSelected(false);
                    Log.d("select1", ""+toneStar1.isSelected());
                }else {
                    toneStar1.setSelected(true);
                    toneStar2.setSelected(false);
                    toneStar3.setSelected(false);
                    toneStar4.setSelected(false);
                    toneStar5.setSelected(false);
                    Log.d("select1", ""+toneStar1.isSelected());
                }
            }
        });
        toneStar2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(toneStar2.isSelected()){
                    toneStar1.setSelected(true);
                    toneStar2.setSelected(false);
                    toneStar3.setSelected(false);
                    toneStar4.setSelected(false);
                    toneStar5.setSelected(false);
                    Log.d("select2", ""+toneStar1.isSelected());
                }else {
                    toneStar1.setSelected(true);
                    toneStar2.setSelected(true);
                    toneStar3.setSelected(false);
                    toneStar4.setSelected(false);
                    toneStar5.setSelected(false);
                    Log.d("select2", ""+toneStar1.isSelected());
                }
            }
        });
        toneStar3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping tone star 3 while it is lit leaves the first two lit; tapping it while
                // unlit lights the first three.
                if(toneStar3.isSelected()){
                    toneStar1.setSelected(true);
                    toneStar2.setSelected(true);
                    toneStar3.setSelected(false);
                    toneStar4.setSelected(false);
                    toneStar5.setSelected(false);
                    Log.d("select3", ""+toneStar1.isSelected());
                }else {
                    toneStar1.setSelected(true);
                    toneStar2.setSelected(true);
                    toneStar3.setSelected(true);
                    toneStar4.setSelected(false);
                    toneStar5.setSelected(false);
                    Log.d("select3", ""+toneStar1.isSelected());
                }
            }
        });
        toneStar4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(toneStar4.isSelected()){
                    toneStar1.setSelected(true);
                    toneStar2.setSelected(true);
                    toneStar3.setSelected(true);
                    toneStar4.setSelected(false);
                    toneStar5.setSelected(false);
                    Log.d("select4", ""+toneStar1.isSelected());
                }else {
                    toneStar1.setSelected(true);
                    toneStar2.setSelected(true);
                    toneStar3.setSelected(true);
                    toneStar4.setSelected(true);
                    toneStar5.setSelected(false);
                    Log.d("select4", ""+toneStar1.isSelected());
                }
            }
        });
        toneStar5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(toneStar5.isSelected()){
                    toneStar1.setSelected(true);
                    toneStar2.setSelected(true);
                    toneStar3.setSelected(true);
                    toneStar4.setSelected(true);
                    toneStar5.setSelected(false);
                    Log.d("select5", ""+toneStar1.isSelected());
                }else {
                    toneStar1.setSelected(true);
                    toneStar2.setSelected(true);
                    toneStar3.setSelected(true);
                    toneStar4.setSelected(true);
                    toneStar5.setSelected(true);
                    Log.d("select5", ""+toneStar1.isSelected());
                }
            }
        });

        // Sound row listeners, using the same tap rule. The resulting count becomes
        // continuityScore on submit.
        soundStar1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(soundStar1.isSelected()){
                    soundStar1.setSelected(false);
                    soundStar2.setSelected(false);
                    soundStar3.setSelected(false);
                    soundStar4.setSelected(false);
                    soundStar5.setSelected(false);
                    Log.d("select1", ""+soundStar1.isSelected());
                }else {
                    soundStar1.setSelected(true);
                    soundStar2.setSelected(false);
                    soundStar3.setSelected(false);
                    soundStar4.setSelected(false);
                    soundStar5.setSelected(false);
                    Log.d("select1", ""+soundStar1.isSelected());
                }
            }
        });
        soundStar2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(soundStar2.isSelected()){
                    soundStar1.setSelected(true);
                    soundStar2.setSelected(false);
                    soundStar3.setSelected(false);
                    soundStar4.setSelected(false);
                    soundStar5.setSelected(false);
                    Log.d("select2", ""+soundStar1.isSelected());
                }else {
                    soundStar1.setSelected(true);
                    soundStar2.setSelected(true);
                    soundStar3.setSelected(false);
                    soundStar4.setSelected(false);
                    soundStar5.setSelected(false);
                    Log.d("select2", ""+soundStar1.isSelected());
                }
            }
        });
        soundStar3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(soundStar3.isSelected()){
                    soundStar1.setSelected(true);
                    soundStar2.setSelected(true);
                    soundStar3.setSelected(false);
                    soundStar4.setSelected(false);
                    soundStar5.setSelected(false);
                    Log.d("select3", ""+soundStar1.isSelected());
                }else {
                    soundStar1.setSelected(true);
                    soundStar2.setSelected(true);
                    soundStar3.setSelected(true);
                    soundStar4.setSelected(false);
                    soundStar5.setSelected(false);
                    Log.d("select3", ""+soundStar1.isSelected());
                }
            }
        });
        soundStar4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping sound star 4 while selected leaves exactly three lit, whether the row
                // was at 4 or 5.
                if(soundStar4.isSelected()){
                    soundStar1.setSelected(true);
                    soundStar2.setSelected(true);
                    soundStar3.setSelected(true);
                    soundStar4.setSelected(false);
                    soundStar5.setSelected(false);
                    Log.d("select4", ""+soundStar1.isSelected());
                }else {
                    soundStar1.setSelected(true);
                    soundStar2.setSelected(true);
                    soundStar3.setSelected(true);
                    soundStar4.setSelected(true);
                    soundStar5.setSelected(false);
                    Log.d("select4", ""+soundStar1.isSelected());
                }
            }
        });
        soundStar5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(soundStar5.isSelected()){
                    soundStar1.setSelected(true);
                    soundStar2.setSelected(true);
                    soundStar3.setSelected(true);
                    soundStar4.setSelected(true);
                    soundStar5.setSelected(false);
                    Log.d("select5", ""+soundStar1.isSelected());
                }else {
                    soundStar1.setSelected(true);
                    soundStar2.setSelected(true);
                    soundStar3.setSelected(true);
                    soundStar4.setSelected(true);
                    soundStar5.setSelected(true);
                    Log.d("select5", ""+soundStar1.isSelected());
                }
            }
        });

        // Attitude row listeners, using the same tap rule. The resulting count becomes
        // attitudeScore, the last value in the score string.
        attitudeStar1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(attitudeStar1.isSelected()){
                    attitudeStar1.setSelected(false);
                    attitudeStar2.setSelected(false);
                    attitudeStar3.setSelected(false);
                    attitudeStar4.setSelected(false);
                    attitudeStar5.setSelected(false);
                    Log.d("select1", ""+attitudeStar1.isSelected());
                }else {
                    attitudeStar1.setSelected(true);
                    attitudeStar2.setSelected(false);
                    attitudeStar3.setSelected(false);
                    attitudeStar4.setSelected(false);
                    attitudeStar5.setSelected(false);
                    Log.d("select1", ""+attitudeStar1.isSelected());
                }
            }
        });
        attitudeStar2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(attitudeStar2.isSelected()){
                    attitudeStar1.setSelected(true);
                    attitudeStar2.setSelected(false);
                    attitudeStar3.setSelected(false);
                    attitudeStar4.setSelected(false);
                    attitudeStar5.setSelected(false);
                    Log.d("select2", ""+attitudeStar1.isSelected());
                }else {
                    attitudeStar1.setSelected(true);
                    attitudeStar2.setSelected(true);
                    attitudeStar3.setSelected(false);
                    attitudeStar4.setSelected(false);
                    attitudeStar5.setSelected(false);
                    Log.d("select2", ""+attitudeStar1.isSelected());
                }
            }
        });
        attitudeStar3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(attitudeStar3.isSelected()){
                    attitudeStar1.setSelected(true);
                    attitudeStar2.setSelected(true);
                    attitudeStar3.setSelected(false);
                    attitudeStar4.setSelected(false);
                    attitudeStar5.setSelected(false);
                    Log.d("select3", ""+attitudeStar1.isSelected());
                }else {
                    attitudeStar1.setSelected(true);
                    attitudeStar2.setSelected(true);
                    attitudeStar3.setSelected(true);
                    attitudeStar4.setSelected(false);
                    attitudeStar5.setSelected(false);
                    Log.d("select3", ""+attitudeStar1.isSelected());
                }
            }
        });
        attitudeStar4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(attitudeStar4.isSelected()){
                    attitudeStar1.setSelected(true);
                    attitudeStar2.setSelected(true);
                    attitudeStar3.setSelected(true);
                    attitudeStar4.setSelected(false);
                    attitudeStar5.setSelected(false);
                    Log.d("select4", ""+attitudeStar1.isSelected());
                }else {
                    attitudeStar1.setSelected(true);
                    attitudeStar2.setSelected(true);
                    attitudeStar3.setSelected(true);
                    attitudeStar4.setSelected(true);
                    attitudeStar5.setSelected(false);
                    Log.d("select4", ""+attitudeStar1.isSelected());
                }
            }
        });
        attitudeStar5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping attitude star 5 while selected lowers the rating to 4; otherwise all
                // five stars become selected.
                if(attitudeStar5.isSelected()){
                    attitudeStar1.setSelected(true);
                    attitudeStar2.setSelected(true);
                    attitudeStar3.setSelected(true);
                    attitudeStar4.setSelected(true);
                    attitudeStar5.setSelected(false);
                    Log.d("select5", ""+attitudeStar1.isSelected());
                }else {
                    attitudeStar1.setSelected(true);
                    attitudeStar2.setSelected(true);
                    attitudeStar3.setSelected(true);
                    attitudeStar4.setSelected(true);
                    attitudeStar5.setSelected(true);
                    Log.d("select5", ""+attitudeStar1.isSelected());
                }
            }
        });


    }

    /**
     * Resizes the button bar to the full screen width and 6% of the screen height each time focus
     * changes, on both gain and loss. For example, a 1080 × 1920 pixel screen gives 1080 by 115,
     * since 1920 × 0.06 = 115.2 is truncated by the int cast.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LinearLayout buttonlayout = findViewById(R.id.buttonlayout);
        // Both values are pixel counts from the display metrics and are used as such in the layout
        // params.
        float yInches= getResources().getDisplayMetrics().heightPixels;
        float xInches= getResources().getDisplayMetrics().widthPixels;
        // New LinearLayout.LayoutParams replace any margins or weight the layout file gave this
        // view.
        buttonlayout.setLayoutParams(new LinearLayout.LayoutParams((int)xInches, (int)(yInches*0.06)));
    }
}
