/*
 * Builds a personal invitation screen. The username extra is appended to an invite URL, which is
 * shown as text and rendered by makeQrBitmap into a 420 by 420 QR code captioned with the
 * recommender id. The share-image button writes that bitmap to a JPEG in external storage and
 * offers it to other apps through a FileProvider URI, while the share-text button sends the URL as
 * plain text. Both share paths go through a system chooser, and a BottomFragment2 fills the Bottom
 * container.
 */
package com.gardeto.teacher.tiantian;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.youji.TianTianTeacher.R;

import java.io.File;
import java.io.FileOutputStream;

public class RecommendActivity extends androidx.appcompat.app.AppCompatActivity {

    FragmentManager fragmentManager;
    FragmentTransaction transaction;
    Fragment bottomFragment;

    TextView usernameText, qrText;
    Button shareImageButton, shareTextButton;

    /**
     * Encodes s into a 420 by 420 ZXing BitMatrix and copies it pixel by pixel, true modules
     * becoming black and the rest white, which is 176,400 setPixel calls per bitmap. An encoding
     * failure returns null, while a failure during drawing still returns the partly drawn bitmap.
     * The caption is centred at x 210 with its baseline at y 415, five pixels above the bottom
     * edge, so it is painted over the lowest rows of the code.
     */
    public Bitmap makeQrBitmap(String s, String username) {

        com.google.zxing.common.BitMatrix b;
        Bitmap bitmap;

        try {
            b = new com.google.zxing.qrcode.QRCodeWriter().encode(s, com.google.zxing.BarcodeFormat.QR_CODE, 420, 420);
            bitmap = Bitmap.createBitmap(420, 420, Bitmap.Config.ARGB_8888);

        } catch (Exception e1) {
            e1.printStackTrace();
            return null;
        }

        try {
            for (int x = 0; x < 420; x++) {

                for (int y = 0; y < 420; y++) {

                    bitmap.setPixel(x, y, b.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }

            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            paint.setTextSize((float) 35);
            paint.setTextAlign(Paint.Align.CENTER);

            Canvas canvas = new Canvas(bitmap);
            canvas.drawText(getString(R.string.recommender_id)+" : "+username, (bitmap.getWidth() / 2), (bitmap.getHeight() - 5), paint);

        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Regenerates the bitmap from what qrText and usernameText display at click time, not from the
     * values set in onCreate. The file name is fixed, so each share overwrites the previous image.
     * Any failure, including a null bitmap from makeQrBitmap, lands in the catch and returns
     * before the chooser opens.
     */
    public void shareQrImage(){

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);

        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        File qrFile = new File(Environment.getExternalStorageDirectory(), "QRimage.jpg");
        try {
            FileOutputStream fos = new FileOutputStream(qrFile);
            makeQrBitmap(qrText.getText().toString(), usernameText.getText().toString()).compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The authority string must match a FileProvider declared in the app manifest, and the
        // file must lie under a path that provider exposes; otherwise getUriForFile throws
        // IllegalArgumentException.
        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.gardeto.teacher.tiantian.MyinfoActivity", qrFile));
        share.setType("image/*");

        // Read and write grants are set on both the inner share intent and the chooser, so
        // whichever app is picked can open the content URI.
        Intent intent = Intent.createChooser(share, "share");  intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivity(intent);

    }

    /**
     * The URL is the whole body text; the subject carries the recommender label and the displayed
     * username.
     */
    public void shareText(String url){

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);

        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.recommender_id)+" : "+usernameText.getText().toString());
        share.putExtra(Intent.EXTRA_TEXT, url);

        Intent intent = Intent.createChooser(share, "share");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        startActivity(intent);

    }

    @Override
    public void onBackPressed() {
       super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);

        androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        // 16: show the custom title view
        ab.setDisplayOptions(16);
        ab.setCustomView(R.layout.title_center);
        ab.setTitle(R.string.recommend);
        View v = getSupportActionBar().getCustomView();
        TextView title = v.findViewById(R.id.mytext);
        title.setText(R.string.i_want_to_recommend);

        usernameText  = findViewById(R.id.recommendText);

        shareImageButton = findViewById(R.id.button25);
        shareTextButton = (Button) findViewById(R.id.button244);

        qrText = (TextView) findViewById(R.id.editText122);

        fragmentManager = getFragmentManager();
        bottomFragment = new BottomFragment2();

        // If committing the bottom fragment throws IllegalStateException, the exception is logged
        // and the rest of the screen is still set up.
        try {
            transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.Bottom, bottomFragment);
            transaction.commit();

        }catch (IllegalStateException e){
            e.printStackTrace();
        }

        Intent intent = getIntent();
        // If the extra is missing, username is null and the invite URL ends in the text "null",
        // which is then encoded into the QR code.
        final String username = intent.getStringExtra("username");
        usernameText.setText(intent.getStringExtra("username"));

        ImageView qrImage = findViewById(R.id.imageView18);
        final String qrUrl = "http://invite.example/?id=" + username;

        qrText.setText(qrUrl);
        // A null bitmap from a failed encode leaves the image view empty.
        qrImage.setImageBitmap(makeQrBitmap(qrUrl, username));
        qrImage.invalidate();

        Log.d("filePath", new File(Environment.getExternalStorageDirectory(), "QRimage").getPath());
        shareImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                shareQrImage();
            }
        });

        shareTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                shareText(qrUrl);
            }
        });

    }
}
