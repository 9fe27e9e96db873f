package com.dorvovan.tiantian.ui.my.activities;

import com.dorvovan.tiantian.framework.utils.DeviceMgr;
import com.dorvovan.tiantian.framework.works.user.WorkGetUserUpdate;
import com.youji.TianTianTeacher.R;

/**
 * Edits the phone number and saves it, with the device's country code, through WorkGetUserUpdate.
 */
public class MyInfo_EditPhoneNumberActivity extends MyInfo_EditNameActivity {

    public MyInfo_EditPhoneNumberActivity() {
        layout = R.layout.activity_my_edit_phonenumber;
        key = "uPhone";
    }

    @Override
    WorkGetUserUpdate update(String text) {
        return new WorkGetUserUpdate(null, DeviceMgr.getCountryPhone(this), text, null, null, null, null, null, null, null, null, null);
    }
}
