/*
 * Shows the services of one category. onCreate reads the category id and title from the launching
 * intent, shows the title, looks up the six fixed item slots and the list view, and then sends a
 * ServiceCategoryRequest for that id. onEvent stores the ServiceCategoryList it is given in
 * services and lays it out, either as a scrolling list or as up to six titled slots. Every tap,
 * from a list row or a slot, opens ServiceDetailActivity with the same five extras taken from the
 * matching service. The listeners read services only when clicked, so they use whatever list
 * onEvent stored last.
 */
package com.peldatro.geomanticomen.activitys.home.homeservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.activitys.GeomanticOmenBaseActivity;
import com.peldatro.geomanticomen.activitys.service.ServiceDetailActivity;
import com.peldatro.geomanticomen.model.ServiceItem;
import com.peldatro.geomanticomen.request.ServiceCategoryRequest;
import com.peldatro.geomanticomen.response.ServiceCategoryList;

import java.util.ArrayList;
import java.util.List;

public class HomeServiceContentActivity extends GeomanticOmenBaseActivity{
	private String serviceTitle;
	private String serviceId;
	private TextView item1Title;
	private TextView item2Title;
	private TextView item3Title;
	private TextView item4Title;
	private TextView item5Title;
	private TextView item6Title;
	private ListView serviceList;
	/**
	 * Starts empty and is replaced, not filled, by onEvent; the slot listeners and the list click
	 * handler index into it at click time.
	 */
	private List<ServiceItem> services = new ArrayList<>();
	/**
	 * Six fixed slots that only onEvent makes visible. Slot n shows the title of services index
	 * n-1 and opens that service when tapped.
	 */
	private RelativeLayout item1Layout,item2Layout,item3Layout,
						   item4Layout,item5Layout,item6Layout;

	public HomeServiceContentActivity() {
		super(true, R.id.ll_root_home_content_bg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_home_content);
		// Category id sent in the request below. It is null if the launching intent lacks the
		// extra, and it is passed on unchanged.
		serviceId = getIntent().getStringExtra("INTENT_SERVICE_DETAIL_ID");
		// Kept for the header and forwarded to every detail screen as its category label.
		serviceTitle = getIntent().getStringExtra("INTENT_SERVICE_DETAIL_TITLE");
		
		RelativeLayout backRLL = (RelativeLayout) findViewById(R.id.rl_hc_back);
		backRLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HomeServiceContentActivity.this.finish();
			}
		});
		
		((TextView)findViewById(R.id.tv_hc_title)).setText(serviceTitle);
		item1Layout = (RelativeLayout) findViewById(R.id.rl_hc_item1);
		item2Layout = (RelativeLayout) findViewById(R.id.rl_hc_item2);
		item3Layout = (RelativeLayout) findViewById(R.id.rl_hc_item3);
		item4Layout = (RelativeLayout) findViewById(R.id.rl_hc_item4);
		item5Layout = (RelativeLayout) findViewById(R.id.rl_hc_item5);
		item6Layout = (RelativeLayout) findViewById(R.id.rl_hc_item6);
		item1Title = (TextView) findViewById(R.id.tv_hc_item1_title);
		item2Title = (TextView) findViewById(R.id.tv_hc_item2_title);
		item3Title = (TextView) findViewById(R.id.tv_hc_item3_title);
		item4Title = (TextView) findViewById(R.id.tv_hc_item4_title);
		item5Title = (TextView) findViewById(R.id.tv_hc_item5_title);
		item6Title = (TextView) findViewById(R.id.tv_hc_item6_title);
		serviceList = (ListView) findViewById(R.id.lv_hc_list);
		
		// A new request is built on every onCreate, so a recreated activity asks for the list
		// again.
		ServiceCategoryRequest request = new ServiceCategoryRequest();
		request.setCategoryId(serviceId);
		// Nothing of the category is drawn until onEvent receives the list; until then the slots
		// and list keep whatever visibility the layout gives them.
		this.sendRequest(request);
	}
	
	// More than six services go into the list; up to six use the fixed item slots.
	public void onEvent(ServiceCategoryList categoryList){
		// getServiceCategories must return a non-null list, since its size is read at once. An
		// empty list matches no branch, so nothing is shown.
		services = categoryList.getServiceCategories();
		// Seven or more services use the list; the slot branches below cover sizes 1 through 6
		// exactly.
		if(services.size()>6){
			serviceList.setVisibility(View.VISIBLE);
			// The adapter gets the same list object the click handler reads, so the row at
			// position p opens services.get(p).
			serviceList.setAdapter(new ServiceTypeAdapter(HomeServiceContentActivity.this,services));
			serviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
										long id) {
					Intent intent = new Intent(HomeServiceContentActivity.this, ServiceDetailActivity.class);
					// Example: with eight services, tapping the third row gives position 2 and
					// sends the id, title, content and service time of services.get(2), plus the
					// category title as the class label.
					intent.putExtra("INTENT_SERVICE_DETAIL_ID", services.get(position).getId());
					intent.putExtra("INTENT_SERVICE_DETAIL_TITLE", services.get(position).getTitle());
					intent.putExtra("INTENT_SERVICE_DETAIL_TITLE_CLASS", serviceTitle);
					intent.putExtra("INTENT_SERVICE_DETAIL_TITLE_CONTENT", services.get(position).getContent());
					intent.putExtra("INTENT_SERVICE_DETAIL_TITLE_CONTENT_SERVICETIME", services.get(position).getServiceTime());
					startActivity(intent);
				}
			});
		}else if(services.size()==1){
			// From here each branch shows the first n slots, puts the title of services index i
			// into slot i+1 and attaches that slot's listener. Listeners are attached only to
			// slots that get a service, so with three services, slots 1 to 3 open indices 0 to 2
			// and slots 4 to 6 get no listener.
			item1Layout.setVisibility(View.VISIBLE);
			item1Title.setText(services.get(0).getTitle());
			item1Layout.setOnClickListener(item1ClickListener);
		}else if(services.size()==2){
			item1Layout.setVisibility(View.VISIBLE);
			item1Title.setText(services.get(0).getTitle());
			item2Layout.setVisibility(View.VISIBLE);
			item2Title.setText(services.get(1).getTitle());
			item1Layout.setOnClickListener(item1ClickListener);
			item2Layout.setOnClickListener(item2ClickListener);
		}else if(services.size()==3){
			item1Layout.setVisibility(View.VISIBLE);
			item1Title.setText(services.get(0).getTitle());
			item2Layout.setVisibility(View.VISIBLE);
			item2Title.setText(services.get(1).getTitle());
			item3Layout.setVisibility(View.VISIBLE);
			item3Title.setText(services.get(2).getTitle());
			item1Layout.setOnClickListener(item1ClickListener);
			item2Layout.setOnClickListener(item2ClickListener);
			item3Layout.setOnClickListener(item3ClickListener);
		}else if(services.size()==4){
			item1Layout.setVisibility(View.VISIBLE);
			item1Title.setText(services.get(0).getTitle());
			item2Layout.setVisibility(View.VISIBLE);
			item2Title.setText(services.get(1).getTitle());
			item3Layout.setVisibility(View.VISIBLE);
			item3Title.setText(services.get(2).getTitle());
			item4Layout.setVisibility(View.VISIBLE);
			item4Title.setText(services.get(3).getTitle());
			item1Layout.setOnClickListener(item1ClickListener);
			item2Layout.setOnClickListener(item2ClickListener);
			item3Layout.setOnClickListener(item3ClickListener);
			item4Layout.setOnClickListener(item4ClickListener);
		}else if(services.size()==5){
			item1Layout.setVisibility(View.VISIBLE);
			item1Title.setText(services.get(0).getTitle());
			item2Layout.setVisibility(View.VISIBLE);
			item2Title.setText(services.get(1).getTitle());
			item3Layout.setVisibility(View.VISIBLE);
			item3Title.setText(services.get(2).getTitle());
			item4Layout.setVisibility(View.VISIBLE);
			item4Title.setText(services.get(3).getTitle());
			item5Layout.setVisibility(View.VISIBLE);
			item5Title.setText(services.get(4).getTitle());
			item1Layout.setOnClickListener(item1ClickListener);
			item2Layout.setOnClickListener(item2ClickListener);
			item3Layout.setOnClickListener(item3ClickListener);
			item4Layout.setOnClickListener(item4ClickListener);
			item5Layout.setOnClickListener(item5ClickListener);
		}else if(services.size()==6){
			item1Layout.setVisibility(View.VISIBLE);
			item1Title.setText(services.get(0).getTitle());
			item2Layout.setVisibility(View.VISIBLE);
			item2Title.setText(services.get(1).getTitle());
			item3Layout.setVisibility(View.VISIBLE);
			item3Title.setText(services.get(2).getTitle());
			item4Layout.setVisibility(View.VISIBLE);
			item4Title.setText(services.get(3).getTitle());
			item5Layout.setVisibility(View.VISIBLE);
			item5Title.setText(services.get(4).getTitle());
			item6Layout.setVisibility(View.VISIBLE);
			item6Title.setText(services.get(5).getTitle());
			item1Layout.setOnClickListener(item1ClickListener);
			item2Layout.setOnClickListener(item2ClickListener);
			item3Layout.setOnClickListener(item3ClickListener);
			item4Layout.setOnClickListener(item4ClickListener);
			item5Layout.setOnClickListener(item5ClickListener);
			item6Layout.setOnClickListener(item6ClickListener);
		}
	      
	}
	
	
	/**
	 * Each slot listener is a field built when the activity is constructed, before onCreate, yet
	 * it reads services and serviceTitle only when tapped, so it sees the values onEvent and
	 * onCreate stored. This one opens services index 0.
	 */
	private android.view.View.OnClickListener item1ClickListener = new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(HomeServiceContentActivity.this, ServiceDetailActivity.class);
			intent.putExtra("INTENT_SERVICE_DETAIL_ID", services.get(0).getId());
			intent.putExtra("INTENT_SERVICE_DETAIL_TITLE", services.get(0).getTitle());
			// This extra names the category the service came from, not the service itself.
			intent.putExtra("INTENT_SERVICE_DETAIL_TITLE_CLASS", serviceTitle);
			intent.putExtra("INTENT_SERVICE_DETAIL_TITLE_CONTENT", services.get(0).getContent());
			intent.putExtra("INTENT_SERVICE_DETAIL_TITLE_CONTENT_SERVICETIME", services.get(0).getServiceTime());
			startActivity(intent);
		}
	};
	
	/**
	 * Same five extras as slot 1, taken from services index 1; onEvent attaches it for two to six
	 * services.
	 */
	private android.view.View.OnClickListener item2ClickListener = new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(HomeServiceContentActivity.this, ServiceDetailActivity.class);
			intent.putExtra("INTENT_SERVICE_DETAIL_ID", services.get(1).getId());
			intent.putExtra("INTENT_SERVICE_DETAIL_TITLE", services.get(1).getTitle());
			intent.putExtra("INTENT_SERVICE_DETAIL_TITLE_CLASS", serviceTitle);
			intent.putExtra("INTENT_SERVICE_DETAIL_TITLE_CONTENT", services.get(1).getContent());
			intent.putExtra("INTENT_SERVICE_DETAIL_TITLE_CONTENT_SERVICETIME", services.get(1).getServiceTime());
			startActivity(intent);
		}
	};
	
	/**
	 * Slot 3 reads services index 2; onEvent attaches it for three to six services.
	 */
	private android.view.View.OnClickListener item3ClickListener = new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(HomeServiceContentActivity.this, ServiceDetailActivity.class);
			intent.putExtra("INTENT_SERVICE_DETAIL_ID", services.get(2).getId());
			intent.putExtra("INTENT_SERVICE_DETAIL_TITLE", services.get(2).getTitle());
			intent.putExtra("INTENT_SERVICE_DETAIL_TITLE_CLASS", serviceTitle);
			intent.putExtra("INTENT_SERVICE_DETAIL_TITLE_CONTENT", services.get(2).getContent());
			intent.putExtra("INTENT_SERVICE_DETAIL_TITLE_CONTENT_SERVICETIME", services.get(2).getServiceTime());
			startActivity(intent);
		}
	};
	
	/**
	 * Slot 4 reads services index 3; onEvent attaches it for four to six services.
	 */
	private android.view.View.OnClickListener item4ClickListener = new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(HomeServiceContentActivity.this, ServiceDetailActivity.class);
			intent.putExtra("INTENT_SERVICE_DETAIL_ID", services.get(3).getId());
			intent.putExtra("INTENT_SERVICE_DETAIL_TITLE", services.get(3).getTitle());
			intent.putExtra("INTENT_SERVICE_DETAIL_TITLE_CLASS", serviceTitle);
			intent.putExtra("INTENT_SERVICE_DETAIL_TITLE_CONTENT", services.get(3).getContent());
			intent.putExtra("INTENT_SERVICE_DETAIL_TITLE_CONTENT_SERVICETIME", services.get(3).getServiceTime());
			startActivity(intent);
		}
	};
	
	/**
	 * Slot 5 reads services index 4; onEvent attaches it for five or six services.
	 */
	private android.view.View.OnClickListener item5ClickListener = new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(HomeServiceContentActivity.this, ServiceDetailActivity.class);
			intent.putExtra("INTENT_SERVICE_DETAIL_ID", services.get(4).getId());
			intent.putExtra("INTENT_SERVICE_DETAIL_TITLE", services.get(4).getTitle());
			intent.putExtra("INTENT_SERVICE_DETAIL_TITLE_CLASS", serviceTitle);
			intent.putExtra("INTENT_SERVICE_DETAIL_TITLE_CONTENT", services.get(4).getContent());
			intent.putExtra("INTENT_SERVICE_DETAIL_TITLE_CONTENT_SERVICETIME", services.get(4).getServiceTime());
			startActivity(intent);
		}
	};
	
	/**
	 * Slot 6 reads services index 5; onEvent attaches it only when exactly six services arrive.
	 */
	private android.view.View.OnClickListener item6ClickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(HomeServiceContentActivity.this, ServiceDetailActivity.class);
			intent.putExtra("INTENT_SERVICE_DETAIL_ID", services.get(5).getId());
			intent.putExtra("INTENT_SERVICE_DETAIL_TITLE", services.get(5).getTitle());
			intent.putExtra("INTENT_SERVICE_DETAIL_TITLE_CLASS", serviceTitle);
			intent.putExtra("INTENT_SERVICE_DETAIL_TITLE_CONTENT", services.get(5).getContent());
			intent.putExtra("INTENT_SERVICE_DETAIL_TITLE_CONTENT_SERVICETIME", services.get(5).getServiceTime());
			startActivity(intent);
		}
	};

}
