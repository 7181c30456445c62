/*
 * Shows a one-time intro image. Tapping it sets the isfirstuse preference to false, opens an email
 * chooser with a prefilled recipient, subject and body, and closes this screen.
 */
package com.lz.activity.changzhi.app.entry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.core.util.SharePrefrenceUtil;

public class BaoiaoFirstActivity extends Activity{

	private ImageView img;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.biaoliao_first);
		
		img=(ImageView)findViewById(R.id.fistuse);
		img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SharePrefrenceUtil.saveBoolean(BaoiaoFirstActivity.this, "isfirstuse", false);
				Intent i = new Intent(Intent.ACTION_SEND); 
			 	// The message/rfc822 type limits the chooser to email apps. finish runs right
			 	// after, so this screen is gone when the mail app closes.
			 	i.setType("message/rfc822") ; 
			 	i.putExtra(Intent.EXTRA_EMAIL  , new String[]{"tips@newsdesk.example"}); 
			 	i.putExtra(Intent.EXTRA_SUBJECT, "我要报料");
			 	i.putExtra(Intent.EXTRA_TEXT   , "报料内容："); 
			 	startActivity(Intent.createChooser(i, "Select email application."));
			 	finish();
			}
		});
	}
	

}
