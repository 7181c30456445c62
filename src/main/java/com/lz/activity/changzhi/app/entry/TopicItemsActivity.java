/*
 * Lists the topics of one class: it reads the "topicClass" extra and passes it, this activity and
 * the topicParent layout to XiangyangTopicTask as a three-element argument array.
 */
package com.lz.activity.changzhi.app.entry;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.task.XiangyangTopicTask;

public class TopicItemsActivity extends Activity {
	private LinearLayout ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topic_items_layout);
		ll = (LinearLayout)findViewById(R.id.topicParent);
		String name = getIntent().getStringExtra("topicClass");
		Object[] objs = new Object[3];
		objs[0] = name;objs[1] = this;objs[2] = ll;
		new XiangyangTopicTask(ll).execute(objs);
	}

}
