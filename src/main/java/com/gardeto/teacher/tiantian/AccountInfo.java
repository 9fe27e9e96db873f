package com.gardeto.teacher.tiantian;

import java.util.Date;

/**
 * One account found for a phone number.
 */
public class AccountInfo {
    private String display_name;
    private Date registered_date;

    public String getDisplayName() { return display_name; }

    public Date getRegisteredDate() { return registered_date; }
}
