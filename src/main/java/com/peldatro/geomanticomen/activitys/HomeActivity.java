/*
 * Hosts the main screen: a FragmentTabHost with four fragment tabs, switched by a custom radio
 * group, plus an appointment button that opens an activity instead of a tab. The radio listener
 * greys every tab label and highlights the chosen one. It then re-checks the radio button that
 * matches the tab actually shown, so the two stay in step even when the login-gated fourth tab is
 * refused. onResume can force a return to the first tab through a flag in UserPrefs. A push event
 * shows a dot that opening the fourth tab hides, and back must be pressed twice within two seconds
 * to quit.
 */
package com.peldatro.geomanticomen.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.activitys.appointment.AppointmentActivity;
import com.peldatro.geomanticomen.activitys.find.FindFragment;
import com.peldatro.geomanticomen.activitys.home.HomeFragment;
import com.peldatro.geomanticomen.activitys.mine.MineFragment;
import com.peldatro.geomanticomen.activitys.service.ServiceFragment;
import com.peldatro.geomanticomen.data.store.UserPrefs;
import com.peldatro.geomanticomen.custmizeviews.MyRadioGroup;
import com.peldatro.geomanticomen.push.PushReceivedEvent;

import org.apache.commons.lang.StringUtils;

/**
 * 调用规则：
 * <ul>
 *     <li>首页</li>
 * </ul>
 */
public class HomeActivity extends GeomanticOmenBaseActivity {

    /**
     * The radio group drives this by index, 0 to 3, in the order the tabs are added in initViews.
     */
    private FragmentTabHost tabHost;
    private TextView omenTabText;
    private TextView serviceTabText;
    private TextView findTabText;
    private TextView mineTabText;
    private ImageView pointImage;
    /**
     * Time in milliseconds of the back press that showed the exit toast; starting at 0 puts the
     * first press outside the two-second window.
     */
    private long lastBackPressTime;
    private String pendingTabTag;

    public HomeActivity() {
        super(true, R.id.rl_root_home);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initViews();
    }

    private void initViews() {
        omenTabText = (TextView) findViewById(R.id.tv_home_tabs_omen);
        // The first added tab is the one shown at start, so its label starts in the active color
        // to match.
        omenTabText.setTextColor(getResources().getColor(R.color.text_color_tab));
        serviceTabText = (TextView) findViewById(R.id.tv_home_tabs_service);
        findTabText = (TextView) findViewById(R.id.tv_home_tabs_find);
        mineTabText = (TextView) findViewById(R.id.tv_home_tabs_mine);
        pointImage = (ImageView) findViewById(R.id.iv_home_point);
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must run before any addTab call; fragments go into the realtabcontent container,
        // and each tab's tag and indicator are its localized name.
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        String tabName = getResources().getString(R.string.common_home_tab);
        tabHost.addTab(tabHost.newTabSpec(tabName).setIndicator(tabName), HomeFragment.class, null);
        tabName = getResources().getString(R.string.common_service_tab);
        tabHost.addTab(tabHost.newTabSpec(tabName).setIndicator(tabName), ServiceFragment.class, null);
        tabName = getResources().getString(R.string.common_find_tab);
        tabHost.addTab(tabHost.newTabSpec(tabName).setIndicator(tabName), FindFragment.class, null);
        tabName = getResources().getString(R.string.common_mine_tab);
        tabHost.addTab(tabHost.newTabSpec(tabName).setIndicator(tabName), MineFragment.class, null);
        // The appointment control is not a tab: it opens its activity, or the login screen when no
        // user is logged in, and leaves the current tab unchanged.
        TextView appointmentTabText = (TextView) findViewById(R.id.tv_home_tabs_appointment);
        appointmentTabText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserPrefs.getInstance(getApplicationContext()).isLoggedIn()) {
                    Intent intent = new Intent(HomeActivity.this, AppointmentActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        MyRadioGroup radioGroup = (MyRadioGroup) findViewById(R.id.rg_home_tabs_bg);
        radioGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                // All four labels drop to the inactive color first, so only the label of the tab
                // chosen below ends up highlighted.
                HomeActivity.this.omenTabText.setTextColor(HomeActivity.this.getResources().getColor(R.color.text_color_tab_off));
                HomeActivity.this.serviceTabText.setTextColor(HomeActivity.this.getResources().getColor(R.color.text_color_tab_off));
                HomeActivity.this.findTabText.setTextColor(HomeActivity.this.getResources().getColor(R.color.text_color_tab_off));
                HomeActivity.this.mineTabText.setTextColor(HomeActivity.this.getResources().getColor(R.color.text_color_tab_off));
                switch (checkedId) {
                    case R.id.rbtn_home_tabs_omen:
                        HomeActivity.this.tabHost.setCurrentTab(0);
                        HomeActivity.this.omenTabText.setTextColor(HomeActivity.this.getResources().getColor(R.color.text_color_tab));
                        break;
                    case R.id.rbtn_home_tabs_service:
                        HomeActivity.this.tabHost.setCurrentTab(1);
                        HomeActivity.this.serviceTabText.setTextColor(HomeActivity.this.getResources().getColor(R.color.text_color_tab));
                        break;
                    case R.id.rbtn_home_tabs_find:
                        HomeActivity.this.tabHost.setCurrentTab(2);
                        HomeActivity.this.findTabText.setTextColor(HomeActivity.this.getResources().getColor(R.color.text_color_tab));
                        break;
                    case R.id.rbtn_home_tabs_mine:
                        // The fourth tab needs a logged-in user; otherwise the login screen opens
                        // and the current tab stays as it was. Opening it also hides the push dot.
                        if (UserPrefs.getInstance(getApplicationContext()).isLoggedIn()) {
                            HomeActivity.this.tabHost.setCurrentTab(3);
                            HomeActivity.this.pointImage.setVisibility(View.GONE);
                            HomeActivity.this.mineTabText.setTextColor(HomeActivity.this.getResources().getColor(R.color.text_color_tab));
                        } else {
                            Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                        break;
                }
                // Re-check the button of the tab actually shown: if the fourth tab was refused
                // while tab 1 was current, the check moves back from the fourth button to the
                // second. Only four tabs exist, so one case always matches and id never stays -1.
                int id = -1;
                switch (HomeActivity.this.tabHost.getCurrentTab()) {
                    case 0:
                        id = R.id.rbtn_home_tabs_omen;
                        break;
                    case 1:
                        id = R.id.rbtn_home_tabs_service;
                        break;
                    case 2:
                        id = R.id.rbtn_home_tabs_find;
                        break;
                    case 3:
                        id = R.id.rbtn_home_tabs_mine;
                        break;
                }
                RadioButton radioButton = (RadioButton) findViewById(id);
                radioButton.setChecked(true);
            }
        });
    }

    @Override
    protected void onResume() {
        // A stored value of "1" sends the screen back to the first tab and is reset to "0", so the
        // jump happens once per setting; a blank or any other value leaves the tab alone.
        String communityModified = UserPrefs.getInstance(this).getCommunityModified();
        if (StringUtils.isNotBlank(communityModified) && communityModified.equals("1")) {
            tabHost.setCurrentTab(0);
            omenTabText.setTextColor(getResources().getColor(R.color.text_color_tab));
            RadioButton radioButton = (RadioButton) findViewById(R.id.rbtn_home_tabs_omen);
            radioButton.setChecked(true);
            UserPrefs.getInstance(this).setCommunityModified("0");
        }
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so the default back handling never runs; other keys go to
        // the superclass.
        boolean consumed = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // For example, a press at time t shows the toast; one at t+1500 exits, while one at
            // t+2500 shows the toast again and restarts the window.
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                // 超过限定时间
                lastBackPressTime = System.currentTimeMillis();
                Toast.makeText(this, R.string.common_press_2_times_exit, Toast.LENGTH_LONG).show();
            } else {
                finish();
                // Analytics are told the process is ending before System.exit kills it.
                MobclickAgent.onKillProcess(this);
                System.exit(0);
            }
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(PushReceivedEvent event) {
        if (UserPrefs.getInstance(getApplicationContext()).isLoggedIn()) {
            pointImage.setVisibility(View.VISIBLE);
        }
    }

}
