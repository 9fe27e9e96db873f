package com.gardeto.teacher.tiantian;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * A lesson product, and the product of a reservation, a payment or a settlement entry. level is
 * beginning, intermidiate or advanced; type is normal or exam; duration is in minutes (0 for exam
 * products); price and quantity are numbers as text.
 */
public class ProductItem extends RealmObject implements Serializable {
    private int id;
    private String name;
    private String level;
    private String type;
    private int duration;
    private String price;
    private String quantity;

    public int getId() { return id; }

    public String getName() { return name; }

    public String getLevel() { return level; }

    public String getType() { return type; }

    public int getDuration() { return duration; }

    public String getPrice() { return price; }

    public String getQuantity() { return quantity; }
}
