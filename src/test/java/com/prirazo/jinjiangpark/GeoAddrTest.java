/*
 * Checks that both GeoAddr classes, the app's and the nav package's, turn a point into its city
 * name with the trailing 市 dropped and keep the city code beside it. The first test drives the
 * shared instances through a real search. The second sets names directly on fresh instances.
 */
package com.prirazo.jinjiangpark;

import static com.prirazo.jinjiangpark.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.amap.api.maps.model.LatLng;
import com.prirazo.jinjiangpark.nav.ParkLatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The city of a point, in both copies of GeoAddr. */
@RunWith(RobolectricTestRunner.class)
public class GeoAddrTest {

    @Test
    public void bothCopiesGiveTheCityOfAPointWithoutShiAndKeepItWithItsCode() {
        Context app = RuntimeEnvironment.getApplication();
        GeoAddr.buildGeo(app);
        com.prirazo.jinjiangpark.nav.GeoAddr.buildGeo(app);
        GeoAddr geo = GeoAddr.sharedGeo();
        com.prirazo.jinjiangpark.nav.GeoAddr navGeo = com.prirazo.jinjiangpark.nav.GeoAddr.sharedGeo();
        // Clearing the names first means the later cityName asserts can only pass on what these
        // searches stored.
        geo.setCityName(null);
        navGeo.setCityName(null);
        ParkLatLng kaiyuan = ParkLatLng.build(new LatLng(24.9139, 118.5831)); // 泉州开元寺, 泉州市
        String[] got = new String[2];

        geo.search(kaiyuan, city -> got[0] = city);
        navGeo.search(kaiyuan, city -> got[1] = city);
        // The searches answer through callbacks, so both slots are polled until they are filled
        // before any assert runs.
        waitFor(() -> got[0] != null && got[1] != null);

        assertEquals("泉州", got[0]);
        assertEquals("泉州", geo.cityName());
        assertEquals("0595", geo.cityCode());
        assertEquals("泉州", got[1]);
        assertEquals("泉州", navGeo.cityName());
        assertEquals("0595", navGeo.cityCode());
    }

    @Test
    public void cityNameDropsATrailingShiAndKeepsNull() {
        GeoAddr geo = new GeoAddr(RuntimeEnvironment.getApplication());
        com.prirazo.jinjiangpark.nav.GeoAddr navGeo =
                new com.prirazo.jinjiangpark.nav.GeoAddr(RuntimeEnvironment.getApplication());

        geo.setCityName("泉州市");
        navGeo.setCityName("泉州市");
        assertEquals("泉州", geo.cityName());
        assertEquals("泉州", navGeo.cityName());
        // A null name stays null on the way out.
        geo.setCityName(null);
        navGeo.setCityName(null);
        assertNull(geo.cityName());
        assertNull(navGeo.cityName());
    }
}
