package com.gardeto.teacher.tiantian;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * One settlement entry: the teacher's pay for a finished reservation. pay_price is a decimal string;
 * it is null on the placeholder of a month without entries.
 */
public class realmCalculateDate extends RealmObject {
    @PrimaryKey
    private int id;
    private String pay_price;
    private Reservation reservation;
    private ProductItem product;

    public String getPay_price() { return pay_price; }

    public void setPay_price(String pay_price) { this.pay_price = pay_price; }

    public Reservation getReservation() { return reservation; }

    public void setReservation(Reservation reservation) { this.reservation = reservation; }

    public ProductItem getProduct() { return product; }
}
