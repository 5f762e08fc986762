/*
 * Supplies a ViewPager with a fixed list of fragments and builds custom tab views whose text comes
 * from a parallel list of ClassInfo titles. The two lists are matched by index, so titles needs an
 * entry at each position passed to getTabItemView.
 */
package com.peldatro.geomanticomen.activitys.find;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.gardevex.tinkersframework.util.ScreenAdapter;

import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.model.ClassInfo;

import java.util.ArrayList;
import java.util.List;

public class FindTitlePagerAdapter extends FragmentPagerAdapter {

	private Context context;
	private List<Fragment> fragments;
	private List<ClassInfo> titles = new ArrayList<>();

	public FindTitlePagerAdapter(List<Fragment> fragments, List<ClassInfo> titles, FragmentManager fm, Context context) {
		super(fm);
		this.context = context;
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return this.fragments.get(position);
	}

	@Override
	public int getCount() {
		// The page count comes from fragments alone; titles is not checked against it.
		return this.fragments.size();
	}
	
    @Override
    public Object instantiateItem(ViewGroup container, int position) {    
       return super.instantiateItem(container, position);   
    }   
    
    @Override 
    public void destroyItem(ViewGroup container, int position, Object object) {
       super.destroyItem(container, position, object);     
    }

    /**
     * Inflates a new view on every call and adapts it with ScreenAdapter. Its text is the class
     * name of the ClassInfo at the same index as the page.
     */
    public View getTabItemView(int position){   
    	  View view = LayoutInflater.from(context).inflate(R.layout.item_find_title, null);
    	  ScreenAdapter.adaptChildren((LinearLayout)view.findViewById(R.id.ll_root_find_title_bg));
	      TextView textView = (TextView)view.findViewById(R.id.tv_find_title);
	      textView.setText(titles.get(position).getClassName());
	      return view;    
    }
}
