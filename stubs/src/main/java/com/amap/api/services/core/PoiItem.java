// Stand-in for the AMap SDK class com.amap.api.services.core.PoiItem, written for this project.
package com.amap.api.services.core;

import java.io.Serializable;

/**
 * One point of interest found by a search. Serializable, so a list of them can travel in a Bundle.
 */
public class PoiItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String id;
    private final LatLonPoint point;
    private final String title;
    private final String snippet;
    private String typeDes = "";

    /**
     * Stand-in constructor: id, position, title (the place's name) and snippet (its address).
     */
    public PoiItem(String id, LatLonPoint point, String title, String snippet) {
        this.id = id;
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public String getTitle() {
        return title;
    }

    /** The address of the point. */
    public String getSnippet() {
        return snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    /** The type description; "" until set. */
    public String getTypeDes() {
        return typeDes;
    }

    public void setTypeDes(String typeDes) {
        this.typeDes = typeDes;
    }

    @Override
    public String toString() {
        return id + " " + title;
    }
}
