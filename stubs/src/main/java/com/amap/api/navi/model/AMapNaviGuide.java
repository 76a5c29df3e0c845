// Stand-in for the AMap SDK class com.amap.api.navi.model.AMapNaviGuide, written for this project.
package com.amap.api.navi.model;

/**
 * One leg of a calculated route, named by its road ("" when unknown).
 */
public class AMapNaviGuide {
    private final String name;

    /** Stand-in constructor, used by AMapNavi. */
    public AMapNaviGuide(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
