/*
 * Paged list of the user's appointments. onCreate sends the first UserEventListRequest with a
 * loading dialog. Scrolling to the last row asks for the next page with the offset key that the
 * previous response returned. onEvent(EventList) replaces the list with the first page or appends
 * a later one, depending on loadingMore, and updates the footer count. Any other ApiResult closes
 * the dialog and the refresh indicator and clears loadingMore.
 */
package com.peldatro.geomanticomen.activitys.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gardevex.tinkersframework.activity.ProgressDialogHelper;
import cn.com.gardevex.tinkersframework.net.ApiResult;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.activitys.GeomanticOmenBaseActivity;
import com.peldatro.geomanticomen.activitys.home.ContactActivity;
import com.peldatro.geomanticomen.model.CalendarEvent;
import com.peldatro.geomanticomen.request.UserEventListRequest;
import com.peldatro.geomanticomen.response.EventList;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class MyAppointmentActivity extends GeomanticOmenBaseActivity
{

    public MyAppointmentActivity()
    {
        super(true, R.id.ll_root_mma_bg);
    }

    private PullToRefreshListView listView;
    private AppointmentAdapter adapter;
    private TextView countView; //总预约数量
    /**
     * Total passed in by MineFragment. The footer uses it when it is not blank and otherwise shows
     * the number of loaded rows.
     */
    private String appointmentCount;

    private List<CalendarEvent> appointments = new ArrayList<CalendarEvent>();

    /**
     * Offset key for the next page, taken from the last response's lastDataId. A positive value
     * means more pages follow and a negative one means the end.
     */
    private String nextPageKey = "";

    /**
     * True while a later page is on its way. It tells onEvent to append rather than replace, and
     * it blocks a second request for the same page.
     */
    private boolean loadingMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_myappointment);

        //获取我的预约数量
        appointmentCount = getIntent().getStringExtra("INTENT_MINE_APPOINTMENT_COUNT");

        // The first request carries no data offset and shows the loading dialog that onEvent
        // dismisses.
        sendWithLoading(new UserEventListRequest());
        initViews();
    }


    private void initViews()
    {
        //---------------------------------------------头部---------
        RelativeLayout backLayout = (RelativeLayout) this.findViewById(R.id.rl_mma_back);
        RelativeLayout contactLayout = (RelativeLayout) this.findViewById(R.id.rl_mma_contact);
        //--------------------------------底部尾
        View view = LayoutInflater.from(this).inflate(R.layout.item_mine_appointment_listfootview, null);
        countView = (TextView) view.findViewById(R.id.tv_mma_all_count);

        //-----------------------------内容-------------------------------
        listView = (PullToRefreshListView) this.findViewById(R.id.lprv_mma_list);
        // The footer holds the total-count text and stays below the rows as pages are appended.
        listView.getRefreshableView().addFooterView(view);   //添加尾
        // Only pulling from the end is enabled; pages are actually requested from
        // onLastItemVisible.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        backLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        contactLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(MyAppointmentActivity.this, ContactActivity.class);
                startActivity(intent);
            }
        });

        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener()
        {
            @Override
            public void onLastItemVisible()
            {
                // A page still on its way is not asked for again.
                if (!loadingMore && Integer.parseInt(nextPageKey) > 0)
                {
                    UserEventListRequest eventListRequest = new UserEventListRequest();
                    // The key is sent back unchanged, e.g. a previous lastDataId of "57" asks for
                    // the page after 57.
                    eventListRequest.setDataOffset(nextPageKey);
                    sendRequest(eventListRequest);
                    loadingMore = true;
                }
            }
        });

    }

    public void onEvent(EventList eventList)
    {
        ProgressDialogHelper.dismiss();

        nextPageKey = eventList.getLastDataId();
        // A negative key, e.g. "-1", ends paging: the pull mode is disabled so no further loading
        // indicator appears, and onLastItemVisible's check fails from then on.
        if (Integer.parseInt(nextPageKey) < 0)
        {
            listView.onRefreshComplete();
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
        }

        // When no later page was requested, this is the first page, so the list and adapter are
        // replaced outright.
        if (!loadingMore)
        {
            appointments = eventList.getEvents();
            adapter = new AppointmentAdapter(this, appointments);
            listView.setAdapter(adapter);
        } else
        {
            List<CalendarEvent> list = eventList.getEvents();
            if (list != null)
            {
                for (int i = 0; i < list.size(); i++)
                {
                    appointments.add(list.get(i));
                }
                loadingMore = false;
                adapter.notifyDataSetChanged();
            }

        }

        listView.onRefreshComplete();
        // With no count passed in and 12 rows loaded, the footer reads "共有12项预约".
        String count = appointmentCount;
        if (StringUtils.isBlank(count))
        {
            count = "" + appointments.size();
        }
        countView.setText("共有" + count + "项预约");


    }


    /**
     * Closes the dialog and the refresh indicator for any other API result, so the list does not
     * stay in the loading state. A page that failed can be asked for again.
     */
    public void onEvent(ApiResult apiResult)
    {
        ProgressDialogHelper.dismiss();
        listView.onRefreshComplete();
        loadingMore = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Closes the loading dialog on Back before the activity handles the key, so the dialog
            // does not outlive the screen.
            ProgressDialogHelper.dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }


}
