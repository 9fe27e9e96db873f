/*
 * Shows the user's invite link and its QR code and lets them share either one. onStart registers
 * mWorkResultListener and starts a WorkGetRecommend request. On success the listener fills in the
 * URL text and two QR images, then briefly shows the rl_share layout. After 300 ms it captures
 * that layout as a bitmap, writes it to myttpl.jpg at the external storage root and hides the
 * layout again. The URL button shares the displayed text, and the QR button shares that saved
 * file, so the QR share depends on the capture having already been written.
 */
package com.dorvovan.tiantian.ui.myrecommend.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.zxing.WriterException;
import com.dorvovan.tiantian.framework.application.ToastMgr;
import com.dorvovan.tiantian.framework.prefer.PreferenceMgr;
import com.dorvovan.tiantian.framework.protocol.Constants;
import com.dorvovan.tiantian.framework.worker.Work;
import com.dorvovan.tiantian.framework.worker.Worker;
import com.dorvovan.tiantian.framework.worker.WorkerResultListener;
import com.dorvovan.tiantian.framework.workers.WorkerHttp;
import com.dorvovan.tiantian.framework.works.user.WorkGetRecommend;
import com.dorvovan.tiantian.ui.common.activities.BaseActivity;
import com.youji.TianTianTeacher.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MyRecommendActivity extends BaseActivity implements View.OnClickListener {

    private Handler handler = new Handler();

    private void init() {
        int[] click = {R.id.tvURLBtn, R.id.tvQRBtn};
        for (int cl : click) {
            findViewById(cl).setOnClickListener(this);
        }

        // When the profile holds a non-empty amCode, the text views tv1 to tv5 are hidden; a
        // missing or empty value leaves them shown.
        PreferenceMgr pm = PreferenceMgr.getInstance(this, PreferenceMgr.PrefName.MyProfile);
        String amCode = pm.getString("amCode");
        if (amCode != null && amCode.length() > 0){
            int[] hideCase = {R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5};
            for(int txt : hideCase){
                findViewById(txt).setVisibility(View.GONE);
            }
        }
    }

    private void setContent() {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.tvURLBtn: {
                TextView tvURL = findViewById(R.id.tvURL);
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(me.jessyan.autosize.R.string.app_name));
                // Shares whatever text tvURL currently shows, and that text is filled in only once
                // the recommend result arrives.
                sendIntent.putExtra(Intent.EXTRA_TEXT, tvURL.getText());
                startActivity(Intent.createChooser(sendIntent, getString(R.string.my_recommend_share)));
                break;
            }
            case R.id.tvQRBtn: {
                // Same path that saveBitmaptoJpeg writes to. The file is written only after a
                // successful recommend result and the capture delay.
                String fileName= Environment.getExternalStorageDirectory().getAbsolutePath() + "/myttpl.jpg";
                File f = new File(fileName);

                Uri uri;
                Intent intent = new Intent();
                // From API 24 the file is passed as a FileProvider content URI, with read and
                // write permission granted to the receiver. Older versions pass a plain file URI.
                if (Build.VERSION.SDK_INT >= 24) {
                    uri = FileProvider.getUriForFile(this, "com.youji.TianTianTeacher.fileprovider", f);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(f);
                }
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("image/*");

                intent.putExtra(Intent.EXTRA_SUBJECT, getString(me.jessyan.autosize.R.string.app_name));
                intent.putExtra(Intent.EXTRA_STREAM, uri);

                startActivity(Intent.createChooser(intent, getString(R.string.my_recommend_share)));
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_recommend);
        init();
        setContent();
    }

    @Override
    public void onStart() {
        super.onStart();
        WorkerHttp.getInstance().addListener(mWorkResultListener, handler);
        // The request is sent on every start, so the link, the QR codes and the saved image are
        // refreshed each time the activity becomes visible again.
        new WorkGetRecommend().start();
    }

    @Override
    public void onStop() {
        super.onStop();
        WorkerHttp.getInstance().removeListener(mWorkResultListener);
    }

    private WorkerResultListener mWorkResultListener = new WorkerResultListener() {
        @Override
        public void OnWorkState(Worker worker, Work work, State state) {
            if (work instanceof WorkGetRecommend && state == State.Stop) {
                WorkGetRecommend recommend = (WorkGetRecommend) work;
                // A response code other than RESPONSE_OK is dropped with no message; only an
                // unsuccessful OK response shows a toast.
                if (recommend.getResponse().getCode() != Constants.RESPONSE_OK) return;

                if (recommend.getResponse().isSuccess()) {
                    TextView tvURL = findViewById(R.id.tvURL);
                    tvURL.setText(recommend.getResponse().getData().getInviteUrl());
                    ImageView qr = findViewById(R.id.ivQrCode);
                    // The same invite URL is encoded twice: once for the on-screen code and once
                    // for the image inside the share layout.
                    qr.setImageBitmap(generateQRCode(recommend.getResponse().getData().getInviteUrl()));

                    final View rlShare = findViewById(R.id.rl_share);
                    ImageView ivQR = findViewById(R.id.rl_qr);
                    ivQR.setImageBitmap(generateQRCode(recommend.getResponse().getData().getInviteUrl()));

                    // Show the share layout again so it is laid out and redrawn before capture
                    rlShare.setVisibility(View.VISIBLE);
                    // Once laid out, save the share layout as the image to share, then hide it
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // convertViewToBitmap reads the view's drawing cache, which needs the
                            // layout to have been laid out while visible; this is why the capture
                            // waits 300 ms after the layout is shown.
                            saveBitmaptoJpeg(convertViewToBitmap(rlShare));
                            rlShare.setVisibility(View.GONE);
                        }
                    }, 300);
                } else {
                    ToastMgr.getInstance(MyRecommendActivity.this).toast(recommend.getResponse().getMessage());
                }
            }
        }
    };

    private Bitmap generateQRCode(String text) {
        Bitmap bitmap = null;
        try {
            // Requested size of 350 by 350 pixels; the bitmap takes its actual size from the
            // matrix the writer returns.
            int width = 350;
            int height = 350;

            com.google.zxing.qrcode.QRCodeWriter qrCodeWriter = new com.google.zxing.qrcode.QRCodeWriter();
            com.google.zxing.common.BitMatrix matrix = qrCodeWriter.encode(text, com.google.zxing.BarcodeFormat.QR_CODE, width, height);
            bitmap = toBitmap(matrix);

        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Returns null when encoding fails, and in that case the image views are given no bitmap.
        return bitmap;
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 over any existing myttpl.jpg. An IOException is
     * swallowed, so the caller is not told when saving fails.
     */
    public static void saveBitmaptoJpeg(Bitmap bitmap) {
        String filename = Environment.getExternalStorageDirectory().getAbsolutePath() + "/myttpl.jpg";
        try {
            FileOutputStream fos = new FileOutputStream(filename);
            bitmap.compress( Bitmap.CompressFormat.JPEG, 100, fos );
            fos.close();
        } catch ( IOException e ) {

        }
    }

    private Bitmap toBitmap(com.google.zxing.common.BitMatrix matrix){
        int height = matrix.getHeight();
        int width = matrix.getWidth();
        // RGB_565 is enough here because every pixel is either black or white.
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        for (int x = 0; x < width; x++){
            for (int y = 0; y < height; y++){
                // Set modules become black and unset ones white, filled one pixel at a time,
                // column by column.
                bmp.setPixel(x, y, matrix.get(x,y) ? Color.BLACK: Color.WHITE);
            }
        }
        return bmp;
    }
    /**
     * Returns the view's drawing-cache bitmap, so the result reflects the view as it was last laid
     * out and drawn.
     */
    public Bitmap convertViewToBitmap(View view){
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        return  bitmap;
    }
}
