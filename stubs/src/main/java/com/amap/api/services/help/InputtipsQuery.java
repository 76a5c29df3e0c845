// Stand-in for the AMap SDK class com.amap.api.services.help.InputtipsQuery, written for this project.
package com.amap.api.services.help;

/**
 * An input tips request: the text typed so far and the city to look in (null or "" for any).
 */
public class InputtipsQuery {
    final String keyword;
    final String city;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }
}
