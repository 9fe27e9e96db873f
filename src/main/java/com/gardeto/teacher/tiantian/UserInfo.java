package com.gardeto.teacher.tiantian;

/**
 * A user looked up by username; role is "instructor" or "student".
 */
public class UserInfo {
    private String username;
    private String name;
    private String role;

    public String getName() { return name; }

    public String getRole() { return role; }

    @Override
    public String toString() { return name + "(" + username + ")"; }
}
