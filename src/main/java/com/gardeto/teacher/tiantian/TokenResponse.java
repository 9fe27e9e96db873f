package com.gardeto.teacher.tiantian;

/**
 * The answer of the login and the sign-up: the token pair flat, and again nested under "token".
 */
public class TokenResponse {
    private String access_token;
    private String refresh_token;
    private String status;
    public TokenResponse token;

    public String getAccessToken() { return access_token; }

    public String getRefreshToken() { return refresh_token; }

    public String getStatus() { return status; }
}
