/*
 * Shows one topic's news list below a header that carries the topic name and a back button.
 * onCreate and onNewIntent both read the NewsChannelTitle extra and look up a
 * NewsChannelItemFragment by the tag "fragmentManager" plus its channel id. If that lookup finds
 * nothing, they create the fragment through NewsChannelItemFragment.newInstance; otherwise they
 * show the one that was found.
 */
package com.lz.activity.changzhi.app.entry.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.service.NewsChannelTitle;
import com.lz.activity.changzhi.core.util.Resolution;

public class TopicListActivity extends FragmentActivity implements NewsChannelItemFragment.FragmentGetActivity{

	private TextView headName;
	
	private NewsChannelItemFragment newsChannelItemFragment;

	private FragmentManager fragmentManager;
	
	private NewsChannelTitle newsChannelTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra is required, because its name and channelId are dereferenced below.
		newsChannelTitle = (NewsChannelTitle) getIntent().getParcelableExtra("newsChannelTitle");
		fragmentManager = getSupportFragmentManager();
		setContentView(R.layout.changzhi_topicmain);
		
		View view = findViewById(R.id.topic_head);
		// Header height is 9.3% of screen height, e.g. (int)(1920*0.093)=178 pixels at height
		// 1920.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, (int) (Resolution
						.getInstance().getScreenHeight() * 0.093));
		view.setLayoutParams(layoutParams);
		
		Button backBtn = (Button) view.findViewById(R.id.back);
		backBtn.setVisibility(View.VISIBLE);
		headName = (TextView) view.findViewById(R.id.serviceName);
		headName.setText(newsChannelTitle.name);
		
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Looking up the fragment by tag first means a fragment the manager restored after
		// recreation is reused rather than added a second time.
		newsChannelItemFragment = (NewsChannelItemFragment) fragmentManager.findFragmentByTag("fragmentManager"+newsChannelTitle.channelId);
		if(newsChannelItemFragment == null){
			// channelId must be numeric, or Integer.parseInt throws NumberFormatException.
			newsChannelItemFragment = NewsChannelItemFragment.newInstance(newsChannelTitle.channelId,
					newsChannelTitle.name, Integer.parseInt(newsChannelTitle.channelId),NewsChannelItemFragment.TypeFrom.topic);			
			fragmentManager.beginTransaction().add(R.id.fragmentmain, newsChannelItemFragment,"fragmentManager"+newsChannelTitle.channelId)
			.commit();
			
		}else{
			fragmentManager.beginTransaction().show(newsChannelItemFragment).commit();
		}
	}

	@Override
	public void dealHandler(String channelid) {
		
	}
	
	@Override
	  protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    // The header and fragment are switched to the topic carried by the new intent.
	    newsChannelTitle = (NewsChannelTitle) intent.getParcelableExtra("newsChannelTitle");
	    headName.setText(newsChannelTitle.name);
	    newsChannelItemFragment = (NewsChannelItemFragment) fragmentManager.findFragmentByTag("fragmentManager"+newsChannelTitle.channelId);
		if(newsChannelItemFragment == null){
			newsChannelItemFragment = NewsChannelItemFragment.newInstance(newsChannelTitle.channelId,
					newsChannelTitle.name, Integer.parseInt(newsChannelTitle.channelId),NewsChannelItemFragment.TypeFrom.topic);			
			// replace, not add, removes the previous topic's fragment from the container before
			// the new one is placed.
			fragmentManager.beginTransaction().replace(R.id.fragmentmain, newsChannelItemFragment,"fragmentManager"+newsChannelTitle.channelId)
			.commit();
			
		}else{
			fragmentManager.beginTransaction().show(newsChannelItemFragment).commit();
		}
	}

}
