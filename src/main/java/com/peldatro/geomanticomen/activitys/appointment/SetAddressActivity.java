/*
 * Lets the user type a free-text address and returns it to the calling activity. OK puts the text
 * in the result under result code 66 and closes the screen. Back closes the screen without setting
 * a result.
 */
package com.peldatro.geomanticomen.activitys.appointment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.activitys.GeomanticOmenBaseActivity;

public class SetAddressActivity extends GeomanticOmenBaseActivity {
    /**
     * The caller must check for 66 to tell an entered address from a cancel.
     */
    private static final int RESULT_ADDRESS = 66;

    public SetAddressActivity() {
        super(false, R.id.ll_root_setaddress_bg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setaddress);

        RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.rl_setaddress_back);
        TextView okButton = (TextView) findViewById(R.id.tv_setaddress_ok);
        // Declared final so the OK listener can read the field when it is clicked.
        final EditText addressEdit = (EditText) findViewById(R.id.et_setaddress_edit);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No setResult call here, so the caller receives the platform's RESULT_CANCELED.
                SetAddressActivity.this.finish();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent as typed, with no check. An empty field yields an empty string.
                String address = addressEdit.getText().toString();

                Intent intent = new Intent();
                intent.putExtra("INTENT_APPOINTMENT_ADDRESS", address);
                setResult(RESULT_ADDRESS, intent);
                SetAddressActivity.this.finish();
            }
        });
    }

}
