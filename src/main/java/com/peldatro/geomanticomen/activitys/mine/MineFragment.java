/*
 * Profile tab showing the user's avatar, name, level, appointment and points counts, with links to
 * the edit, settings, appointments, points and shop screens. Each onResume sends a UserInfoRequest
 * when the user is logged in, and the UserProfileResponse that comes back fills the views and
 * copies sex, avatar, name, birthday and lunar birthday into UserPrefs. Returning from the edit
 * screen redraws avatar and name straight from UserPrefs. A PushReceivedEvent shows the
 * appointment red dot, which is hidden again when the appointments screen is opened.
 */
package com.peldatro.geomanticomen.activitys.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.common.ImageLoaders;
import com.peldatro.geomanticomen.activitys.GeomanticOmenBaseFragment;
import com.peldatro.geomanticomen.data.store.UserPrefs;
import com.peldatro.geomanticomen.push.PushReceivedEvent;
import com.peldatro.geomanticomen.request.UserInfoRequest;
import com.peldatro.geomanticomen.response.UserProfileResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.apache.commons.lang.StringUtils;

public class MineFragment extends GeomanticOmenBaseFragment
{
    public MineFragment()
    {
        super(true, R.id.ll_fragment_root_mine);
    }

    private View rootView;
    private UserPrefs userManager;
    /**
     * Request code for the edit-user screen; onActivityResult matches it to redraw avatar and
     * name.
     */
    private static final int REQUEST_EDIT_AVATAR = 0;

    private LinearLayout avatarLayout;  //头像
    private ImageView avatarView;
    private TextView nameView;          //用户名
    private TextView levelView;         //用户等级
    private TextView appointmentCountView;  //用户预约个数
    private TextView integralCountView;  //积分个数
    private ImageView appointmentRedDot; //预约小红点

    private DisplayImageOptions imageOptions;

    /**
     * Total appointment count from the last profile response, handed to MyAppointmentActivity as
     * an extra; null until a response has arrived.
     */
    private String appointmentCount;

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflated with no parent, so the root's layout_ attributes are not resolved against a
        // container.
        rootView = inflater.inflate(R.layout.fragment_mine, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Both must be set before a profile response arrives, because onEvent uses imageOptions
        // and userManager.
        imageOptions = ImageLoaders.avatarOptions();
        userManager = UserPrefs.getInstance(getActivity());

        initViews();
    }

    private void initViews()
    {
        //---------------------------------------定义子控件---------------------------------------------------------------
        //--------------头像背景--------
        avatarLayout = (LinearLayout) getView().findViewById(R.id.ll_mine_avatar_bg);
        avatarLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), EditUserActivity.class);
                // Started for a result so onActivityResult can redraw avatar and name after
                // editing.
                startActivityForResult(intent, REQUEST_EDIT_AVATAR);
            }
        });

        avatarView = (ImageView) getView().findViewById(R.id.iv_mine_avatar);
        nameView = (TextView) getView().findViewById(R.id.tv_mine_name);
        levelView = (TextView) getView().findViewById(R.id.tv_mine_level);

        Button settingButton = (Button) getView().findViewById(R.id.btn_mine_setting); //设置
        RelativeLayout myAppointmentLayout = (RelativeLayout) getView().findViewById(R.id.rl_mine_myappointment); //我的预约
        RelativeLayout myIntegralLayout = (RelativeLayout) getView().findViewById(R.id.rl_mine_myintegral);      //我的积分
        RelativeLayout mallLayout = (RelativeLayout) getView().findViewById(R.id.rl_mine_mall);                   //商城

        appointmentCountView = (TextView) getView().findViewById(R.id.tv_mine_myappointment_count);
        integralCountView = (TextView) getView().findViewById(R.id.tv_mine_myintegral_count);

        appointmentRedDot = (ImageView) getView().findViewById(R.id.iv_mine_myappointment_red);

        settingButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
            }
        });

        myAppointmentLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), MyAppointmentActivity.class);
                // Passed as a string and may be null if no profile response has arrived yet;
                // MyAppointmentActivity then shows the number of loaded rows instead.
                intent.putExtra("INTENT_MINE_APPOINTMENT_COUNT", appointmentCount);
                startActivity(intent);
                // Opening the list counts as having seen new appointments, so the dot set by
                // PushReceivedEvent is cleared.
                appointmentRedDot.setVisibility(View.GONE);

            }
        });

        myIntegralLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), MyIntegralActivity.class);
                startActivity(intent);
            }
        });

        mallLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), MallActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Fills the header from a profile response. Sex, avatar and name are stored only when not
     * blank, so an empty field keeps the previously stored value. A blank name, or the literal
     * text "null", shows a placeholder and is not saved.
     */
    public void onEvent(UserProfileResponse userProfile)
    {
        String avatar = userProfile.getAvatar();
        String name = userProfile.getName();
        String sex = userProfile.getSex();

        if (StringUtils.isNotBlank(sex))
        {
            userManager.setSex(sex);
        }

        if (StringUtils.isNotBlank(avatar))
        {
            avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(avatar, avatarView, imageOptions, null);
            userManager.setAvatarUrl(avatar);
        }

        if (StringUtils.isBlank(name) || name.equals("null"))
        {
            nameView.setText("姓名");

        } else
        {
            nameView.setText(name);
            userManager.setUserName(name);
        }


        levelView.setText("等级：" + userProfile.getRank());
        // Undealt count in red over the total, e.g. 2 undealt of 5 builds "<font
        // color='#E10026'>2</font>/5", which Html.fromHtml renders as a red 2 followed by /5.
        String num = "<font color='#E10026'>" + userProfile.getEventUndealCount() + "</font>/" + userProfile.getEventTotal();
        appointmentCountView.setText(Html.fromHtml(num));
        appointmentCount = userProfile.getEventTotal();
        integralCountView.setText(userProfile.getScore());

        String birthday = userProfile.getBirthday();
        if (StringUtils.isNotBlank(birthday))
        {
            // The birthday is stored twice. The display form turns e.g. "1990-05-12 08:00:00" into
            // "1990年05月12日08时", and a parse-and-format round trip through inFormat stores it again
            // as yyyy-MM-dd HH:mm:ss. A parse failure only prints the stack trace and leaves both
            // stored values unchanged.
            SimpleDateFormat outFormat = new SimpleDateFormat("yyyy年MM月dd日HH时");
            SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try
            {
                String date = outFormat.format(inFormat.parse(birthday));
                userManager.setBirthday(date);
                userManager.setBirthdayTime(inFormat.format(inFormat.parse(birthday)));
            } catch (ParseException e)
            {
                e.printStackTrace();
            }
        }

        // Unlike the fields above, the lunar birthday is stored without a blank check.
        userManager.setLunarBirthday(userProfile.getLunarBirthday());

    }

    public void onEvent(PushReceivedEvent pushReceivedEvent)
    {
        appointmentRedDot.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == REQUEST_EDIT_AVATAR)
        {
            // Reads back what the edit screen left in UserPrefs. Only requestCode is checked, not
            // resultCode, so this redraw also happens when editing is cancelled.
            ImageLoader.getInstance().displayImage(userManager.getAvatarUrl(), avatarView, imageOptions, null);
            nameView.setText(userManager.getUserName());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume()
    {

        // The reply arrives through onEvent(UserProfileResponse). When the user is logged out
        // nothing is requested, and the views keep whatever they last showed.
        if (UserPrefs.getInstance(getActivity()).isLoggedIn())
        {
            UserInfoRequest userInfoRequest = new UserInfoRequest();
            sendRequest(userInfoRequest);

        }
        super.onResume();
    }


}
