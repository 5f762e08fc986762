/*
 * Shows the service items of one category and hands the picked item back to the activity that
 * started it. The caller passes a title, a category id and the ServiceCategory object as intent
 * extras. onCreate sends a ServiceCategoryRequest for that id. The ServiceCategoryList handler
 * fills the list and sets the click listener. A click returns the chosen ServiceItem together with
 * the unchanged category under result code 22.
 */
package com.peldatro.geomanticomen.activitys.appointment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gardevex.tinkersframework.activity.ProgressDialogHelper;
import cn.com.gardevex.tinkersframework.net.ApiResult;

import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.activitys.GeomanticOmenBaseActivity;
import com.peldatro.geomanticomen.model.ServiceCategory;
import com.peldatro.geomanticomen.model.ServiceItem;
import com.peldatro.geomanticomen.request.ServiceCategoryRequest;
import com.peldatro.geomanticomen.response.ServiceCategoryList;

import java.util.ArrayList;
import java.util.List;

public class ContentActivity extends GeomanticOmenBaseActivity {
    /**
     * Result code set when an item is picked. TypeActivity uses 22 both as its request code and as
     * the result code it checks for, so the two values must stay equal.
     */
    private static final int RESULT_CONTENT = 22;

    private RelativeLayout backLayout;
    private TextView titleView;
    private ListView listView;

    /**
     * Category received from the caller. It is not read here, only sent back beside the chosen
     * item so the caller gets both in one result.
     */
    private ServiceCategory typeInfo;
    private List<ServiceItem> contentList = new ArrayList<>();

    public ContentActivity() {
        super(true, R.id.ll_root_service_content);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_service_content);

        String title = getIntent().getStringExtra("APPOINTMENT_TYPE_CONTENT_TITLE");
        String id = getIntent().getStringExtra("INTENT_APPOINTMENT_TYPE_CONTENT_ID");
        typeInfo = (ServiceCategory) getIntent().getSerializableExtra("INTENT_APPOINTMENT_TYPE_INFO");

        initViews();

        // titleView is only assigned inside initViews, so this line must come after that call.
        titleView.setText(title);

        // Asks for the items of the category id taken from the intent. The list stays empty until
        // a ServiceCategoryList arrives.
        ServiceCategoryRequest request = new ServiceCategoryRequest();
        request.setCategoryId(id);
        sendWithLoading(request);
    }

    private void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.rl_content_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContentActivity.this.finish();
            }
        });
        titleView = (TextView) findViewById(R.id.tv_content_title);

        listView = (ListView) findViewById(R.id.lv_content_list);

    }

    public void onEvent(ServiceCategoryList serviceCategoryList) {
        ProgressDialogHelper.dismiss();

        // A null list is allowed here, because ContentAdapter swaps it for an empty list and the
        // screen then shows no rows.
        contentList = serviceCategoryList.getServiceCategories();

        ContentAdapter adapter = new ContentAdapter(this, contentList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into the adapter's list, so row 0 yields the first
                // ServiceItem of the reply.
                ServiceItem serviceItem = (ServiceItem) parent.getAdapter().getItem(position);
                Intent intent = new Intent();
                intent.putExtra("INTENT_APPOINTMENT_CONTENT_INFO", serviceItem);
                intent.putExtra("INTENT_APPOINTMENT_TYPE_INFO", typeInfo);
                setResult(RESULT_CONTENT, intent);
                ContentActivity.this.finish();
            }
        });

    }

    /**
     * On a plain ApiResult only the dialog is closed, so no adapter or click listener is set.
     */
    public void onEvent(ApiResult apiResult) {
        ProgressDialogHelper.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key also closes any open progress dialog, then default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ProgressDialogHelper.dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

}
