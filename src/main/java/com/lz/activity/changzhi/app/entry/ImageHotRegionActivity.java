/*
 * Activity that only calls the base onCreate and sets no layout or state.
 */
package com.lz.activity.changzhi.app.entry;

import android.app.Activity;
import android.os.Bundle;

public class ImageHotRegionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
