/*
 * Lists cart lines with the name on top and price times quantity below.
 */
package com.gardeto.teacher.tiantian;

import android.widget.TextView;

import java.util.ArrayList;

/**
 * The products in the cart: name, price and quantity.
 */
public class ProductAdapter extends TwoLineAdapter<CartItem> {
    public ProductAdapter(ArrayList<CartItem> items) {
        super(items);
    }

    @Override
    void bind(CartItem item, int position, TextView title, TextView detail) {
        title.setText(item.getName());
        // A float price is printed as Java formats it; price 9.5 with quantity 2 shows "$9.5 x 2".
        detail.setText("$" + item.getPrice() + " x " + item.getQuantity());
    }
}
