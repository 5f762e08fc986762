/*
 * Shows one service item: a title, a picture, a price, what the offer includes, and an
 * introduction that starts collapsed to ten lines with a toggle to expand it. onCreate reads the
 * title, category, content, id and service time from its Intent, sends a ServiceDetailRequest for
 * the id and binds the views. The reply arrives in onEvent(ServiceDetail), which fills the views
 * and records the returned id and price; onEvent(ApiResult) only dismisses the progress dialog.
 * The booking button sends a logged-in user to AppointmentActivity with the recorded id and price
 * plus the Intent fields, and sends anyone else to LoginActivity. ExpandToggleListener animates
 * the introduction's height between ten line heights and its full line count.
 */
package com.peldatro.geomanticomen.activitys.service;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.activitys.GeomanticOmenBaseActivity;
import com.peldatro.geomanticomen.activitys.LoginActivity;
import com.peldatro.geomanticomen.activitys.appointment.AppointmentActivity;
import com.peldatro.geomanticomen.common.ImageLoaders;
import com.peldatro.geomanticomen.data.store.UserPrefs;
import com.peldatro.geomanticomen.request.ServiceDetailRequest;
import com.peldatro.geomanticomen.response.ServiceDetail;

import cn.com.gardevex.tinkersframework.activity.ProgressDialogHelper;
import cn.com.gardevex.tinkersframework.net.ApiResult;

/**
 * @className: ServiceDetailActivity
 * @classDescription: 服务项目详情
 */
public class ServiceDetailActivity extends GeomanticOmenBaseActivity {

    /**
     * Number of introduction lines shown while collapsed. Both the first height and the collapse
     * target are this many line heights.
     */
    private static final int MAX_COLLAPSED_LINES = 10;

    private TextView titleView;
    private TextView contentView;
    private TextView expandTextView;
    private TextView offerMoneyView;
    private TextView offerContentView;
    private ImageView expandIconView;
    private LinearLayout openAllLayout;
    private String title;
    private String titleCategory;
    private String content;
    /**
     * Id returned by the detail response, not the one from the Intent. It stays null until
     * onEvent(ServiceDetail) runs.
     */
    private String contentId;
    private String serviceTime;
    private ImageView imageView;
    private DisplayImageOptions imageOptions;

    public ServiceDetailActivity() {
        super(true, R.id.rl_root_sd_bg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_detail);

        // Any value without a matching extra is null. The title must be present, because initViews
        // calls title.length().
        title = getIntent().getStringExtra("INTENT_SERVICE_DETAIL_TITLE");
        titleCategory = getIntent().getStringExtra("INTENT_SERVICE_DETAIL_TITLE_CLASS");
        content = getIntent().getStringExtra("INTENT_SERVICE_DETAIL_TITLE_CONTENT");
        serviceId = getIntent().getStringExtra("INTENT_SERVICE_DETAIL_ID");
        serviceTime = getIntent().getStringExtra("INTENT_SERVICE_DETAIL_TITLE_CONTENT_SERVICETIME");

        ServiceDetailRequest request = new ServiceDetailRequest();
        request.setServiceId(serviceId);
        sendRequest(request);

        // onEvent uses imageOptions and the views looked up in initViews, so both must be
        // set before the detail response is handled.
        imageOptions = ImageLoaders.thumbnailOptions();
        initViews();
    }

    private void initViews() {
        RelativeLayout back = (RelativeLayout) findViewById(R.id.rl_sd_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceDetailActivity.this.finish();
            }
        });

        Button appointmentButton = (Button) findViewById(R.id.btn_sd_appointment);

        appointmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isLogin = UserPrefs.getInstance(ServiceDetailActivity.this).isLoggedIn();
                if (isLogin) {
                    Intent intent = new Intent(ServiceDetailActivity.this, AppointmentActivity.class);
                    // contentId and price come from the detail response, so a tap before the
                    // response arrives passes null for both.
                    intent.putExtra("INTENT_APPOINTMENT_DETAIL_CONTENT_ID", contentId);
                    intent.putExtra("INTENT_APPOINTMENT_DETAIL_CONTENT_TITLE", title);
                    intent.putExtra("INTENT_APPOINTMENT_DETAIL_CONTENT_TITLE_CLASS", titleCategory);
                    intent.putExtra("INTENT_APPOINTMENT_DETAIL_CONTENT_PRICE", price);
                    intent.putExtra("INTENT_SERVICE_DETAIL_TITLE_CONTENT", content);
                    intent.putExtra("INTENT_SERVICE_DETAIL_TITLE_CONTENT_SERVICETIME", serviceTime);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ServiceDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        titleView = (TextView) findViewById(R.id.tv_sd_title);
        // A title longer than 14 characters gets a 55 px left padding, and its other sides are set
        // to 0.
        if (title.length() > 14) {
            titleView.setPadding(55, 0, 0, 0);
        }
        titleView.setText(title);
        imageView = (ImageView) findViewById(R.id.iv_sd_img);
        expandIconView = (ImageView) findViewById(R.id.iv_sd_openimg);
        openAllLayout = (LinearLayout) findViewById(R.id.ll_sd_openall);
        expandTextView = (TextView) findViewById(R.id.tv_sd_opentext);
        contentView = (TextView) findViewById(R.id.tv_sd_text);
        offerMoneyView = (TextView) findViewById(R.id.tv_sd_offer_money);
        offerContentView = (TextView) findViewById(R.id.tv_sd_offer_content);
    }

    /**
     * Price text from the detail response, shown in offerMoneyView and passed on when booking.
     */
    private String price;
    private String serviceId;

    public void onEvent(ServiceDetail serviceDetail) {
        contentId = serviceDetail.getServiceId();
        price = serviceDetail.getPrice();
        // The response title replaces the one from the Intent that initViews set.
        titleView.setText(serviceDetail.getTitle());
        offerMoneyView.setText(price);
        offerContentView.setText(serviceDetail.getServiceItems());
        contentView.setText(serviceDetail.getCategoryIntroduction());
        // Fixing the height at ten line heights collapses the introduction at once. With a 40 px
        // line height the view is 400 px tall, whatever the length of the text.
        contentView.setHeight(contentView.getLineHeight() * MAX_COLLAPSED_LINES);

        // getLineCount is read in a posted task because it reflects the new text only after
        // layout. The expand control is shown only when the text needs more than ten lines.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                openAllLayout.setVisibility(
                        contentView.getLineCount() > MAX_COLLAPSED_LINES ? View.VISIBLE : View.GONE);
            }
        });

        // A fresh listener starts with expanded false, matching the collapsed height just set, so
        // each response resets the toggle.
        openAllLayout.setOnClickListener(new ExpandToggleListener());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(serviceDetail.getImageUrl(), imageView, imageOptions, null);
    }

    /**
     * Handles the general API result event by closing the progress dialog; no fields change here.
     */
    public void onEvent(ApiResult result) {
        ProgressDialogHelper.dismiss();
    }

    private class ExpandToggleListener implements View.OnClickListener {
        /**
         * False while collapsed. It is flipped at the start of each tap, so during the animation
         * it names the state being animated to.
         */
        boolean expanded;

        @Override
        public void onClick(View v) {

            expanded = !expanded;
            // Stopping any running height animation first keeps two animations from setting the
            // height at once.
            contentView.clearAnimation();

            final int deltaHeight;
            final int contentHeight = contentView.getHeight();
            if (expanded) {
                // The delta is the gap from the current height to the target. With 40 px lines, 25
                // lines of text and a 400 px collapsed view, expanding gives 25*40-400 = 600.
                deltaHeight = contentView.getLineHeight() * contentView.getLineCount()
                        - contentView.getHeight();
                RotateAnimation rotate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(200);
                // setFillAfter keeps the arrow at its end angle, so it stays flipped while
                // expanded.
                rotate.setFillAfter(true);
                expandIconView.startAnimation(rotate);
                expandTextView.setText("收起全文");

            } else {
                // Collapsing targets ten line heights; from the 1000 px expanded view in the
                // example above, this gives 400-1000 = -600.
                deltaHeight = MAX_COLLAPSED_LINES * contentView.getLineHeight()
                        - contentView.getHeight();
                RotateAnimation rotate = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(200);
                rotate.setFillAfter(true);
                expandIconView.startAnimation(rotate);
                expandTextView.setText("展开全文");
            }
            Animation animation = new Animation() {

                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // The height moves linearly from contentHeight to contentHeight+deltaHeight as
                    // interpolatedTime goes from 0 to 1. With the numbers above it passes 700 px
                    // halfway through an expand.
                    contentView.setHeight((int) (contentHeight + deltaHeight * interpolatedTime));
                }
            };

            animation.setDuration(200);
            contentView.startAnimation(animation);
        }
    }
}
