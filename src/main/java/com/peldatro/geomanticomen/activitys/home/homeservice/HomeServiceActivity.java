/*
 * Lists the subcategories of one service category, picked by an index passed in the launching
 * Intent, and opens HomeServiceContentActivity for the one tapped. onCreate reads the title and
 * index extras and the category list held by AppDataStore. If that list is empty it sends a
 * TypeRequest instead of rendering, and onEvent, given a ServiceGroupList, renders the same way.
 * Up to six subcategories fill fixed rows with one listener per row; more than six go into a
 * ListView. The groups field is shared by the rendering code and every listener, which read it
 * only when tapped.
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
import com.peldatro.geomanticomen.data.store.AppDataStore;
import com.peldatro.geomanticomen.model.ServiceCategory;
import com.peldatro.geomanticomen.model.ServiceClass;
import com.peldatro.geomanticomen.request.TypeRequest;
import com.peldatro.geomanticomen.response.ServiceGroupList;

import java.util.ArrayList;
import java.util.List;

public class HomeServiceActivity extends GeomanticOmenBaseActivity {
    /**
     * Fixed rows 1 to 6. Rendering sets only the first groups.size() of them VISIBLE, and the code
     * never hides one again.
     */
    private RelativeLayout itemLayout1;
    private RelativeLayout itemLayout2;
    private RelativeLayout itemLayout3;
    private RelativeLayout itemLayout4;
    private RelativeLayout itemLayout5;
    private RelativeLayout itemLayout6;
    /**
     * Row n's title shows the name of groups.get(n - 1).
     */
    private TextView itemTitle1;
    private TextView itemTitle2;
    private TextView itemTitle3;
    private TextView itemTitle4;
    private TextView itemTitle5;
    private TextView itemTitle6;
    /**
     * Shown only when the chosen category has more than six subcategories, in place of the fixed
     * rows.
     */
    private ListView serviceList;
    /**
     * Taken from the launching Intent. It is shown as the page title and forwarded to every detail
     * screen under INTENT_SERVICE_DETAIL_TITLE_CLASS.
     */
    private String serviceTitle;
    /**
     * Replaced in onCreate by the stored list and in onEvent by the received one; its size decides
     * whether a request is sent.
     */
    private List<ServiceClass> categories = new ArrayList<>();
    /**
     * Subcategories of the chosen category; null until rendering sets it. Listeners are attached
     * only after it is set, and they index into it at tap time.
     */
    private List<ServiceCategory> groups;
    /**
     * Zero-based index into categories, parsed from the INTENT_HOME_SERVICE_ID extra.
     */
    private int categoryId;

    public HomeServiceActivity() {
        super(true, R.id.ll_root_home_service_bg);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before the findViewById calls below, which would otherwise find
        // nothing.
        this.setContentView(R.layout.activity_home_service);
        // Read before the views are bound: an empty result defers all rendering to onEvent.
        this.categories = AppDataStore.getInstance(this).getServiceGroups();
        this.serviceTitle = this.getIntent().getStringExtra("INTENT_HOME_SERVICE_TITLE");
        String id = this.getIntent().getStringExtra("INTENT_HOME_SERVICE_ID");
        // A missing or non-numeric extra makes Integer.parseInt throw NumberFormatException here,
        // so the activity fails to start.
        this.categoryId = Integer.parseInt(id);

        // The back row only finishes this activity.
        RelativeLayout backLayout = (RelativeLayout) this.findViewById(R.id.rl_hs_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                HomeServiceActivity.this.finish();
            }
        });
        TextView titleView = (TextView) this.findViewById(R.id.tv_hs_title);
        titleView.setText(this.serviceTitle);

        // All six rows and titles are looked up whatever the subcategory count, so every branch
        // below can refer to any of them.
        this.itemLayout1 = (RelativeLayout) this.findViewById(R.id.rl_hs_item1);
        this.itemLayout2 = (RelativeLayout) this.findViewById(R.id.rl_hs_item2);
        this.itemLayout3 = (RelativeLayout) this.findViewById(R.id.rl_hs_item3);
        this.itemLayout4 = (RelativeLayout) this.findViewById(R.id.rl_hs_item4);
        this.itemLayout5 = (RelativeLayout) this.findViewById(R.id.rl_hs_item5);
        this.itemLayout6 = (RelativeLayout) this.findViewById(R.id.rl_hs_item6);

        this.itemTitle1 = (TextView) this.findViewById(R.id.tv_hs_item1_title);
        this.itemTitle2 = (TextView) this.findViewById(R.id.tv_hs_item2_title);
        this.itemTitle3 = (TextView) this.findViewById(R.id.tv_hs_item3_title);
        this.itemTitle4 = (TextView) this.findViewById(R.id.tv_hs_item4_title);
        this.itemTitle5 = (TextView) this.findViewById(R.id.tv_hs_item5_title);
        this.itemTitle6 = (TextView) this.findViewById(R.id.tv_hs_item6_title);

        this.serviceList = (ListView) this.findViewById(R.id.lv_hs_list);

        // There are three outcomes. An empty store sends a request. A non-empty store whose size
        // is not above categoryId renders nothing and sends nothing, as with 3 categories and
        // categoryId 3. Otherwise the category at categoryId is rendered. categoryId must not be
        // negative: the size check alone lets it reach get, which then throws
        // IndexOutOfBoundsException.
        if (this.categories.size() > 0) {
            if (this.categories.size() > this.categoryId) {
                this.groups = this.categories.get(this.categoryId).getCategories();
                // More than six subcategories use the list, and exactly one to six use that many
                // fixed rows. Zero matches no branch, so nothing is shown. Example: 7 entries fill
                // a list of seven, and 6 entries fill all six rows.
                if (this.groups.size() > 6) {
                    this.serviceList.setVisibility(View.VISIBLE);
                    // The adapter gets the same groups list, so a list position equals the index
                    // the item listener reads.
                    this.serviceList.setAdapter(new ServiceSubTypeAdapter(this, this.groups));
                    this.serviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                            Intent intent = new Intent(HomeServiceActivity.this, HomeServiceContentActivity.class);
                            // position indexes groups directly; the extras match the ones the
                            // fixed-row listeners send.
                            intent.putExtra("INTENT_SERVICE_DETAIL_ID", HomeServiceActivity.this.groups.get(position).getId());
                            intent.putExtra("INTENT_SERVICE_DETAIL_TITLE", HomeServiceActivity.this.groups.get(position).getName());
                            // The detail screen receives the category title alongside the
                            // subcategory's own name.
                            intent.putExtra("INTENT_SERVICE_DETAIL_TITLE_CLASS", HomeServiceActivity.this.serviceTitle);
                            HomeServiceActivity.this.startActivity(intent);
                        }
                    });
                } else if (this.groups.size() == 1) {
                    this.itemLayout1.setVisibility(View.VISIBLE);
                    this.itemTitle1.setText(this.groups.get(0).getName());
                    this.itemLayout1.setOnClickListener(this.itemClickListener1);
                } else if (this.groups.size() == 2) {
                    this.itemLayout1.setVisibility(View.VISIBLE);
                    this.itemTitle1.setText(this.groups.get(0).getName());
                    this.itemLayout2.setVisibility(View.VISIBLE);
                    this.itemTitle2.setText(this.groups.get(1).getName());
                    this.itemLayout1.setOnClickListener(this.itemClickListener1);
                    // Listener n reads index n - 1 when tapped, matching the title set on that row
                    // above.
                    this.itemLayout2.setOnClickListener(this.itemClickListener2);
                } else if (this.groups.size() == 3) {
                    this.itemLayout1.setVisibility(View.VISIBLE);
                    this.itemTitle1.setText(this.groups.get(0).getName());
                    this.itemLayout2.setVisibility(View.VISIBLE);
                    this.itemTitle2.setText(this.groups.get(1).getName());
                    this.itemLayout3.setVisibility(View.VISIBLE);
                    this.itemTitle3.setText(this.groups.get(2).getName());

                    this.itemLayout1.setOnClickListener(this.itemClickListener1);
                    this.itemLayout2.setOnClickListener(this.itemClickListener2);
                    this.itemLayout3.setOnClickListener(this.itemClickListener3);
                } else if (this.groups.size() == 4) {
                    this.itemLayout1.setVisibility(View.VISIBLE);
                    this.itemTitle1.setText(this.groups.get(0).getName());
                    this.itemLayout2.setVisibility(View.VISIBLE);
                    this.itemTitle2.setText(this.groups.get(1).getName());
                    this.itemLayout3.setVisibility(View.VISIBLE);
                    this.itemTitle3.setText(this.groups.get(2).getName());
                    this.itemLayout4.setVisibility(View.VISIBLE);
                    this.itemTitle4.setText(this.groups.get(3).getName());

                    this.itemLayout1.setOnClickListener(this.itemClickListener1);
                    this.itemLayout2.setOnClickListener(this.itemClickListener2);
                    this.itemLayout3.setOnClickListener(this.itemClickListener3);
                    this.itemLayout4.setOnClickListener(this.itemClickListener4);
                } else if (this.groups.size() == 5) {
                    this.itemLayout1.setVisibility(View.VISIBLE);
                    this.itemTitle1.setText(this.groups.get(0).getName());
                    this.itemLayout2.setVisibility(View.VISIBLE);
                    this.itemTitle2.setText(this.groups.get(1).getName());
                    this.itemLayout3.setVisibility(View.VISIBLE);
                    this.itemTitle3.setText(this.groups.get(2).getName());
                    this.itemLayout4.setVisibility(View.VISIBLE);
                    this.itemTitle4.setText(this.groups.get(3).getName());
                    this.itemLayout5.setVisibility(View.VISIBLE);
                    this.itemTitle5.setText(this.groups.get(4).getName());

                    this.itemLayout1.setOnClickListener(this.itemClickListener1);
                    this.itemLayout2.setOnClickListener(this.itemClickListener2);
                    this.itemLayout3.setOnClickListener(this.itemClickListener3);
                    this.itemLayout4.setOnClickListener(this.itemClickListener4);
                    this.itemLayout5.setOnClickListener(this.itemClickListener5);
                } else if (this.groups.size() == 6) {
                    this.itemLayout1.setVisibility(View.VISIBLE);
                    this.itemTitle1.setText(this.groups.get(0).getName());
                    this.itemLayout2.setVisibility(View.VISIBLE);
                    this.itemTitle2.setText(this.groups.get(1).getName());
                    this.itemLayout3.setVisibility(View.VISIBLE);
                    this.itemTitle3.setText(this.groups.get(2).getName());
                    this.itemLayout4.setVisibility(View.VISIBLE);
                    this.itemTitle4.setText(this.groups.get(3).getName());
                    this.itemLayout5.setVisibility(View.VISIBLE);
                    this.itemTitle5.setText(this.groups.get(4).getName());
                    this.itemLayout6.setVisibility(View.VISIBLE);
                    this.itemTitle6.setText(this.groups.get(5).getName());

                    this.itemLayout1.setOnClickListener(this.itemClickListener1);
                    this.itemLayout2.setOnClickListener(this.itemClickListener2);
                    this.itemLayout3.setOnClickListener(this.itemClickListener3);
                    this.itemLayout4.setOnClickListener(this.itemClickListener4);
                    this.itemLayout5.setOnClickListener(this.itemClickListener5);
                    this.itemLayout6.setOnClickListener(this.itemClickListener6);
                }
            }
        } else {
            // Only reached when the store had no categories. No row or list is made visible here
            // until onEvent renders.
            this.sendRequest(new TypeRequest());
        }
    }

    /**
     * Receives the category list as a ServiceGroupList. It replaces categories and renders the entry
     * at categoryId the same way onCreate does. categoryId is already set by onCreate before any
     * request is sent.
     */
    public void onEvent(final ServiceGroupList serviceGroupList) {
        // There is no emptiness check here. An empty list fails the size test for any categoryId
        // of 0 or more, so nothing is rendered and no new request is sent.
        this.categories = serviceGroupList.getServiceGroups();
        if (this.categories.size() > this.categoryId) {
            this.groups = this.categories.get(this.categoryId).getCategories();
            // Uses the same thresholds and row handling as onCreate. A change to one path must be
            // made in the other too, or the two sources render differently.
            if (this.groups.size() > 6) {
                this.serviceList.setVisibility(View.VISIBLE);
                // A new adapter over the current groups replaces any adapter set earlier.
                this.serviceList.setAdapter(new ServiceSubTypeAdapter(this, this.groups));
                // Same item handler as in onCreate: position indexes groups, and the title class
                // is serviceTitle.
                this.serviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                        Intent intent = new Intent(HomeServiceActivity.this, HomeServiceContentActivity.class);
                        intent.putExtra("INTENT_SERVICE_DETAIL_ID", HomeServiceActivity.this.groups.get(position).getId());
                        intent.putExtra("INTENT_SERVICE_DETAIL_TITLE", HomeServiceActivity.this.groups.get(position).getName());
                        intent.putExtra("INTENT_SERVICE_DETAIL_TITLE_CLASS", HomeServiceActivity.this.serviceTitle);
                        HomeServiceActivity.this.startActivity(intent);
                    }
                });
            } else if (this.groups.size() == 1) {
                this.itemLayout1.setVisibility(View.VISIBLE);
                this.itemTitle1.setText(this.groups.get(0).getName());
                this.itemLayout1.setOnClickListener(this.itemClickListener1);
            } else if (this.groups.size() == 2) {
                this.itemLayout1.setVisibility(View.VISIBLE);
                this.itemTitle1.setText(this.groups.get(0).getName());
                this.itemLayout2.setVisibility(View.VISIBLE);
                this.itemTitle2.setText(this.groups.get(1).getName());
                this.itemLayout1.setOnClickListener(this.itemClickListener1);
                this.itemLayout2.setOnClickListener(this.itemClickListener2);
            } else if (this.groups.size() == 3) {
                this.itemLayout1.setVisibility(View.VISIBLE);
                this.itemTitle1.setText(this.groups.get(0).getName());
                this.itemLayout2.setVisibility(View.VISIBLE);
                this.itemTitle2.setText(this.groups.get(1).getName());
                this.itemLayout3.setVisibility(View.VISIBLE);
                this.itemTitle3.setText(this.groups.get(2).getName());

                this.itemLayout1.setOnClickListener(this.itemClickListener1);
                this.itemLayout2.setOnClickListener(this.itemClickListener2);
                this.itemLayout3.setOnClickListener(this.itemClickListener3);
            } else if (this.groups.size() == 4) {
                this.itemLayout1.setVisibility(View.VISIBLE);
                this.itemTitle1.setText(this.groups.get(0).getName());
                this.itemLayout2.setVisibility(View.VISIBLE);
                this.itemTitle2.setText(this.groups.get(1).getName());
                this.itemLayout3.setVisibility(View.VISIBLE);
                this.itemTitle3.setText(this.groups.get(2).getName());
                this.itemLayout4.setVisibility(View.VISIBLE);
                this.itemTitle4.setText(this.groups.get(3).getName());

                this.itemLayout1.setOnClickListener(this.itemClickListener1);
                this.itemLayout2.setOnClickListener(this.itemClickListener2);
                this.itemLayout3.setOnClickListener(this.itemClickListener3);
                this.itemLayout4.setOnClickListener(this.itemClickListener4);
            } else if (this.groups.size() == 5) {
                this.itemLayout1.setVisibility(View.VISIBLE);
                this.itemTitle1.setText(this.groups.get(0).getName());
                this.itemLayout2.setVisibility(View.VISIBLE);
                this.itemTitle2.setText(this.groups.get(1).getName());
                this.itemLayout3.setVisibility(View.VISIBLE);
                this.itemTitle3.setText(this.groups.get(2).getName());
                this.itemLayout4.setVisibility(View.VISIBLE);
                this.itemTitle4.setText(this.groups.get(3).getName());
                this.itemLayout5.setVisibility(View.VISIBLE);
                this.itemTitle5.setText(this.groups.get(4).getName());

                this.itemLayout1.setOnClickListener(this.itemClickListener1);
                this.itemLayout2.setOnClickListener(this.itemClickListener2);
                this.itemLayout3.setOnClickListener(this.itemClickListener3);
                this.itemLayout4.setOnClickListener(this.itemClickListener4);
                this.itemLayout5.setOnClickListener(this.itemClickListener5);
            } else if (this.groups.size() == 6) {
                this.itemLayout1.setVisibility(View.VISIBLE);
                this.itemTitle1.setText(this.groups.get(0).getName());
                this.itemLayout2.setVisibility(View.VISIBLE);
                this.itemTitle2.setText(this.groups.get(1).getName());
                this.itemLayout3.setVisibility(View.VISIBLE);
                this.itemTitle3.setText(this.groups.get(2).getName());
                this.itemLayout4.setVisibility(View.VISIBLE);
                this.itemTitle4.setText(this.groups.get(3).getName());
                this.itemLayout5.setVisibility(View.VISIBLE);
                this.itemTitle5.setText(this.groups.get(4).getName());
                this.itemLayout6.setVisibility(View.VISIBLE);
                this.itemTitle6.setText(this.groups.get(5).getName());

                this.itemLayout1.setOnClickListener(this.itemClickListener1);
                this.itemLayout2.setOnClickListener(this.itemClickListener2);
                this.itemLayout3.setOnClickListener(this.itemClickListener3);
                this.itemLayout4.setOnClickListener(this.itemClickListener4);
                this.itemLayout5.setOnClickListener(this.itemClickListener5);
                this.itemLayout6.setOnClickListener(this.itemClickListener6);
            }
        }
    }

    /**
     * Field initializers run when the activity object is constructed, so all six listeners exist
     * before onCreate or onEvent attach them. Each listener reads groups when tapped, not when
     * attached. It sends the subcategory's id and name plus serviceTitle to
     * HomeServiceContentActivity. Listener 1 reads index 0 and is attached whenever one to six
     * subcategories are shown.
     */
    private View.OnClickListener itemClickListener1 = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            Intent intent = new Intent(HomeServiceActivity.this, HomeServiceContentActivity.class);
            // The extra's type follows getId's return type through the matching putExtra overload,
            // so the detail screen must read it with that same type.
            intent.putExtra("INTENT_SERVICE_DETAIL_ID", HomeServiceActivity.this.groups.get(0).getId());
            intent.putExtra("INTENT_SERVICE_DETAIL_TITLE", HomeServiceActivity.this.groups.get(0).getName());
            intent.putExtra("INTENT_SERVICE_DETAIL_TITLE_CLASS", HomeServiceActivity.this.serviceTitle);
            HomeServiceActivity.this.startActivity(intent);
        }
    };

    /**
     * Opens the second subcategory, index 1; attached only when groups has two to six entries.
     */
    private View.OnClickListener itemClickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            Intent intent = new Intent(HomeServiceActivity.this, HomeServiceContentActivity.class);
            intent.putExtra("INTENT_SERVICE_DETAIL_ID", HomeServiceActivity.this.groups.get(1).getId());
            intent.putExtra("INTENT_SERVICE_DETAIL_TITLE", HomeServiceActivity.this.groups.get(1).getName());
            intent.putExtra("INTENT_SERVICE_DETAIL_TITLE_CLASS", HomeServiceActivity.this.serviceTitle);
            HomeServiceActivity.this.startActivity(intent);
        }
    };

    /**
     * Reads index 2; attached when groups has three to six entries.
     */
    private View.OnClickListener itemClickListener3 = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            Intent intent = new Intent(HomeServiceActivity.this, HomeServiceContentActivity.class);
            intent.putExtra("INTENT_SERVICE_DETAIL_ID", HomeServiceActivity.this.groups.get(2).getId());
            intent.putExtra("INTENT_SERVICE_DETAIL_TITLE", HomeServiceActivity.this.groups.get(2).getName());
            intent.putExtra("INTENT_SERVICE_DETAIL_TITLE_CLASS", HomeServiceActivity.this.serviceTitle);
            HomeServiceActivity.this.startActivity(intent);
        }
    };

    /**
     * Reads index 3; attached for four to six entries.
     */
    private View.OnClickListener itemClickListener4 = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            Intent intent = new Intent(HomeServiceActivity.this, HomeServiceContentActivity.class);
            intent.putExtra("INTENT_SERVICE_DETAIL_ID", HomeServiceActivity.this.groups.get(3).getId());
            intent.putExtra("INTENT_SERVICE_DETAIL_TITLE", HomeServiceActivity.this.groups.get(3).getName());
            intent.putExtra("INTENT_SERVICE_DETAIL_TITLE_CLASS", HomeServiceActivity.this.serviceTitle);
            HomeServiceActivity.this.startActivity(intent);
        }
    };

    /**
     * Reads index 4; attached for five or six entries.
     */
    private View.OnClickListener itemClickListener5 = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            Intent intent = new Intent(HomeServiceActivity.this, HomeServiceContentActivity.class);
            intent.putExtra("INTENT_SERVICE_DETAIL_ID", HomeServiceActivity.this.groups.get(4).getId());
            intent.putExtra("INTENT_SERVICE_DETAIL_TITLE", HomeServiceActivity.this.groups.get(4).getName());
            intent.putExtra("INTENT_SERVICE_DETAIL_TITLE_CLASS", HomeServiceActivity.this.serviceTitle);
            HomeServiceActivity.this.startActivity(intent);
        }
    };

    /**
     * Reads index 5; attached only when groups has exactly six entries, the most the fixed rows
     * hold.
     */
    private View.OnClickListener itemClickListener6 = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            Intent intent = new Intent(HomeServiceActivity.this, HomeServiceContentActivity.class);
            intent.putExtra("INTENT_SERVICE_DETAIL_ID", HomeServiceActivity.this.groups.get(5).getId());
            intent.putExtra("INTENT_SERVICE_DETAIL_TITLE", HomeServiceActivity.this.groups.get(5).getName());
            intent.putExtra("INTENT_SERVICE_DETAIL_TITLE_CLASS", HomeServiceActivity.this.serviceTitle);
            HomeServiceActivity.this.startActivity(intent);
        }
    };
}
