/*
 * Shows a paged commodity list and lets a logged-in user with a bound phone exchange an item.
 * onCreate requests the first page; reaching the last row requests the next one with lastItemId as
 * the offset, and the CommodityListResponse handler uses isLoadingMore to choose between replacing
 * the list and appending to it. A negative last id stops paging by disabling the pull mode, and a
 * failed list request clears isLoadingMore so the page can be asked for again. The adapter calls
 * click with a view whose tag indexes mallItems, and the exchange confirmation sends that item's
 * id.
 */
package com.peldatro.geomanticomen.activitys.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.gardevex.tinkersframework.net.ApiResult;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.activitys.BindPhoneActivity;
import com.peldatro.geomanticomen.activitys.GeomanticOmenBaseActivity;
import com.peldatro.geomanticomen.activitys.LoginActivity;
import com.peldatro.geomanticomen.data.store.UserPrefs;
import com.peldatro.geomanticomen.model.ProductItem;
import com.peldatro.geomanticomen.request.CommodityExchangeRequest;
import com.peldatro.geomanticomen.request.CommodityListRequest;
import com.peldatro.geomanticomen.response.CommodityListResponse;
import com.peldatro.geomanticomen.response.ParamResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class MallActivity extends GeomanticOmenBaseActivity implements MallAdapter.MallItemClickListener {
    /**
     * Replaced by the first page and appended to by later ones; click looks items up here by the
     * tag's index.
     */
    private List<ProductItem> mallItems = new ArrayList<ProductItem>();
    private PullToRefreshListView listView;
    private MallAdapter mallAdapter;
    /**
     * Taken from each list response: a positive value is sent as the next offset, a negative one
     * ends paging, and zero requests no further page but leaves pulling enabled.
     */
    private String lastItemId = "";
    private boolean isLoadingMore = false;

    public MallActivity() {
        super(true, R.id.ll_root_mall_bg);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_mall);
        CommodityListRequest commodityListRequest = new CommodityListRequest();
        sendRequest(commodityListRequest);

        RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.rl_mall_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MallActivity.this.finish();
            }
        });

        listView = (PullToRefreshListView) findViewById(R.id.lv_mall_list);
        // Only the pull at the bottom of the list is enabled; there is no pull-down refresh at the
        // top.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // A page still on its way is not asked for again.
                if (!isLoadingMore && Integer.parseInt(lastItemId) > 0) {
                    CommodityListRequest request = new CommodityListRequest();
                    request.setDataOffset(lastItemId);
                    sendRequest(request);
                    isLoadingMore = true;
                }
            }
        });

        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions include a header row ahead of the items, so position 1 maps to
                // adapter item 0.
                ProductItem mallModel = (ProductItem) mallAdapter.getItem(position - 1);
                Intent mallInfoIntent = new Intent(MallActivity.this, MallInfoActivity.class);
                mallInfoIntent.putExtra("INTENT_MALL_INFO", mallModel);
                startActivity(mallInfoIntent);
            }
        });
    }

    public void onEvent(CommodityListResponse commodityListResponse) {
        lastItemId = commodityListResponse.getLastDataId();
        // A negative id means no further pages, so the refresh indicator is stopped and pulling is
        // turned off for good.
        if(Integer.parseInt(lastItemId) < 0) {
            listView.onRefreshComplete();
            listView.setMode(PullToRefreshBase.Mode.DISABLED);

        }
        // When no page is pending, this is the first page: the list and adapter are rebuilt from
        // scratch.
        if(!isLoadingMore) {
            mallItems = commodityListResponse.getCommodities();
            mallAdapter = new MallAdapter(this, mallItems, this);
            listView.setAdapter(mallAdapter);
        } else {
            List<ProductItem> moreProduct = commodityListResponse.getCommodities();
            // Appends the page to the list the adapter already holds, then refreshes it;
            // isLoadingMore is cleared only when the page is not null.
            if(moreProduct != null) {
                for(int i = 0; i < moreProduct.size(); i++) {
                    mallItems.add(moreProduct.get(i));
                }
                isLoadingMore = false;
                mallAdapter.notifyDataSetChanged();
            }
        }

        listView.onRefreshComplete();
    }

    public void onEvent(ApiResult apiResult) {
        // A page that failed to load can be asked for again by the next scroll.
        if ("API_ID_REQUEST_COMMODITYLIST_INFO".equals(apiResult.getApiId())) {
            isLoadingMore = false;
        }
    }

    public void onEvent(ParamResponse paramResponse) {
        String message = paramResponse.getResponseParam();
        // A blank message falls back to a fixed text, which is shown in its place.
        if(StringUtils.isBlank(message)) {
            Toast.makeText(this,"积分不足",Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void click(final View view) {

        // Not logged in opens login, logged in without a phone opens phone binding, and only a
        // user with both gets the confirmation dialog.
        boolean isLoggedIn = UserPrefs.getInstance(this).isLoggedIn();
        Boolean hasPhone = UserPrefs.getInstance(this).hasPhoneNumber();

        if (isLoggedIn) {
            if (hasPhone) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MallActivity.this);
                builder.setTitle(R.string.mall_get);
                builder.setMessage(R.string.mall_market_toast);
                builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CommodityExchangeRequest exchangeRequest = new CommodityExchangeRequest();
                        // The tag of the clicked view is an Integer index into mallItems, read
                        // when the user confirms, not when the dialog opens.
                        exchangeRequest.setId(mallItems.get((Integer) view.getTag()).getId());
                        sendRequest(exchangeRequest);
                    }
                });
                builder.setNegativeButton(R.string.common_cancel, null);
                builder.show();
            } else {
                startActivity(new Intent(this, BindPhoneActivity.class));
            }
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }
}
