/*
 * Robolectric tests for sending a lesson product as a gift, paying for it and listing the presents
 * sent and received. gift signs in and looks up a receiver. checkout builds on it, picking the
 * beginner 25-minute product and opening the payment screen with it in the cart. Payment outcomes
 * depend on PayTask and on the server marking the payment paid. Because the payment screen polls
 * on the main looper, waitAdvancing runs that looper's clock forward until a condition holds.
 */
package com.gardeto.teacher.tiantian;

import static com.gardeto.teacher.tiantian.LegacyTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.youji.TianTianTeacher.R;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sending a gift (buying a lesson product for a student) and the presents sent and received. */
@RunWith(RobolectricTestRunner.class)
public class GiftJobsTest {
    /** The gift screen with this receiver looked up. */
    static PresentActivity gift(String receiver) throws Exception {
        signIn("laoshi01", "123456");
        PresentActivity gift = open(PresentActivity.class);
        type(gift, R.id.usernameText, receiver);
        click(gift, R.id.comfirmdone);
        // The confirm text is empty until the lookup answer arrives.
        waitUntil(() -> gift.confirmText.getText().length() > 0);
        return gift;
    }

    /** The checkout of the beginner 25-minute lesson for xuesheng1. */
    static PaymentActivity checkout() throws Exception {
        PresentActivity gift = gift("xuesheng1");
        // A found student shows their name followed by the confirmed text.
        assertEquals("王小明 " + str(R.string.confirmed_normally), gift.confirmText.getText().toString());
        click(gift, R.id.paynormal25);
        Intent tile = started(gift, BuyProductNomal.class);
        // The receiver's username goes to the product screen as "name".
        assertEquals("xuesheng1", tile.getStringExtra("name"));
        BuyProductNomal products = open(BuyProductNomal.class, tile);
        waitUntil(() -> products.productList.getAdapter() != null);
        // one product fits; the one named with "___" stays hidden
        assertEquals(1, products.productList.getCount());
        assertTrue(texts(products).contains("普通课25分钟\n$120.00"));
        pick(products.productList, 0);
        Intent cart = started(products, PaymentActivity.class);
        // The cart travels as a serializable ArrayList<CartItem> under "id", and its single item
        // is product 3.
        assertEquals(3, ((ArrayList<CartItem>) cart.getSerializableExtra("id")).get(0).getId());
        return open(PaymentActivity.class, cart);
    }

    @Test
    public void sendAGift() throws Exception {
        PaymentActivity pay = checkout();
        // The price shows as "$120.0", unlike the list's "$120.00".
        assertEquals("$120.0", pay.priceText.getText().toString());
        // the payment choices and the pay button are hidden: the user gets no further
        assertEquals(View.GONE, pay.payButton.getVisibility());
    }

    @Test
    public void receiverMustBeAStudentWhoExists() throws Exception {
        PresentActivity gift = gift("nobody");
        assertEquals(str(R.string.id_not_found), gift.confirmText.getText().toString());
        type(gift, R.id.usernameText, "xuesheng1");
        click(gift, R.id.comfirmdone);
        // A valid student in between shows that each lookup replaces the previous answer.
        waitUntil(() -> gift.confirmText.getText().toString().startsWith("王小明"));
        // a teacher is no receiver
        type(gift, R.id.usernameText, "laoshi02");
        click(gift, R.id.comfirmdone);
        waitUntil(() -> gift.confirmText.getText().toString().equals(str(R.string.id_not_found)));
        // Trying to buy while the receiver is not confirmed only asks to check the id again.
        click(gift, R.id.examhigh2);
        assertTrue(dialog().contains(str(R.string.check_id_again)));
        assertNull(shadowOf(gift).getNextStartedActivity());
    }

    /** Runs the main looper with its clock 1 s ahead per step until done. */
    static void waitAdvancing(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 300 steps. Each step sleeps 30 ms of real time for background work, then moves
        // the main looper's clock 1 s so delayed posts fire. That allows about 300 simulated
        // seconds and 9 real ones.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // Fails the test if the condition never held.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void paymentUnpaidOrNeverConfirmed() throws Exception {
        PaymentActivity pay = checkout();
        // Alipay answers unpaid: no check, no confirmation
        click(pay, R.id.paybutton);
        waitForText(pay, R.string.fail);
        // Alipay says paid but the server never confirms: four checks, then "not completed"
        PayTask.payNextOrder();
        click(pay, R.id.paybutton);
        waitAdvancing(() -> str(R.string.payment_not_completed).equals(ShadowToast.getTextOfLatestToast()));
        // The second payment row keeps the status "issued", since nothing confirmed it.
        assertEquals("issued", row("payments", "id", 2).get("status").getAsString());
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void paidGiftIsConfirmed() throws Exception {
        PaymentActivity pay = checkout();
        PayTask.payNextOrder();
        click(pay, R.id.paybutton);
        // row throws until the payment row exists, so the exception counts as not yet.
        waitUntil(() -> { try { return row("payments", "id", 1) != null; } catch (Exception e) { return false; } });
        // Marking payment 1 paid lets the polling confirm it and finish the payment screen.
        server.setPaid(1);
        waitAdvancing(() -> pay.isFinishing());
        PaymentConfirm done = open(PaymentConfirm.class, started(pay, PaymentConfirm.class));
        String shown = texts(done);
        assertTrue(shown, shown.contains("普通课25分钟") && shown.contains("120.00") && shown.contains("xuesheng1"));
        // The present row records the receiver's user id, 42.
        assertEquals("42", row("presents", "id", 14).get("to_id").getAsString());
    }

    @Test
    public void seePresentsSentAndReceived() throws Exception {
        signIn("laoshi01", "123456");
        PresentActivity gift = open(PresentActivity.class);
        click(gift, R.id.textView79);
        PresentListActivity list = open(PresentListActivity.class, started(gift, PresentListActivity.class));
        waitUntil(() -> list.presentList.getAdapter() != null);
        assertEquals(2, list.presentList.getCount());
        String shown = texts(list);
        int sent = shown.indexOf("送给 xuesheng1"), received = shown.indexOf("来自 laoshi02");
        // Requires the sent entry to appear and to come before the received one in the shown text.
        assertTrue(shown, sent > 0 && received > sent);
    }
}
