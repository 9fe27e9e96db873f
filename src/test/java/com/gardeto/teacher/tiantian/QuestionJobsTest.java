/*
 * Covers asking questions and reading them back. questions() signs in and opens the question list
 * from the my-info menu, and form() continues from that list to the question form. submit() fills
 * and sends the form and waits for the confirmation screen, while stored() polls the server's
 * questions table until the title appears. Asking tests change the form's type spinner, image or
 * practice before submitting and then check the stored row. Reading tests open the list for one
 * user who has questions and one who has none.
 */
package com.gardeto.teacher.tiantian;

import static com.gardeto.teacher.tiantian.LegacyTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.youji.TianTianTeacher.R;

import java.io.File;
import java.text.SimpleDateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Asking a question and reading my questions and answers. */
@RunWith(RobolectricTestRunner.class)
public class QuestionJobsTest {
    /** The question list as my info opens it, loaded. */
    static QnaAnswerActivity questions(String user) throws Exception {
        signIn(user, "123456");
        QnaAnswerActivity list = open(QnaAnswerActivity.class, myInfoItem(1, QnaAnswerActivity.class));
        // The loading dialog closes once the list has loaded, so callers can read qnaList straight
        // away.
        waitUntil(() -> !list.loadingDialog.isShowing());
        return list;
    }

    /** The form as the list's write button opens it. */
    static QnAActivity form() throws Exception {
        QnaAnswerActivity list = questions("laoshi01");
        click(list, R.id.button17);
        return open(QnAActivity.class, started(list, QnAActivity.class));
    }

    /** Types title and content and submits; the confirmation opens once the server took the question. */
    static void submit(QnAActivity ask, String title) throws Exception {
        type(ask, R.id.title2, title);
        type(ask, R.id.editText5, "上课时的问题");
        click(ask, R.id.uploadDone);
        // Reaching the confirmation screen shows the form accepted the submit; stored() still
        // polls because the row may not be readable yet.
        started(ask, QnAConfirm.class);
    }

    /** The question the server stored under this title, waiting for it. */
    static JsonObject stored(String title) throws Exception {
        waitUntil(() -> {
            // Any exception from row counts as "not there yet", so the wait keeps polling instead
            // of ending the test on it.
            try { return row("questions", "title", title) != null; } catch (Exception e) { return false; }
        });
        // The row is looked up again after the wait, because the polling lambda can only return a
        // boolean.
        return row("questions", "title", title);
    }

    @Test
    public void askAQuestion() throws Exception {
        QnAActivity ask = form();
        ((Spinner) ask.findViewById(R.id.spinner4)).setSelection(3);
        // The spinner's listener may not have run by the time setSelection returns, so the test
        // waits until position 3 is reflected as questionType 3, which is stored as "qna_usage".
        waitUntil(() -> ask.questionType == 3);
        submit(ask, "如何查看学生的练习记录？");
        JsonObject q = stored("如何查看学生的练习记录？");
        assertEquals("qna_usage", q.get("type").getAsString());
        assertEquals("asked", q.get("status").getAsString());
        // A usage question with no image and no practice stores url and reservation_id as JSON
        // null.
        assertTrue(q.get("url").isJsonNull() && q.get("reservation_id").isJsonNull());
    }

    /** An upload that fails (no network) shows the error and keeps the form; sent again, the confirmation opens. */
    @Test
    public void failedUploadKeepsTheFormWithTheError() throws Exception {
        QnAActivity ask = form();
        type(ask, R.id.title2, "断网时的问题");
        type(ask, R.id.editText5, "上课时的问题");
        // offline is reset in the finally block so a failed assertion cannot leave the shared
        // server offline for later tests.
        server.offline = true;
        try {
            click(ask, R.id.uploadDone);
            waitForText(ask, R.string.network_not_connected);
        } finally {
            server.offline = false;
        }
        // No activity was started and the form is not finishing, so the typed text is still there
        // for the retry that follows.
        assertNull(shadowOf(ask).getNextStartedActivity());
        assertFalse(ask.isFinishing());
        click(ask, R.id.uploadDone);
        started(ask, QnAConfirm.class);
        stored("断网时的问题");
    }

    @Test
    public void blankTitleOrContentIsRefusedAndCloseAsks() throws Exception {
        QnAActivity ask = form();
        // A title of two spaces counts as blank, so the title check fires first. The second
        // attempt has a valid title and blank content, so the content message shows.
        type(ask, R.id.title2, "  ");
        type(ask, R.id.editText5, "内容");
        click(ask, R.id.uploadDone);
        assertTrue(dialog().contains(str(R.string.input_title)));
        type(ask, R.id.title2, "标题");
        type(ask, R.id.editText5, " ");
        click(ask, R.id.uploadDone);
        assertTrue(dialog().contains(str(R.string.please_select_question_content)));
        // Neither refused attempt started the next screen.
        assertEquals(null, shadowOf(ask).getNextStartedActivity());
        click(ask, R.id.button28);
        assertTrue(dialog().contains(str(R.string.want_close_question_window)));
        // button14 in the close dialog confirms leaving, and the form then starts the question
        // list.
        ShadowDialog.getLatestDialog().findViewById(R.id.button14).performClick();
        started(ask, QnaAnswerActivity.class);
    }

    @Test
    public void questionWithAnImageUploadsIt() throws Exception {
        QnAActivity ask = form();
        click(ask, R.id.button26);
        // The image button starts an ACTION_PICK intent. The test answers it with a content Uri
        // built from a temp file, and the form then shows that file's path.
        Intent gallery = started(ask);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File photo = File.createTempFile("question", ".jpg");
        shadowOf(ask).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(galleryImage(getApplication().getContentResolver(), photo)));
        assertEquals(photo.getPath(), ask.imagePathText.getText().toString());
        submit(ask, "学生看不到乐谱");
        // The stored url lies under the server's files path, which shows the image was uploaded
        // with the question.
        assertTrue(stored("学生看不到乐谱").get("url").getAsString().startsWith("https://signup-api.example/files/"));
    }

    @Test
    public void questionAboutAPracticeCarriesItsReservation() throws Exception {
        QnAActivity ask = form();
        ((Spinner) ask.findViewById(R.id.spinner4)).setSelection(2);
        Intent pickPractice = started(ask, RecentlyExerciseListActivity.class);
        RecentlyExerciseListActivity recent = open(RecentlyExerciseListActivity.class, pickPractice);
        waitUntil(() -> recent.exerciseList.getAdapter() != null);
        int row = 0;
        while (recent.exercises.get(row).getId() != 106) row++;
        pick(recent.exerciseList, row);
        // The picker's result code and result intent are handed back to the form as its activity
        // result.
        shadowOf(ask).receiveResult(pickPractice, shadowOf(recent).getResultCode(), shadowOf(recent).getResultIntent());
        // The expected text is reservation 106's start time formatted as yyyy.MM.dd HH:mm. The
        // form must show this text and store it in etc.
        String date = new SimpleDateFormat("yyyy.MM.dd HH:mm").format(row("reservations", "id", 106).get("start_time_ts").getAsLong());
        assertTrue(texts(ask).contains(date));
        submit(ask, "这节课的录音有杂音");
        JsonObject q = stored("这节课的录音有杂音");
        assertEquals("qna_practice", q.get("type").getAsString());
        assertEquals(date, q.get("etc").getAsString());
        assertEquals("106", q.get("reservation_id").getAsString());
    }

    @Test
    public void backingOutOfThePracticePickerLeavesThePracticeType() throws Exception {
        QnAActivity ask = form();
        Spinner type = (Spinner) ask.findViewById(R.id.spinner4);
        type.setSelection(2);
        Intent pickPractice = started(ask, RecentlyExerciseListActivity.class);
        // A cancelled result with no data returns the spinner to position 0 and questionType to 0.
        shadowOf(ask).receiveResult(pickPractice, Activity.RESULT_CANCELED, null);
        waitUntil(() -> ask.questionType == 0);
        assertEquals(0, type.getSelectedItemPosition());
        // If the spinner had stayed on position 2, selecting 2 again would not fire the listener.
        // A second picker start therefore proves the reset happened.
        type.setSelection(2);
        started(ask, RecentlyExerciseListActivity.class);
    }

    @Test
    public void readQuestionsAndAnswers() throws Exception {
        QnaAnswerActivity list = questions("laoshi01");
        // newest first, numbered from the bottom
        assertEquals(2, list.qnaList.getCount());
        // With two questions, row 0 is the newest and shows "2.", and row 1 shows "1."; picking
        // row 1 opens the older question, which has an answer.
        assertTrue(texts(list).contains("2. 如何修改空闲时间？"));
        pick(list.qnaList, 1);
        QnaDetailActivity answered = open(QnaDetailActivity.class, started(list, QnaDetailActivity.class));
        String shown = texts(answered);
        // The detail shows the type label in brackets with the title on the next line, then the
        // done status and the answer text. It also shows a practice line containing " : ".
        assertTrue(shown, shown.contains("[" + str(R.string.question_practice) + "]\n学生无法进入教室"));
        assertTrue(shown.contains(str(R.string.done)) && shown.contains("已修复，请重试。"));
        assertTrue(shown.contains(str(R.string.practice_info) + " : "));
    }

    @Test
    public void unansweredQuestionAndEmptyList() throws Exception {
        QnaAnswerActivity list = questions("laoshi01");
        pick(list.qnaList, 0);
        QnaDetailActivity asked = open(QnaDetailActivity.class, started(list, QnaDetailActivity.class));
        assertTrue(texts(asked).contains(str(R.string.reception)));
        assertFalse(asked.answerLayout.isShown());
        // This question's practice line has no " : " separator, unlike the answered question that
        // has a practice.
        assertFalse(asked.practiceInfoText.getText().toString().contains(" : "));
        // laoshi02 has no questions, so the empty text is visible and the list is gone.
        QnaAnswerActivity none = questions("laoshi02");
        assertEquals(View.VISIBLE, none.findViewById(R.id.emptytext).getVisibility());
        assertEquals(View.GONE, none.qnaList.getVisibility());
    }
}
