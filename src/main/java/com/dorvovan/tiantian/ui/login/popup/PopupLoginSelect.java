/*
 * Dialog that shows one list row per account in the given list and starts the phone-certificate
 * login work for the chosen account. The phone, SMS token, secret and sslIdx are kept only to be
 * passed on with the account's uIdx. The dialog neither listens for the result nor dismisses
 * itself. Rows for accounts without an ID also open the ID and password inputs, and their text is
 * sent with the request.
 */
package com.dorvovan.tiantian.ui.login.popup;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvovan.tiantian.framework.protocols.GetLoginPhonecertRes;
import com.dorvovan.tiantian.framework.works.auth.WorkGetLoginPhonecert;
import com.youji.TianTianTeacher.R;

import java.util.ArrayList;

/**
 * Lists the accounts that share the phone number. Selecting one repeats the SMS-code login for
 * that uIdx; an account without an ID gets one with a password from the row's inputs. The result
 * is handled by the login tab that opened this popup.
 */
public class PopupLoginSelect extends Dialog {
    /**
     * The adapter reads this on every call, so it must not be null; getCount calls size on it.
     */
    private ArrayList<GetLoginPhonecertRes.user> users;
    private String uPhone, smsToken, smsSecret, sslIdx;

    public PopupLoginSelect(Context context, ArrayList<GetLoginPhonecertRes.user> users, String uPhone, String smsToken, String smsSecret, String sslIdx) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.users = users;
        this.uPhone = uPhone;
        this.smsToken = smsToken;
        this.smsSecret = smsSecret;
        this.sslIdx = sslIdx;

        // background setup
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.5f;

        getWindow().setAttributes(lpWindow);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);

        setContentView(R.layout.popup_login_select);
        ((ListView) findViewById(R.id.listview)).setAdapter(new UserSelectAdapter());
    }

    /**
     * One row per account, on the layout the account switcher uses.
     */
    class UserSelectAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every view in the row is set again below for the current
            // account.
            View v = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.item_signup_user_select_layout, parent, false);
            final GetLoginPhonecertRes.user user = users.get(position);
            // TextUtils.isEmpty treats both null and an empty string as no ID.
            final boolean noId = TextUtils.isEmpty(user.getuId());
            final EditText etId = v.findViewById(R.id.etId);
            final EditText etPw = v.findViewById(R.id.etPw);

            ((TextView) v.findViewById(R.id.tvName)).setText(user.getuName());
            ((TextView) v.findViewById(R.id.tvInfo)).setText(noId ? "" : "(" + user.getuId() + ")");
            v.findViewById(R.id.llIdInput).setVisibility(noId ? View.VISIBLE : View.GONE);
            TextView tvSelect = v.findViewById(R.id.tvSelect);
            tvSelect.setText(getContext().getString(R.string.ui_login));
            // The listener captures this position's user and inputs, so a click logs in the
            // account the row shows at that moment.
            tvSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (noId) {
                        // Seven-argument form: the ID and password typed in the row are sent as
                        // entered, even if empty.
                        new WorkGetLoginPhonecert(uPhone, smsToken, smsSecret, sslIdx, user.getuIdx(),
                                etId.getText().toString(), etPw.getText().toString()).start();
                    } else {
                        // Accounts that already have an ID log in with only the uIdx added.
                        new WorkGetLoginPhonecert(uPhone, smsToken, smsSecret, sslIdx, user.getuIdx()).start();
                    }
                }
            });
            return v;
        }
    }
}
