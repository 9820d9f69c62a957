/*
 * Upload reply; d.headerPic holds the header picture value the server returns.
 */
package com.melmebex.taobaoer.bean

class FileUploadResponseBean : BaseBean() {
    var d: D? = null

    class D {
        var headerPic: String? = null
    }
}
