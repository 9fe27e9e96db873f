package com.gardeto.teacher.tiantian;

import com.google.gson.annotations.SerializedName;

/**
 * A payment order. status is "issued" until paid, then "paid"; payInfo holds the Alipay order
 * string.
 */
public class PaymentResult {
    private int id;
    private String status;
    private long time;
    private String price;
    private String payment_type;
    public ProductItem product;
    @SerializedName("pay_info")
    public PayInfo payInfo;

    public int getId() { return id; }

    public String getStatus() { return status; }

    public long getTime() { return time; }

    public String getPrice() { return price; }

    public String getPaymentType() { return payment_type; }

    public static class PayInfo {
        private String order_str;

        public String getOrder_str() { return order_str; }
    }
}
