/*
 * Paged list of the user's points history. onCreate sends the first UserCreditListRequest, wires
 * the back button and the rules overlay, and sets up the list so that reaching the last row
 * requests the next page with the stored offset key. onEvent(CreditHistoryList) replaces the list
 * with the first page or appends a later one according to loadingMore. Any other ApiResult stops
 * the refresh indicator and clears that flag. Paging works as in the appointments list, but
 * without a loading dialog or footer.
 */
package com.peldatro.geomanticomen.activitys.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.com.gardevex.tinkersframework.net.ApiResult;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.activitys.GeomanticOmenBaseActivity;
import com.peldatro.geomanticomen.model.OperateScore;
import com.peldatro.geomanticomen.request.UserCreditListRequest;
import com.peldatro.geomanticomen.response.CreditHistoryList;

import java.util.ArrayList;
import java.util.List;

public class MyIntegralActivity extends GeomanticOmenBaseActivity
{

    private PullToRefreshListView listView;

    public MyIntegralActivity()
    {
        super(true, R.id.ll_root_integral_bg);
    }

    private IntegralAdapter adapter;
    private List<OperateScore> integrals = new ArrayList<OperateScore>();
    /**
     * Offset key from the last response: positive means more pages, negative means none. It stays
     * empty until the first response arrives.
     */
    private String nextPageKey = "";

    /**
     * True while a later page has been requested; it makes onEvent append, and it stops duplicate
     * requests.
     */
    private boolean loadingMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_integral);

        UserCreditListRequest creditListRequest = new UserCreditListRequest();
        sendRequest(creditListRequest);

        //---------服务头部--------------

        RelativeLayout headLayout = (RelativeLayout) this.findViewById(R.id.rl_integral_back);
        headLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        //-------------------------规则
        Button ruleButton = (Button) this.findViewById(R.id.btn_integral_rule); //规则
        // Final so that both click listeners below can reach the rules overlay to show and hide
        // it.
        final RelativeLayout ruleBgLayout = (RelativeLayout) this.findViewById(R.id.rl_integral_rule_bg);  //规则内容背景
        Button ruleCencalButton = (Button) this.findViewById(R.id.btn_integral_rule_cencal);//规则内容取消

        ruleButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ruleBgLayout.setVisibility(View.VISIBLE);
            }
        });

        ruleCencalButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ruleBgLayout.setVisibility(View.GONE);
            }
        });

        //--------底边--------------------------

        listView = (PullToRefreshListView) this.findViewById(R.id.lv_integral_list);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener()
        {
            @Override
            public void onLastItemVisible()
            {
                // A page still on its way is not asked for again.
                if (!loadingMore && Integer.parseInt(nextPageKey) > 0)
                {
                    UserCreditListRequest request = new UserCreditListRequest();
                    // The offset is the previous response's lastDataId, sent back unchanged.
                    request.setDataOffset(nextPageKey);
                    sendRequest(request);
                    loadingMore = true;
                }
            }
        });

    }

    public void onEvent(CreditHistoryList creditHistoryList)
    {
        nextPageKey = creditHistoryList.getLastDataId();
        // A negative key turns off the pull mode, and onLastItemVisible's check then fails, so
        // paging ends.
        if (Integer.parseInt(nextPageKey) < 0)
        {
            listView.onRefreshComplete();
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
        }

        // First page: the list and adapter are replaced outright.
        if (!loadingMore)
        {
            integrals = creditHistoryList.getCreditHistory();
            adapter = new IntegralAdapter(this, integrals);
            listView.setAdapter(adapter);

        } else
        {
            List<OperateScore> list = creditHistoryList.getCreditHistory();
            // Appends to the list the adapter already holds, then clears loadingMore so the next
            // scroll may ask again.
            if (list != null)
            {
                for (int i = 0; i < list.size(); i++)
                {
                    integrals.add(list.get(i));
                }
                loadingMore = false;
                adapter.notifyDataSetChanged();

            }
        }
        listView.onRefreshComplete();
    }

    public void onEvent(ApiResult apiResult)
    {
        // Stops the refresh indicator for any other API result, so a failed page load does not
        // leave it spinning, and lets the next scroll ask for that page again.
        listView.onRefreshComplete();
        loadingMore = false;
    }



}
