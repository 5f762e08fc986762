/*
 * Shows the service items of one category, identified by the id and title in the Intent that
 * starts the screen. onCreate sets the title, wires the back button and sends a
 * ServiceCategoryRequest for that id. The reply arrives in onEvent, which swaps in the returned
 * item list, binds it through HomeServiceAdapter and installs the row-tap handler. A tap opens
 * ServiceDetailActivity with the item's fields plus this category's title.
 */
package com.peldatro.geomanticomen.activitys.service;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.activitys.GeomanticOmenBaseActivity;
import com.peldatro.geomanticomen.model.ServiceItem;
import com.peldatro.geomanticomen.request.ServiceCategoryRequest;
import com.peldatro.geomanticomen.response.ServiceCategoryList;

import java.util.ArrayList;
import java.util.List;

/**
 * @className: ServiceContentActivity
 * @classDescription: 首页详情列表页
 */
public class ServiceContentActivity extends GeomanticOmenBaseActivity {

    private ListView listView;
    private String categoryId;
    private String categoryTitle;
    private List<ServiceItem> items = new ArrayList<ServiceItem>();

    public ServiceContentActivity(){
        super(true,R.id.ll_root_ahsc_bg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_service_content);

        // The category id and title arrive under the same extra keys that this screen later uses
        // for a single item when it starts the detail screen.
        categoryId = getIntent().getStringExtra("INTENT_SERVICE_DETAIL_ID");
        categoryTitle = getIntent().getStringExtra("INTENT_SERVICE_DETAIL_TITLE");

        RelativeLayout back = (RelativeLayout) findViewById(R.id.rl_ahsc_back);
        TextView title = (TextView) findViewById(R.id.tv_ahsc_title);
        title.setText(categoryTitle);

        listView = (ListView) findViewById(R.id.lv_ahsc_list);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceContentActivity.this.finish();
            }
        });

        ServiceCategoryRequest request = new ServiceCategoryRequest();
        request.setCategoryId(categoryId);
        sendRequest(request);
    }

    public void onEvent(ServiceCategoryList serviceCategoryList) {
        // clear empties the list object the field held before; the field then points at the
        // response's list.
        this.items.clear();
        this.items = serviceCategoryList.getServiceCategories();
        listView.setAdapter(new HomeServiceAdapter(this, this.items));
        // The listener reads the items field at tap time, so positions map onto the list that was
        // just bound.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ServiceContentActivity.this, ServiceDetailActivity.class);
                intent.putExtra("INTENT_SERVICE_DETAIL_ID", items.get(position).getId());
                intent.putExtra("INTENT_SERVICE_DETAIL_TITLE", items.get(position)
                        .getTitle());
                // The category title goes under its own key, which the detail screen reads as its
                // category and passes on when booking.
                intent.putExtra("INTENT_SERVICE_DETAIL_TITLE_CLASS", categoryTitle);
                intent.putExtra("INTENT_SERVICE_DETAIL_TITLE_CONTENT", items.get(position)
                        .getContent());
                intent.putExtra("INTENT_SERVICE_DETAIL_TITLE_CONTENT_SERVICETIME", items.get(position)
                        .getServiceTime());
                startActivity(intent);
            }
        });
    }
}
