/*
 * A PopupWindow subclass that adds nothing to it.
 */
package com.lz.activity.changzhi.app.entry.widget;

import android.widget.PopupWindow;

public class PaperPopupMenu extends PopupWindow {
}
