/* Replacement for the Baidu search SDK: one suggested name. */
package com.baidu.mapapi.search;

public class MKSuggestionInfo {
	public String key;
	public String city;
}
