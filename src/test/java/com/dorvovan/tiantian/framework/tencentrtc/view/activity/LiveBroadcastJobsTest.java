package com.dorvovan.tiantian.framework.tencentrtc.view.activity;

import static com.dorvovan.tiantian.AppTestSupport.*;
import static com.dorvovan.tiantian.framework.tencentrtc.view.activity.LiveClassJobsTest.calls;
import static com.dorvovan.tiantian.framework.tencentrtc.view.activity.LiveClassJobsTest.idle;
import static com.dorvovan.tiantian.framework.tencentrtc.view.activity.LiveClassJobsTest.str;
import static com.dorvovan.tiantian.framework.tencentrtc.view.activity.LiveClassJobsTest.rows;
import static com.dorvovan.tiantian.framework.tencentrtc.view.activity.LiveClassJobsTest.text;
import static com.dorvovan.tiantian.framework.tencentrtc.view.activity.LiveClassJobsTest.trtc;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.jpush.android.api.JPushInterface;

import com.dorvovan.tiantian.framework.worker.Work;
import com.dorvovan.tiantian.framework.worker.WorkerResultListener;
import com.dorvovan.tiantian.framework.workers.WorkerHttp;
import com.dorvovan.tiantian.framework.works.user.WorkGetLiveLock;
import com.dorvovan.tiantian.ui.home.activities.HomeActivity;
import com.dorvovan.tiantian.ui.home.banner.BannerList;
import com.dorvovan.tiantian.ui.home.banner.BannerView;
import com.dorvovan.tiantian.ui.mynotievent.activities.NotiEventDetailActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.youji.TianTianTeacher.R;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Live broadcasts. The room's pushes arrive as the push SDK's broadcast, which the app's receiver hands to the room. */
@RunWith(RobolectricTestRunner.class)
public class LiveBroadcastJobsTest {
    /** The screens of a test are gone before the next: their listeners and static references would take its results. */
    @After
    public void close() { closeAll(); }

    static JsonObject board(int bnIdx) { return rows("board").stream().filter(b -> b.get("bnIdx").getAsInt() == bnIdx).findFirst().get(); }

    static JsonObject room(int bnIdx) {
        return ReflectionHelpers.<JsonObject>getField(server, "db").getAsJsonObject("v2").getAsJsonObject("rooms").getAsJsonObject(String.valueOf(bnIdx));
    }

    /** The signed-in teacher on the home page taps the banner of this live board entry. */
    static HomeActivity tapBanner(int bnIdx) throws Exception {
        HomeActivity home = open(HomeActivity.class, null);
        BannerView banner = home.findViewById(R.id.bannerView);
        waitUntil(() -> ReflectionHelpers.getField(banner, "mItems") != null);
        List<BannerList> items = ReflectionHelpers.getField(banner, "mItems");
        int pos = 0;
        while (items.get(pos).getBnIdx() != bnIdx) pos++;
        ViewPager pager = banner.findViewById(R.id.arl_arl_vp);
        ((View) pager.getAdapter().instantiateItem(pager, pos)).performClick();
        return home;
    }

    /** The live room this banner opens, entered. */
    static <T extends Activity> T live(int bnIdx, Class<T> cls) throws Exception {
        HomeActivity home = tapBanner(bnIdx);
        if (bnIdx == 5) password("1234");
        T room = open(cls, started(home, cls));
        waitUntil(() -> ((RecyclerView) room.findViewById(R.id.rv_emoji)).getAdapter() != null && room(bnIdx) != null);
        idle(1);
        return room;
    }

    /** Types the room's password into the password dialog and confirms. */
    static void password(String pw) {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_pw)).setText(pw);
        d.findViewById(R.id.tvBtn1).performClick();
    }

    static String mic(int bnIdx) { return room(bnIdx).get("mic").getAsString(); }

    /** The chat rows' texts (a name row or a message row each). */
    static String chat(Activity a) {
        ListView lv = a.findViewById(R.id.lv_chat);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            for (int id : new int[]{R.id.tv_name, R.id.tv_chat}) if (row.findViewById(id).getVisibility() == View.VISIBLE) b.append(((TextView) row.findViewById(id)).getText()).append('\n');
        }
        return b.toString();
    }

    /** Does what the user does and waits until the screens have the answer of the Work it starts. */
    static void answered(Class<? extends Work> work, Runnable action) throws InterruptedException {
        boolean[] done = {false};
        WorkerResultListener l = (w, it, state) -> done[0] |= work.isInstance(it) && state == WorkerResultListener.State.Stop;
        WorkerHttp.getInstance().addListener(l, new Handler(Looper.getMainLooper()));
        action.run();
        waitUntil(() -> done[0]);
        WorkerHttp.getInstance().removeListener(l);
    }

    /** A push of the live room, as the push SDK delivers it: its custom-message broadcast to the app. */
    static void push(String type, String content, int bnIdx) {
        JsonObject m = new JsonObject();
        m.addProperty("MESSAGE_TYPE", type);
        m.addProperty("MESSAGE_CONTENT", content);
        m.addProperty("BNIDX", String.valueOf(bnIdx));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra(JPushInterface.EXTRA_MESSAGE, m.toString()));
        idle(1);
    }

    /** The live banner opens the room as audience; the room is entered, the speaker's video tiled, the user counted, the pushed counts and notices shown. */
    @Test
    public void watchLiveBroadcast() throws Exception {
        signIn();
        LiveRoomActivity l = live(4, LiveRoomActivity.class);
        Intent in = l.getIntent();
        assertEquals(4, in.getIntExtra("roomId", 0));
        assertEquals(21, in.getIntExtra("role", 0));
        assertEquals("2", in.getStringExtra("speakerId"));
        assertEquals("钢琴公开课直播", text(l, R.id.tv_name));
        assertTrue(calls().contains("enterRoom[4, 1, 21, 1]"));
        assertTrue(room(4).getAsJsonArray("users").contains(new JsonPrimitive("1")));
        assertTrue(l.findViewById(R.id.tv_start).isShown());
        assertFalse(l.findViewById(R.id.iv_cl).isShown());
        trtc().onUserVideoAvailable("2", true);
        assertEquals(1, ((ViewGroup) l.findViewById(R.id.trtc_video_view_layout)).getChildCount());
        assertTrue(calls().contains("startRemoteView[2]"));
        push("LIVE_USER", "3", 4);
        assertEquals("在线人数: 23", text(l, R.id.tv_number));
        push("TIME_MESSAGE", "直播将在十分钟后开始", 4);
        assertEquals("直播将在十分钟后开始", text(l, R.id.tv_auto));
    }

    /** Checks: a password room needs the right password; with notifications off the room asks for them; a live banner outside its window opens the event page. */
    @Test
    public void passwordAndLiveWindow() throws Exception {
        signIn();
        HomeActivity home = tapBanner(5);
        password("1111");
        assertEquals("密码错误,请输入正确密码", ShadowToast.getTextOfLatestToast());
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) assertNotEquals(ManyPeopleLiveActivity.class.getName(), next.getComponent().getClassName());
        password("1234");
        Intent in = started(home, ManyPeopleLiveActivity.class);
        assertEquals(21, in.getIntExtra("role", 0));
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        open(ManyPeopleLiveActivity.class, in);
        assertTrue(dialog().contains(str(R.string.permissions_content1)));
        board(4).addProperty("bnLiveStartdate", "2999-01-01 00:00:00");
        started(tapBanner(4), NotiEventDetailActivity.class);
    }

    /** The speaker enters as anchor (camera and microphone on, no ask button), switches camera, and leaves after confirming. */
    @Test
    public void hostLiveBroadcast() throws Exception {
        signIn();
        board(4).addProperty("bnSpeakerId", "1");
        LiveRoomActivity l = live(4, LiveRoomActivity.class);
        assertTrue(calls().contains("enterRoom[4, 1, 20, 1]") && calls().contains("startLocalPreview[true]") && calls().contains("startLocalAudio[]"));
        assertFalse(l.findViewById(R.id.tv_start).isShown());
        l.findViewById(R.id.iv_cl).performClick();
        assertTrue(calls().contains("switchCamera[]"));
        l.findViewById(R.id.iv_finish).performClick();
        assertTrue(dialog().contains(str(R.string.live_finish_text)));
        assertFalse(l.isFinishing());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
        assertTrue(l.isFinishing());
        closeAll();
        waitUntil(() -> room(4).getAsJsonArray("users").isEmpty());
        assertTrue(calls().contains("exitRoom[]"));
    }

    /** The live description, then the live score sheets; without score sheets nothing opens. */
    @Test
    public void readLiveDescriptionAndScores() throws Exception {
        signIn();
        LiveRoomActivity l = live(4, LiveRoomActivity.class);
        l.findViewById(R.id.lv_live_content).performClick();
        assertTrue(dialog().contains("本周公开课：车尔尼599讲解。"));
        ShadowDialog.getLatestDialog().dismiss();
        l.findViewById(R.id.lv_live_score).performClick();
        assertTrue(dialog(), dialog().contains("1/2"));
        ShadowDialog.getLatestDialog().dismiss();
        board(4).remove("liList");
        l = live(4, LiveRoomActivity.class);
        l.findViewById(R.id.lv_live_score).performClick();
        assertEquals("", dialog());
    }

    /** A question typed in the chat panel is sent (not when empty); questions pushed for this room, and only these, show in the chat. */
    @Test
    public void askInLiveChat() throws Exception {
        signIn();
        LiveRoomActivity l = live(4, LiveRoomActivity.class);
        l.findViewById(R.id.iv_chat).performClick();
        l.findViewById(R.id.tv_send).performClick();
        assertTrue(l.findViewById(R.id.ll_chat).isShown());
        ((EditText) l.findViewById(R.id.et_live_chat)).setText("左手怎么练？");
        l.findViewById(R.id.tv_send).performClick();
        waitForText(l, str(R.string.live_submit));
        assertFalse(l.findViewById(R.id.ll_chat).isShown());
        JsonArray asked = room(4).getAsJsonArray("questions");
        assertEquals(1, asked.size());
        assertEquals("左手怎么练？", asked.get(0).getAsJsonObject().get("content").getAsString());
        push("LIVE_QUESTION", "[\"别的直播间:你好\"]", 5);
        push("LIVE_QUESTION", "[\"王老师:左手怎么练？\"]", 4);
        assertEquals("王老师:左手怎么练？\n", chat(l));
    }

    /** An emoji from the grid is sent and the grid closes; pushed emojis show with the sender's name. */
    @Test
    public void sendEmoji() throws Exception {
        signIn();
        LiveRoomActivity l = live(4, LiveRoomActivity.class);
        l.findViewById(R.id.iv_chat).performClick();
        l.findViewById(R.id.iv_emoji).performClick();
        idle(1);
        RecyclerView grid = l.findViewById(R.id.rv_emoji);
        assertEquals(3, grid.getChildCount());
        grid.getChildAt(1).findViewById(R.id.iv).performClick();
        waitUntil(() -> !l.findViewById(R.id.ll_emoji).isShown());
        assertEquals("2", room(4).getAsJsonArray("emojis").get(0).getAsJsonObject().get("index").getAsString());
        push("EMOJI", "{\"emoji\":\"2\",\"uName\":\"李老师\"}", 4);
        assertEquals("李老师:\n", chat(l));
    }

    /** Ask for the microphone, go on stage when it is given, leave the stage; a taken microphone is refused; another push sends the user back. */
    @Test
    public void takeAndLeaveTheStage() throws Exception {
        signIn();
        LiveRoomActivity l = live(4, LiveRoomActivity.class);
        View ask = l.findViewById(R.id.tv_start), over = l.findViewById(R.id.tv_over);
        answered(WorkGetLiveLock.class, ask::performClick);
        assertEquals("1", mic(4));
        assertFalse(ask.isShown() || over.isShown());
        push("MICROPHONE_ON", "1", 4);
        assertTrue(over.isShown() && !ask.isShown());
        assertTrue(calls().contains("switchRole[20]") && calls().contains("startLocalPreview[true]"));
        over.performClick();
        waitUntil(() -> mic(4).isEmpty() && ask.isShown());
        assertTrue(calls().contains("switchRole[21]") && !over.isShown());
        push("MICROPHONE_ON", "1", 4);
        push("MICROPHONE_OFF", "1", 4);
        assertTrue(ask.isShown() && !over.isShown());
        room(4).addProperty("mic", "2");
        ask.performClick();
        waitForText(l, "麦位已被占用");
        assertTrue(ask.isShown());
    }

    /** In the multi room: on stage with the camera switch, another participant put on the main view, off the stage again, out of the room. */
    @Test
    public void multiRoomStage() throws Exception {
        signIn();
        ManyPeopleLiveActivity m = live(5, ManyPeopleLiveActivity.class);
        trtc().onUserEnter("3");
        trtc().onUserEnter("7");
        idle(1);
        RecyclerView tiles = m.findViewById(R.id.tx_rv);
        assertEquals(1, tiles.getChildCount());
        m.findViewById(R.id.iv_line).performClick();
        waitUntil(() -> mic(5).equals("1") && !m.findViewById(R.id.iv_line).isShown());
        push("MICROPHONE_ON", "1", 5);
        assertTrue(m.findViewById(R.id.iv_line_over).isShown() && m.findViewById(R.id.iv_cl).isShown());
        assertEquals(2, tiles.getChildCount());
        m.findViewById(R.id.iv_cl).performClick();
        assertTrue(calls().contains("switchCamera[]"));
        int from = calls().size();
        tiles.getChildAt(0).findViewById(R.id.tx_item).performClick();
        idle(1);
        List<String> after = calls().subList(from, calls().size());
        assertEquals(List.of("stopRemoteView[3]", "stopRemoteView[7]", "setRemoteViewFillMode[7, 0]", "startRemoteView[7]"), after.subList(0, 4));
        assertTrue(after.contains("startRemoteView[3]"));
        m.findViewById(R.id.iv_line_over).performClick();
        waitUntil(() -> mic(5).isEmpty() && m.findViewById(R.id.iv_line).isShown());
        assertFalse(m.findViewById(R.id.iv_line_over).isShown() || m.findViewById(R.id.iv_cl).isShown());
        m.findViewById(R.id.iv_finish).performClick();
        assertTrue(m.isFinishing());
        closeAll();
        waitUntil(() -> room(5).getAsJsonArray("users").isEmpty());
    }

    /** Checks: the participant put on the main view leaves; the speaker goes back to the main view and out of the tiles. */
    @Test
    public void mainViewParticipantLeaves() throws Exception {
        signIn();
        ManyPeopleLiveActivity m = live(5, ManyPeopleLiveActivity.class);
        trtc().onUserEnter("3");
        trtc().onUserEnter("7");
        idle(1);
        RecyclerView tiles = m.findViewById(R.id.tx_rv);
        tiles.getChildAt(0).findViewById(R.id.tx_item).performClick();
        idle(1);
        int from = calls().size();
        trtc().onUserExit("7", 0);
        idle(1);
        assertTrue(calls().subList(from, calls().size()).contains("setRemoteViewFillMode[3, 0]"));
        assertFalse(tiles.isShown());
    }

    /** The audience leaves at once (the user is counted out and the room left); the end of the broadcast closes the room. */
    @Test
    public void leaveLiveBroadcast() throws Exception {
        signIn();
        LiveRoomActivity l = live(4, LiveRoomActivity.class);
        l.findViewById(R.id.iv_finish).performClick();
        assertTrue(l.isFinishing());
        closeAll();
        waitUntil(() -> room(4).getAsJsonArray("users").isEmpty());
        assertTrue(calls().contains("exitRoom[]"));
        l = live(4, LiveRoomActivity.class);
        push("ALL_OUT", "", 4);
        assertEquals("本次直播已结束,感谢您的观看", ShadowToast.getTextOfLatestToast());
        assertTrue(l.isFinishing());
    }
}
