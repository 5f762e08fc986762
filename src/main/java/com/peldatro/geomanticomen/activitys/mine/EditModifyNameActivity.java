/*
 * Lets the user edit their display name. The input is pre-filled from UserPrefs. Pressing OK sends
 * an EditUserInfoRequest with key "name" if the text is not blank, and otherwise just closes the
 * screen. When onEvent receives the EditUserInfoResponse, it returns the submitted name to the
 * caller with result code 5 and finishes. The name is held in a field because onEvent runs after
 * the click that captured it.
 */
package com.peldatro.geomanticomen.activitys.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.activitys.GeomanticOmenBaseActivity;
import com.peldatro.geomanticomen.data.store.UserPrefs;
import com.peldatro.geomanticomen.request.EditUserInfoRequest;
import com.peldatro.geomanticomen.response.EditUserInfoResponse;

import org.apache.commons.lang.StringUtils;

/*
* 编辑修改个人资料，的修改名称页面
* */
public class EditModifyNameActivity extends GeomanticOmenBaseActivity {

    private EditText nameInput;
    private UserPrefs userInfoManager;

    // 返回给上一页面的结果码
    private static final int RESULT_CODE = 5;
    /**
     * Set when OK is pressed and read later in onEvent, so the caller gets back the exact text
     * that was sent.
     */
    private String newName;

    public EditModifyNameActivity(){
        super(true, R.id.ll_root_amem_bg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_edit_modify_name);

        // This must run before initViews, which reads the stored name from it.
        userInfoManager = UserPrefs.getInstance(this);

        initViews();
    }

    /** 初始化视图及点击事件 */
    private void initViews(){
        // 返回上一级
        RelativeLayout backLayout = (RelativeLayout)findViewById(R.id.rl_amem_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nameInput = (EditText)findViewById(R.id.et_amem_edit);
        String name = userInfoManager.getUserName();
        // A blank stored name or the literal text "null" both show as an empty field.
        if(StringUtils.isBlank(name) || name.equals("null")){
            nameInput.setText("");
        } else {
            nameInput.setText(name);
        }

        TextView okButton = (TextView)findViewById(R.id.tv_amem_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newName = nameInput.getText().toString();

                // Whitespace-only input such as "  " counts as blank, so the screen closes without
                // sending anything and without setting a result.
                if(StringUtils.isNotBlank(newName)) {
                    EditUserInfoRequest request = new EditUserInfoRequest();
                    request.setKey("name");
                    request.setValue(newName);
                    // The screen stays open until onEvent receives the response.
                    sendRequest(request);

                } else {
                    finish();
                }
            }
        });
    }

    /** 请求成功返回后，回传新值并返回上一个 Activity */
    public void onEvent(EditUserInfoResponse response){
        Intent mIntent = new Intent();
        // EditModifySexActivity uses the same extra key, so the caller tells the two apart by
        // result code: 5 here and 6 there. The response's own contents are not read.
        mIntent.putExtra("INTENT_EDIT_MODIFY_VALUE", newName);
        setResult(RESULT_CODE, mIntent);
        finish();
    }
}
