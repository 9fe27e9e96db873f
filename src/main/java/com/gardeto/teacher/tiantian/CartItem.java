/*
 * Holds one cart line that is Serializable, so it can travel in an Intent extra. Its fields are
 * set only in the constructor.
 */
package com.gardeto.teacher.tiantian;

import java.io.Serializable;

/**
 * A product chosen for payment, handed to PaymentActivity as an intent extra.
 */
public class CartItem implements Serializable {
    private int id;
    private String name;
    private float price;
    private int quantity;

    public CartItem(int id, String name, float price, int quantity) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.quantity = quantity;
    }

    public int getId() { return id; }

    public String getName() { return name; }

    public float getPrice() { return price; }

    public int getQuantity() { return quantity; }
}
