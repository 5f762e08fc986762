/*
 * Builds the home screen. onActivityCreated looks up the views, adds a header layout holding the
 * banner, service cells and feature entries to a ListView, sets an adapter over the services list,
 * and then sends a HomepageRequest. A HomeResponse arrives in onEvent, which swaps in the news
 * groups, stores the video and master ids that cells 5 and 8 pass on, and rebuilds the banner
 * through loadBanners. For a logged-in user the register button sends a CheckinRequest with
 * loading; otherwise it opens LoginActivity. The MessageResponse handler closes the dialog and
 * then either opens RegisterActivity or toasts the message. onResume, onPause, onDestroy and
 * loadBanners all start or stop the banner's turning.
 */
package com.peldatro.geomanticomen.activitys.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.gardevex.tinkersframework.activity.ProgressDialogHelper;
import cn.com.gardevex.tinkersframework.net.ApiResult;
import cn.com.gardevex.tinkersframework.util.AppLog;
import cn.com.gardevex.tinkersframework.util.ScreenAdapter;

import com.tinkers.convenientbanner.ConvenientBanner;
import com.tinkers.convenientbanner.holder.CBViewHolderCreator;
import com.tinkers.convenientbanner.listener.OnItemClickListener;
import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.activitys.GeomanticOmenBaseFragment;
import com.peldatro.geomanticomen.activitys.LoginActivity;
import com.peldatro.geomanticomen.activitys.home.eightrank.EightRankActivity;
import com.peldatro.geomanticomen.activitys.home.homeservice.HomeNewsGroupListAdapter;
import com.peldatro.geomanticomen.activitys.home.homeservice.HomeServiceActivity;
import com.peldatro.geomanticomen.activitys.home.homeservice.MassterIntroduceActivity;
import com.peldatro.geomanticomen.activitys.home.homeservice.VedioActivity;
import com.peldatro.geomanticomen.activitys.mine.MallActivity;
import com.peldatro.geomanticomen.custmizeviews.BannerViewHolder;
import com.peldatro.geomanticomen.data.store.UserPrefs;
import com.peldatro.geomanticomen.model.ArticleGroup;
import com.peldatro.geomanticomen.model.Page;
import com.peldatro.geomanticomen.request.CheckinRequest;
import com.peldatro.geomanticomen.request.HomepageRequest;
import com.peldatro.geomanticomen.response.HomeResponse;
import com.peldatro.geomanticomen.response.MessageResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * The onEvent overloads take the HomeResponse, MessageResponse and ApiResult types, and only the
 * ApiResult one overrides a base method.
 */
public class HomeFragment extends GeomanticOmenBaseFragment {
    private ConvenientBanner banner;
    private View rootView;
    private List<String> bannerImages = new ArrayList<>();
    /** The page of each entry in bannerImages, at the same position. */
    private List<Page> bannerPages = new ArrayList<>();
    /**
     * Holds the last banner list from a HomeResponse, replaced wholesale on each response and
     * passed to loadBanners; click positions come from bannerPages, not from this list.
     */
    private List<Page> banners = new ArrayList<>();
    /**
     * Starts empty, so the adapter made in initViews shows only the header until the first
     * response. onEvent reassigns this field and builds a new adapter, because reassigning the
     * field alone would not reach the adapter that was given the earlier list object.
     */
    private List<ArticleGroup> services = new ArrayList<>();
    /**
     * videoUrl and masterUrl stay null until the first HomeResponse. cell5 and cell8 get no click
     * handlers before then.
     */
    private String videoUrl;
    private String masterUrl;
    private ListView listView;
    /**
     * cell5 and cell8 are kept as fields, unlike the other cells, so onEvent can attach their
     * handlers once a response supplies their ids.
     */
    private LinearLayout cell5Layout;
    private LinearLayout cell8Layout;


    public HomeFragment() {
        super(true, R.id.ll_fragment_root_home);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_home, null);
        return rootView;
    }

    @Override
    public void onResume() {
        // Only more than one banner image gets the 3000 ms call here, the same more-than-one rule
        // loadBanners applies.
        if (bannerImages.size() > 1) {
            banner.startTurning(3000L);


        }

        super.onResume();
    }

    @Override
    public void onPause() {
        // stopTurning() runs here only when isTurning() holds; onDestroy() below calls it always.
        if (banner.isTurning()) {
            banner.stopTurning();
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {
        // banner is set in initViews during onActivityCreated, so onResume, onPause and this call
        // all expect that step to have run.
        banner.stopTurning();
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Views are looked up after the super call. The request goes out last because onEvent writes into
        // listView, cell5Layout and cell8Layout, which must already be assigned.
        super.onActivityCreated(savedInstanceState);
        initViews();
        sendRequest(new HomepageRequest());
    }

    private void initViews() {
        // This view is added as a list header, so it scrolls together with the news
        // items.
        listView = (ListView) getView().findViewById(R.id.lv_home_newslist);
        View header = getActivity().getLayoutInflater().inflate(R.layout.activity_home_header, null);

        // 获取LinearLayout容器
        LinearLayout linearLayout = (LinearLayout) header.findViewById(R.id.ll_root_home_header_bg);
		ScreenAdapter.adaptChildren(linearLayout);

        // Added before the setAdapter call further down, because older Android releases reject a
        // header added after an adapter is set. The header also takes list position 0, ahead of
        // the news rows.
        listView.addHeaderView(header);
        banner = (ConvenientBanner) header.findViewById(R.id.cb_home_banner);

        // 获取各个功能的容器对象
        LinearLayout cell1Layout = (LinearLayout) header.findViewById(R.id.ll_home_cell1);
        LinearLayout cell2Layout = (LinearLayout) header.findViewById(R.id.ll_home_cell2);
        LinearLayout cell3Layout = (LinearLayout) header.findViewById(R.id.ll_home_cell3);
        LinearLayout cell4Layout = (LinearLayout) header.findViewById(R.id.ll_home_cell4);
        cell5Layout = (LinearLayout) header.findViewById(R.id.ll_home_cell5);
        LinearLayout cell6Layout = (LinearLayout) header.findViewById(R.id.ll_home_cell6);
        LinearLayout cell7Layout = (LinearLayout) header.findViewById(R.id.ll_home_cell7);
        cell8Layout = (LinearLayout) header.findViewById(R.id.ll_home_cell8);
        // cell9, cell10 and cell11 use differently named ids and open EightRankActivity,
        // EveryDayActivity and MallActivity instead of the service screen.
        LinearLayout cell9Layout = (LinearLayout) header.findViewById(R.id.ll_home_eight_bg);
        LinearLayout cell10Layout = (LinearLayout) header.findViewById(R.id.ll_home_everyday_bg);
        LinearLayout cell11Layout = (LinearLayout) header.findViewById(R.id.ll_home_mall_bg);


        // The six title and description views below get synthetic bold set on their Paint, not a
        // bold typeface.
        TextView eightTitleView = (TextView) header.findViewById(R.id.tv_home_eight_title);
        eightTitleView.getPaint().setFakeBoldText(true);

        TextView eightDescriptionView = (TextView) header.findViewById(R.id.tv_home_eight_description);
        eightDescriptionView.getPaint().setFakeBoldText(true);


        TextView everydayTitleView = (TextView) header.findViewById(R.id.tv_home_everyday_title);
        everydayTitleView.getPaint().setFakeBoldText(true);

        TextView everydayDescriptionView = (TextView) header.findViewById(R.id.tv_home_everyday_description);
        everydayDescriptionView.getPaint().setFakeBoldText(true);

        TextView mallTitleView = (TextView) header.findViewById(R.id.tv_home_mall_title);
        mallTitleView.getPaint().setFakeBoldText(true);

        TextView mallDescriptionView = (TextView) header.findViewById(R.id.tv_home_mall_description);
        mallDescriptionView.getPaint().setFakeBoldText(true);


        // Returning false leaves each event to the ListView's own scrolling and clicks; the
        // listener only sends the request to its parent first.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //阻止父容器拦截触摸事件
                listView.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // Bound to the still-empty services list; onEvent later replaces this adapter.
        HomeNewsGroupListAdapter newsListAdapter = new HomeNewsGroupListAdapter(getActivity(), services);
        listView.setAdapter(newsListAdapter);

        Button registerButton = (Button) getView().findViewById(R.id.btn_home_register);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check-in path needs a logged-in user; otherwise the button only opens
                // LoginActivity and sends nothing.
                if (UserPrefs.getInstance(getActivity()).isLoggedIn()) {
                    // Both onEvent(MessageResponse) and onEvent(ApiResult) call
                    // ProgressDialogHelper.dismiss when a reply comes in.
                    sendWithLoading(new CheckinRequest());
                }else {
                    Intent intent = new Intent(getActivity(),LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        Button contactButton = (Button) getView().findViewById(R.id.btn_home_contact);
        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ContactActivity.class);
                startActivity(intent);
            }
        });

        // Cells 1 to 4, 6 and 7 each open HomeServiceActivity with a title and a string id, and
        // the ids don't follow cell order: cell1 sends "2", cell2 "0", cell3 "1", cell4 "3", cell6
        // "4" and cell7 "5".
        cell1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HomeServiceActivity.class);
                intent.putExtra("INTENT_HOME_SERVICE_TITLE", "风水服务");
                intent.putExtra("INTENT_HOME_SERVICE_ID", "2");
                startActivity(intent);
            }
        });

        cell2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HomeServiceActivity.class);
                intent.putExtra("INTENT_HOME_SERVICE_TITLE", "命理服务");
                intent.putExtra("INTENT_HOME_SERVICE_ID", "0");
                startActivity(intent);
            }
        });

        cell3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HomeServiceActivity.class);
                intent.putExtra("INTENT_HOME_SERVICE_TITLE", "起名服务");
                intent.putExtra("INTENT_HOME_SERVICE_ID", "1");
                startActivity(intent);
            }
        });

        cell4Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HomeServiceActivity.class);
                intent.putExtra("INTENT_HOME_SERVICE_TITLE", "讲座服务");
                intent.putExtra("INTENT_HOME_SERVICE_ID", "3");
                startActivity(intent);
            }
        });

        cell6Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HomeServiceActivity.class);
                intent.putExtra("INTENT_HOME_SERVICE_TITLE", "活动策划");
                intent.putExtra("INTENT_HOME_SERVICE_ID", "4");
                startActivity(intent);
            }
        });

        cell7Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HomeServiceActivity.class);
                intent.putExtra("INTENT_HOME_SERVICE_TITLE", "易学培训");
                intent.putExtra("INTENT_HOME_SERVICE_ID", "5");
                startActivity(intent);
            }
        });

        cell9Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EightRankActivity.class);
                startActivity(intent);
            }
        });

		cell10Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), EveryDayActivity.class);
				startActivity(intent);
			}
		});

		cell11Layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MallActivity.class);
				startActivity(intent);
			}
		});

    }

    /**
     * Runs on every homepage response. The cell5 and cell8 handlers read videoUrl and masterUrl at
     * click time, so they use the latest response's ids.
     */
    public void onEvent(HomeResponse info) {
        AppLog.debug("ResponseHomePageInfo info:" + info.getBanners());

        // Both values go out under the same INTENT_HOME_SERVICE_ID key that the service cells use,
        // but to VedioActivity and MassterIntroduceActivity.
        videoUrl=info.getMonthlyFortune();
        masterUrl=info.getMasterIntroduce();

        // A view holds one click listener, so each response replaces the earlier handler instead
        // of adding another.
        cell5Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), VedioActivity.class);
                intent.putExtra("INTENT_HOME_SERVICE_ID", videoUrl);
                startActivity(intent);
            }
        });

        cell8Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MassterIntroduceActivity.class);
                intent.putExtra("INTENT_HOME_SERVICE_ID", masterUrl);
                startActivity(intent);
            }
        });

        services = info.getContents();
        // The new adapter wraps the list from this response; calling setAdapter again leaves the
        // header added in initViews in place.
        HomeNewsGroupListAdapter newsListAdapter = new HomeNewsGroupListAdapter(getActivity(), services);
        listView.setAdapter(newsListAdapter);

        // loadBanners keeps the pages that have an image in bannerPages, where the banner click
        // handler looks them up by position.
        banners = info.getBanners();
        loadBanners(banners);
    }

    /**
     * Rebuilds bannerImages and bannerPages as parallel lists, keeping only pages with at least
     * one image URL and using only the first URL. Take page A with two URLs, B with none and C
     * with one: bannerImages becomes A's first URL and C's URL, bannerPages becomes A and C, and a
     * tap at position 1 opens C.
     */
    private void loadBanners(List<Page> banners) {
        // Both lists are cleared first, so a second response does not append to the first
        // response's entries.
        bannerImages.clear();
        bannerPages.clear();
        for (Page page : banners) {
            // Calls size() on getImageUrls(), so each page needs a non-null URL list; the banners
            // list itself must be non-null for the loop.
            if (page.getImageUrls().size() >= 1) {
                bannerImages.add(page.getImageUrls().get(0));
                bannerPages.add(page);
            }
        }

        AppLog.debug("home banner");
        // With zero or one image, looping is switched off. With two or more, looping is on, and
        // startTurning(3000L) runs only when isTurning() is false, so responses don't repeat it.
        if (bannerImages.size() <= 1) {
            banner.setCanLoop(false);
            banner.stopTurning();
            banner.setPointViewVisible(false);
        }else{
            banner.setCanLoop(true);
            if (!banner.isTurning()) {
                banner.startTurning(3000L);
            }
            banner.setPointViewVisible(true);
        }

        // Each page gets a fresh BannerViewHolder, with bannerImages as the page data. The two
        // indicator drawables are the off and on dots, shown only when the branch above made the
        // points visible.
        banner.setPages(new CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                return createItemView();
            }

            public BannerViewHolder createItemView() {
                return new BannerViewHolder();
            }
        }, bannerImages)
                .setPageIndicator(new int[]{R.drawable.banner_dot_off, R.drawable.banner_dot_on})
                .setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes bannerPages, which lines up with bannerImages because
                // loadBanners adds to both in the same step.
                Page info = HomeFragment.this.bannerPages.get(position);
                if (info != null) {
                    String code = info.getPageCode();
                    // isNotBlank runs before equals, so a null or blank code falls through to the
                    // content URL check instead of failing. A page whose code matches this fixed
                    // value opens MallActivity, and its content URL is ignored.
                    if (StringUtils.isNotBlank(code) && code.equals("app.zhangsan.page.creditmall")) {
                        Intent intent = new Intent(getActivity(), MallActivity.class);
                        HomeFragment.this.startActivity(intent);
                    } else if (!StringUtils.isBlank(info.getContentUrl())) {
                        Intent intent = new Intent(getActivity(), HomeWebViewActivity.class);
                        intent.putExtra("INTENT_HOME_SLIDE_INFO", info);
                        HomeFragment.this.startActivity(intent);
                    }
                }
            }

        });
    }

    /**
     * Dismisses the dialog before branching, so it closes on either path. The message must be
     * non-null for equals. Only an exact match of the fixed check-in success text opens
     * RegisterActivity; any other text is shown as a short toast.
     */
    public void onEvent(MessageResponse messageResponse) {
        ProgressDialogHelper.dismiss();
        String msg = messageResponse.getMessage();
		if (msg.equals("签到成功")) {
			Intent intent = new Intent(getActivity(), RegisterActivity.class);
			startActivity(intent);
		}else {
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		}
    }


    // 只关闭加载对话框
    @Override
    public void onEvent(ApiResult apiResult) {
        ProgressDialogHelper.dismiss();
    }
}
