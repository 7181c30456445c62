/*
 * Callback contract for an authorization dialog to report success, dialog errors, cancellation or
 * Weibo exceptions.
 */
package com.lz.activity.changzhi.core.weibo.sina.nets;

import android.os.Bundle;

public interface WeiboDialogListener{
    
	//授权成功

	public void onComplete(Bundle values);

	public void onError(DialogError e);


	public void onCancel();

	public void onWeiboException(WeiboException e);
}
