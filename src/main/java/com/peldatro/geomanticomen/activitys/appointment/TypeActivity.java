/*
 * Lets the user pick a service category from the groups held in AppDataStore, then a service item
 * inside it. The groups are shown in an ExpandableListView with every group expanded and kept
 * open. Tapping a category starts ContentActivity for a result. When ContentActivity answers with
 * code 22, the item and category are passed up unchanged to this activity's own caller, and this
 * screen closes. The caller of TypeActivity therefore gets both values in a single result.
 */
package com.peldatro.geomanticomen.activitys.appointment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.activitys.GeomanticOmenBaseActivity;
import com.peldatro.geomanticomen.activitys.service.ServiceExpandableAdapter;
import com.peldatro.geomanticomen.data.store.AppDataStore;
import com.peldatro.geomanticomen.model.ServiceCategory;
import com.peldatro.geomanticomen.model.ServiceClass;
import com.peldatro.geomanticomen.model.ServiceItem;

import java.util.ArrayList;
import java.util.List;

public class TypeActivity extends GeomanticOmenBaseActivity {
    /**
     * Used as the request code for ContentActivity, as the result code expected back, and as the
     * result code passed up. It must match ContentActivity's value.
     */
    private static final int RESULT_CONTENT = 22;
    private static final int RESULT_TYPE = 11;

    private RelativeLayout backLayout;
    private TextView titleView;
    private ExpandableListView expandableList;
    private ServiceExpandableAdapter typeAdapter;

    /**
     * Index i here is group i in the adapter, which lets a child click be resolved straight from
     * this list.
     */
    private List<ServiceClass> typeGroups = new ArrayList<>();

    public TypeActivity() {
        super(false, R.id.ll_root_service_type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_service_type);

        // The groups are loaded before the adapter is built from them.
        typeGroups = AppDataStore.getInstance(this).getServiceGroups();
        String title = getIntent().getStringExtra("APPOINTMENT_TYPE_CONTENT_TITLE");

        initViews();

        titleView.setText(title);

        typeAdapter = new ServiceExpandableAdapter(this, typeGroups, true);
        expandableList.setAdapter(typeAdapter);

        // count is read once, before the loop expands anything. Every group that exists at that
        // moment gets expanded.
        for (int i = 0, count = expandableList.getCount(); i < count; i++) {
            expandableList.expandGroup(i);
        }

        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so a tap on a group header cannot collapse
                // it.
                return true;
            }
        });

        /**
         * 点击item里面的子内容的方法
         * */
        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The same object goes to ContentActivity and comes back in its result.
                ServiceCategory typeInfo = typeGroups.get(groupPosition).getCategories().get(childPosition);
                Intent intent = new Intent(TypeActivity.this, ContentActivity.class);
                intent.putExtra("APPOINTMENT_TYPE_CONTENT_TITLE", typeInfo.getName());
                intent.putExtra("INTENT_APPOINTMENT_TYPE_CONTENT_ID", typeInfo.getId());
                intent.putExtra("INTENT_APPOINTMENT_TYPE_INFO", typeInfo);
                // Request code 22 ties this launch to the check in onActivityResult.
                TypeActivity.this.startActivityForResult(intent, RESULT_CONTENT);
                return true;
            }
        });

    }

    private void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.rl_stype_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TypeActivity.this.finish();
            }
        });
        titleView = (TextView) findViewById(R.id.tv_stype_title);

        expandableList = (ExpandableListView) findViewById(R.id.lv_stype_list);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both codes must be 22. If ContentActivity is closed with back, resultCode is
        // RESULT_CANCELED, nothing is forwarded, and this screen stays open.
        if (requestCode == RESULT_CONTENT && resultCode == RESULT_CONTENT) {
            ServiceItem contentInfo = (ServiceItem) data.getSerializableExtra("INTENT_APPOINTMENT_CONTENT_INFO");
            ServiceCategory typeInfo = (ServiceCategory) data.getSerializableExtra("INTENT_APPOINTMENT_TYPE_INFO");
            Intent intent = new Intent();
            intent.putExtra("INTENT_APPOINTMENT_CONTENT_INFO", contentInfo);
            intent.putExtra("INTENT_APPOINTMENT_TYPE_INFO", typeInfo);
            // The same code 22 is passed up, so this activity's caller sees the same result
            // ContentActivity produced.
            setResult(RESULT_CONTENT, intent);
            TypeActivity.this.finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
