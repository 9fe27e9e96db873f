/*
 * Lists the accounts that the phone lookup returned and offers a way back to login. The "idList"
 * extra is a JSON object whose "users" array Gson turns into AccountInfo objects. AccountAdapter
 * shows each account's display name and its registration date as yyyy-MM-dd. The description line
 * names the phone number from the "phone" extra. The confirm button opens LoginActivity and
 * finishes this screen.
 */
package com.gardeto.teacher.tiantian;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.youji.TianTianTeacher.R;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class FindIdByPhoneConfirmActivity extends androidx.appcompat.app.AppCompatActivity {

    Button confirmButton;
    ListView accountList;
    TextView descText;

    String idListJson;
    String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_id_by_phone_confirm);

        //ActionBar에 커스텀 뷰를 붙인다.
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(R.layout.title_center);
        getSupportActionBar().setTitle(R.string.recommend);
        View abView = getSupportActionBar().getCustomView();//커스텀뷰를 얻는다.
        TextView mytext = abView.findViewById(R.id.mytext);
        mytext.setText(R.string.find_id);

        confirmButton = findViewById(R.id.button33);
        accountList = findViewById(R.id.id_listview);
        descText = findViewById(R.id.textView189);

        Intent intent = getIntent();
        idListJson = intent.getStringExtra("idList");
        phone = intent.getStringExtra("phone");

        Log.d("idFind",idListJson);

        // Builds the sentence from the "to" string, the phone number and the registered-account
        // string, separated by spaces.
        descText.setText(getString(R.string.to) + " " +
                phone + " " +
                getString(R.string.mobilephonenumber_registered_account));

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is started directly and this screen finishes, so back from login doesn't
                // return to the account list.
                Intent intent = new Intent(FindIdByPhoneConfirmActivity.this, LoginActivity.class);
                startActivity(intent);
                FindIdByPhoneConfirmActivity.this.finish();
            }
        });

        // The TypeToken keeps the generic element type at runtime, so Gson builds AccountInfo
        // objects instead of generic maps.
        Type accountListType = new com.google.gson.reflect.TypeToken<ArrayList<AccountInfo>>(){}.getType();
        com.google.gson.Gson gson = new com.google.gson.Gson();
        com.google.gson.JsonParser jp = new com.google.gson.JsonParser();
        // The whole extra is parsed and cast to JsonObject, so the top level must be a JSON object
        // holding a "users" member.
        com.google.gson.JsonObject accounts = (com.google.gson.JsonObject) jp.parse(idListJson);
        ArrayList<AccountInfo> accountInfoList = (ArrayList<AccountInfo>) new com.google.gson.Gson().fromJson(accounts.get("users"), accountListType);

        // Gson returns null for a missing or JSON-null "users" entry; the list view is then left
        // without an adapter and shows nothing.
        if(accountInfoList != null) {
            AccountAdapter accountAdapter = new AccountAdapter(accountInfoList);
            accountList.setAdapter(accountAdapter);
        }
    }

    /**
     * Backed directly by the parsed list; positions index into it, and each item id is just its
     * position.
     */
    class AccountAdapter extends BaseAdapter{
        ArrayList<AccountInfo> accounts;

        public AccountAdapter(ArrayList<AccountInfo> accounts) {
            this.accounts = accounts;
        }

        @Override
        public int getCount() {
            return accounts.size();
        }

        @Override
        public Object getItem(int position) {
            return accounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            View itemView = convertView;

            TextView nameView;
            TextView dateView;

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            // Recycled rows are reused and a layout is inflated only when none is passed in, while
            // the two text views are looked up again on every call.
            if (itemView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                itemView = inflater.inflate(R.layout.find_id_listview_item, parent, false);
            }

            nameView = itemView.findViewById(R.id.textView190);
            dateView = itemView.findViewById(R.id.textView191);

            // The registration Date goes through a Calendar to milliseconds and is formatted as
            // yyyy-MM-dd in the device's default zone, then wrapped in brackets after the signup
            // label.
            Calendar cal = Calendar.getInstance();
            cal.setTime(accounts.get(position).getRegisteredDate());

            nameView.setText(accounts.get(position).getDisplayName());
            dateView.setText("[" + getString(R.string.signup_datetime) + "  " + sdf.format(cal.getTimeInMillis()) + "]" );

            return itemView;
        }


    }
}
