/*
 * Lets the user pick where an appointment takes place and hands the choice back to the calling
 * screen as a result code. Each studio row and the online row finishes at once with its own code.
 * The personal-address row opens SetAddressActivity and waits for it. When that screen returns
 * code 66 with data, its address extra is passed on under the same key and with the same code. The
 * codes 44, 55, 66 and 77 must equal the ones AppointmentActivity tests in its onActivityResult.
 */
package com.peldatro.geomanticomen.activitys.appointment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.activitys.GeomanticOmenBaseActivity;

public class AddressActivity extends GeomanticOmenBaseActivity {

    /**
     * Result codes read by AppointmentActivity. Leaving with the back row sets no result, so the
     * caller gets the default cancelled code and keeps whatever place it showed before.
     */
    private static final int RESULT_BEIJING = 44;
    private static final int RESULT_TIANJIN = 55;
    private static final int RESULT_MY_ADDRESS = 66;
    private static final int RESULT_ONLINE = 77;

    public AddressActivity() {
        super(false, R.id.ll_root_appointment_address_bg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_address);
        RelativeLayout rl_aaa_back = (RelativeLayout) findViewById(R.id.rl_aaa_back);
        rl_aaa_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressActivity.this.finish();
            }
        });
        rl_aaa_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressActivity.this.finish();
            }
        });
        LinearLayout ll_address_beijing = (LinearLayout) findViewById(R.id.ll_address_beijing);
        LinearLayout ll_address_tianjin = (LinearLayout) findViewById(R.id.ll_address_tianjin);
        LinearLayout ll_address_online = (LinearLayout) findViewById(R.id.ll_address_online);
        RelativeLayout rl_address_myaddress = (RelativeLayout) findViewById(R.id.rl_address_myaddress);
        ll_address_beijing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressActivity.this.setResult(RESULT_BEIJING);
                AddressActivity.this.finish();
            }
        });
        ll_address_tianjin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressActivity.this.setResult(RESULT_TIANJIN);
                AddressActivity.this.finish();
            }
        });
        ll_address_online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressActivity.this.setResult(RESULT_ONLINE);
                AddressActivity.this.finish();
            }
        });
        rl_address_myaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddressActivity.this, SetAddressActivity.class);
                // 66 serves as the request code as well as the expected result code, which is how
                // onActivityResult tells this launch apart.
                AddressActivity.this.startActivityForResult(intent, RESULT_MY_ADDRESS);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With null data, as when SetAddressActivity is left without saving, this screen stays
        // open with no result set, so the user can pick again.
        if (data != null) {
            if (requestCode == RESULT_MY_ADDRESS) {
                if (resultCode == RESULT_MY_ADDRESS) {
                    String address = data.getStringExtra("INTENT_APPOINTMENT_ADDRESS");
                    Intent intent = new Intent();
                    intent.putExtra("INTENT_APPOINTMENT_ADDRESS", address);
                    // The address is copied into a fresh intent under the same extra key, so the
                    // caller reads it the same way whether or not this screen stood in between.
                    this.setResult(RESULT_MY_ADDRESS, intent);
                    this.finish();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
