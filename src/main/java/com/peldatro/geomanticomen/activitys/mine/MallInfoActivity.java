/*
 * Shows one shop product passed in through the launching Intent and lets the user exchange points
 * for it. onCreate reads the product, and initViews then fills the title, score, description and
 * image and wires the buttons. The exchange button checks login first and phone binding second,
 * and sends the user to the login or bind-phone screen when either is missing. Only a logged-in
 * user with a phone gets a confirm dialog, whose OK sends a CommodityExchangeRequest with the
 * product id. The reply arrives in onEvent, which toasts the server's message.
 */
package com.peldatro.geomanticomen.activitys.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.common.ImageLoaders;
import com.peldatro.geomanticomen.activitys.BindPhoneActivity;
import com.peldatro.geomanticomen.activitys.GeomanticOmenBaseActivity;
import com.peldatro.geomanticomen.activitys.LoginActivity;
import com.peldatro.geomanticomen.data.store.UserPrefs;
import com.peldatro.geomanticomen.request.CommodityExchangeRequest;
import com.peldatro.geomanticomen.response.ParamResponse;
import com.peldatro.geomanticomen.model.ProductItem;

import org.apache.commons.lang.StringUtils;

public class MallInfoActivity extends GeomanticOmenBaseActivity
{

    public MallInfoActivity()
    {
        super(true, R.id.rl_root_mall_info_bg);
    }

    private ProductItem mallInfo;
    DisplayImageOptions displayOptions;

    private ImageView mallImage;
    private TextView titleView;
    private TextView integralView;
    private TextView descriptionView;
    private Button changeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_info);
        // The product must come in the "INTENT_MALL_INFO" extra. initViews reads it
        // straight away to fill the views.
        mallInfo = (ProductItem) getIntent().getSerializableExtra("INTENT_MALL_INFO");
        // Must be set before initViews, which passes these display options to the image loader for
        // the product image.
        displayOptions = ImageLoaders.newsOptions();
        initViews();
    }

    private void initViews()
    {

        //------------头部----------------
        RelativeLayout backLayout = (RelativeLayout) this.findViewById(R.id.rl_mall_info_back);

        //------------内容----------------
        mallImage = (ImageView) this.findViewById(R.id.iv_mall_info_img);
        titleView = (TextView) this.findViewById(R.id.tv_mall_info_content_title);
        integralView = (TextView) this.findViewById(R.id.tv_mall_info_ingeral);
        descriptionView = (TextView) this.findViewById(R.id.tv_mall_info_description);

        //--------------底部-------
        changeButton = (Button) findViewById(R.id.btn_mall_info_change);

        //----------------头部事件--------------------------

        backLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        //--------------------内容-----------------------

        titleView.setText(mallInfo.getProductName());
        // The score is shown with a points suffix, e.g. a score of 200 reads "200 积分".
        integralView.setText(mallInfo.getScore() + " 积分");
        descriptionView.setText(mallInfo.getDescription());
        // Loads the image into mallImage with the options set in onCreate; the null listener means
        // nothing here reacts to completion or failure.
        ImageLoader.getInstance().displayImage(mallInfo.getImageUrl(), mallImage, displayOptions, null);

        //-------------事件---------------------------------

        changeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Both flags are read at click time, not in onCreate, so logging in or binding a
                // phone in the screens launched below counts when the user returns and taps again.
                Boolean hasPhone = UserPrefs.getInstance(MallInfoActivity.this).hasPhoneNumber();
                Boolean isLogin = UserPrefs.getInstance(MallInfoActivity.this).isLoggedIn();

                // Login is checked before the phone, so a logged-out user always goes to
                // LoginActivity, whatever the phone flag says.
                if (isLogin)
                {
                    if (hasPhone)
                    {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(MallInfoActivity.this);
                        dialog.setTitle(R.string.mall_get);
                        dialog.setMessage(R.string.mall_market_toast);
                        // Only OK sends the request; Cancel has a null listener, so the dialog
                        // just closes.
                        dialog.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i)
                            {
                                CommodityExchangeRequest commodityExchangeRequest = new CommodityExchangeRequest();
                                // The request carries only the product id; no score amount is sent
                                // from here.
                                commodityExchangeRequest.setId(mallInfo.getId());
                                sendRequest(commodityExchangeRequest);
                            }
                        }).setNegativeButton(R.string.common_cancel, null).show();
                    } else
                    {
                        Intent intent = new Intent(MallInfoActivity.this, BindPhoneActivity.class);
                        startActivity(intent);
                    }
                } else
                {
                    Intent intent = new Intent(MallInfoActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Handles the reply to the exchange request: the server's text is toasted as is, and a null or
     * blank text falls back to a fixed message about too few points.
     */
    public void onEvent(ParamResponse paramResponse)
    {
        String str = paramResponse.getResponseParam();
        if (StringUtils.isBlank(str))
        {
            str = "积分不足";
        }
        Toast.makeText(MallInfoActivity.this, str, Toast.LENGTH_SHORT).show();
    }

}
