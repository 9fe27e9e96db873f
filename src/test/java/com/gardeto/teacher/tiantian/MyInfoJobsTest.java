/*
 * Exercises the my info and recommend screens after a real sign-in. The tests read the profile and
 * menu, replace the profile photo from the gallery or the camera, and share the invite link and
 * the QR image. The photo tests answer the outgoing intent with receiveResult or onActivityResult.
 * Because the upload runs in the background, they then poll row 7 of the server's users table
 * until profile_url changes.
 */
package com.gardeto.teacher.tiantian;

import static com.gardeto.teacher.tiantian.LegacyTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.youji.TianTianTeacher.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Recommending the app, and seeing my info and changing my photo. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoJobsTest {
    /** My info as home's icon opens it. */
    static MyinfoActivity myInfo() throws Exception {
        // Home is opened with the intent login started, and my info with the intent home's icon
        // started, so each screen gets the app's own extras.
        ReservationActivity home = open(ReservationActivity.class, signIn("laoshi01", "123456"));
        click(home, R.id.myinfo);
        return open(MyinfoActivity.class, started(home, MyinfoActivity.class));
    }

    /** Taps the photo and the dialog's camera (button8) or gallery (button9) button; returns the intent sent out. */
    static Intent photoFrom(MyinfoActivity my, int button) throws Exception {
        // imageView16 opens the choice dialog; started(my) takes the next outside intent, since no
        // screen class is named.
        click(my, R.id.imageView16);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return started(my);
    }

    static String photoUrl() throws Exception {
        // Row 7 is the seeded account that signIn uses; its profile_url is compared before and
        // after an upload.
        return row("users", "id", 7).get("profile_url").getAsString();
    }

    @Test
    public void seeMyInfoAndChangeThePhotoFromTheGallery() throws Exception {
        MyinfoActivity my = myInfo();
        // texts() collects every visible TextView, so the grid's menu labels are included
        // alongside the name.
        String shown = texts(my);
        assertTrue(shown.contains("李华(laoshi01)"));
        for (int item : new int[]{R.string.management_history, R.string.one_to_one_question, R.string.recommend, R.string.adjustment_management,
                R.string.modify_user_info, R.string.notice, R.string.faq}) assertTrue(shown.contains(str(item)));
        Intent gallery = photoFrom(my, R.id.button9);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        String before = photoUrl();
        // galleryImage writes a JPEG and registers it on the resolver under the content URI, so
        // the app can read both its path and its bytes.
        Uri picked = galleryImage(my.getContentResolver(), File.createTempFile("profile", ".jpg"));
        shadowOf(my).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        // photoUrl() may throw while the row is read; that counts as not yet changed, so the wait
        // keeps polling.
        waitUntil(() -> { try { return !photoUrl().equals(before); } catch (Exception e) { return false; } });
        assertTrue(photoUrl().startsWith("https://signup-api.example/files/"));
        // R.id.main leads back to home.
        click(my, R.id.main);
        started(my, ReservationActivity.class);
    }

    @Test
    public void photoFromTheCameraIsUploaded() throws Exception {
        MyinfoActivity my = myInfo();
        Intent camera = photoFrom(my, R.id.button8);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The app asks the camera to write to a given output; my.photoPath is the file behind it,
        // which the test fills itself.
        assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // the camera app writes the photo where it was asked to
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(my.photoPath));
        String before = photoUrl();
        // The camera's result carries no data intent, so the app must read the file at photoPath.
        shadowOf(my).receiveResult(camera, Activity.RESULT_OK, null);
        waitUntil(() -> { try { return !photoUrl().equals(before); } catch (Exception e) { return false; } });
        assertNotEquals(before, photoUrl());
    }

    @Test
    public void cameraPhotoIsUploadedAfterTheScreenWasRecreated() throws Exception {
        ReservationActivity home = open(ReservationActivity.class, signIn("laoshi01", "123456"));
        click(home, R.id.myinfo);
        // The screen is built here rather than with open(), so the controller stays available for
        // saveInstanceState.
        ActivityController<MyinfoActivity> screen = Robolectric.buildActivity(MyinfoActivity.class, started(home, MyinfoActivity.class)).setup();
        MyinfoActivity my = screen.get();
        photoFrom(my, R.id.button8);
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(my.photoPath));
        // the system recreates my info while the camera app is in front
        Bundle saved = new Bundle();
        screen.saveInstanceState(saved);
        // The new instance gets only the saved bundle and no intent, so the photo path must come
        // back from the bundle.
        MyinfoActivity again = Robolectric.buildActivity(MyinfoActivity.class).setup(saved).get();
        String before = photoUrl();
        // onActivityResult is called directly, because the recreated instance never sent the
        // camera intent itself.
        again.onActivityResult(2, Activity.RESULT_OK, null);
        waitUntil(() -> { try { return !photoUrl().equals(before); } catch (Exception e) { return false; } });
    }

    @Test
    public void recommendTheApp() throws Exception {
        signIn("laoshi01", "123456");
        // Grid item 2 of my info opens recommend and passes the signed-in username.
        Intent in = myInfoItem(2, RecommendActivity.class);
        assertEquals("laoshi01", in.getStringExtra("username"));
        RecommendActivity rec = open(RecommendActivity.class, in);
        String url = "http://invite.example/?id=laoshi01";
        // The screen shows the invite URL built with the username and draws the QR code into
        // imageView18.
        assertTrue(texts(rec).contains(url));
        assertNotNull(((ImageView) rec.findViewById(R.id.imageView18)).getDrawable());
        click(rec, R.id.button244);
        // button244 shares text through a chooser; EXTRA_INTENT holds the send intent, whose text
        // is the invite URL and whose subject names the recommender.
        Intent text = started(rec).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(url, text.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(str(R.string.recommender_id) + " : laoshi01", text.getStringExtra(Intent.EXTRA_SUBJECT));
        click(rec, R.id.button25);
        Intent image = started(rec).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", image.getType());
        // button25 shares the QR image, and its stream URI points at the QRimage.jpg the screen
        // wrote.
        assertTrue(image.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("/QRimage.jpg"));
    }

    @Test
    public void theSharedQrImageHoldsTheImage() throws Exception {
        signIn("laoshi01", "123456");
        RecommendActivity rec = open(RecommendActivity.class, myInfoItem(2, RecommendActivity.class));
        click(rec, R.id.button25);
        Intent image = started(rec).getParcelableExtra(Intent.EXTRA_INTENT);
        // Reading through the resolver checks that the shared URI resolves to a file that returns
        // at least one byte.
        try (InputStream in = rec.getContentResolver().openInputStream(image.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertTrue(in.read() != -1);
        }
    }
}
