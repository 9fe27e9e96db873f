/*
 * Shows a reservation's score as swipeable images with a "current/total" page counter. onCreate
 * reads the reservation id from the intent and calls loadScoreImages, which fetches the
 * reservation, stores it in Realm and reads it back. If the request fails, the copy already stored
 * is used. Either way the score's image URLs go into imageUrls and are handed to the ViewPager
 * adapter, and the counter starts at "1/N". The page listener and the previous/next buttons then
 * move through the pages.
 */
package com.gardeto.teacher.tiantian;

import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.youji.TianTianTeacher.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScoreViewActivity extends androidx.appcompat.app.AppCompatActivity {
    ViewPager viewPager;
    /**
     * Filled by loadScoreImages and read by the pager adapter and the page listener; entries are
     * appended, so a second load would add the same URLs again.
     */
    ArrayList<String> imageUrls = new ArrayList<String>();
    TextView pageIndicator;
    ImageButton nextButton;
    ImageButton previousButton;
    ApiService api;
    io.realm.Realm realm;
    /**
     * For each index i from 0 to getImageCount()-1 it reads the i-th stored URL, so a non-empty
     * URL list must hold at least getImageCount() entries.
     */
    public void loadScoreImages(final int reservationid){

        api.getReservation(reservationid).enqueue(new Callback<Reservation2>() {
            @Override
            public void onResponse(Call<Reservation2> call, Response<Reservation2> response) {
                // Skips everything if the realm was closed in onDestroy before the response
                // arrived.
                if (realm.isClosed()) return;

                // Only a 2xx response is stored and shown; any other status leaves the pager
                // without an adapter.
                if (response.isSuccessful()) {
                    Reservation2 tmp = response.body();
                    // Upserting and then re-reading by id yields a managed Reservation2 whose
                    // score comes from Realm, the same source the failure branch reads.
                    realm.beginTransaction();
                    realm.copyToRealmOrUpdate(tmp);
                    realm.commitTransaction();
                    Reservation2 repetition = realm.where(Reservation2.class).equalTo("id", reservationid).findFirst();
                    for (int i = 0; i < repetition.getScore().getImageCount(); i++) {
                        URL url= null;
                        if(!repetition.getScore().getImageUrls().isEmpty()){
                            try {
                                // The URL object only checks that the string parses; a malformed
                                // one is printed and the raw string is still added.
                                url = new URL(repetition.getScore().getImageUrls().get(i).getUrl());
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                            imageUrls.add(repetition.getScore().getImageUrls().get(i).getUrl());
                        }
                    }
                    viewPager.setAdapter(new ScoreImagePagerAdapter(getApplicationContext(), imageUrls));
                    Log.d("urls.size" , ""+imageUrls.size());
                    // With no images the counter text is left unchanged.
                    if(imageUrls.size()!=0){
                        Log.d("urls.size" , ""+imageUrls.size());

                        pageIndicator.setText("1/"+imageUrls.size());
                    }
                }

            }
            @Override public void onFailure(Call<Reservation2> call, Throwable error) {
                if (realm.isClosed()) return;
                // fall back to the locally stored reservation
                Reservation2 repetition = realm.where(Reservation2.class).equalTo("id", reservationid).findFirst();
                // With no stored copy there is nothing to show, and the pager stays without an
                // adapter.
                if (repetition == null) return;
                for (int i = 0; i < repetition.getScore().getImageCount(); i++) {
                    URL url= null;
                    if(!repetition.getScore().getImageUrls().isEmpty()){
                        try {
                            url = new URL(repetition.getScore().getImageUrls().get(i).getUrl());
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        if (url != null) Log.d("scorePageuri",url.getPath());
                        imageUrls.add(repetition.getScore().getImageUrls().get(i).getUrl());
                    }
                }
                viewPager.setAdapter(new ScoreImagePagerAdapter(getApplicationContext(), imageUrls));
                Log.d("urls.size" , ""+imageUrls.size());
                if(imageUrls.size()!=0){
                    Log.d("urls.size" , ""+imageUrls.size());

                    pageIndicator.setText("1/"+imageUrls.size());
                }
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_view);
        // centered custom title (16 = show custom view)
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(R.layout.title_center);
        getSupportActionBar().setTitle(R.string.request_tuning_service);
        TextView titleText = getSupportActionBar().getCustomView().findViewById(R.id.mytext);
        titleText.setText(R.string.preview_score);
        nextButton= findViewById(R.id.imageButton4);
        previousButton= findViewById(R.id.imageButton3);
        pageIndicator= findViewById(R.id.textView50);
        viewPager= findViewById(R.id.viewPager2);
        ServiceFactory sf = new ServiceFactory(this);
        sf.init();
        api = sf.createApiService();
        Intent intent = getIntent();
        // scoreid is only logged below; images are found through the reservation id, which is 0
        // when the extra is missing.
        int scoreid = intent.getIntExtra("scoreid", 0);
        int reservationid =intent.getIntExtra("reservationid",0);
        // The realm is opened before loadScoreImages, because both of its callbacks read it.
        realm=io.realm.Realm.getDefaultInstance();
        loadScoreImages(reservationid);
        Log.d("Scoreviewscoreid", ""+scoreid);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so the third of five pages shows "3/5".
                if(imageUrls.size()!=0) {
                    pageIndicator.setText((position+1)+"/"+imageUrls.size() );
                    Log.d("scoreview",pageIndicator.getText().toString());
                }
            }

        });
        previousButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // ViewPager clamps the target index to its valid range, so previous on the first
                // page or next on the last leaves the page unchanged.
                int currentPage = viewPager.getCurrentItem();
                viewPager.setCurrentItem((currentPage - 1), true);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                int currentPage = viewPager.getCurrentItem();
                viewPager.setCurrentItem((currentPage + 1), true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the instance opened in onCreate; callbacks arriving later see isClosed() and
        // return.
        if (realm != null) realm.close();
    }

}
