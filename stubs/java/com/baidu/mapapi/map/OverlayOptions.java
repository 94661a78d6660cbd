// Stand-in for the Baidu map's overlay description (com.baidu.mapapi.map.OverlayOptions), the base
// of the markers added to a map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
