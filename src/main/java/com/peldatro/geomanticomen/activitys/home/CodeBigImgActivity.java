/*
 * Shows one of four contact images full screen, chosen by the INTENT_CONTACT_CODE string extra
 * that ContactActivity sends. Tapping the back area closes it.
 */
package com.peldatro.geomanticomen.activitys.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.peldatro.geomanticomen.R;
import com.peldatro.geomanticomen.activitys.GeomanticOmenBaseActivity;

public class CodeBigImgActivity  extends GeomanticOmenBaseActivity {

	public CodeBigImgActivity() {
		super(false, R.id.rl_root_bigimage_bg);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_image);
        
        Intent intent = getIntent();
        String type = intent.getStringExtra("INTENT_CONTACT_CODE");
        
        RelativeLayout backLayout = (RelativeLayout)findViewById(R.id.rl_bigimage_backbg);
        backLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CodeBigImgActivity.this.finish();
			}
		});
        ImageView img = (ImageView)findViewById(R.id.iv_bigimage_code);
        // Codes "1" to "4" match the four images tapped in ContactActivity; for example, "3" shows
        // contact_mianxiang. Any other code sets no image and leaves the ImageView as inflated.
        if (type.equals("1")) {
        	img.setImageResource(R.drawable.contact_beijing);
        }
        else if (type.equals("2")) {
        	img.setImageResource(R.drawable.contact_tianjin);
        }
        else if (type.equals("3")) {
        	img.setImageResource(R.drawable.contact_mianxiang);
        }
        else if (type.equals("4")) {
        	img.setImageResource(R.drawable.contact_tanling);
        }
	}
}
