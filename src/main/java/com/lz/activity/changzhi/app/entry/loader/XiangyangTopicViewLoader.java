/*
 * Shows a fixed list of twelve topic names, each with an arrow icon, and opens TopicItemsActivity
 * for the tapped topic. loader() inflates the layout, caches it under "xiangyangtopic" and
 * attaches it to the parent. It then builds one map per name for a SimpleAdapter and installs a
 * click listener that turns the row position into a topic label. It reads context, parent and
 * cacheManager from the base class, so these must be set before loader() runs.
 */
package com.lz.activity.changzhi.app.entry.loader;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.lz.activity.changzhi.R;
import com.lz.activity.changzhi.app.entry.TopicItemsActivity;
import com.lz.activity.changzhi.core.util.Resolution;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XiangyangTopicViewLoader extends AbstractViewLoader {
	/**
	 * Created eagerly when the class loads; the private constructor keeps this the only instance.
	 */
	private static XiangyangTopicViewLoader instance = new XiangyangTopicViewLoader();
	public static int DETECT_CLICK_ACTION = 0;
	
	public static XiangyangTopicViewLoader getInstance() {
		return instance;
	}

	private XiangyangTopicViewLoader() {
		super();
	}
	
	/**
	 * Order matters: the click handler's switch maps position 0 to the first entry, 1 to the
	 * second and so on. Reordering here must be matched there.
	 */
	private String[] items = new String[] {"要闻","环球","服务","文娱","体育","教育","健康","汽车","房产","旅游","美食","家居"};

	@Override
	public void loader() { 
		
		View more = View.inflate(context, R.layout.xiangyang_topic_content, null);
		FrameLayout layout = (FrameLayout) more.findViewById(R.id.mywendaoParent);
		cacheManager.getCachePool().put("xiangyangtopic", more);
		parent.addView(more,LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
		
		LinearLayout layout1 = (LinearLayout) more.findViewById(R.id.moreParent_layout);
		LinearLayout layout2 = (LinearLayout) more.findViewById(R.id.more_layout);
		RelativeLayout moreTopLayout = (RelativeLayout) more.findViewById(R.id.more_top);
		moreTopLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(Resolution.getInstance().getScreenHeight() * 0.093)));;
		ListView moreListView = (ListView) more.findViewById(R.id.more_lv);
		// A zero, transparent cache color hint stops the list from painting a solid color behind
		// rows while scrolling.
		moreListView.setCacheColorHint(0);
		
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < items.length; i++) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("name", items[i]);
			item.put("desc", R.drawable.arrow);
			data.add(item);
		}
		// Each row's name is bound to R.id.name and the drawable id stored under desc to
		// R.id.desc.
		final SimpleAdapter adapter  = new SimpleAdapter(context, data, R.layout.more_list_item, new String[] {"name", "desc"}, new int[] {R.id.name, R.id.desc});
		moreListView.setAdapter(adapter);
		
		moreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Object[] objs = new Object[2];
				// arg2 is the tapped row's position: tapping row 4 (体育) sends 襄阳体育. A position
				// outside 0–11 leaves objs[0] null, so the extra is null.
				switch(arg2){
				case 0:
					objs[0] = "襄阳要闻";
					break;
				case 1:
					objs[0] = "襄阳环球";
					break;
				case 2:
					objs[0] = "襄阳服务";
					break;
				case 3:
					objs[0] = "襄阳文娱";
					break;
				case 4:
					objs[0] = "襄阳体育";
					break;
				case 5:
					objs[0] = "襄阳教育";
					break;
				case 6:
					objs[0] = "襄阳健康";
					break;
				case 7:
					objs[0] = "襄阳汽车";
					break;
				case 8:
					objs[0] = "襄阳房产";
					break;
				case 9:
					objs[0] = "襄阳旅游";
					break;
				case 10:
					objs[0] = "襄阳美食";
					break;
				case 11:
					objs[0] = "襄阳家居";
					break;
					default:
				}
				Intent intent = new Intent(context,TopicItemsActivity.class);
				intent.putExtra("topicClass", (String)objs[0]);
				context.startActivity(intent);
				
			}
			
		});

	}

}
