/* Stand-in for the Baidu map SDK: a window shown over the map. */
package com.baidu.mapapi.map;

public class InfoWindow {
}
