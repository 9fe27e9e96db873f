package com.gardeto.teacher.tiantian;

/**
 * A present: a product bought by one user for another. direction is set by the app: "from" for
 * presents sent, "to" for presents received.
 */
public class PresentItem {
    private long date;
    private String product_name;
    private String price;
    private String from_username;
    private String to_username;
    private String direction;

    public long getDate() { return date; }

    public String getProductName() { return product_name; }

    public String getPrice() { return price; }

    public String getFromUsername() { return from_username; }

    public String getToUsername() { return to_username; }

    public String getDirection() { return direction; }

    public void setDirection(String direction) { this.direction = direction; }
}
