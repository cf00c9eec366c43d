// Stand-in for the Baidu map SDK (not served): the coordinate type the app passes to SDKInitializer.
package com.baidu.mapapi;

public enum CoordType {
    BD09LL
}
