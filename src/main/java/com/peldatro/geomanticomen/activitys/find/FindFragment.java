/*
 * Builds a tabbed news section. It first asks for the list of article classes, then creates one
 * NewsFragment page per class. The ViewPager and TabLayout are looked up once the host activity
 * exists. The page set is only built when an ArticleHomeResponse arrives, and each response
 * replaces the previous fragments, adapter and tab views. Selecting a tab marks its custom title
 * view as selected and moves the pager to the matching page.
 */
package com.peldatro.geomanticomen.activitys.find;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.activitys.GeomanticOmenBaseFragment;
import com.peldatro.geomanticomen.model.ClassInfo;
import com.peldatro.geomanticomen.request.ArticleClassListRequest;
import com.peldatro.geomanticomen.response.ArticleHomeResponse;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends GeomanticOmenBaseFragment {
    private View rootView;

    /**
     * Entry i matches fragment i in fragments and tab i in tabLayout.
     */
    private List<ClassInfo> newsCategories = new ArrayList<>();

    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private FindTitlePagerAdapter pagerAdapter;

    public FindFragment() {
        super(true, R.id.ll_fragment_root_find);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_find, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The class list is requested before the views are looked up. Both lookups finish within
        // this method, so the response handler finds them assigned.
        sendRequest(new ArticleClassListRequest());

        viewPager = (ViewPager) getView().findViewById(R.id.vp_find_viewpager);

        tabLayout = (TabLayout) getView().findViewById(R.id.tl_find_title_tablayout);
        // The first colour is for normal tabs and the second for the selected tab.
        tabLayout.setTabTextColors(getResources().getColor(R.color.text_title), getResources().getColor(R.color.text_red));
    }

    @SuppressWarnings("unused")
    public void onEvent(ArticleHomeResponse response) {
        // Both lists are emptied first. newsCategories is then replaced by the response's list,
        // while fragments is refilled in place.
        newsCategories.clear();
        fragments.clear();

        newsCategories = response.getArticleClasses();

        for (int i = 0; i < newsCategories.size(); i++) {
            // Each page is created from the class id, so three classes give three NewsFragment
            // pages.
            fragments.add(NewsFragment.newInstance(newsCategories.get(i).getId()));
        }

        // The child fragment manager is used because the pages live inside this fragment.
        pagerAdapter = new FindTitlePagerAdapter(fragments, newsCategories, getChildFragmentManager(), getActivity());
        viewPager.setAdapter(pagerAdapter);

        // setupWithViewPager creates the tabs from the adapter, so the custom views can only be
        // attached after this call.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < newsCategories.size(); i++) {
            @SuppressWarnings("deprecation")
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(pagerAdapter.getTabItemView(i));
            }
        }

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // The handler marks the custom title view selected and moves the pager to the tab's
        // position. Unselecting clears that state.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.tv_find_title).setSelected(true);
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.getCustomView().findViewById(R.id.tv_find_title).setSelected(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

    }

}
