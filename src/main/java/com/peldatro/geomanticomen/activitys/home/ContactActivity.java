/*
 * Shows contact details: four images that open a full-screen copy in CodeBigImgActivity, three
 * underlined phone numbers, and a WebView with a contact page. Tapping a number, or a tel: link in
 * the page, leads to showCallDialog. Every path to placing a call goes through that method.
 */
package com.peldatro.geomanticomen.activitys.home;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gardevex.tinkersframework.activity.ProgressDialogHelper;

import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.activitys.GeomanticOmenBaseActivity;

public class ContactActivity extends GeomanticOmenBaseActivity {

	private TextView allPhoneView;
	private TextView beijingPhoneView;
	private TextView tianjinPhoneView;
	/**
	 * Set in onCreate. Its client decides what each tapped link does.
	 */
	private WebView webView;
	public ContactActivity() {
		super(false, R.id.ll_root_contact);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        
        RelativeLayout layout = (RelativeLayout)findViewById(R.id.rl_contact_back);
        layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ContactActivity.this.finish();
			}
		});
        
        ImageView imgbeijing = (ImageView)findViewById(R.id.iv_contact_beijing);
        imgbeijing.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each image sends a code from "1" to "4", which CodeBigImgActivity maps to one
				// image. These codes must stay in step with that mapping.
				Intent intent = new Intent(ContactActivity.this, CodeBigImgActivity.class);
				intent.putExtra("INTENT_CONTACT_CODE", "1");
				ContactActivity.this.startActivity(intent);
			}
		});
        ImageView imgtianjin = (ImageView)findViewById(R.id.iv_contact_tianjin);
        imgtianjin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ContactActivity.this, CodeBigImgActivity.class);
				intent.putExtra("INTENT_CONTACT_CODE", "2");
				ContactActivity.this.startActivity(intent);
			}
		});
        ImageView imgmianxiang = (ImageView)findViewById(R.id.iv_contact_mianxiang);
        imgmianxiang.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ContactActivity.this, CodeBigImgActivity.class);
				intent.putExtra("INTENT_CONTACT_CODE", "3");
				ContactActivity.this.startActivity(intent);
			}
		});
        ImageView imgtanling = (ImageView)findViewById(R.id.iv_contact_tanling);
        imgtanling.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ContactActivity.this, CodeBigImgActivity.class);
				intent.putExtra("INTENT_CONTACT_CODE", "4");
				ContactActivity.this.startActivity(intent);
			}
		});
        
        // Each view's shown text is the number passed to showCallDialog, so what the layout shows
        // is what gets dialled.
        allPhoneView = (TextView)findViewById(R.id.tv_contact_all_phone);
        beijingPhoneView = (TextView)findViewById(R.id.tv_contact_beijing_phone);
        tianjinPhoneView = (TextView)findViewById(R.id.tv_contact_tianjin_phone);
        
        // Underline is added to the paint's flags, so anti-aliasing and the others stay.
        allPhoneView.getPaint().setFlags(allPhoneView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        beijingPhoneView.getPaint().setFlags(beijingPhoneView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tianjinPhoneView.getPaint().setFlags(tianjinPhoneView.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        
        webView = (WebView)findViewById(R.id.wv_contact_view);
        
        allPhoneView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String num = allPhoneView.getText().toString();
				showCallDialog(num);
			}
		});
        
        beijingPhoneView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String beijingNum = beijingPhoneView.getText().toString();
				showCallDialog(beijingNum);
			}
		});
        
        tianjinPhoneView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String tianjinNum = tianjinPhoneView.getText().toString();
				showCallDialog(tianjinNum);
			}
		});
        
        
        // JavaScript is on and caching is off, so the page is fetched fresh. The page is laid out
        // in a single column at a 150 percent initial scale, with zoom allowed and smaller text.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN ); 
        webView.setInitialScale(150);
        settings.setSupportZoom(true);//支持缩放
        settings.setTextSize(WebSettings.TextSize.SMALLER);
        webView.setWebViewClient(new WebViewClient() {
        	
        	// This always returns true, so the WebView never follows a link itself. Only "tel:"
        	// links are acted on, and all others are dropped.
        	@Override
        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	    if ( url.startsWith("tel:")){
        	        String num = url.substring(url.lastIndexOf("/") + 1);
        	        Uri data = Uri.parse(num);
        	        String phone = "tel".equalsIgnoreCase(data.getScheme()) ? data.getSchemeSpecificPart() : num;
        	         // Without CALL_PHONE, no dialog is shown. Instead a toast appears and the
        	         // permission is requested with request code 1.
        	         if (ActivityCompat.checkSelfPermission(ContactActivity.this, Manifest.permission.CALL_PHONE)
								== PackageManager.PERMISSION_GRANTED) {
							showCallDialog(phone);
						} else {
							//打电话需要动态申请此权限
							ProgressDialogHelper.showToastText("没有权限，请手动开启");
							ActivityCompat.requestPermissions(ContactActivity.this, new
									String[]{Manifest.permission.CALL_PHONE}, 1);
						}
        	    }
        	    return true;
        	}  
        });
        // Loaded once in onCreate. With LOAD_NO_CACHE, each creation of the activity fetches it
        // again.
        webView.loadUrl("http://api.contact-service.example/api/contact_us");
	    
	}
	
	/**
	 * Asks the user to confirm calling phone. OK asks for CALL_PHONE when it is not held, and starts
	 * the call once it is granted.
	 */
	private void showCallDialog(final String phone) {
		// The message is the common call message with the number appended.
		String title = getResources().getString(R.string.common_call_title);
		String message = getResources().getString(R.string.common_call_message) + phone;
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this)
		.setTitle(title)
		.setMessage(message)
		.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// requestPermissionsWithRationale comes from the base activity. The call starts
				// only in onPermissionGranted, and a denial does nothing.
				requestPermissionsWithRationale(ContactActivity.this, new String[]{Manifest.permission.CALL_PHONE}, new PermissionCallback() {
					@Override
					public void onPermissionGranted() {
						// ACTION_CALL dials without going through the dialer, which is why it
						// needs CALL_PHONE.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
						ContactActivity.this.startActivity(intent);
					}

					@Override
					public void onPermissionDenied() {
					}
				});
			}
		})
		.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertBuilder.show();
	}

}
