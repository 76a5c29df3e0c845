// Stand-in for the AMap SDK class com.amap.api.services.geocoder.GeocodeResult, written for this project.
package com.amap.api.services.geocoder;

/**
 * Result of a forward geocode. The stand-in never geocodes forward; the class only appears in the
 * listener's signature.
 */
public class GeocodeResult {
}
