/*
 * Lets the user pick up to 15 images or photos per pick, preview them in a pager with a matching
 * horizontal thumbnail strip, reorder, rotate, crop or remove them, and then upload them with a
 * typed name as a multipart POST. Two index-aligned lists hold the images: selectedUriList holds
 * plain path Uris used for display, rotation and upload, and UriList holds the picker's original
 * Uris used as crop sources. Every insert or removal is done to both lists at the same index. The
 * pager, the strip and the counter text all read selectedUriList, with selectPosition marking the
 * highlighted thumbnail. After any structural change, setContent rebuilds both adapters.
 */
package com.dorvovan.tiantian.ui.schedule.activities;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorvovan.tiantian.framework.application.BaseApplication;
import com.dorvovan.tiantian.framework.application.ToastMgr;
import com.dorvovan.tiantian.framework.prefer.PreferenceMgr;
import com.dorvovan.tiantian.framework.protocol.Constants;
import com.dorvovan.tiantian.framework.protocol.https.ProgressUploadRequestBody;
import com.dorvovan.tiantian.framework.protocols.GetScoreRegistRes;
import com.dorvovan.tiantian.framework.utils.DeviceMgr;
import com.dorvovan.tiantian.framework.utils.FileUtils;
import com.dorvovan.tiantian.framework.utils.ImageLoaderMgr;
import com.dorvovan.tiantian.framework.utils.ImageUtils;
import com.dorvovan.tiantian.framework.utils.MyGlideEngine;
import com.dorvovan.tiantian.framework.worker.Work;
import com.dorvovan.tiantian.framework.worker.Worker;
import com.dorvovan.tiantian.framework.worker.WorkerResultListener;
import com.dorvovan.tiantian.framework.workers.WorkerHttp;
import com.dorvovan.tiantian.framework.works.score.WorkGetScoreRegist;
import com.dorvovan.tiantian.ui.common.activities.BaseActivity;
import com.dorvovan.tiantian.ui.home.views.TopTitleBarView;
import com.dorvovan.tiantian.ui.schedule.popup.progressPop;
import com.yalantis.ucrop.UCrop;
import com.youji.TianTianTeacher.R;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The activity instance is also published through the static context field, which
 * copyFileToDownloads and the toasts read.
 */
public class ScoreAddActivity extends BaseActivity {
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "cropImg.jpg";
    /**
     * Set in init and cleared in onDestroy, so it is null once the activity is destroyed.
     */
    public static Context context;

    private EditText etName;
    private TextView tvScoreCount;

    private ViewPager viewPager;

    RecyclerView recyclerView;
    LinearLayoutManager mLayoutManager;
    ScoreRecyclerAdapter scoreRecyclerAdapter;
    private pagerAdapter pagerAdapter_2;

    /**
     * Created on the main thread with the activity, so WorkerHttp results posted through it reach
     * mWorkResultListener on the UI thread.
     */
    private Handler handler = new Handler();

    private ImageLoaderMgr imageLoaderMgr;
    /**
     * Paths taken from the picker or from a crop, parsed as Uris; toString() yields the file path
     * that image loading, compression and rotation expect.
     */
    private ArrayList<Uri> selectedUriList;
    /**
     * Must stay the same length and order as selectedUriList, because both lists are indexed by
     * the same pager or thumbnail position.
     */
    private List<Uri> UriList;
    private int REQUEST_CODE_CHOOSE = 10;

    private progressPop progressPop;
    /**
     * Starts at -1 so that no thumbnail is highlighted before anything is picked; setContent
     * resets it to 0.
     */
    private int selectPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scoreadd);
        selectedUriList = new ArrayList<Uri>();
        UriList = new ArrayList<Uri>();
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        context = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        WorkerHttp.getInstance().addListener(mWorkResultListener, handler);
    }

    @Override
    public void onStop() {
        super.onStop();
        WorkerHttp.getInstance().removeListener(mWorkResultListener);
    }

    /**
     * Handles a registration request run through WorkerHttp; a finished request with a successful
     * body closes the screen with result code 31, the same code the direct upload uses.
     */
    private WorkerResultListener mWorkResultListener = new WorkerResultListener() {
        @Override
        public void OnWorkState(Worker worker, Work work, State state) {
            if (work instanceof WorkGetScoreRegist) {
                if (state == WorkerResultListener.State.Stop) {
                    WorkGetScoreRegist workGetScoreRegist = (WorkGetScoreRegist) work;
                    // Only a response code equal to RESPONSE_OK is examined further; any other
                    // code is ignored without a message.
                    if (workGetScoreRegist.getResponse().getCode() == Constants.RESPONSE_OK) {
                        if (workGetScoreRegist.getResponse().isSuccess()) {
                            setResult(31);
                            finish();
                        } else {
                            ToastMgr.getInstance(ScoreAddActivity.this).toast(workGetScoreRegist.getResponse().getMessage());
                        }
                    }
                }
            }
        }
    };

    private void init() {
        context = this;
        this.imageLoaderMgr = ImageLoaderMgr.getInstance(context);
        tvScoreCount = findViewById(R.id.tvScoreCount);
        etName = findViewById(R.id.etName);
        viewPager = findViewById(R.id.viewpager);
        // Paging keeps the strip highlight and the counter in step; for example, selecting page
        // index 1 of 5 images shows "2/5".
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This early return stops a second refresh when OnClickSelect has already set
                // selectPosition before moving the pager.
                if (selectPosition == position)
                    return;

                selectPosition = position;
                scoreRecyclerAdapter.notifyDataSetChanged();
                tvScoreCount.setText((viewPager.getCurrentItem() + 1) + "/" + selectedUriList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Keeps three pages on each side alive, so nearby previews are not reloaded while swiping.
        viewPager.setOffscreenPageLimit(3);
        findViewById(R.id.ivImageAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker for all media types with camera capture enabled. Each pick
                // allows at most 15 items, and the result returns to onActivityResult under
                // REQUEST_CODE_CHOOSE.
                Matisse.from(ScoreAddActivity.this)
                        .choose(MimeType.ofAll())
                        .theme(R.style.Matisse_Dracula)
                        .countable(true)
                        .capture(true)
                        .captureStrategy(new CaptureStrategy(true, "com.youji.TianTian.fileprovider"))
                        .maxSelectable(15)
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.dp150))
                        .restrictOrientation(-1)
                        .thumbnailScale(0.85f)
                        .imageEngine(new MyGlideEngine())
                        .forResult(REQUEST_CODE_CHOOSE);
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(mLayoutManager);

        TopTitleBarView topTitleBarView = findViewById(R.id.topTitleBarView);
        topTitleBarView.setBtnDoneOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is required first; an empty field shows the hint text and stops before
                // any image check.
                if (etName.getText().toString() == null || etName.getText().toString().length() <= 0) {
                    ToastMgr.getInstance(context).toast(getString(R.string.booking_popup_my_add_name_hint));
                    return;
                }
                // With no images the tap does nothing and shows no message.
                if (selectedUriList == null || selectedUriList.size() == 0)
                    return;

                // Picks add to the list, so several picks can push it past 15; here that only
                // raises a toast, and the upload goes on with every image.
                if (selectedUriList.size() > 15)
                    Toast.makeText(ScoreAddActivity.this, getString(R.string.photos_max_num), Toast.LENGTH_SHORT).show();

                progressPop = new progressPop(ScoreAddActivity.this);
                progressPop.show();

                // The form carries a fixed smCode, the typed name as sbmName, and then one "score"
                // part per image.
                MediaType mediaType = MediaType.parse("image/jpg");
                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("smCode", "10001")
                        .addFormDataPart("sbmName", etName.getText().toString());

                for (int i = 0; i < selectedUriList.size(); i++) {
                    // Progress label for this part; for example, the third of four images shows
                    // "3/4".
                    final String count = (i + 1) + "/" + selectedUriList.size();
                    // Upload the compressed copy, or the original file when compression produced nothing
                    String str = ImageUtils.compressImage(selectedUriList.get(i).toString(), FileUtils.getThumbDir(i + ""), 100);
                    // The compressed copy is written under a thumb directory keyed by the image
                    // index, so images do not overwrite each other.
                    File file = new File(str);
                    if (!file.exists()) {
                        file = new File(selectedUriList.get(i).toString());
                        str = selectedUriList.get(i).toString();
                    }

                    // Each part is named "score" and uses the upload path as its filename. The
                    // progress body wraps the file so the popup can be updated while bytes are
                    // written.
                    builder.addFormDataPart("score", str, new ProgressUploadRequestBody(mediaType, file, new ProgressUploadRequestBody.ProgressListener() {
                        @Override
                        public void onProgress(long writeByte, long totalSize, boolean done) {
                            progressPop.updateProgressBar((int) (((writeByte - totalSize) * 100) / writeByte), count);
                        }
                    }));
                }

                // The identity headers come from the saved MyProfile preferences, and the stored
                // access token is sent as Authorization.
                PreferenceMgr prefMyProfile = PreferenceMgr.getInstance(BaseApplication.getContext(), PreferenceMgr.PrefName.MyProfile);
                MultipartBody multipartBody = builder.build();
                Request mRequest = new Request.Builder()
                        .addHeader("Application", "student")
                        .addHeader("Language", DeviceMgr.getLanguage(BaseApplication.getContext()))
                        .addHeader("Service-key", "YOUR_SERVICE_KEY")
                        .addHeader("amCode", prefMyProfile.getString("amCode"))
                        .addHeader("uIdx", prefMyProfile.getString("uIdx"))
                        .addHeader("diIdx", prefMyProfile.getString("diIdx"))
                        .addHeader("Authorization", prefMyProfile.getString("accessToken"))
                        .url("https://api.lessons.example/v2/score/regist")
                        .post(multipartBody)
                        .build();
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(30, TimeUnit.MINUTES)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .writeTimeout(30, TimeUnit.SECONDS)
                        .build();
                // The call is enqueued, so its callbacks run off the UI thread. The popup is
                // dismissed in both the failure and the response branch.
                okHttpClient.newCall(mRequest).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        ToastMgr.getInstance(ScoreAddActivity.this).toast(e.toString());
                        progressPop.dismiss();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        // The whole body is read as a string and mapped onto GetScoreRegistRes; a
                        // successful result ends the activity with code 31, and any other result
                        // toasts the server message.
                        GetScoreRegistRes res = gson.fromJson(response.body().string(), GetScoreRegistRes.class);
                        progressPop.dismiss();
                        if (res.isSuccess()) {
                            setResult(31);
                            finish();
                        } else {
                            ToastMgr.getInstance(ScoreAddActivity.this).toast(res.getMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * Rebuilds both adapters from the current lists, selects the first item and scrolls the strip
     * back to the start. Callers use it after any add, remove or reorder so that positions
     * captured in click listeners are fresh.
     */
    private void setContent() {
        selectPosition = 0;
        scoreRecyclerAdapter = new ScoreRecyclerAdapter(this);
        recyclerView.setAdapter(scoreRecyclerAdapter);
        recyclerView.scrollToPosition(0);

        pagerAdapter_2 = new pagerAdapter(this);
        viewPager.setAdapter(pagerAdapter_2);
        tvScoreCount.setText((viewPager.getCurrentItem() + 1) + "/" + selectedUriList.size());
    }

    /**
     * Set just before a crop starts; cropIndex says which entry copyFileToDownloads replaces once
     * the crop result comes back.
     */
    private String cropName;
    private int cropIndex;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == RESULT_OK) {
            List<Uri> uriList = Matisse.obtainResult(data);
            UriList.addAll(uriList);
            List<String> paths = Matisse.obtainPathResult(data);
            // Each picked path is broadcast for media scanning as a file Uri, then stored in
            // selectedUriList as a plain path Uri.
            for (int i = 0; i < paths.size(); i++) {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + paths.get(i))));
                selectedUriList.add(Uri.parse(paths.get(i)));
            }
            setContent();
        } else if (requestCode == UCrop.REQUEST_CROP) {
            try {
                Uri resultUri = UCrop.getOutput(data);
                // Only a file-scheme output is copied into the list; any other result, including a
                // null one, shows the generic error toast.
                if (resultUri != null && resultUri.getScheme().equals("file")) {
                    try {
                        copyFileToDownloads(resultUri);
                    } catch (Exception e) {
                        Toast.makeText(ScoreAddActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ScoreAddActivity.this, getString(R.string.toast_unexpected_error), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Despite the name, the cropped file is copied into the public Pictures directory. The new
     * file then takes the place of the entry at cropIndex in both lists, and both adapters are
     * refreshed.
     */
    private void copyFileToDownloads(Uri croppedFileUri) throws IOException {
        String downloadsDirectoryPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        // The current time in milliseconds is prefixed to the cropped file's name, for example
        // "<millis>cropImg.jpg", so repeated crops of the shared cache file get distinct names.
        String filename = String.format("%d%s", Calendar.getInstance().getTimeInMillis(), croppedFileUri.getLastPathSegment());

        File saveFile = new File(downloadsDirectoryPath, filename);

        // The bytes are moved with a channel transfer covering the whole input length; if the
        // transfer throws, the streams are left unclosed and the exception goes to the caller.
        FileInputStream inStream = new FileInputStream(new File(croppedFileUri.getPath()));
        FileOutputStream outStream = new FileOutputStream(saveFile);
        FileChannel inChannel = inStream.getChannel();
        FileChannel outChannel = outStream.getChannel();
        inChannel.transferTo(0, inChannel.size(), outChannel);
        inStream.close();
        outStream.close();

        croppedFileUri = Uri.fromFile(new File(saveFile.getPath()));
        Log.e("path:", croppedFileUri.getPath() + "uri:" + croppedFileUri.toString());
        // Removal then insertion at the same index keeps both lists aligned and the cropped image
        // at its old position.
        selectedUriList.remove(cropIndex);
        UriList.remove(cropIndex);
        selectedUriList.add(cropIndex, Uri.parse(croppedFileUri.getPath()));
        UriList.add(cropIndex, croppedFileUri);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, croppedFileUri));
        pagerAdapter_2.notifyDataSetChanged();
        scoreRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Builds each preview page fresh, with edit (reorder), rotate and crop actions bound to that
     * page's position.
     */
    private class pagerAdapter extends PagerAdapter {
        Context context;
        private LayoutInflater mInflater;

        public pagerAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public int getCount() {
            return selectedUriList.size();
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            return v == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View addView = mInflater.inflate(R.layout.item_score_add_preview, null);
            final ImageView image = addView.findViewById(R.id.image);
            View tvEdit = addView.findViewById(R.id.tvEdit);
            // Loads the image by its path string into the page's ImageView.
            imageLoaderMgr.DisplayReSizeImage(selectedUriList.get(position).toString(), image, 8);
            tvEdit.setOnClickListener(new OnClickEdit(position));

            addView.findViewById(R.id.tvRotate).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The rotation loads a reduced bitmap, turns it 90 degrees and writes it back
                    // over the same path. The page and the strip are refreshed only if the save
                    // succeeds.
                    String str = selectedUriList.get(position).toString();
                    Bitmap b = ImageUtils.rotateBitmap(ImageUtils.getSmallBitmap(str), 90);
                    boolean result = ImageUtils.saveBmpToPath(b, str, context);
                    if (result) {
                        image.setImageBitmap(b);
                        notifyDataSetChanged();
                        scoreRecyclerAdapter.notifyDataSetChanged();
                    }
                }
            });

            addView.findViewById(R.id.tv_crop).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The crop starts from UriList, the picker's original Uri, rather than from
                    // the path entry at this position.
                    cropName = selectedUriList.get(position).toString();
                    cropIndex = position;
                    Uri uri = UriList.get(position);
                    startCrop(uri);
                }
            });

            container.addView(addView);
            return addView;
        }

        /**
         * Writes the crop to cropImg.jpg in the cache directory as PNG at quality 100. The result
         * is capped at 1080 by 1960 pixels, and the aspect ratio is fixed at 320:480, which is
         * 2:3.
         */
        private void startCrop(Uri uri) {
            UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), SAMPLE_CROPPED_IMAGE_NAME)));
            uCrop.withMaxResultSize(1080, 1960);

            UCrop.Options options = new UCrop.Options();
            options.setCompressionFormat(Bitmap.CompressFormat.PNG);
            options.setCompressionQuality(100);
            options.setHideBottomControls(false);
            options.setFreeStyleCropEnabled(false);

            options.setToolbarColor(androidx.core.app.ActivityCompat.getColor(context, R.color.topbar_bg));
            options.setStatusBarColor(androidx.core.app.ActivityCompat.getColor(context, R.color.topbar_bg));
            options.setCircleDimmedLayer(false);

            // The result returns to this activity's onActivityResult under UCrop.REQUEST_CROP.
            uCrop.withAspectRatio(320.0f, 480.0f).withOptions(options).start(ScoreAddActivity.this);
        }

        /**
         * Returning POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so
         * rotated or cropped images reload and each page gets its current position.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Offers the numbers 1 to n, and moves the image at the stored position to the chosen index in
     * both lists.
     */
    private class OnClickEdit implements View.OnClickListener {
        int position;

        public OnClickEdit(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            List<String> seq = new ArrayList<>();
            for (int i = 0; i < selectedUriList.size(); i++)
                seq.add((i + 1) + "");

            CharSequence c[] = seq.toArray(new String[seq.size()]);

            AlertDialog.Builder builder = new AlertDialog.Builder(ScoreAddActivity.this);
            builder.setItems(c, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The entry is removed first and then inserted at the chosen index. For
                    // example, moving index 3 of [A,B,C,D] to 0 gives [D,A,B,C], and moving 0 to 3
                    // gives [B,C,D,A].
                    if (OnClickEdit.this.position != which) {
                        Uri select = selectedUriList.get(OnClickEdit.this.position);
                        Uri uri = UriList.get(OnClickEdit.this.position);

                        selectedUriList.remove(OnClickEdit.this.position);
                        UriList.remove(OnClickEdit.this.position);
                        selectedUriList.add(which, select);
                        UriList.add(which, uri);
                        setContent();
                    }
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    private class ScoreRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private LayoutInflater mInflater;

        public ScoreRecyclerAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            // The strip and the pager both count selectedUriList, so they always show the same
            // number of items.
            return selectedUriList.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ScoreRecyclerHolder scoreRecyclerHolder = (ScoreRecyclerHolder) holder;
            // Only the thumbnail at selectPosition gets the highlight colour; every other
            // thumbnail gets a clear background, which also resets recycled views.
            if (selectPosition == position)
                scoreRecyclerHolder.llItem.setBackgroundColor(getResources().getColor(R.color.topbar_text));
            else
                scoreRecyclerHolder.llItem.setBackgroundColor(0);

            imageLoaderMgr.DisplayReSizeImage(selectedUriList.get(position).toString(), scoreRecyclerHolder.image, 0);
            // Listeners are bound with the position at bind time; any structural change calls
            // setContent to rebuild them.
            scoreRecyclerHolder.llItem.setOnClickListener(new OnClickSelect(position));
            scoreRecyclerHolder.tvRemove.setOnClickListener(new OnClickRemove(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.item_score_add, null);
            ScoreRecyclerHolder p = new ScoreRecyclerHolder(view);
            return p;
        }
    }

    /**
     * Holds the row container, its thumbnail and its remove control for one strip item.
     */
    public static class ScoreRecyclerHolder extends RecyclerView.ViewHolder {
        ImageView image;
        View tvRemove;
        View llItem;

        ScoreRecyclerHolder(View parent) {
            super(parent);
            llItem = parent.findViewById(R.id.llItem);
            image = parent.findViewById(R.id.image);
            tvRemove = parent.findViewById(R.id.tvRemove);
        }
    }

    /**
     * Tapping a thumbnail selects it, moves the pager to it and redraws the highlight.
     */
    private class OnClickSelect implements View.OnClickListener {
        int position;

        public OnClickSelect(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // selectPosition is updated before setCurrentItem, so the onPageSelected that follows
            // sees no change and returns early.
            if (selectPosition == position)
                return;

            selectPosition = position;
            viewPager.setCurrentItem(selectPosition);
            scoreRecyclerAdapter.notifyDataSetChanged();
        }
    }

    private class OnClickRemove implements View.OnClickListener {
        int position;

        public OnClickRemove(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The same index is removed from both lists; setContent then rebuilds everything and
            // selects the first item.
            selectedUriList.remove(position);
            UriList.remove(position);
            setContent();
        }
    }
}
