/*
 * Holds an expiry value as a long and a login-type string, with plain getters and setters and no
 * checks on either.
 */
package com.dorvovan.tiantian.ui.lesson.entity;

public class Authorization {
    private long expired;
    private String loginType;



    public long getExpired() {
        return this.expired;
    }

    public String getLoginType() {
        return this.loginType;
    }

    public void setExpired(long expired) {
        this.expired = expired;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }
}
