/*
 * Contract for placing a screen into a parent view group under a given key.
 */
package com.lz.activity.changzhi.app.entry.loader;

import android.content.Context;
import android.view.ViewGroup;

public interface IViewLoader {

    public void startLoader(Context context, ViewGroup parent, String key);

}
