/*
 * Checks the route screen opened from a park detail: the distance, time and roads it shows for an
 * answer, the error toast when no route can be planned, and the guide screen that starts and stops
 * navigation. Each test sets a fix on the main map and opens a detail built from extras for the
 * end point. It presses that detail's navigate button, builds RouteActivity from the started
 * intent, and waits for the route answer.
 */
package com.prirazo.jinjiangpark;

import static com.prirazo.jinjiangpark.TestSupport.fix;
import static com.prirazo.jinjiangpark.TestSupport.shows;
import static com.prirazo.jinjiangpark.TestSupport.started;
import static com.prirazo.jinjiangpark.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.prirazo.jinjiangpark.nav.ParkLatLng;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The route from the user's fix to a park, and the guide along it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RouteTest {

    ActivityController<RouteActivity> route;

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startParkServer();
    }

    @After
    public void close() {
        // Every test fills route, so the screen is always paused, stopped and destroyed after the
        // test.
        route.pause().stop().destroy();
    }

    /** Fix at (lat, lng) on the main map, then 导航 on the detail of a park at (toLat, toLng). */
    RouteActivity routeTo(double lat, double lng, double toLat, double toLng) {
        // The main map is set up first so that the fix reaches ParkLatLng, which later routes
        // start from.
        Robolectric.buildActivity(MainActivity.class).setup();
        fix(lat, lng);
        // The end latitude goes in Mapy and the longitude in Mapx.
        Intent park = new Intent(RuntimeEnvironment.getApplication(), ParkDetailActivity.class)
                .putExtra("Name", "P").putExtra("PriceDesc", "null").putExtra("ClassId", 1)
                .putExtra("State", 1).putExtra("Mapy", toLat).putExtra("Mapx", toLng);
        ParkDetailActivity detail = Robolectric.buildActivity(ParkDetailActivity.class, park).setup().get();
        detail.findViewById(R.id.park_detail_view_nav).performClick();
        route = Robolectric.buildActivity(RouteActivity.class, started(detail)).setup();
        // the "正在计算路径..." spinner goes once the route is answered
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return route.get();
    }

    String text(int id) {
        return ((TextView) route.get().findViewById(id)).getText().toString();
    }

    @Test
    public void routeToAParkShowsDistanceTimeRoadsAndItsEndOnTheMap() {
        // 晋江火车站 (晋江大道) to park 1001, nearest 五店市 (青梅路): 4809 m x 1.3 = 6252 m, 750 s
        RouteActivity activity = routeTo(24.7862, 118.5462, 24.8118, 118.5846);

        // 6252 m shows in kilometres with one decimal, 6.3.
        assertEquals("6.3公里", text(R.id.route_distance));
        // 750 s is 12.5 minutes and shows as 12, so part minutes are dropped.
        assertEquals("12分钟", text(R.id.route_time));
        // Road names are joined with an arrow in route order.
        assertEquals("晋江大道→青梅路", text(R.id.route_road_line));
        MapView map = activity.findViewById(R.id.route_map);
        assertTrue(map.getMap().getMapScreenMarkers().stream().anyMatch(m ->
                new LatLng(24.8118, 118.5846).equals(m.getPosition()) && shows(m, R.mipmap.icon_red_position)));

        TestSupport.gpsOff(); // a failed fix keeps the start of later routes
        // The start stays at the last good fix, the station, after gpsOff.
        assertEquals(24.7862, ParkLatLng.gpsPoint().latitude, 1e-9);
    }

    @Test
    public void routeToWhereTheUserStandsFailsWithAToast() {
        routeTo(24.8118, 118.5846, 24.8118, 118.5846);

        // The same start and end make planning fail; the toast carries error code 2 and the
        // distance stays empty.
        assertEquals("路径规划出错2", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(R.id.route_distance));
    }

    @Test
    public void exactly1000MetresStillShowsMetres() {
        // 769.25 m north of 晋江万达广场: x 1.3 = 1000 m, 120 s
        routeTo(24.8032, 118.5911, 24.810118, 118.5911);

        // Exactly 1000 m still shows in metres, so kilometres begin only above 1000.
        assertEquals("1000米", text(R.id.route_distance));
        assertEquals("2分钟", text(R.id.route_time));
    }

    @Test
    public void overAnHourShowsHoursAndMinutesAndARepeatedRoadOnce() {
        // 泉州开元寺 (西街) to 26476 m north, still nearest 开元寺: 34418 m, 4130 s = 68.8 min
        routeTo(24.9139, 118.5831, 25.152, 118.5831);

        assertEquals("34.4公里", text(R.id.route_distance));
        // 4130 s is 68.8 minutes and shows as 1 hour and 8 minutes, again with the part minute
        // dropped.
        assertEquals("1小时8分钟", text(R.id.route_time));
        // A route along one road shows its name once, with no arrow.
        assertEquals("西街", text(R.id.route_road_line));
    }

    @Test
    public void startNavigationOpensTheGuideThatNavigatesUntilItCloses() {
        RouteActivity activity = routeTo(24.7862, 118.5462, 24.8118, 118.5846);

        activity.findViewById(R.id.route_view_nav).performClick();
        // Starting navigation closes the route screen as it opens the guide.
        assertTrue(activity.isFinishing());
        ActivityController<MapGuideActivity> guide =
                Robolectric.buildActivity(MapGuideActivity.class, started(activity)).setup();
        // getInstance hands back the shared navigator, the one the guide started.
        AMapNavi navi = AMapNavi.getInstance(guide.get());
        assertTrue(navi.isNaviStarted());
        assertTrue(guide.get().findViewById(R.id.navi_view).isShown());
        guide.pause().stop().destroy();
        // Destroying the guide stops navigation.
        assertFalse(navi.isNaviStarted());
    }
}
