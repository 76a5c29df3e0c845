// Stand-in for the AMap SDK class com.amap.api.navi.model.NaviInfo, written for this project.
package com.amap.api.navi.model;

/**
 * Appears only in AMapNaviListener's signatures; the stand-in never sends one.
 */
public class NaviInfo {
}
