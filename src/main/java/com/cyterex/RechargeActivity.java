/*
 * Hosts RechargeFragment in a frame and posts the recharges it raises. onCreate passes the
 * "position" extra to the fragment through its arguments and shows the fragment with its simple
 * class name as the back-stack name. showFragment reuses an existing back-stack entry of that name
 * instead of adding a duplicate. handleRechargeEvent turns a RechargeEvent into a DoRecharge
 * request through submitForm.
 */
package com.cyterex;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.cyterex.event.RechargeEvent;
import com.cyterex.ui.RechargeFragment;
import com.norvalia.request.SoapCall;

public class RechargeActivity extends BaseActivity {
    private Fragment currentFragment;
    private FrameLayout contentFrame;
    private Bundle fragmentArgs;
    ImageView backButton;
    int position = 0;
    /**
     * popBackStackImmediate with flag 0 pops every entry above the named one, leaves that entry on
     * top, and returns false when no entry has the name. Only then is the fragment put in the
     * frame and recorded under the name, so showing RechargeFragment twice keeps a single entry.
     */
    public void showFragment(Fragment fragmentToShow, String backStackName) {
        if (!getSupportFragmentManager().popBackStackImmediate(backStackName, 0)) {
            androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(contentFrame.getId(), fragmentToShow);
            transaction.addToBackStack(backStackName);
            transaction.commit();
        }
    }

    /** Posts the recharge of the form's number and amount with its operator; shows the reply and refreshes the balance. */
    public void handleRechargeEvent(RechargeEvent event){
        // The MRREQ fields follow the RC type as name-value pairs, and refreshBalance is handed
        // over as the follow-up.
        submitForm("DoRecharge", SoapCall.mrreq("RC", "OPERATORID", event.operator.getOperatorId(),
                "CUSTOMERMOBILE", event.number, "AMOUNT", event.amount), "391", this::refreshBalance);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        setToolbarTitle(getResources().getString(R.string.rechargeandbill));
        contentFrame = (FrameLayout) findViewById(R.id.frame_content);
        Intent intent = getIntent();
        // An intent without the extra gives position 0.
        position = intent.getIntExtra("position",0);
        currentFragment = new RechargeFragment();
        fragmentArgs = new Bundle();
        fragmentArgs.putInt("position",position);
        currentFragment.setArguments(fragmentArgs);
        backButton = (ImageView)findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getOnBackPressedDispatcher().onBackPressed();
            }
        });

        showFragment(currentFragment, currentFragment.getClass().getSimpleName());
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
    }
}
