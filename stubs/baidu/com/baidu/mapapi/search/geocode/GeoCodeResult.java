/* Stand-in for the Baidu search SDK: the result of a geocoding; the stand-in makes none. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
