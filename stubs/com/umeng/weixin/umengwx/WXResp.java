// Stand-in for the response object of UMeng's bundled, simplified WeChat module (the share SDK is
// not served by Maven Central).
package com.umeng.weixin.umengwx;

public class WXResp {
}
