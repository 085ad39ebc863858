// Stand-in for the NovityPay recharge SDK's home screen: shows the extras it was opened with and returns the typed text
// as the "result" extra (RESULT_OK); back returns RESULT_CANCELED with no data.
package com.novitypayrecharge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NPHomePage extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                text.append(key).append(" = ").append(extras.get(key)).append('\n');
            }
        }
        TextView extrasView = new TextView(this);
        extrasView.setText(text.toString());
        final EditText resultInput = new EditText(this);
        resultInput.setHint("result");
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("result", resultInput.getText().toString()));
                finish();
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(extrasView);
        layout.addView(resultInput);
        layout.addView(done);
        setContentView(layout);
    }
}
