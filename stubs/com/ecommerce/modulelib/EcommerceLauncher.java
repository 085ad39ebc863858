// Stand-in for the e-commerce module: launch(activity) opens the module's screen, which shows the
// store of the app that opened it; back returns to the caller.
package com.ecommerce.modulelib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class EcommerceLauncher extends Activity {

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, EcommerceLauncher.class);
        intent.putExtra("store", activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString());
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView storeView = new TextView(this);
        storeView.setText("E-commerce: " + getIntent().getStringExtra("store"));
        setContentView(storeView);
    }
}
