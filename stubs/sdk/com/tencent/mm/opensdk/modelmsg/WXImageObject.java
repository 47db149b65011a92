// Stand-in of the WeChat OpenSDK's shared image (com.tencent.mm.opensdk.modelmsg.WXImageObject).
package com.tencent.mm.opensdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;
}
