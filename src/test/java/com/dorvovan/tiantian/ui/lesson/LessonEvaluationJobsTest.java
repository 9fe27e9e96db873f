/*
 * Robolectric tests that drive the lesson evaluation screen as a teacher reaches it from a
 * finished lesson's detail screen. Each test signs in first. The evaluate helper then opens the
 * detail screen, taps its evaluation entry and opens LessonConfirmActivity with the Intent the tap
 * started, once both tag groups have loaded. The tests rate the lesson, pick tags through tapTag
 * and group, type a comment and submit. They then read back what the server stored through review,
 * which runs WorkGetReview on the test's own thread.
 */
package com.dorvovan.tiantian.ui.lesson;

import static com.dorvovan.tiantian.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorvovan.tiantian.framework.protocols.GetReviewRes;
import com.dorvovan.tiantian.framework.works.review.WorkGetReview;
import com.dorvovan.tiantian.ui.lesson.activities.LessonConfirmActivity;
import com.dorvovan.tiantian.ui.myreservation.ReservationJobsTest;
import com.dorvovan.tiantian.ui.myreservation.activities.MyReservationDatailActivity;
import com.youji.TianTianTeacher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LessonEvaluationJobsTest {

    /** The evaluation screen as the finished lesson's detail screen opens it, its tag groups loaded. */
    static LessonConfirmActivity evaluate(String rIdx) throws InterruptedException {
        MyReservationDatailActivity d = ReservationJobsTest.detail(rIdx);
        d.findViewById(R.id.tvEvaluation).performClick();
        // The detail screen is left before the evaluation screen opens from the Intent it started,
        // so only one screen is in the foreground, as in real navigation.
        Intent i = started(d, LessonConfirmActivity.class);
        leave(d);
        LessonConfirmActivity a = open(LessonConfirmActivity.class, i);
        // Tag groups load asynchronously; waiting for both tabs lets callers pass group index 0 or
        // 1 without racing the load.
        waitUntil(() -> ((ViewGroup) a.findViewById(R.id.TabContainer)).getChildCount() == 2);
        return a;
    }

    /** A tag of the shown group, tapped as a finger does (a tag already chosen no longer takes taps). */
    public static void tapTag(LessonConfirmActivity a, int n) {
        // n indexes the tags of whichever group is currently selected; an index past the last tag
        // makes getChildAt return null and this line throw.
        View tag = ((ViewGroup) a.findViewById(R.id.flowLayout_select)).getChildAt(n).findViewById(R.id.tv_flow_item_name);
        // A chosen tag is skipped silently rather than failing, so tapping the same tag twice adds
        // only one chip (checked in tagRulesAndRefusal).
        if (tag.isClickable()) tag.performClick();
    }

    /**
     * Tapping a tab's name swaps flowLayout_select to that group's tags, so later tapTag indexes
     * refer to the new group.
     */
    public static void group(LessonConfirmActivity a, int n) {
        ((ViewGroup) a.findViewById(R.id.TabContainer)).getChildAt(n).findViewById(R.id.container_name).performClick();
    }

    static GetReviewRes.data review(String rIdx) {
        WorkGetReview w = new WorkGetReview(rIdx);
        // doSynchWork runs the request on the calling thread, so the response can be read right
        // after without waiting.
        w.doSynchWork();
        return w.getResponse().getData();
    }

    /** A finished lesson is rated, tagged from both groups and commented; the review is stored and the screen closes. */
    @Test
    public void evaluateFinishedLesson() throws Exception {
        signIn();
        LessonConfirmActivity a = evaluate("7");
        assertEquals("刘小红", ((TextView) a.findViewById(R.id.tvName)).getText().toString());
        assertEquals("车尔尼599", ((TextView) a.findViewById(R.id.tvLessonTitle)).getText().toString());
        assertEquals("50分钟陪练", ((TextView) a.findViewById(R.id.tvLessonName)).getText().toString());
        // The counts arrive after the screen opens, hence the wait on the first one before
        // tvCount2 is read.
        waitUntil(() -> ((TextView) a.findViewById(R.id.tvCount1)).getText().toString().equals("10"));
        assertEquals("1", ((TextView) a.findViewById(R.id.tvCount2)).getText().toString());
        // All five bars get the same value; the stored review's fourth rate is later expected as
        // "4.0".
        for (int id : new int[]{R.id.rbEvaluate1, R.id.rbEvaluate2, R.id.rbEvaluate3, R.id.rbEvaluate4, R.id.rbEvaluate5})
            ((RatingBar) a.findViewById(id)).setRating(4f);
        // Three tags from group 0 and two from group 1 make five. The assertion on index 4 expects
        // the stored tags in tapping order, so the last one tapped comes last.
        for (int n = 0; n < 3; n++) tapTag(a, n);
        group(a, 1);
        tapTag(a, 0);
        tapTag(a, 2);
        ((EditText) a.findViewById(R.id.etBody)).setText("左手进步明显");
        a.findViewById(R.id.llDone).performClick();
        // The screen finishing is the sign that the submit succeeded; only then is the stored
        // review read.
        waitUntil(a::isFinishing);
        GetReviewRes.data r = review("7");
        assertEquals("左手进步明显", r.getRvComment());
        assertEquals("4.0", r.getRvRate4());
        assertEquals(5, r.getTag().size());
        assertEquals("练习不足", r.getTag().get(4).getCdNameZhCn());
    }

    /** Checks: a chosen tag cannot be added twice, a chip's delete frees it, fewer than 5 tags send nothing, and a lesson already evaluated is refused with the server's message. */
    @Test
    public void tagRulesAndRefusal() throws Exception {
        signIn();
        // Lesson 6 already has a review on the server, so a full submit is expected to be refused.
        LessonConfirmActivity a = evaluate("6");
        ViewGroup chips = a.findViewById(R.id.flowLayout_show);
        tapTag(a, 0);
        tapTag(a, 0);
        assertEquals(1, chips.getChildCount());
        // Clicking a chip removes it and makes its tag tappable again.
        chips.getChildAt(0).performClick();
        assertEquals(0, chips.getChildCount());
        tapTag(a, 0);
        tapTag(a, 1);
        group(a, 1);
        tapTag(a, 0);
        tapTag(a, 1);
        // Two tags from each group give four chips, one short of the five needed.
        assertEquals(4, chips.getChildCount());
        // With four tags the screen shows the flow_layout_select prompt and sends nothing.
        a.findViewById(R.id.llDone).performClick();
        waitForText(a, a.getString(R.string.flow_layout_select));
        // A third tag from group 1 brings the count to five, so this submit does reach the server.
        tapTag(a, 2);
        a.findViewById(R.id.llDone).performClick();
        waitForText(a, "该课程已评价");
        assertFalse(a.isFinishing());
        // The refusal leaves the earlier stored comment in place.
        assertEquals("进步很大，继续保持。", review("6").getRvComment());
    }

    /** After the evaluation: back on the lesson's detail, which reloads, the new evaluation shows and the "not evaluated yet" hint is gone. */
    @Test
    public void detailShowsEvaluationOnReturn() throws Exception {
        signIn();
        // The detail screen is built through a controller rather than open, so its lifecycle can
        // be stopped and restarted by hand later.
        ActivityController<MyReservationDatailActivity> c = Robolectric.buildActivity(MyReservationDatailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyReservationDatailActivity.class).putExtra("rIdx", "7"));
        MyReservationDatailActivity d = setUp(c);
        // llNotFound showing means the lesson has no evaluation yet.
        waitUntil(() -> d.findViewById(R.id.llNotFound).isShown());
        d.findViewById(R.id.tvEvaluation).performClick();
        Intent i = started(d, LessonConfirmActivity.class);
        // The detail screen is paused and stopped but kept alive, so returning to it below reuses
        // the same instance.
        c.pause().stop();
        LessonConfirmActivity a = open(LessonConfirmActivity.class, i);
        waitUntil(() -> ((ViewGroup) a.findViewById(R.id.TabContainer)).getChildCount() == 2);
        for (int n = 0; n < 3; n++) tapTag(a, n);
        group(a, 1);
        tapTag(a, 0);
        tapTag(a, 1);
        a.findViewById(R.id.llDone).performClick();
        waitUntil(a::isFinishing);
        // Restarting and resuming the kept screen makes it reload, and the new evaluation then
        // appears in llEvaluate.
        c.restart().resume();
        waitUntil(() -> d.findViewById(R.id.llEvaluate).isShown());
        assertFalse(d.findViewById(R.id.llNotFound).isShown());
        c.pause().stop().destroy();
    }
}
