package com.prirazo.jinjiangpark;

import static com.prirazo.jinjiangpark.TestSupport.fix;
import static com.prirazo.jinjiangpark.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.prirazo.jinjiangpark.nav.ParkLatLng;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    MainActivity activity;
    MapView mapView;
    AMap map;

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startParkServer();
    }

    @Before
    public void open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        mapView = activity.findViewById(R.id.mapview);
        map = mapView.getMap();
    }

    @Test
    public void firstFixLocatesTheMapAndShowsTheParksAround() {
        fix(24.8118, 118.5846);

        assertEquals(24.8118, ParkLatLng.gpsPoint().latitude, 1e-9);
        assertEquals(118.5846, ParkLatLng.gpsPoint().longitude, 1e-9);
        assertEquals("晋江", GeoAddr.sharedGeo().cityName());
        assertEquals(new LatLng(24.8118, 118.5846), map.getCameraPosition().target);
        assertEquals(18f, map.getCameraPosition().zoom, 0);
        waitFor(() -> map.getMapScreenMarkers().size() == 10);
    }
}
