/* Stand-in for the Baidu map and location SDK (a map renderer and location device that cannot be had): something drawn over the map (the stand-in draws nothing). */
package com.baidu.mapapi.map;

public abstract class Overlay {
}
