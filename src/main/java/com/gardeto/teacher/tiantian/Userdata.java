/*
 * Carries one user's data as a Gson-mapped record. Each field is bound to a JSON key by
 * @SerializedName, and the getters and setters read and write those fields without checks or
 * conversion. The sign-up screen fills a fresh instance step by step and passes it to the register
 * call. getInstance hands out a single instance shared by all its callers. img_url and student
 * start as new objects, while instructor starts null.
 */
package com.gardeto.teacher.tiantian;

import com.google.gson.annotations.SerializedName;

public class Userdata {
    /**
     * Created once when the class loads. Instances made with new, as the sign-up screen does, are
     * separate from this one.
     */
    private static final Userdata ourInstance = new Userdata();
    public static synchronized Userdata getInstance() { return ourInstance; }
    public void print() {}


    /**
     * Primitive fields such as id default to 0 or false when the JSON lacks their key.
     */
    @SerializedName("id")
    public int id;

    @SerializedName("username")
    public String username;

    @SerializedName("name")
    public String name;

    @SerializedName("password")
    public String password;

    @SerializedName("email")
    public String email;

    @SerializedName("referential_etc")
    public String referential_etc;

    @SerializedName("referential_type")
    public String referential_type;

    @SerializedName("promotion_code")
    public String promotion_code;

    /**
     * Set by onRecommenderEntered during sign-up.
     */
    @SerializedName("recommender_username")
    public String recommender_username;

    /**
     * phone, smstoken and secret are set together by onPhoneVerified and cleared together by
     * resetUserData.
     */
    @SerializedName("phone")
    public String phone;

    /**
     * Gson reads and writes fields by reflection whatever their access, so private fields like
     * this one still map to their keys.
     */
    @SerializedName("smstoken")
    private String smstoken;

    @SerializedName("secret")
    private String secret;

    @SerializedName("gender")
    private String gender;

    @SerializedName("birthday")
    private String birthday;

    @SerializedName("address1")
    private String address1;

    @SerializedName("address2")
    private String address2;

    @SerializedName("address3")
    private String address3;

    @SerializedName("address4")
    private String address4;

    @SerializedName("level")
    public String level;

    @SerializedName("level_type")
    public String level_type;

    /**
     * Package-private, unlike most fields here. Code elsewhere uses isHas_level and setHas_level
     * to reach it.
     */
    @SerializedName("has_level")
    boolean has_level;

    @SerializedName("profile_image")
    private String profile_image;

    @SerializedName("wechat")
    private String wechat;

    @SerializedName("user_type")
    private String user_type;

    /**
     * Has a setter but no getter, so callers read the public field directly.
     */
    @SerializedName("has_piano")
    public boolean has_piano;

    @SerializedName("piano_brand")
    public String piano_brand;

    @SerializedName("piano_model")
    public String piano_model;

    @SerializedName("piano_type")
    public String piano_type;

    @SerializedName("piano_exp")
    private int piano_exp;

    @SerializedName("current_course")
    private String current_course;

    @SerializedName("message")
    private String message;

    @SerializedName("school_high")
    public String school_high;

    @SerializedName("school_univ")
    public String school_univ;

    @SerializedName("school_grad")
    public String school_grad;

    @SerializedName("school_name")
    public String school_name;


    @SerializedName("teach_exp")
    public String teach_exp;

    @SerializedName("bank_name")
    public String bank_name;

    @SerializedName("bank_owner")
    public String bank_owner;

    @SerializedName("bank_account_no")
    public String bank_account_no;

    @SerializedName("bank_branch")
    String bank_branch;

    @SerializedName("recommender_id")
    public int recommender_id;


    /**
     * Gson builds the object through the public no-argument constructor, so this default stays in
     * place when the JSON has no img_url key.
     */
    @SerializedName("img_url")
    public ImageUrl img_url = new ImageUrl();

    /**
     * Unlike img_url and student it has no default, so it stays null unless deserialization sets
     * it.
     */
    @SerializedName("instructor")
    public Instructor instructor;

    /**
     * setStudent replaces this default, and it accepts null as well.
     */
    @SerializedName("student")
    public Student student = new Student();



    /**
     * Gson uses this constructor when it deserializes, so the field initializers above also run
     * for parsed objects.
     */
    public Userdata() {
    }

    /**
     * Getters return each field exactly as stored. There are no copies, null checks or defaults,
     * so an unset String comes back null.
     */
    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getAddress3() {
        return address3;
    }

    public String getAddress4() {
        return address4;
    }

    public String getBank_account_no() {
        return bank_account_no;
    }

    public String getBank_branch() {
        return bank_branch;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getBank_owner() {
        return bank_owner;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCurrent_course() {
        return current_course;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public int getId() {
        return id;
    }

    public String getLevel() {
        return level;
    }

    public String getLevel_type() {
        return level_type;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }



    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public String getPiano_brand() {
        return piano_brand;
    }

    public String getPiano_model() {
        return piano_model;
    }

    public String getPiano_type() {
        return piano_type;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public String getRecommender_username() {
        return recommender_username;
    }

    public String getReferential_etc() {
        return referential_etc;
    }

    public String getReferential_type() {
        return referential_type;
    }

    public String getSchool_grad() {
        return school_grad;
    }

    public String getSchool_high() {
        return school_high;
    }

    public String getSchool_name() {
        return school_name;
    }

    public String getSchool_univ() {
        return school_univ;
    }

    public String getSecret() {
        return secret;
    }

    public String getSmstoken() {
        return smstoken;
    }

    public Student getStudent() {
        return student;
    }

    public String getTeach_exp() {
        return teach_exp;
    }

    public String getUser_type() {
        return user_type;
    }

    public String getUsername() {
        return username;
    }

    public String getWechat() {
        return wechat;
    }

    public boolean isHas_level() {

        return has_level;
    }



    /**
     * Setters store their argument as given, null included. resetUserData clears values by passing
     * null to setPhone, setSmstoken and setSecret.
     */
    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setAddress3(String address3) {
        this.address3 = address3;
    }

    public void setAddress4(String address4) {
        this.address4 = address4;
    }

    public void setBank_account_no(String bank_account_no) {
        this.bank_account_no = bank_account_no;
    }

    public void setBank_branch(String bank_branch) {
        this.bank_branch = bank_branch;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public void setBank_owner(String bank_owner) {
        this.bank_owner = bank_owner;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCurrent_course(String current_course) {
        this.current_course = current_course;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }


    public void setHas_level(boolean has_level) {
        this.has_level = has_level;
    }

    public void setHas_piano(boolean has_piano) {
        this.has_piano = has_piano;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLevel_type(String level_type) {
        this.level_type = level_type;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPiano_brand(String piano_brand) {
        this.piano_brand = piano_brand;
    }

    public void setPiano_model(String piano_model) {
        this.piano_model = piano_model;
    }

    public void setPiano_type(String piano_type) {
        this.piano_type = piano_type;
    }

    public void setProfile_image(String profile_image) {
        this.profile_image = profile_image;
    }

    public void setRecommender_username(String recommender_username) {
        this.recommender_username = recommender_username;
    }

    public void setReferential_etc(String referential_etc) {
        this.referential_etc = referential_etc;
    }

    public void setReferential_type(String referential_type) {
        this.referential_type = referential_type;
    }

    public void setSchool_grad(String school_grad) {
        this.school_grad = school_grad;
    }

    public void setSchool_high(String school_high) {
        this.school_high = school_high;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public void setSchool_univ(String school_univ) {
        this.school_univ = school_univ;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setSmstoken(String smstoken) {
        this.smstoken = smstoken;
    }

    /**
     * Passing null here discards the default Student created at construction.
     */
    public void setStudent(Student student) {
        this.student = student;
    }

    public void setTeach_exp(String teach_exp) {
        this.teach_exp = teach_exp;
    }

    /**
     * The sign-up screen calls this with "2" right after constructing its record.
     */
    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }




    /**
     * Lists most fields in declaration order. It leaves out referential_etc, referential_type,
     * promotion_code, recommender_username, address4, level, level_type, has_level, has_piano,
     * piano_brand, piano_model, piano_type, school_name, bank_owner, bank_branch, recommender_id,
     * img_url and instructor. id and piano_exp are ints but are printed inside quotes like the
     * strings. A null name prints as name='null', the same as the string "null". student is
     * printed through its own toString.
     */
    @Override
    public String toString() {
        return "Userdata{" +
                "id='" + id + '\'' +
                ", username='" + username + '\'' +
                ", name='" + name + '\'' +
                ", password='" + password + '\'' +
                ", email='" + email + '\'' +
                ", phone='" + phone + '\'' +
                ", smstoken='" + smstoken + '\'' +
                ", secret='" + secret + '\'' +
                ", gender='" + gender + '\'' +
                ", birthday='" + birthday + '\'' +
                ", address1='" + address1 + '\'' +
                ", address2='" + address2 + '\'' +
                ", address3='" + address3 + '\'' +
                ", profile_image='" + profile_image + '\'' +
                ", wechat='" + wechat + '\'' +
                ", user_type='" + user_type + '\'' +
                ", piano_exp='" + piano_exp + '\'' +
                ", current_course='" + current_course + '\'' +
                ", message='" + message + '\'' +
                ", school_high='" + school_high + '\'' +
                ", school_univ='" + school_univ + '\'' +
                ", school_grad='" + school_grad + '\'' +
                ", teach_exp='" + teach_exp + '\'' +
                ", bank_name='" + bank_name + '\'' +
                ", bank_account_no='" + bank_account_no + '\'' +
                ", student=" + student +
                '}';
    }


}
