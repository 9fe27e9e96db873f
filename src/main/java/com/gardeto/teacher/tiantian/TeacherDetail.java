/*
 * Carries a teacher's profile answers as Realm fields, each behind one getter, with no setters in
 * this class. Nothing here checks or converts the values: the coded fields come back as the raw
 * strings and ints described in their comments, and each getter returns exactly what is stored.
 */
package com.gardeto.teacher.tiantian;

import io.realm.RealmObject;

/**
 * The profile details of a teacher (Teacher2.detail). bank_name holds "name-branch".
 */
public class TeacherDetail extends RealmObject {
    /**
     * The flags sit beside their detail strings; the string getters return whatever is stored,
     * whatever the flag says.
     */
    private boolean has_piano;
    private String piano_brand;
    private String piano_type;
    private String piano_model;
    private boolean has_level;
    private String level_type;
    private String level;
    private String bank_name;
    private String bank_branch;
    private String bank_account_no;
    private String bank_owner;
    /**
     * Three separate flags; nothing here keeps them exclusive.
     */
    private boolean school_high;
    private boolean school_univ;
    private boolean school_grad;
    private String school_name;
    /**
     * no_exp, exp_less_1, exp_1_to_3 or exp_over_3.
     */
    private String teach_exp;
    /**
     * 0 recommend, 1 advertisement, 2 search, 3 etc.
     */
    private int referential_type;
    private String referential_etc;

    public boolean hasPiano() { return has_piano; }

    public String getPianoBrand() { return piano_brand; }

    public String getPianoType() { return piano_type; }

    public String getPianoModel() { return piano_model; }

    public boolean hasLevel() { return has_level; }

    public String getLevelType() { return level_type; }

    public String getLevel() { return level; }

    public String getBankName() { return bank_name; }

    public String getBankBranch() { return bank_branch; }

    public String getBankAccountNo() { return bank_account_no; }

    public String getBankOwner() { return bank_owner; }

    public boolean isSchoolHigh() { return school_high; }

    public boolean isSchoolUniv() { return school_univ; }

    public boolean isSchoolGrad() { return school_grad; }

    public String getSchoolName() { return school_name; }

    public String getTeachExp() { return teach_exp; }

    /**
     * Returns the stored code, not a label; a value outside 0 to 3 is not rejected here.
     */
    public int getReferentialType() { return referential_type; }

    public String getReferentialEtc() { return referential_etc; }
}
