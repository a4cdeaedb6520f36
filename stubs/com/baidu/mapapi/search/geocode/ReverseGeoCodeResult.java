/* Stand-in for the Baidu search SDK (not served here): the stand-in does no reverse geocoding. */
package com.baidu.mapapi.search.geocode;

public class ReverseGeoCodeResult {
}
