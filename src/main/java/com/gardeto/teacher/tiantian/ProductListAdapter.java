/*
 * Lists products that can be bought by name and price.
 */
package com.gardeto.teacher.tiantian;

import android.widget.TextView;

import java.util.ArrayList;

/**
 * The products that can be bought: name and price.
 */
public class ProductListAdapter extends TwoLineAdapter<ProductItem> {
    public ProductListAdapter(ArrayList<ProductItem> products) {
        super(products);
    }

    @Override
    void bind(ProductItem product, int position, TextView title, TextView detail) {
        title.setText(product.getName());
        // The price is text from the product and is printed exactly as given after "$".
        detail.setText("$" + product.getPrice());
    }
}
