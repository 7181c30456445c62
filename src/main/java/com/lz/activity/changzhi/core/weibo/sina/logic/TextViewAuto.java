/*
 * A TextView that, on each touch, fires the first ClickableSpan lying in the current selection
 * range and reports the event as handled only in that case.
 */
package com.lz.activity.changzhi.core.weibo.sina.logic;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class TextViewAuto extends TextView
{


	public TextViewAuto(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public TextViewAuto(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public TextViewAuto(Context context)
	{
		super(context);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// super runs first so the normal TextView touch handling still takes place before the
		// spans are checked.
		super.onTouchEvent(event);
		SpannableString mSpannableString = new SpannableString(getText());
		ClickableSpan[] link = mSpannableString.getSpans(getSelectionStart(), getSelectionEnd(), ClickableSpan.class);
		if(link.length != 0){
			//触发选中位置的第一个链接，事件已被处理，返回true
			link[0].onClick(this);
			return true;
		}
		// Returning false when no link matched tells the parent the event was not consumed, even
		// though super already processed it.
		return false;
	}

	
}
