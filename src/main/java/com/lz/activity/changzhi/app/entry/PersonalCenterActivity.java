/*
 * Shows a personal-centre screen built from the customer values held in Global, or hands off to a
 * menu action when no user name is set. check() runs on both onCreate and onNewIntent, so the
 * screen is rebuilt each time the activity is delivered. A preview button is added only when the
 * customer status is "1", followed by a gray divider and a back button that finishes the activity.
 */
package com.lz.activity.changzhi.app.entry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.factory.MenuFactory;

public class PersonalCenterActivity extends Activity {

	private Context context;
	private LinearLayout personalCenterContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		context = this;

		check();

	}

	/**
	 * 在内置的查看中，需要为客户创建一个“预览”按钮
	 */
	private void check() {

		// The intent argument is not read; the array comes entirely from the Global customer
		// fields, in the order user name, password, status, then the last two.
		Object[] objs = getDatas(getIntent());
		// A null user name or an empty one both count as "no user" and skip the layout entirely.
		if (objs[0] == null || objs[0].toString().equals("")) {
			// 没有用户名时转到对应菜单
			MenuFactory.getInstance().menuAction(this, 8);
		} else {
			// Inflating the layout again on each check() gives a fresh container, so a repeated
			// onNewIntent does not pile up duplicate buttons.
			setContentView(R.layout.personal_center);
			personalCenterContainer = (LinearLayout) this.findViewById(R.id.personalCenterContainer);

			if ("1".equals(objs[2].toString())) {
				Button previewBtn = new Button(context);
				previewBtn.setGravity(Gravity.LEFT);
				previewBtn.setText(R.string.preview);
				previewBtn.setTextSize(24);
				previewBtn.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
				previewBtn.setBackgroundResource(R.drawable.list_top);
				personalCenterContainer.addView(previewBtn);
				previewBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, PreviewActivity.class);
						context.startActivity(intent);
					}
				});
			}

			TextView line = new TextView(context);
			line.setBackgroundColor(Color.GRAY);
			// The divider is a bare TextView sized to full width and 2 pixels high, drawn only by
			// its gray background.
			personalCenterContainer.addView(line, -1, 2);

			Button backBtn = new Button(context);
			backBtn.setGravity(Gravity.LEFT);
			backBtn.setText(R.string.back);
			backBtn.setTextSize(24);
			backBtn.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
			backBtn.setBackgroundResource(R.drawable.list_bottom);
			personalCenterContainer.addView(backBtn);
			backBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PersonalCenterActivity.this.finish();
				}
			});

		}
	}

	private Object[] getDatas(Intent intent) {

		Object[] objs = new Object[] { Global.WENDAO_CUSTOMER_USERNAME, Global.WENDAO_CUSTOMER_PASSWORD, Global.WENDAO_CUSTOMER_STATUS,
				Global.WENDAO_CUSTOMER_SUC, Global.WENDAO_CUSTOMER_IP };
		return objs;
	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		check();
	}

}
