package com.gardeto.teacher.tiantian;

/**
 * The answer of sending and of checking an SMS code. result "fail" means a wrong code. The secret
 * returned by sending is passed back when checking; screens read it as token, sms token or secret.
 */
public class ApiResponse {
    private String result;
    private String secret;
    private String phone;
    private String expire_at;

    public String getResult() { return result; }

    public String getSecret() { return secret; }

    public String getToken() { return secret; }

    public String getSmsToken() { return secret; }

    public String getPhone() { return phone; }

    public String getExpireAt() { return expire_at; }
}
