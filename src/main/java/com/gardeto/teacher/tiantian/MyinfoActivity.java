/*
 * Shows the teacher's own profile screen: name, round profile picture, app version, a hidden
 * echo-cancellation toggle and a seven-item menu grid that opens other screens. onCreate fills the
 * screen from the first Teacher2 cached in Realm and then refreshes it through loadUserInfo.
 * Tapping the picture offers camera or gallery. The chosen image comes back through
 * onActivityResult, which shows it with a circle crop and passes a file path to uploadPhoto, and a
 * successful upload response is written back into Realm. photoUri and photoPath carry the camera
 * target across the external camera app and are saved and restored with the instance state.
 */
package com.gardeto.teacher.tiantian;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.core.content.FileProvider;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.youji.TianTianTeacher.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import io.realm.Realm;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.webrtc.voiceengine.WebRtcAudioUtils;

public class MyinfoActivity extends AppCompatActivity {


    /**
     * Set in onCreate from the first cached Teacher2 row and left null when Realm holds none; the
     * recommend menu item reads its username.
     */
    Teacher2 user;
    /**
     * Parallel to menuIcons: index i of both arrays describes grid item i, and that index is the
     * position handled by the grid's click switch.
     */
    String[] menuTitles;
    int[] menuIcons ;
    GridView menuGrid;
    ImageView myinfoButton;
    ImageView mainButton;
    ImageView profileImage;
    /**
     * Default Realm instance opened in onCreate; the Retrofit callbacks below write to it, and on
     * Android they run on the main thread that opened it.
     */
    Realm realm ;
    ApiService apiService;
    TextView nameText;
    /**
     * Set only by openCamera and read back when request code 2 returns. It is also kept in the
     * saved instance state.
     */
    Uri photoUri;
    /**
     * Echo-cancellation toggle; onCreate hides it but still sets its icon and click handler from
     * ReservationActivity.aecEnabled.
     */
    ImageView aecButton;
    /**
     * Absolute path of the last file made by createImageFile; getExifRotation uses it only below
     * API 24, where ExifInterface cannot read from a stream.
     */
    String photoPath;

    // Reads the EXIF orientation of the photo and returns the rotation in degrees
    private int getExifRotation(String currentPhotoPath, Uri realPhotoUri) {
        InputStream in = null;


        // If the URI cannot be opened, in stays null and the error is only logged.
        try {
            in = getContentResolver().openInputStream(realPhotoUri);
        } catch (FileNotFoundException e) {
            Log.d("FileNotFoundException", "FileNotFoundException");
            e.printStackTrace();
        }



        ExifInterface exif = null;
        try {
            // API 24 and above read EXIF data from the content stream; older versions read it from
            // the path argument, which the one call passes as photoPath.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                exif = new ExifInterface(in);
            } else {

                exif = new ExifInterface(currentPhotoPath);
            }
        } catch (Exception e) {
            Log.d("Exception", "Exception");
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (exif != null) {
            // A missing orientation tag reads as ORIENTATION_NORMAL. Only the three pure rotations
            // map to degrees; normal, flipped and transposed values all fall through to 0.
            // Example: a tag of ORIENTATION_ROTATE_90 returns 90, which saveRotatedImage applies
            // about the bitmap centre. Any exception while building the ExifInterface leaves exif
            // null, which also gives 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Log.d("orientation" , ""+ orientation);
            if (orientation != -1) {
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;


                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;


                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;


                }
            }
        }
        return 0;
    }

    // Uploads the image file at the given path as the profile image
    private void uploadPhoto(String uri) {
        // The argument holds a filesystem path: either the media-store path from getPathFromUri or
        // the cache file written by saveRotatedImage.
        File file = new File(uri);
        Log.d("upload uri", file.getPath() + " path:" + uri);

        RequestBody requestFile =
                RequestBody.create(MediaType.parse("image/*"), file);

        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("img", file.getName(), requestFile);

        // A failed call only logs the request headers and the error message.
        apiService.uploadProfileImage(body)
                .enqueue(new Callback<Teacher2>() {
                    @Override
                    public void onFailure(Call<Teacher2> call, Throwable throwable) {
                        Log.d("Upload header", call.request().headers().toString());
                        Log.e("Upload Fail:", String.valueOf(throwable.getMessage()));
                    }


                    @Override
                    public void onResponse(Call<Teacher2> call, Response<Teacher2> response) {
                        Log.d("Upload code", ""+ response.code());
                        if (response.isSuccessful()) {
                            Log.d("Upload", "success");
                            // The returned teacher is stored in its own transaction first, so that
                            // the second transaction can look the row up by id and attach the
                            // reservation entries copied into Realm; without the first commit the
                            // lookup could return null.
                            realm.beginTransaction();
                            realm.copyToRealmOrUpdate(response.body());
                            realm.commitTransaction();
                            realm.beginTransaction();
                            Teacher2 t2 = realm.where(Teacher2.class).equalTo("id", response.body().getId()).findFirst();
                            t2.setReservations(realm.copyToRealm(response.body().getReservationEntries()));
                            realm.commitTransaction();
                        } else {

                            // For a non-success response the request, headers and error body are
                            // only logged; reading the error body can throw IOException, which is
                            // printed.
                            try {
                                Log.d("Upload header", call.request().toString());
                                Log.d("Upload header", response.headers().toString());
                                Log.d("UploadError", response.errorBody().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }


                });
    }

    // Creates an empty JPEG file in the app's pictures folder and remembers its path
    private File createImageFile() throws IOException {

        // The prefix is JPEG_, a yyyyMMdd_HHmmss timestamp and an underscore; createTempFile adds
        // random characters before .jpg, so two photos in the same second still get distinct
        // files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName, // prefix
                ".jpg",         /* suffix */
                storageDir     /* directory */
        );

        // Stored so getExifRotation on older API levels and onSaveInstanceState can still reach
        // the file after the camera returns.
        photoPath = image.getAbsolutePath();
        return image;
}

    /**
     * Reads versionName of this app's own package; returns null if the lookup fails, which the
     * version label then shows as the text null.
     */
    public String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null ? packageInfo.versionName : null;
    }

    @Override
    public void onBackPressed() {

        Intent in = new Intent(this , ReservationActivity.class);
        startActivity(in);
        finish();
    }

    // Rotates the image by its EXIF orientation, scales it to 1024 px wide and saves it in the cache folder
    public String saveRotatedImage(Context context , Uri realPhotoUri , String filename) {
        Bitmap bitmap = null;
        try {
            // Decodes the full-size image; rotation is applied to this whole bitmap before it is
            // scaled down.
            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), realPhotoUri);
        } catch (IOException e) {
            e.printStackTrace();

        }

        Matrix matrix = new Matrix();
        // Rotation is about the bitmap centre by 0, 90, 180 or 270 degrees from getExifRotation.
        // On older API levels that reads photoPath, so this relies on the camera flow having set
        // it.
        matrix.setRotate(getExifRotation(photoPath, realPhotoUri), (float)bitmap.getWidth() / 2, (float)bitmap.getHeight() / 2);


        try {
            // createBitmap may return the source itself when the matrix changes nothing, for
            // example rotation 0, so recycling happens only when a new bitmap was made. If memory
            // runs out here, the unrotated bitmap is kept and saved.
            Bitmap bmRotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (bitmap != bmRotated) {
                bitmap.recycle();
                bitmap = bmRotated;
            }
        }
        catch (OutOfMemoryError e) {
            e.printStackTrace();
        }



        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inSampleSize = 4; // value is a power of 2 (2, 4, 8, 16...)



        // Output is the cache directory plus filename and .jpg; the one caller passes resize0, so
        // each camera upload reuses the same file. createNewFile returns false when it already
        // exists, and FileOutputStream then truncates it.
        File path = context.getCacheDir();
        filename = filename + ".jpg";

        File file = new File(path , filename);

        try {
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            // Scales to exactly 1024 px wide, keeping the aspect ratio and truncating the height.
            // Example: a 3000 x 4000 bitmap after rotation gives factor 1024 / 3000 ≈ 0.3413 and
            // height (int) 1365.33 = 1365. Images narrower than 1024 px are scaled up.
            double multi =  1024;
            double widthOrHeight = (multi / (double)(bitmap.getWidth()));

            int height = (int) (((double)bitmap.getHeight())*widthOrHeight);

            Bitmap temp_bitmap_w  = Bitmap.createScaledBitmap(bitmap, 1024, height, true);
            // Written as JPEG at quality 90.
            temp_bitmap_w.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
        } catch (FileNotFoundException e) {

            e.printStackTrace();
            // Either exception returns null, which onActivityResult checks before uploading.
            return null;
        } catch (IOException e) {

            e.printStackTrace();
            return null;
        }

        // If writing failed, null is returned instead of the path.
        return file.getAbsolutePath();

    }

    // Returns the file path of a content URI from the media store
    public String getPathFromUri(Uri contentUri) {
        // Reads the DATA column of the first row, where the media store keeps the file path;
        // uploadPhoto needs a real file rather than a content URI.
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(contentUri, projection, null, null, null);
        startManagingCursor(cursor);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    // Lets the user pick an image from the gallery
    public void openGallery() {
        // ACTION_PICK with the image content type lets a gallery app return a media-store URI
        // under request code 1.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
        startActivityForResult(intent, 1);
    }

    // Takes a photo with the camera into a new image file
    public void openCamera() {

        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);


        // Create the File where the photo should go
        File photoFile = null;
        // If the file cannot be created, the exception is swallowed and photoFile stays null, so
        // the camera does not open.
        try {
            photoFile = createImageFile();
        } catch (IOException ex) {
            // Error occurred while creating the File
        }
        // Continue only if the File was successfully created
        if (photoFile != null) {
            // The authority string must equal a FileProvider authority declared for the app, or
            // getUriForFile throws IllegalArgumentException. The content URI lets the camera app
            // write into this app's file, and photoUri is kept so request code 2 can read it back.
            photoUri = FileProvider.getUriForFile(this,
                    "com.gardeto.teacher.tiantian.MyinfoActivity",
                    photoFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(cameraIntent, 2);
        }
    }


    /**
     * Refreshes the teacher from the server. On success it updates the name label and writes the
     * teacher and its reservation items into Realm. On failure it only reads the cached row and
     * logs the name, so the cached values onCreate showed remain.
     */
    public void loadUserInfo() {
        apiService.getUserInfo().enqueue(new Callback<Teacher2>() {
            @Override
            public void onFailure(Call<Teacher2> call, Throwable throwable) {
                Teacher2 t2 = realm.where(Teacher2.class).findFirst();
                if ((t2 != null) && (t2.getReservations() != null)) {
                    Log.d("test", t2.getName());
                }
            }

            @Override
            public void onResponse(Call<Teacher2> call, Response<Teacher2> response) {
                if (response.isSuccessful()) {
                    Teacher2 teacher = response.body();
                    // Label format is name(username), the same format onCreate uses for the cached
                    // row.
                    nameText.setText(teacher.getName() + "(" + teacher.getUsername() + ")");

                    Log.d("userReservation" , teacher.getReservations().toString());
                    realm.beginTransaction();
                    realm.copyToRealmOrUpdate(teacher);
                    realm.commitTransaction();




                    // Same two-step store as uploadPhoto, but it attaches getReservationItems; the
                    // row must be committed before it can be looked up by id.
                    realm.beginTransaction();
                    Teacher2 t2 = realm.where(Teacher2.class).equalTo("id", response.body().getId()).findFirst();
                    t2.setReservations(realm.copyToRealm(response.body().getReservationItems()));
                    realm.commitTransaction();

                    Log.d("UserReservationActivity", realm.where(Teacher2.class).equalTo("id", response.body().getId()).findFirst().getReservations().toString());

                }

            }

        });
    }


    // Handles the image picked from the gallery (1) or taken with the camera (2)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

         // Any exception in either branch, such as a failed decode or a null path, is printed and
         // the upload is skipped. Results other than RESULT_OK are ignored.
         try {
             if (requestCode == 1 && resultCode == RESULT_OK) {
                 if (data == null) {
                     return;
                 }

                 Uri uri = data.getData();
                 Log.d("uri" , uri.getPath());


                 // Resize bitmap
                 Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);


                 Bitmap resize = null;
                 int multi =  1024;
                 // Scales the gallery image to 1024 px wide; e.g. 4000 x 3000 gives factor 0.256
                 // and height 768. No EXIF rotation is applied in this branch, unlike the camera
                 // branch.
                 double widthOrHeight = (multi / (double)(bitmap.getWidth()));

                 int height = (int) (((double)bitmap.getHeight())*widthOrHeight);

                 resize  = Bitmap.createScaledBitmap(bitmap, 1024, height, true);

                 Glide.
                         with(getApplicationContext())
                         .load(uri)
                         .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
                         .into(profileImage);



                 profileImage.setImageBitmap(resize);

                 Log.d("myinfo", uri.toString());
                 // Uploads the original file found through the media store, not the scaled bitmap.
                 uploadPhoto(getPathFromUri(uri));
             }
             else if(requestCode == 2 && resultCode == RESULT_OK)
             {


                 // photoUri was set by openCamera before the launch, or restored in onCreate if
                 // this activity was recreated while the camera was open.
                 Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);


                 int multi =  1024;
                 double widthOrHeight = (multi / (double)(bitmap.getWidth()));

                 int height = (int) (((double)bitmap.getHeight())*widthOrHeight);

                 Bitmap resize  = Bitmap.createScaledBitmap(bitmap, 1024, height, true);

                 Glide.
                         with(getApplicationContext())
                         .load(photoUri)
                         .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
                         .into(profileImage);
                 // The camera photo is rotated, scaled and saved to the cache before upload; a
                 // null result means the write failed and nothing is sent.
                 String rotatedUri = saveRotatedImage(
                         getApplicationContext() ,
                         photoUri ,
                         "resize0"
                 );
                 if (rotatedUri != null) {
                     uploadPhoto(rotatedUri);
                 }


            }

        } catch (Exception e) {
            e.printStackTrace();

        }



    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Both keys are read back in onCreate; without them a recreated activity would lose the
        // camera target, and request code 2 could not read the photo.
        super.onSaveInstanceState(outState);
        outState.putParcelable("photoUri", photoUri);
        outState.putString("photoPath", photoPath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target before anything else, so a request code 2 result delivered
        // after recreation finds photoUri.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photoUri");
            photoPath = savedInstanceState.getString("photoPath");
        }
        setContentView(R.layout.legacy_myinfo);


        // Shows the custom title_center view in the action bar; its mytext label carries the
        // visible title.
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(R.layout.title_center);
        getSupportActionBar().setTitle(R.string.my_info);
        TextView title = getSupportActionBar().getCustomView().findViewById(R.id.mytext);
        title.setText(R.string.my_info);

        TextView version = findViewById(R.id.textView74);
        aecButton = findViewById(R.id.imageView24);
        aecButton.setVisibility(View.GONE);

        // The API service is taken from the factory after init().
        ServiceFactory factory = new ServiceFactory(this);

        factory.init();

        apiService = factory.getService();

        profileImage = findViewById(R.id.imageView16);


        // Round profile image
        ShapeDrawable profileDrawable = new ShapeDrawable(new OvalShape());

        profileImage.setBackground(profileDrawable);
        profileImage.setClipToOutline(true);


        nameText = findViewById(R.id.textView86);
        // The icon mirrors the static ReservationActivity.aecEnabled flag, which is shared with
        // that screen.
        if(!ReservationActivity.aecEnabled)
        {
            aecButton.setImageResource(R.drawable.aec_button_off);
        }
        else {
            aecButton.setImageResource(R.drawable.aec_button_on);
        }


        aecButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning the flag on is allowed only when WebRtcAudioUtils reports
                // echo-cancellation support; otherwise a toast appears and the flag stays false.
                // Turning it off always succeeds.
                if (!ReservationActivity.aecEnabled) {

                    boolean aecAvailable = WebRtcAudioUtils.isAcousticEchoCancelerSupported();
                    if (aecAvailable == true ) {
                        ReservationActivity.aecEnabled = true;
                        aecButton.setImageResource(R.drawable.aec_button_on);
                    }else
                    {
                        Toast.makeText(MyinfoActivity.this , "Can't use AEC" , Toast.LENGTH_SHORT).show();
                    }

                } else {

                    ReservationActivity.aecEnabled = false;

                    aecButton.setImageResource(R.drawable.aec_button_off);
                }
            }
        });

        // Realm is opened before loadUserInfo because both of its callbacks use it.
        realm = Realm.getDefaultInstance();
        loadUserInfo();

            // The cached row is shown at once while the network request is in flight; it is the
            // first Teacher2 found, not one chosen by id.
            user = realm.where(Teacher2.class).findFirst();
            if (user != null) {
                nameText.setText(user.getName() + "(" + user.getUsername() + ")");

                Glide.with(getApplicationContext())
                        .load(user.getProfileImage().getUrl())
                        .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
                        .into(profileImage);

            }

        mainButton = findViewById(R.id.main);
        myinfoButton = findViewById(R.id.myinfo);

        mainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes before starting ReservationActivity, so this screen is not left on the
                // back stack.
                finish();
                Intent intent = new Intent(MyinfoActivity.this , ReservationActivity.class);
                startActivity(intent);
            }
        });

        // Tapping the tab for the current screen does nothing.
        myinfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

            // Seven titles in grid order; each index must match menuIcons and the switch cases 0
            // to 6 below.
            menuTitles = new String[]{
                    getString(R.string.management_history),
                     getString(R.string.one_to_one_question),
                    getString(R.string.recommend),
                    getString(R.string.adjustment_management),
                    getString(R.string.modify_user_info),
                     getString(R.string.notice),
                     getString(R.string.faq),
        };
             menuIcons = new int[]{
                    R.drawable.mypage_history,
                    R.drawable.mypage_question,
                    R.drawable.mypage_recommend,
                    R.drawable.mypage_pays,
                    R.drawable.mypage_modify,
                    R.drawable.mypage_info,
                    R.drawable.mypage_faq,
            };

        MyinfoMenuAdapter m = new MyinfoMenuAdapter(this , menuTitles , menuIcons);
        menuGrid = findViewById(R.id.myinfogrid);
        menuGrid.setAdapter(m);
        menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0, 1, 5 and 6 finish this activity after starting their screen; 2, 3
                // and 4 keep it on the back stack. NoticeActivity's back key therefore starts a
                // new instance of this screen.
                switch (position){
                    //관리기록
                    case 0:
                        Intent intent0 = new Intent(MyinfoActivity.this, ManagementListActivity.class);
                        startActivity(intent0);
                        finish();
                        break;

                    //1:1
                    case 1:
                        Intent intent1 = new Intent(MyinfoActivity.this, QnaAnswerActivity.class);
                        startActivity(intent1);
                        finish();
                        break;

                    //추천
                    case 2:

                        Intent intent2 = new Intent(MyinfoActivity.this, RecommendActivity.class);
                        // user is null when Realm had no cached teacher; the NullPointerException
                        // is caught and RecommendActivity starts without a username extra.
                        try {
                            intent2.putExtra("username", user.getUsername());
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        startActivity(intent2);

                        break;

                    //정산관리
                    case 3:
                        Intent intent3 = new Intent(MyinfoActivity.this, CalculateActivity.class);
                        startActivity(intent3);
                        break;

                    //유저정보수정
                    case 4:
                        Intent intent4 = new Intent(MyinfoActivity.this, InfoChangeSelectActivity.class);
                        startActivity(intent4);
                        break;

                    //공지사항
                    case 5:
                        Intent intent5 = new Intent(MyinfoActivity.this, NoticeActivity.class);
                        startActivity(intent5);
                        finish();
                        break;

                    //FAQ
                    case 6:
                        Intent intent6 = new Intent(MyinfoActivity.this, FAQActivity.class);
                        startActivity(intent6);
                        finish();
                        break;
                }
            }
        });


        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A dialog from the activity_scoredialog layout: button8 opens the camera, button9
                // opens the gallery, and each dismisses the dialog after launching.
                final Dialog dialog = new Dialog(MyinfoActivity.this);

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                dialog.setContentView(R.layout.activity_scoredialog);

                dialog.show();


                // Camera
                Button piccrop = dialog.findViewById(R.id.button8);
                piccrop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCamera();
                        dialog.dismiss();
                    }
                });




                // Gallery
                Button gallery = dialog.findViewById(R.id.button9);
                gallery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openGallery();
                        dialog.dismiss();
                    }
                });


            }
        });

        version.setText(
                getVersionName(this) + "\n" +
                        "Copyright © 2017 Example Software Inc. All Right Reserved.\n" +
                        "                  版权所有© 示例软件公司");
    }
}
