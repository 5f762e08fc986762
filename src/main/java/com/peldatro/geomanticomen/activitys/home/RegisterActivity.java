/*
 * Shows the register layout, which HomeFragment opens when its check-in reply matches the success
 * text. The back button finishes the activity, and the get-star button is kept in a field.
 */
package com.peldatro.geomanticomen.activitys.home;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.activitys.GeomanticOmenBaseActivity;

public class RegisterActivity extends GeomanticOmenBaseActivity {
    private Button getStarButton;

    public RegisterActivity() {
        super(false, R.id.ll_root_register_bg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the findViewById calls below, which return null until a layout is set.
        setContentView(R.layout.activity_register);
        // 设置返回事件
        Button backBtn = (Button) findViewById(R.id.btn_register_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getStarButton = (Button) findViewById(R.id.btn_register_getstar);
    }
}
