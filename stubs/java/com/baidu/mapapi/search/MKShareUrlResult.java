/* Replacement for the Baidu search SDK: a result of a search this app never starts. */
package com.baidu.mapapi.search;

public class MKShareUrlResult {
}
