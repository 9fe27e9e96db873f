/*
 * Shows notices in a list loaded page by page from the API, 100 per request, with a bottom
 * fragment below it. loadNotices appends each page to notices and advances the page field. The
 * loading flag allows only one request in flight, and hasMore stops loading after an empty page.
 * The scroll listener records whether the list end is visible and asks for the next page when
 * scrolling stops there. Tapping a notice opens NoticeDetailActivity with its fields and finishes
 * this screen.
 */
package com.gardeto.teacher.tiantian;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.youji.TianTianTeacher.R;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NoticeActivity extends AppCompatActivity {

    ListView noticeList;
    NoticeAdapter noticeAdapter;
    ApiService apiService;
    /**
     * Set by onScroll and read when scrolling becomes idle.
     */
    boolean atListEnd = false;
    /**
     * Backing list given to the adapter; pages are appended and never replaced, so positions stay
     * valid for item clicks.
     */
    ArrayList<Notice> notices= new ArrayList<>();
    /**
     * Cleared once a page comes back empty; after that loadNotices does nothing.
     */
    boolean hasMore = true;
    /**
     * Next page to request, starting at 1 and raised after every successful response.
     */
    int page = 1;
    /**
     * True while a page request is pending.
     */
    boolean loading = false;

    Fragment fragment;
    FragmentManager fragmentManager;
    FragmentTransaction transaction;


    // Loads one page of notices and appends it to the list
    public void loadNotices(final int page)
    {
        // A call made while another is pending, or after the last page, is ignored, so repeated
        // idle events at the list end cannot send duplicate requests.
        if (hasMore == true && !loading) {
            loading = true;
            apiService.getNotices(page, 100 , 0)
                    .enqueue(new Callback<ArrayList<Notice>>() {
                        @Override
                        public void onFailure(Call<ArrayList<Notice>> call, Throwable t) {
                            loading = false;
                            try {
                                // Only a host-resolution failure produces a toast; a null message
                                // throws NullPointerException in contains, which is caught.
                                // loading is cleared first, so a later scroll can retry the same
                                // page.
                                if(t.getMessage().contains("Unable to resolve host"))
                                {

                                    Toast.makeText(NoticeActivity.this, getString(R.string.network_not_connected), Toast
                                            .LENGTH_SHORT).show();
                                }
                            }catch (NullPointerException npe)
                            {
                                npe.printStackTrace();                           }
                            Log.d("inventoryfail", String.valueOf(t.getMessage()));

                        }

                        @Override
                        public void onResponse(Call<ArrayList<Notice>> call, Response<ArrayList<Notice>> response) {
                            loading = false;
                            Log.d("Notice", ""+ response.code());
                            if(response.isSuccessful())
                            {
                                // The parameter page hides the field, so the field is incremented
                                // through NoticeActivity.this. Example: the first call with page 1
                                // appends up to 100 items, moves the field to 2 and creates the
                                // adapter; scrolling to the end then calls loadNotices(2), which
                                // appends and only notifies. An empty page still increments the
                                // field but sets hasMore to false.
                                notices.addAll(response.body().subList(0 , response.body().size()) );
                                NoticeActivity.this.page++;
                                if(response.body().isEmpty())
                                {
                                    hasMore = false;
                                }

                                // Only the first page creates and attaches the adapter; later
                                // pages reuse it because it was built over the same notices list.
                                if(page == 1) {
                                    noticeAdapter = new NoticeAdapter(notices);
                                    noticeList.setAdapter(noticeAdapter);

                                }else
                                {
                                    noticeAdapter.notifyDataSetChanged();
                                }

                            }
                        }
                    });
        }

    }
    @Override
    public void onBackPressed() {

        // Back starts a new MyinfoActivity, since that screen finished itself when it opened the
        // notices.
        Intent in = new Intent(this , MyinfoActivity.class);
        startActivity(in);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);


        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(R.layout.title_center);
        getSupportActionBar().setTitle(R.string.my_info);
        TextView title = getSupportActionBar().getCustomView().findViewById(R.id.mytext);
        title.setText(R.string.notice);


        noticeList = findViewById(R.id.noticeList);
        ServiceFactory factory = new  ServiceFactory( this);
        factory.init();
        apiService = factory.getService();
        loadNotices(page);


        fragmentManager = getFragmentManager();
        fragment = new BottomFragment2();
        try
        {
            // Puts BottomFragment2 into the faqbottom container; an IllegalStateException from the
            // transaction is only printed.
            transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.faqbottom , fragment);
            transaction.commit();
        }catch (IllegalStateException e)
        {
            e.printStackTrace();
        }

        Calendar cal = Calendar.getInstance();
        noticeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the notice's title, content, image and date under the keys
                // NoticeDetailActivity reads. Because this screen finishes here, the detail
                // screen's back key starts a new NoticeActivity.
                Intent intent = new Intent(NoticeActivity.this , NoticeDetailActivity.class);
                intent.putExtra("title" , notices.get(position).getTitle());
                intent.putExtra("content" , notices.get(position).getContent());
                intent.putExtra("image" , notices.get(position).getImage());
                intent.putExtra("date" , notices.get(position).getDate());
                startActivity(intent);
                finish();
            }
        });
        // Loads the next page when scrolling stops at the end of the list
        noticeList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                if (scrollState == SCROLL_STATE_IDLE) {
                    if (atListEnd) {
                        loadNotices(page);
                    }

                }


            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last item is visible. Example: with 100 items, first visible 95
                // and 5 visible, 95 + 5 >= 100. An empty list never counts as at the end, so no
                // request fires before the first page arrives.
                atListEnd = totalItemCount > 0 && ((firstVisibleItem + visibleItemCount) >= totalItemCount);

            }

        });

    }
}
