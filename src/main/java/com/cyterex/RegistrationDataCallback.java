package com.cyterex;

import com.norvalia.AppConfig;
import com.norvalia.BasePage;
import com.norvalia.HelperLib.DbHelper;
import com.norvalia.callback.SchemeListCallback;
import com.norvalia.model.ListItem;

import java.util.ArrayList;

class RegistrationDataCallback implements SchemeListCallback {
    final Registration registration;

    RegistrationDataCallback(Registration registration) {
        this.registration = registration;
    }

    @Override
    public void onSuccess(ArrayList<ListItem> items) {
        registration.runOnUiThread(() -> BasePage.closeProgressDialog());
        registration.discountdd = registration.getPatternList(registration, DbHelper.patternTable, "PatternID", "PatternName");
        registration.groupdd = registration.getGroupList(registration, DbHelper.groupTable, "GroupID", "GroupName");
        registration.callDiscount();
        registration.callGroup();
        // Schemes are loaded only one level above the last. With levelCount at 4 that is memberLevel 3,
        // and every other step just hides the progress.
        if (AppConfig.memberLevel == AppConfig.levelCount - 1) {
            registration.load_scheme();
        } else {
            BasePage.closeProgressDialog();
        }
    }
}
