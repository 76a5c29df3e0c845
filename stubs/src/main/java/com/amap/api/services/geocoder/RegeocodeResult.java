// Stand-in for the AMap SDK class com.amap.api.services.geocoder.RegeocodeResult, written for this project.
package com.amap.api.services.geocoder;

/**
 * A reverse geocode's answer: the address found.
 */
public class RegeocodeResult {
    private final RegeocodeAddress address;

    RegeocodeResult(RegeocodeAddress address) {
        this.address = address;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
