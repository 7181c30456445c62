// Stand-in for the WeChat SDK's WXFileObject: a shared file, given by its path.
package com.tencent.mm.sdk.openapi;

public class WXFileObject implements WXMediaMessage.IMediaObject {

	public String filePath;
}
