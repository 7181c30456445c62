/*
 * Abstract adapter base that adds the addFresh and addMore data contract.
 */
package com.lz.activity.changzhi.app.entry.adapter;

import android.widget.BaseAdapter;

public abstract class ListViewHasHeadAdapter extends BaseAdapter implements ListViewRefreshData {
	
}
