/*
 * Drives the main map screen against the park server. It covers the first GPS fix, the park
 * markers and their icons, the panel that a tapped park or a long-pressed point opens, the map
 * buttons, the back key and the intent to the route screen. Each test builds a fresh MainActivity
 * and lets the map's opening requests settle before feeding fixes through TestSupport.fix.
 * Coordinates are picked so that a known park sits at or near the screen centre, where tapCentre
 * lands.
 */
package com.prirazo.jinjiangpark;

import static com.prirazo.jinjiangpark.TestSupport.fix;
import static com.prirazo.jinjiangpark.TestSupport.settle;
import static com.prirazo.jinjiangpark.TestSupport.shows;
import static com.prirazo.jinjiangpark.TestSupport.tapCentre;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.prirazo.jinjiangpark.data.Image;
import com.prirazo.jinjiangpark.data.ParkInfo;
import com.prirazo.jinjiangpark.nav.ParkLatLng;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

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
        // setup runs create, start and resume, so the map exists and has its first camera before
        // any fix.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        mapView = activity.findViewById(R.id.mapview);
        map = mapView.getMap();
        settle(); // the requests of the map's first camera, before any fix
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * The instanceof check skips markers that carry no ParkInfo; asking for a park that has no
     * marker fails the test at once.
     */
    private Marker markerOf(int parkId) {
        for (Marker marker : map.getMapScreenMarkers()) {
            if (marker.getObject() instanceof ParkInfo && ((ParkInfo) marker.getObject()).ParkId == parkId) {
                return marker;
            }
        }
        throw new AssertionError("no marker for park " + parkId);
    }

    @Test
    public void firstFixLocatesTheMapAndShowsTheParksAround() {
        fix(24.8118, 118.5846);
        settle();

        assertEquals(24.8118, ParkLatLng.gpsPoint().latitude, 1e-9);
        assertEquals(118.5846, ParkLatLng.gpsPoint().longitude, 1e-9);
        assertEquals("晋江", GeoAddr.sharedGeo().cityName());
        assertEquals(new LatLng(24.8118, 118.5846), map.getCameraPosition().target);
        // The first fix centres the camera on the fix itself at zoom 18.
        assertEquals(18f, map.getCameraPosition().zoom, 0);
        // parks within half the screen's height, 127 m: 1001 and 1003, 116 m away
        assertEquals(2, map.getMapScreenMarkers().size());

        TestSupport.gpsOff(); // a failed fix keeps the point, the city and the map
        assertEquals(24.8118, ParkLatLng.gpsPoint().latitude, 1e-9);
        assertEquals("晋江", GeoAddr.sharedGeo().cityName());
        assertEquals(new LatLng(24.8118, 118.5846), map.getCameraPosition().target);
    }

    @Test
    public void parkMarkersFollowTheServerListWithIconsByClassAndState() {
        fix(24.8118, 118.5846);
        settle();
        for (Marker marker : map.getMapScreenMarkers()) {
            ParkInfo park = (ParkInfo) marker.getObject();
            // Icons are picked by ClassId, 1 for normal parks and anything else for road parks,
            // and indexed by State minus one, so State 1 uses the first icon.
            int[] icons = park.ClassId == 1 ? Image.NormalParks : Image.RoadParks;
            assertTrue(shows(marker, icons[park.State.intValue() - 1]));
        }

        // by park 1005, 700 m away, the parks out of view drop out of the answer and off the map
        fix(24.807, 118.58);
        // The location button recentres on the newest fix, and the map then asks again for the
        // parks in view.
        click(R.id.ic_seachmap_location);
        Set<Integer> listed = new HashSet<>();
        for (ParkInfo park : ParkInfo.sharedParkInfos()) {
            listed.add(park.ParkId);
        }
        Set<Integer> shown = new HashSet<>();
        for (Marker marker : map.getMapScreenMarkers()) {
            shown.add(((ParkInfo) marker.getObject()).ParkId);
        }
        assertTrue(listed.size() > 0 && !listed.contains(1001));
        // The shared park list and the markers must name the same parks, so the markers are
        // rebuilt from the new answer and none are left over from the old one.
        assertEquals(listed, shown);
        assertEquals(listed.size(), map.getMapScreenMarkers().size());
    }

    @Test
    public void tappingAParkShowsItsPanelAndSwapsTheSelectedIcon() {
        fix(24.81184, 118.5846); // 4 m from park 1001
        settle();
        // The camera sits on the fix, 4 m from park 1001, so a tap on the centre lands on that
        // park's marker.
        tapCentre(mapView);

        assertEquals(View.VISIBLE, visibility(R.id.park_bottom_seach));
        assertEquals(View.VISIBLE, visibility(R.id.bottom_top_park));
        assertEquals("青阳商业广场地下停车场", text(R.id.bottom_seach_park_word));
        assertEquals("距离：4m", text(R.id.park_distance));
        assertEquals("186", text(R.id.bottom_seach_park_space));
        assertEquals(View.VISIBLE, visibility(R.id.ic_iphone));
        // Selecting a park swaps in the selected icon set of the same class at State minus one:
        // park 1001 has State 1, so index 0.
        assertTrue(shows(markerOf(1001), Image.NormalSelParks[0]));

        // park 1003, 116 m away, without phone pay
        fix(24.8121, 118.5857);
        click(R.id.ic_seachmap_location);
        tapCentre(mapView);

        assertEquals("晋江市行政服务中心停车场", text(R.id.bottom_seach_park_word));
        assertEquals(View.GONE, visibility(R.id.ic_iphone));
        assertTrue(shows(markerOf(1003), Image.NormalSelParks[2]));
        // Selecting another park puts the former one back to its plain icon.
        assertTrue(shows(markerOf(1001), Image.NormalParks[0]));

        // park 1005: a road park of unknown size without phone pay
        fix(24.807, 118.58);
        click(R.id.ic_seachmap_location);
        tapCentre(mapView);

        assertEquals("崇德路路边停车位", text(R.id.bottom_seach_park_word));
        // An unknown size hides the free space field instead of showing a number.
        assertEquals(View.GONE, visibility(R.id.bottom_seach_park_space));
        // RoadSelParks index 3 means park 1005 has State 4.
        assertTrue(shows(markerOf(1005), Image.RoadSelParks[3]));
    }

    @Test
    public void longPressLooksUpThePointAndATapHidesIt() {
        fix(24.8179, 118.5843); // 晋江市医院
        settle();
        TestSupport.longPressCentre(mapView);
        settle();

        assertEquals(View.VISIBLE, visibility(R.id.park_bottom_seach));
        assertEquals(View.VISIBLE, visibility(R.id.bottom_top_nav));
        assertEquals("晋江市医院", text(R.id.bottom_seach_nav_word));
        assertEquals("晋江市青阳街道泉安中路16号", text(R.id.bottom_seach_nav_address));

        int markers = map.getMapScreenMarkers().size();
        // Action 0 is MotionEvent.ACTION_DOWN; a touch near the corner, away from every marker,
        // hides the panel and removes the marker the long press added.
        TestSupport.touch(mapView, 5, 5, 0);
        assertEquals(View.GONE, visibility(R.id.park_bottom_seach));
        assertEquals(markers - 1, map.getMapScreenMarkers().size());
    }

    @Test
    public void mapControlsMoveTheCameraAndBackExitsOnASecondPress() {
        fix(24.8118, 118.5846);
        fix(24.8150, 118.5890);
        // Each zoom button moves one step from 18: up to 19, then two steps down to 17, and the
        // location button sets it back to 18 on the newest of the two fixes.
        click(R.id.ic_seachmap_zoomadd);
        assertEquals(19f, map.getCameraPosition().zoom, 0);
        click(R.id.ic_seachmap_zoomdec);
        click(R.id.ic_seachmap_zoomdec);
        assertEquals(17f, map.getCameraPosition().zoom, 0);
        click(R.id.ic_seachmap_location);
        assertEquals(new LatLng(24.8150, 118.5890), map.getCameraPosition().target);
        assertEquals(18f, map.getCameraPosition().zoom, 0);

        // the back key first hides the panel, then asks for a second press
        TestSupport.longPressCentre(mapView);
        settle();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // One down event is replayed three times: the first press only hides the panel the long
        // press opened, the second only shows the toast, and the third finishes.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(View.GONE, visibility(R.id.park_bottom_seach));
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出晋江停车", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backButtonFinishes() {
        click(R.id.ic_seach_map_back);
        // The back button finishes on a single click, without the two-press check of the back key.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void navigateOpensTheRouteToThePressedPointOrTheSelectedPark() {
        fix(24.8179, 118.5843);
        settle();
        TestSupport.longPressCentre(mapView);
        settle();
        // With the long-press panel open, view_nav starts RouteActivity with the pressed point as
        // its end extras.
        click(R.id.view_nav);
        Intent route = TestSupport.started(activity);
        assertEquals(RouteActivity.class.getName(), route.getComponent().getClassName());
        assertEquals(24.8179, route.getDoubleExtra("endlatitude", 0), 1e-6);
        assertEquals(118.5843, route.getDoubleExtra("endlongitude", 0), 1e-6);

        fix(24.81184, 118.5846);
        click(R.id.ic_seachmap_location);
        tapCentre(mapView);
        click(R.id.view_nav);
        route = TestSupport.started(activity);
        // After tapping park 1001, the end is the park's own position 24.8118 rather than the fix
        // at 24.81184, and the 1e-9 tolerance tells the two apart.
        assertEquals(24.8118, route.getDoubleExtra("endlatitude", 0), 1e-9);
        assertEquals(118.5846, route.getDoubleExtra("endlongitude", 0), 1e-9);
    }
}
