/* Stand-in for the Baidu map and location SDK (a map renderer and location device that cannot be had): the data of the "my location" overlay. */
package com.baidu.mapapi.map;

public class LocationData {
	public double latitude;
	public double longitude;
	public float accuracy;
	public float direction;
}
