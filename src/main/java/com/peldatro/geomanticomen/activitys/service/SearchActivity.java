/*
 * Lets the user search service items by keyword and opens the detail screen for a chosen result.
 * When the keyboard's search action fires with non-blank text, the screen hides the keyboard and
 * sends an ItemSearchRequest through the base class. The reply arrives in onEvent as a
 * ServiceCategoryListResponse, which either shows a not-found dialog or fills the list through a
 * new ContentAdapter. Tapping a row copies the item's id, title, content and service time into the
 * Intent for ServiceDetailActivity, and the button beside the field closes the screen.
 */
package com.peldatro.geomanticomen.activitys.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.activitys.GeomanticOmenBaseActivity;
import com.peldatro.geomanticomen.activitys.appointment.ContentAdapter;
import com.peldatro.geomanticomen.model.ServiceItem;
import com.peldatro.geomanticomen.request.ItemSearchRequest;
import com.peldatro.geomanticomen.response.ServiceCategoryListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SearchActivity extends GeomanticOmenBaseActivity {

    private EditText searchEdit;
    private Button searchButton;
    private ListView resultList;
    private ContentAdapter resultAdapter;

    public SearchActivity(){
        super(true, R.id.ll_root_search_bg);
    }

    private List<ServiceItem> results =new ArrayList<ServiceItem>();;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        searchEdit = (EditText) findViewById(R.id.et_search_edit);
        searchButton = (Button) findViewById(R.id.btn_search);
        resultList = (ListView) findViewById(R.id.lv_search_list);

        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken from whichever adapter is set at tap time, so it matches the
                // result list currently shown.
                ServiceItem item = (ServiceItem) parent.getAdapter().getItem(position);
                Intent intent = new Intent(SearchActivity.this, ServiceDetailActivity.class);
                // These keys are the ones ServiceDetailActivity reads in onCreate; the category
                // key that screen also reads is not set on this path.
                intent.putExtra("INTENT_SERVICE_DETAIL_ID", item.getId());
                intent.putExtra("INTENT_SERVICE_DETAIL_TITLE", item
                        .getTitle());
                intent.putExtra("INTENT_SERVICE_DETAIL_TITLE_CONTENT", item
                        .getContent());
                intent.putExtra("INTENT_SERVICE_DETAIL_TITLE_CONTENT_SERVICETIME", item
                        .getServiceTime());
                startActivity(intent);
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled. Blank or whitespace-only text shows a toast
                // instead of sending a request.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key = searchEdit.getText().toString();
                    if(StringUtils.isNotBlank(key)){
                        InputMethodManager imm= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Closes the keyboard that is open while the user types, before the
                        // results come back.
                        imm.toggleSoftInput(0,
                                InputMethodManager.HIDE_NOT_ALWAYS);
                        ItemSearchRequest request = new ItemSearchRequest();
                        request.setItemKey(key);
                        sendRequest(request);
                    }else{
                        Toast.makeText(SearchActivity.this,"请输入要搜索的关键字",Toast.LENGTH_SHORT).show();
                    }
                }
                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs after the request is sent.
                return false;
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button closes the screen rather than starting a search; searching is driven
                // only from the keyboard action.
                finish();
            }
        });
    }

    public void onEvent(ServiceCategoryListResponse serviceCategoryList) {
        results = serviceCategoryList.getServiceCategories();
        // An empty result shows a dialog and returns before touching the list, so rows from a
        // previous search stay visible.
        if (results.size()<=0) {
            new AlertDialog.Builder
                    (this).setTitle("搜索")
                    .setMessage("搜索不到，请换个关键词试试！")
                    .setPositiveButton(getResources().getString(R.string.common_ok), null)
                    .show();
            return;
        }
        // A new adapter is built for every non-empty result and replaces the previous one.
        resultAdapter = new ContentAdapter(this, results);
        resultList.setAdapter(resultAdapter);
    }
}
