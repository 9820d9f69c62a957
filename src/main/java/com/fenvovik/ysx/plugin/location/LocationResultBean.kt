/*
 * Holds a latitude and longitude as nullable strings, both null until set.
 */
package com.fenvovik.ysx.plugin.location

class LocationResultBean {
    var latitude: String? = null
    var longitude: String? = null
}
