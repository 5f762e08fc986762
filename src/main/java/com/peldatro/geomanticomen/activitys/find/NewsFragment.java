/*
 * Shows a paged, pull-to-refresh list of articles for one class id. It asks for the first page
 * when its view is created. Pull-down reloads from the start; pull-up asks for the page after
 * lastDataId. Each ArticleListResponse is applied only if its class matches this fragment's id. A
 * match updates lastDataId and the pull mode, and either replaces the list or appends to it
 * according to loadingMore.
 */
package com.peldatro.geomanticomen.activitys.find;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.com.gardevex.tinkersframework.net.ApiResult;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.activitys.GeomanticOmenBaseFragment;
import com.peldatro.geomanticomen.model.Article;
import com.peldatro.geomanticomen.request.ArticleListRequest;
import com.peldatro.geomanticomen.response.ArticleListResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class NewsFragment extends GeomanticOmenBaseFragment {
    private View rootView;

    private PullToRefreshListView listView;

    private FindNewsAdapter adapter;
    /**
     * The list held by the adapter. A full reload replaces it, and a pull-up page is added to its
     * end.
     */
    private List<Article> newsList = new ArrayList<>();

    /**
     * Offset for the next pull-up. It is copied from lastDataId in each matching reply.
     */
    private String lastDataId = "";
    /**
     * Chooses between appending the next reply and replacing the list. Only a pull-up sets it
     * true.
     */
    private boolean loadingMore = false;

    private String categoryId;

    public NewsFragment() {
        super(true, R.id.ll_fragment_root_find_news);
    }

    /**
     * The class id travels in the arguments bundle, which onCreateView reads back.
     */
    public static NewsFragment newInstance(String categoryId) {
        Bundle args = new Bundle();
        args.putString("INTENT_ARTICLECLASSLIST_TITLE_ID", categoryId);
        NewsFragment fragment = new NewsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // categoryId is read before initViews, because the first request uses it.
        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryId = bundle.getString("INTENT_ARTICLECLASSLIST_TITLE_ID");
        }

        rootView = inflater.inflate(R.layout.fragment_find_news, null);
        initViews();
        return rootView;
    }

    private void initViews() {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.lv_ffn_newslist);
        // Pull up starts disabled. Only a matching response with a last id above 0 enables it, so
        // pull up runs only once lastDataId has been set from a reply.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // The first request has no offset and asks for the start of this class's list.
        ArticleListRequest request = new ArticleListRequest();
        request.setArticleClass(categoryId);
        sendRequest(request);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing the flag makes the reply replace the list instead of being added to it.
                loadingMore = false;
                ArticleListRequest request = new ArticleListRequest();
                request.setArticleClass(categoryId);
                sendRequest(request);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With lastDataId "37", a request for the page after 37 is sent. If it is not
                // above 0, no request is sent.
                if (Integer.parseInt(lastDataId) > 0) {
                    loadingMore = true;
                    ArticleListRequest request = new ArticleListRequest();
                    request.setDataOffset(lastDataId);
                    request.setArticleClass(categoryId);
                    sendRequest(request);
                } else {
                    // With nothing more to load, the pull-up indicator is ended after 500 ms.
                    listView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    }, 500);
                }
            }
        });

    }

    @Override
    public void onEvent(ApiResult apiResult) {
        // A generic result only stops the refresh indicator.
        listView.onRefreshComplete();
    }

    @SuppressWarnings("unused")
    public void onEvent(ArticleListResponse response) {
        String articleClass = response.getArticleClass();
        // Replies carry their class, so a reply for a different or blank class is ignored here.
        if (StringUtils.isNotBlank(articleClass) && articleClass.equals(categoryId)) {
            lastDataId = response.getLastDataId();
            // A lastDataId of "37" enables both pull directions. A value of "0" ends the refresh
            // and allows pull-down only.
            if (Integer.parseInt(lastDataId) > 0) {
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                listView.onRefreshComplete();
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            // The first reply takes the replace branch, so an adapter exists before any append
            // reaches notifyDataSetChanged.
            if (loadingMore) {
                List<Article> list = response.getArticles();
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        newsList.add(list.get(i));
                    }
                }
                loadingMore = false;
            } else {
                // A full load swaps in the reply's list and builds a new adapter for it.
                newsList = response.getArticles();
                adapter = new FindNewsAdapter(getActivity(), newsList);
                listView.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }
        // This runs for every ArticleListResponse, matching or not.
        listView.onRefreshComplete();
    }
}
