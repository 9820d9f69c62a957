// Stand-in for the response object of UMeng's bundled WeChat module, under the name the app's code
// imports (the SDK ships it obfuscated; no such SDK is served by Maven Central).
package com.umeng.weixin.umengwx;

public class b {
}
