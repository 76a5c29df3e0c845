/* Stand-in for the AMap SDK's AMapLocationClientOption, written for this project: how often an
 * AMapLocationClient asks for fixes. */
package com.amap.api.location;

public class AMapLocationClientOption {

    /** Stored only: every mode takes its fixes from the platform's GPS provider. */
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    long interval = 2000; // milliseconds

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        locationMode = mode;
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }
}
