/*
 * Lists the products that match a level, type and duration passed in the starting intent, and
 * sends a tapped product on to PaymentActivity as a one-item cart. onCreate builds the API
 * service, then loadProducts fetches the full product list asynchronously, filters it and binds it
 * to the ListView. The click listener reads the same products field, so it depends on that
 * response having arrived. Back navigation starts PresentActivity and finishes this screen instead
 * of returning to the previous one.
 */
package com.gardeto.teacher.tiantian;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.youji.TianTianTeacher.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BuyProductNomal extends AppCompatActivity {

    /**
     * Set only in the successful response callback. Row positions match this list because the
     * adapter is built from it.
     */
    ArrayList<ProductItem> products;  //定義產品ArrayList
    ArrayList<CartItem> selectedItems; //已選擇的item
    ApiService apiService;
    ListView productList;


    /**
     * Fetches every product and keeps those whose level equals lv, whose type equals type and
     * whose duration equals duration exactly, dropping any whose name contains "___". On a network
     * failure or an unsuccessful status, only a log line is written and the list and adapter stay
     * as they were.
     */
    void loadProducts(final String lv, final String type, final int duration){  //讀取產品List
        apiService.getProducts().enqueue(new retrofit2.Callback<List<ProductItem>>() {   //請求apiservice servicefactory呼叫products從api官方讀取產品
            @Override
            public void onFailure(retrofit2.Call<List<ProductItem>> call, Throwable t) {
                Log.v("Product fail", "" + t.getMessage());
            }

            @Override
            public void onResponse(retrofit2.Call<List<ProductItem>> call, retrofit2.Response<List<ProductItem>> response) {
                Log.v("product code", response.code()+"");
                if (response.isSuccessful()) {
                    List<ProductItem> off = response.body();
                    products = new ArrayList<>();
                    ArrayList<ProductItem> anothorProducts = new ArrayList<>();
                    for(int i=0; i<off.size(); i++) {  //判斷等級、產品形式及時間
                        if (off.get(i).getLevel().equals(lv) && off.get(i).getType().equals(type) && off.get(i).getDuration() == duration && !off.get(i).getName().contains("___")) {   //排除名稱含有___的產品
                                products.add(off.get(i));
                        }
                    }

                    // The adapter receives only the filtered list, so a click position indexes
                    // straight into products.
                    ProductListAdapter adapter = new ProductListAdapter(products);  //省略products adapter資料放在adapter裡面
                    productList.setAdapter(adapter);
                } else {
                    try {
                        Log.v("product error", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed(){
        startActivity(new Intent(BuyProductNomal.this, PresentActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_product_nomal);

        // 16 is ActionBar.DISPLAY_SHOW_CUSTOM, which lets the centred custom title layout set next
        // replace the default title.
        getSupportActionBar().setDisplayOptions(16);
        getSupportActionBar().setCustomView(R.layout.title_center); //title layout
        getSupportActionBar().setTitle(R.string.app_name);
        TextView mytitle = getSupportActionBar().getCustomView().findViewById(R.id.mytext);
        mytitle.setText(R.string.send_gift);

        productList = findViewById(R.id.nomalproductlist);   //化layout內面的listview
        selectedItems = new ArrayList<>();  //每一個item定義一個被選中
        ServiceFactory serviceFactory = new ServiceFactory(this);   //定義ServiceFactory

        serviceFactory.init();
        apiService = serviceFactory.getApiService();

        Intent intent = getIntent();
        // The local named type holds the "level" extra and product holds the "type" extra. They
        // are passed in that order, which matches loadProducts' lv and type parameters. A missing
        // "duration" extra defaults to 0.
        final String type = intent.getStringExtra("level");   //化變數名稱level(上課內面要求)儲存
        final String product = intent.getStringExtra("type");   //化變數名稱type(產品所要求types)儲存
        final String name = intent.getStringExtra("name");
        int time = intent.getIntExtra("duration",0);    //定義時間

        loadProducts(type, product, time);   //由api官方將產品讀出並取得產品相對應的productID
        productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Price and quantity arrive as strings and must parse as a float and an int, or
                // the tap throws. One entry is added per tap, and the activity finishes right
                // after starting the payment screen.
                selectedItems.add(new CartItem(products.get(position).getId(), products.get(position).getName(),
                        Float.parseFloat(products.get(position).getPrice()),
                        Integer.parseInt(products.get(position).getQuantity())));  //產品id 產品名稱 產品價錢 產品數量

                Log.d("product", products.get(position).getId()+"");    //product產品id+""
                Intent intent = new Intent(BuyProductNomal.this, PaymentActivity.class);    //下一頁面PaymentActivity
                // The whole cart list travels under the key "id", and the "name" extra received at
                // start is forwarded unchanged.
                intent.putExtra("id",selectedItems);
                intent.putExtra("name", name);
                startActivity(intent);
                finish();
            }
        });
    }
}
