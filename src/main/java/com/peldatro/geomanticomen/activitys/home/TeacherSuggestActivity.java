/*
 * Shows a suggestion text passed in the INTENT_EVERYDAY_SUGGEST_INFO extra, with a back control
 * that finishes the activity and an appointment button.
 */
package com.peldatro.geomanticomen.activitys.home;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.activitys.GeomanticOmenBaseActivity;

public class TeacherSuggestActivity extends GeomanticOmenBaseActivity {
    private String suggestText;
    public TeacherSuggestActivity() {
        super(false, R.id.ll_root_teacher_suggest_bg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before the lookups below, which need the layout to find their views.
        setContentView(R.layout.activity_teacher_suggest);
        // getStringExtra gives null when the extra is missing, and a TextView shows null as empty
        // text, so the screen then shows a blank suggestion.
        suggestText = getIntent().getStringExtra("INTENT_EVERYDAY_SUGGEST_INFO");

        RelativeLayout backLayout = (RelativeLayout)findViewById(R.id.rl_teacher_suggest_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView suggestTextView = (TextView)findViewById(R.id.tv_teacher_suggest_text);
        suggestTextView.setText(suggestText);

        Button appointmentButton = (Button)findViewById(R.id.btn_teacher_suggest_appointment);
        appointmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}
