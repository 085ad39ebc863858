package com.cyterex;

import com.norvalia.AppConfig;
import com.norvalia.BasePage;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.callback.SchemeListCallback;
import com.norvalia.model.SchemeItem;

import java.util.ArrayList;

class RegistrationDataCallback implements SchemeListCallback {
    final Registration registration;

    RegistrationDataCallback(Registration registration) {
        this.registration = registration;
    }

    @Override
    public void onSuccess(ArrayList<SchemeItem> items) {
        registration.runOnUiThread(() -> BasePage.hideProgress());
        registration.discountList = registration.fetchDiscounts(registration, DatabaseHelper.patternTable, "PatternID", "PatternName");
        registration.groupList = registration.fetchGroups(registration, DatabaseHelper.groupTable, "GroupID", "GroupName");
        registration.populateDiscounts();
        registration.populateGroups();
        // Schemes are loaded only on the last step. With totalSteps at 4 that is currentStep 3,
        // and every other step just hides the progress.
        if (AppConfig.currentStep == AppConfig.totalSteps - 1) {
            registration.loadSchemes();
        } else {
            BasePage.hideProgress();
        }
    }
}
