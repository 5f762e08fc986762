/*
 * Lets the user choose their sex from two options, male and female. The stored value from
 * UserPrefs decides which check mark is shown at first. Tapping an option row stores the matching
 * localized string in selectedSex and swaps the two check marks. Pressing OK sends an
 * EditUserInfoRequest with key "sex" and that value. When onEvent receives the
 * EditUserInfoResponse, it returns the value with result code 6 and finishes the screen. Options
 * are compared by their string-resource text, so the stored value is expected to equal one of
 * those strings.
 */
package com.peldatro.geomanticomen.activitys.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.activitys.GeomanticOmenBaseActivity;
import com.peldatro.geomanticomen.data.store.UserPrefs;
import com.peldatro.geomanticomen.request.EditUserInfoRequest;
import com.peldatro.geomanticomen.response.EditUserInfoResponse;

public class EditModifySexActivity extends GeomanticOmenBaseActivity {

    // 返回给上一页面的结果码
    private static final int RESULT_CODE = 6;
    /**
     * Starts as the stored value, so pressing OK without tapping an option sends the current value
     * again unchanged.
     */
    private String selectedSex;

    private ImageView maleCheck;
    private ImageView femaleCheck;

    public EditModifySexActivity(){
        super(true, R.id.ll_root_amemn_bg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_edit_modify_sex);

        // 返回上一级
        ((RelativeLayout)findViewById(R.id.rl_amemn_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView okButton = (TextView)findViewById(R.id.tv_amemn_ok);
        String sexCache = UserPrefs.getInstance(this).getSex();

        maleCheck = (ImageView)findViewById(R.id.iv_amemn_male_get);
        femaleCheck = (ImageView)findViewById(R.id.iv_amemn_female_get);

        // A stored value that matches neither string leaves both check marks as the layout defines
        // them.
        if(sexCache.equals(getResources().getString(R.string.edituser_male))) {
            maleCheck.setVisibility(View.VISIBLE);
            femaleCheck.setVisibility(View.GONE);
        } else if(sexCache.equals(getResources().getString(R.string.edituser_female))) {
            maleCheck.setVisibility(View.GONE);
            femaleCheck.setVisibility(View.VISIBLE);
        }
        // This is set even when nothing matched, so selectedSex can hold a value that is neither
        // option.
        selectedSex = sexCache;

        RelativeLayout maleRelative = (RelativeLayout)findViewById(R.id.rl_amemn_male_bg);
        RelativeLayout femaleRelative = (RelativeLayout)findViewById(R.id.rl_amemn_female_bg);

        maleRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value saved is the resource text itself, so it follows the app's current
                // language.
                selectedSex = getResources().getString(R.string.edituser_male);
                maleCheck.setVisibility(View.VISIBLE);
                femaleCheck.setVisibility(View.GONE);
            }
        });

        femaleRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedSex = getResources().getString(R.string.edituser_female);
                maleCheck.setVisibility(View.GONE);
                femaleCheck.setVisibility(View.VISIBLE);
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the name screen, there is no blank check here, so the request is sent on
                // every OK press.
                EditUserInfoRequest request = new EditUserInfoRequest();
                request.setKey("sex");
                request.setValue(selectedSex);
                sendRequest(request);
            }
        });
    }

    /** 请求成功返回后，回传新值并返回上一个 Activity */
    public void onEvent(EditUserInfoResponse response){
        Intent mIntent = new Intent();
        // The value returned is the one sent in the request, read back from the field. It shares
        // its extra key with the name screen and is told apart by result code 6.
        mIntent.putExtra("INTENT_EDIT_MODIFY_VALUE", selectedSex);
        setResult(RESULT_CODE, mIntent);
        finish();
    }
}
