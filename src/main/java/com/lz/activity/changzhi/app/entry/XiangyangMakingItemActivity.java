/*
 * Shows the "拍客" item list. It sets the top bar height from the screen height, makes the back
 * button finish the activity, and starts XiangyangMakingItemTask to fill the topicParent layout
 * for the "id" intent extra.
 */
package com.lz.activity.changzhi.app.entry;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.task.XiangyangMakingItemTask;
import com.lz.activity.changzhi.core.util.Resolution;

public class XiangyangMakingItemActivity extends Activity {

    private LinearLayout ll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xiangyang_topic_items_layout);

        // The top bar is 9.3% of the screen height; a 1280 px screen gives (int)(1280*0.093) = 119
        // px.
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.flashTopLayout);
        relativeLayout
                .setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)
                        (Resolution.getInstance().getScreenHeight() * 0.093)));
        Button backBtn = (Button)(Button) findViewById(R.id.flashBackbtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
               XiangyangMakingItemActivity.this.finish();
                
            }
        });

        TextView name = (TextView) findViewById(R.id.flashPaperName);
        name.setText("拍客");
        ll = (LinearLayout) findViewById(R.id.topicParent);
        // The task gets the container and receives this activity and the id as arguments; a
        // missing extra passes null.
        new XiangyangMakingItemTask(ll).execute(this, getIntent().getStringExtra("id"), null, null);

    }
}
