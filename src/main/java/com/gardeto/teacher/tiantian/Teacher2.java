/*
 * Maps the teacher object of API responses to Realm fields read through plain getters; where
 * several getters share one field, every one of those names returns the same value. The two list
 * setters build fresh RealmLists rather than editing the stored ones.
 */
package com.gardeto.teacher.tiantian;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.List;

/**
 * The signed-in teacher as the API returns it, kept in Realm. The screens read the username under
 * three names and the reservation list of a response under three.
 */
public class Teacher2 extends RealmObject {
    /**
     * Realm primary key: a Realm holds at most one teacher per id.
     */
    @PrimaryKey
    private int id;
    private String username;
    private String name;
    private String user_type;
    private String email;
    private String phone;
    private String gender;
    private String address1;
    private String address2;
    private String address3;
    private String address4;
    private String wechat;
    private ImageUrl profile_image;
    private TeacherDetail detail;
    /**
     * Holds Reservation, the type with only start time and status, not the Reservation2 that the
     * row adapters show.
     */
    private RealmList<Reservation> reservations;
    private RealmList<FreeTime> availabilities;

    public int getId() { return id; }

    public String getUsername() { return username; }

    public String getUserName() { return username; }

    public String getUserId() { return username; }

    public String getName() { return name; }

    // "instructor" for a teacher
    public String getUserType() { return user_type; }

    public String getEmail() { return email; }

    public String getPhone() { return phone; }

    public String getGender() { return gender; }

    public String getAddress1() { return address1; }

    public String getAddress2() { return address2; }

    public String getAddress3() { return address3; }

    public String getAddress4() { return address4; }

    public String getWechat() { return wechat; }

    public ImageUrl getProfileImage() { return profile_image; }

    public ImageUrl getProfile() { return profile_image; }

    public TeacherDetail getDetail() { return detail; }

    public void setDetail(TeacherDetail detail) { this.detail = detail; }

    public RealmList<Reservation> getReservations() { return reservations; }

    public RealmList<Reservation> getReservationItems() { return reservations; }

    public RealmList<Reservation> getReservationEntries() { return reservations; }

    /**
     * Replaces the list instead of appending: a new RealmList gets the given elements, so a later
     * call drops the earlier entries and later changes to the caller's list do not reach this one.
     */
    public void setReservations(List<Reservation> reservations) {
        this.reservations = new RealmList<>();
        this.reservations.addAll(reservations);
    }

    public RealmList<FreeTime> getAvailabilities() { return availabilities; }

    /**
     * The same replacing behaviour, for the teacher's free times.
     */
    public void setAvailabilities(List<FreeTime> availabilities) {
        this.availabilities = new RealmList<>();
        this.availabilities.addAll(availabilities);
    }
}
