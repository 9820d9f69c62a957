// Stand-in for the response object of UMeng's bundled, simplified WeChat module (the share SDK is
// not served by Maven Central; the SDK ships this class obfuscated).
package com.umeng.weixin.umengwx;

public class WXResp {
}
