/*
 * Takes the cart passed in the launching intent, shows the first item's price, and on pay creates
 * a payment order through ApiService.createPayment. For payment type 0, the server's order string
 * goes to the Alipay PayTask on a worker thread, and the result comes back through alipayHandler
 * on the UI thread. Type 2 goes straight to PaymentConfirm with the created order's details. A
 * receiver registered in onResume handles broadcasts with the "WXPayEntryActivity" action. The
 * Alipay and broadcast success paths both show progressDialog and call verifyPayment, which reads
 * the stored paymentResult and keeps polling through checkHandler while the status is "issued".
 */
package com.gardeto.teacher.tiantian;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.youji.TianTianTeacher.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaymentActivity extends AppCompatActivity {
    TextView priceText;
    RadioButton alipayRadio,wechatRadio,unionpayRadio;
    Button payButton;
    ApiService apiService;
    ListView productList;
    ArrayList<CartItem> products;
    /**
     * Set from the createPayment response. verifyPayment reads its id, so it must be assigned
     * before either success path calls verifyPayment.
     */
    PaymentResult paymentResult;
    Dialog progressDialog;
    private BroadcastReceiver payReceiver;
    /**
     * Counts the delayed re-checks that checkHandler schedules; polling stops once it reaches 3.
     */
    int retryCount=0;
    /**
     * Filled from the "name" extra in onCreate. It is sent to createPayment and forwarded to
     * PaymentConfirm as "username".
     */
    String username="";


    /**
     * Back starts a new PresentActivity and finishes this one, so the payment screen is not left
     * on the back stack.
     */
    @Override
    public void onBackPressed(){
        Intent i = new Intent(this,PresentActivity.class);// PresentActivity
        startActivity(i);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        ActionBar myActionBar = getSupportActionBar();
        myActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        myActionBar.setCustomView(R.layout.title_center);
        myActionBar.setTitle(R.string.app_name);
        TextView mytext = myActionBar.getCustomView().findViewById(R.id.mytext);
        mytext.setText(R.string.purchase_product);
        productList=findViewById(R.id.paylist);
        payButton=findViewById(R.id.paybutton);
        ServiceFactory serviceFactory=new ServiceFactory(this);
        serviceFactory.init();
        apiService= serviceFactory.getApiService();
        Intent intent=getIntent();
        // The cart arrives under the "id" extra; only element 0 is used, both for the price shown
        // and for the order created below.
        products=(ArrayList<CartItem>) intent.getSerializableExtra("id");
        ProductAdapter adapter=new ProductAdapter(products);
        productList.setAdapter(adapter);
        priceText=findViewById(R.id.textView69);
        alipayRadio=findViewById(R.id.alipay);
        wechatRadio=(RadioButton) findViewById(R.id.wechatpay);
        unionpayRadio=(RadioButton) findViewById(R.id.unionpay);

        alipayRadio.setVisibility(View.GONE);
        wechatRadio.setVisibility(View.GONE);
        unionpayRadio.setVisibility(View.GONE);

        payButton.setVisibility(View.GONE);

        //create progress dialog
        progressDialog=new Dialog(PaymentActivity.this);
        // One dialog instance serves both verification paths. It is shown before verifyPayment and
        // dismissed either when the status reads paid or when checkHandler gives up.
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.empty_dialog);
        TextView progressText=progressDialog.findViewById(R.id.textView57);
        progressText.setText(getString(R.string.payment_on_progress));

        // Requires at least one cart item, since ArrayList.get(0) throws IndexOutOfBoundsException
        // on an empty list. Only the first item's price is shown, prefixed with "$".
        priceText.setText("$"+products.get(0).getPrice());
        priceText.setTextColor(Color.RED);
        username=intent.getStringExtra("name");
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(PaymentActivity.this,getString(R.string.under_construction), Toast.LENGTH_SHORT).show();
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts at 0, so with no radio checked the Alipay branch is taken. For example,
                // with only unionpayRadio checked the value is 2, which reaches the PaymentConfirm
                // branch.
                int paymentType=0;
                if(alipayRadio.isChecked()){
                    paymentType=0;
                }else if(wechatRadio.isChecked()){
                    paymentType=1;
                }else if(unionpayRadio.isChecked()){
                    paymentType=2;
                }
                Log.d("paymentstring",products.get(0).getId()+":"+paymentType+":"+username);
                // Both branches order the first cart item's id, matching the price shown in
                // priceText.
                int productId=products.get(0).getId();
                //wechat stop
                if(paymentType==1){

                }else {
                    if(paymentType==0) {//alipay
                        apiService.createPayment(productId, 1, paymentType,username).enqueue(new Callback<PaymentResult>() {
                            @Override
                            public void onFailure(Call<PaymentResult> call, Throwable t) {
                                // getMessage may return null; calling contains on null throws
                                // NullPointerException, which is caught here so the logging below
                                // still runs.
                                try {
                                    // No network 처리.
                                    if (t.getMessage().contains("Unable to resolve host")) {
                                        Toast.makeText(PaymentActivity.this, getString(R.string.network_not_connected), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                                Log.d("inventoryfail", "" + t.getMessage());
                                Log.d("paymentFail", "" + t.getMessage());
                            }

                            @Override
                            public void onResponse(Call<PaymentResult> call, Response<PaymentResult> response) {
                                Log.d("payment", "code:" + response.code());
                                if (response.isSuccessful()) {
                                    // Stored in the field so verifyPayment can later look up this
                                    // order by id after Alipay reports success.
                                    paymentResult = response.body();
                                    if (paymentResult != null) {
                                        final String orderInfo = response.body().payInfo.getOrder_str();
                                        AlipayTask alipay = new AlipayTask(orderInfo);
                                        // payV2 blocks until the Alipay flow ends, so it runs on
                                        // its own thread; AlipayTask hands the result back through
                                        // alipayHandler.
                                        Thread thread = new Thread(alipay);
                                        thread.start();
                                    }
                                } else {
                                    try {
                                        Log.d("paymentError", response.errorBody().string());
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }else {
                        // Reached only for paymentType 2, because type 1 is handled above. There
                        // is no Alipay step or verification here: the created order goes directly
                        // to the confirmation screen.
                        apiService.createPayment(productId, 1, paymentType,username).enqueue(new Callback<PaymentResult>() {
                            @Override
                            public void onFailure(Call<PaymentResult> call, Throwable t) {
                                Log.d("paymentFail", "" + t.getMessage());
                            }

                            @Override
                            public void onResponse(Call<PaymentResult> call, Response<PaymentResult> response) {
                                Log.d("payment", "code:" + response.code());
                                if (response.isSuccessful()) {
                                    paymentResult = response.body();
                                    Intent i=new Intent(PaymentActivity.this,PaymentConfirm.class);
                                    // PaymentConfirm reads "time" with getLongExtra and reads
                                    // "name", "price" and "paymentType" with getStringExtra. These
                                    // values must keep those types, or they read back as 0 or
                                    // null.
                                    i.putExtra("time",paymentResult.getTime());
                                    i.putExtra("name",paymentResult.product.getName());
                                    i.putExtra("price",paymentResult.getPrice());
                                    i.putExtra("username",username);
                                    i.putExtra("paymentType",paymentResult.getPaymentType());
                                    startActivity(i);
                                    // Finishing removes the payment screen, so Back from the
                                    // confirmation does not return to it.
                                    finish();
                                } else {
                                    try {
                                        Log.d("paymentError", response.errorBody().string());
                                        Log.d("paymentError header", ""+call.request().headers());
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });

                    }
                }
            }
        });

    }
    // for alipay
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Created while the activity is constructed on the UI thread, so this no-argument Handler is
     * tied to the main looper. Its messages can therefore update views and show dialogs.
     */
    private Handler alipayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    AlipayResult payResult = new AlipayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResultInfo();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // The dialog stays up while verifyPayment polls, and touches outside it
                        // cannot close it.
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();
                        verifyPayment();
                        Toast.makeText(PaymentActivity.this,getString(R.string.confirm), Toast.LENGTH_SHORT).show();
                    } else {
                        // Any other status only shows the failure toast and logs the status and
                        // info; no verification is started.
                        Toast.makeText(PaymentActivity.this,getString(R.string.fail), Toast.LENGTH_SHORT).show();
                        Log.d("alipayerror","resultStatus:"+resultStatus+"\nresultMessage:"+resultInfo);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Carries the server-issued order string onto a worker thread, runs the Alipay payment and
     * posts the result map back as an SDK_PAY_FLAG message.
     */
    private class AlipayTask implements Runnable {
        private String orderString;
        AlipayTask(String input){
            orderString=input;
        }
        @Override
        public void run() {
            // 构造PayTask 对象
            Map<String, String> result;
            PayTask alipay = new PayTask(PaymentActivity.this);
            // 调用支付接口，获取支付结果
            boolean isShowPayLoading=true;
            result = alipay.payV2(orderString,isShowPayLoading);
            Log.i("msp", result.toString());

            Message msg = new Message();
            // The what value must be SDK_PAY_FLAG, because alipayHandler ignores any other.
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            alipayHandler.sendMessage(msg);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is built once per activity instance and reused. It is registered on every
        // onResume for the "WXPayEntryActivity" action.
        if(payReceiver == null) {
            payReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if(intent.getAction().equals("WXPayEntryActivity")) {
                        Log.d("pay", "onResume!!");
                        // Bundle.getInt returns 0 when errCode is absent, so such a broadcast is
                        // treated like errCode 0 and starts verification. A value of -2 gives the
                        // cancel toast, and any other value gives the error toast.
                        if(intent.getExtras().getInt("errCode") == 0) {
                            progressDialog.setCanceledOnTouchOutside(false);
                            progressDialog.show();
                            verifyPayment();
                        }
                        else if(intent.getExtras().getInt("errCode") == -2) {
                            Toast.makeText(getApplicationContext(),"User Canceled!",Toast.LENGTH_LONG).show();
                        }
                        else{
                            Toast.makeText(getApplicationContext(),"Payment Error!",Toast.LENGTH_LONG).show();
                        }


                    }
                }
            };
        }
        Log.d("pay","onResume");
        registerReceiver(payReceiver, new IntentFilter("WXPayEntryActivity"));
    }
    /**
     * Asks the server for the status of the order held in paymentResult. "paid" or "payed" closes
     * the dialog and opens PaymentConfirm with the verified order, "issued" hands off to
     * checkHandler for a delayed retry, and any other status takes no action. Each call sends one
     * request; repeated checks come only from checkHandler.
     */
    public void verifyPayment (){
        Callback<PaymentResult> paymentVerify=new Callback<PaymentResult>() {
            @Override
            public void onFailure(Call<PaymentResult> call, final Throwable t) {
                Toast.makeText(getApplicationContext(),t.getMessage(), Toast.LENGTH_SHORT).show();
                Log.d("payVerify fail", "" + t.getMessage());
            }

            @Override
            public void onResponse(Call<PaymentResult> call, Response<PaymentResult> response) {
                Log.d("payVerify",""+response.code());
                if(response.isSuccessful()){
                    if(response.body().getStatus().equals("paid")|| response.body().getStatus().equals("payed")){
                        Toast.makeText(getApplicationContext(),getString(R.string.payment_is_done), Toast.LENGTH_SHORT).show();
                        Log.d("payVerify","pay성공");

                        progressDialog.dismiss();
                        Intent i =new Intent(PaymentActivity.this,PaymentConfirm.class);
                        i.putExtra("time",response.body().getTime());
                        i.putExtra("name",response.body().product.getName());
                        i.putExtra("price",response.body().getPrice());
                        i.putExtra("username",username);
                        i.putExtra("paymentType",response.body().getPaymentType());
                        startActivity(i);
                        finish();
                    }else if(response.body().getStatus().equals("issued")) {
                            // Message 0 is the retry request that checkHandler tests for.
                            checkHandler.sendEmptyMessage(0);
                    }
                }else{
                    try {
                        // The server's error body text is shown to the user and logged.
                        String msg=response.errorBody().string();
                        Toast.makeText(getApplicationContext(),msg, Toast.LENGTH_SHORT).show();
                        Log.d("payVerify error",msg);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        };
        // paymentResult must already hold the order created by the pay click; its id is the only
        // input sent.
        apiService.checkPayment(paymentResult.getId()).enqueue(paymentVerify);
    }

    /**
     * Drives the retry loop: each "issued" reply sends message 0, and while retryCount is below 3,
     * a new verifyPayment is scheduled 3 seconds later. Trace: the first check and the checks
     * after retries 1 and 2 each reply "issued" and schedule one more. The reply to the third
     * retry finds retryCount at 3, so the dialog is dismissed and the not-completed toast appears.
     * That makes four checks in all, with about 9 seconds of delay.
     */
    public Handler checkHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {

            SimpleDateFormat sf=new SimpleDateFormat("HH:mm:ss");


            if (msg.what == 0 && retryCount < 3) {

                checkHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Counted when the delayed check actually runs, not when it is scheduled,
                        // so retryCount equals the number of re-checks already sent.
                        retryCount++;
                        Log.d("handler","핸들러실행");
                        verifyPayment();
                    }
                }, 3 * 1000L);


            } else {
                progressDialog.dismiss();

                Toast.makeText(getApplicationContext(),getString(R.string.payment_not_completed), Toast.LENGTH_SHORT).show();
            }
        }
    };
}
