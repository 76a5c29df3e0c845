/*
 * Drives the search flow under Robolectric: the map screen gets a GPS fix and opens the search
 * screen, typed text lists tips, and the search key opens the result screen, whose map markers and
 * bottom panels are then checked. The helpers keep the open screens and the map in fields, so each
 * test calls openSearch or openResult first. Screen changes are read back as the intents each
 * activity started. settle or waitFor runs the main looper until the park server's answers have
 * arrived.
 */
package com.prirazo.jinjiangpark;

import static com.prirazo.jinjiangpark.TestSupport.fix;
import static com.prirazo.jinjiangpark.TestSupport.settle;
import static com.prirazo.jinjiangpark.TestSupport.shows;
import static com.prirazo.jinjiangpark.TestSupport.started;
import static com.prirazo.jinjiangpark.TestSupport.tapCentre;
import static com.prirazo.jinjiangpark.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.PoiItem;
import com.prirazo.jinjiangpark.data.ParkInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Native graphics mode makes bitmaps hold real pixels, which shows() compares when checking a
 * marker's icon.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTest {

    SeachActivity search;
    SeachResultAcitity result;
    AMap map;

    @BeforeClass
    public static void server() throws Exception {
        // Returns at once if the server property is already set, so all test classes share one
        // server process.
        TestSupport.startParkServer();
    }

    /** The search screen, opened from the map after a fix 2 m from park 1001 in 晋江. */
    private void openSearch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Given after setup, so the fix reaches the location listener the map screen set up while
        // starting.
        fix(24.81182, 118.5846);
        main.findViewById(R.id.map_tx_seach).performClick();
        search = Robolectric.buildActivity(SeachActivity.class, started(main)).setup().get();
    }

    /** Types the text and presses the search key; the screen that started, or null. */
    private Intent searchKey(String text) {
        EditText field = search.findViewById(R.id.index_ed_seach);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // One pass of the main looper with no waiting, since the condition already holds.
        waitFor(() -> true);
        // Each started intent is taken off the queue, so a call sees only screens started since
        // the last one, and gets null when none was.
        return started(search);
    }

    private void openResult(String keyword) {
        openSearch();
        result = Robolectric.buildActivity(SeachResultAcitity.class, searchKey(keyword)).setup().get();
        map = ((MapView) result.findViewById(R.id.seach_result_mapview)).getMap();
        // Waits until OkGo has no running call, so parks fetched from the server are on the map
        // before a test looks.
        settle();
    }

    private String text(int id) {
        return ((TextView) result.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        // False if the view or any of its ancestors is hidden.
        return result.findViewById(id).isShown();
    }

    private void click(int id) {
        result.findViewById(id).performClick();
        settle();
    }

    @Test
    public void typingListsTipsOfTheCityAndTappingOneOpensItsResult() {
        openSearch();
        ((EditText) search.findViewById(R.id.index_ed_seach)).setText("广场");
        ListView list = search.findViewById(R.id.seach_list);
        waitFor(() -> list.getChildCount() == 4); // 3 tips in 晋江, not 泉州万达广场, and the footer

        View row = list.getChildAt(1);
        Spanned name = (Spanned) ((TextView) row.findViewById(R.id.item_seach_address)).getText();
        assertEquals("晋江宝龙广场", name.toString());
        // The typed 广场 is coloured: the span covers indexes 4 to 6, the last two of the name's six
        // characters.
        ForegroundColorSpan span = name.getSpans(0, name.length(), ForegroundColorSpan.class)[0];
        assertEquals(Color.parseColor("#159deb"), span.getForegroundColor());
        assertEquals(4, name.getSpanStart(span));
        assertEquals(6, name.getSpanEnd(span));
        // Measured from the fix set in openSearch.
        assertEquals("1.4km", ((TextView) row.findViewById(R.id.item_seach_distance)).getText().toString());

        row.performClick();
        waitFor(() -> true);
        List<PoiItem> pois = (List<PoiItem>) started(search).getSerializableExtra("poiItems");
        assertEquals("晋江宝龙广场", pois.get(0).getTitle());
    }

    @Test
    public void searchKeyAsksForAKeywordAndToastsWhenNothingIsFound() {
        openSearch();
        ListView list = search.findViewById(R.id.seach_list);
        ((EditText) search.findViewById(R.id.index_ed_seach)).setText("晋江");
        // Tips are listed first so the empty search can be seen clearing them.
        waitFor(() -> list.getAdapter().getCount() > 1);

        assertNull(searchKey(""));
        assertEquals(1, list.getAdapter().getCount()); // tips cleared, the footer stays
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());

        assertNull(searchKey("开元寺")); // in 泉州, not in the current city
        assertEquals("对不起！没有搜索到相关数据", ShadowToast.getTextOfLatestToast());

        // A found keyword starts the result screen either with the found PoiItems, 3 for 广场 as in
        // its tips, or with just the keyword, as for 医院.
        assertEquals(3, ((List<PoiItem>) searchKey("广场").getSerializableExtra("poiItems")).size());
        assertEquals("医院", searchKey("医院").getStringExtra("keyword"));
    }

    @Test
    public void resultShowsThePoiAndTheParksAround() {
        openResult("医院");
        LatLng poi = new LatLng(24.8179, 118.5843);
        assertEquals(poi, map.getCameraPosition().target);
        Marker marker = map.getMapScreenMarkers().get(0);
        assertTrue(poi.equals(marker.getPosition()) && shows(marker, R.mipmap.icon_poi_mark));
        assertEquals("晋江市医院", text(R.id.bottom_result_nav_word));
        assertEquals("晋江市青阳街道泉安中路16号", text(R.id.bottom_result_nav_address));
        // Measured from the fix, not the camera: the POI is 0.00608° of latitude north of it.
        assertEquals("676m", text(R.id.bottom_result_distance));
        // park 1010, 39 m away, is the one park in view
        assertEquals(2, map.getMapScreenMarkers().size());
        // Marker 0 is the POI; park markers follow in the order added, each carrying its ParkInfo.
        assertEquals(1010, ((ParkInfo) map.getMapScreenMarkers().get(1).getObject()).ParkId);
        tapCentre(result.findViewById(R.id.seach_result_mapview)); // the panel shows on a tap only
        assertTrue(shown(R.id.bottom_result_top_nav) && shown(R.id.result_bottom_poi));

        click(R.id.ic_seach_result_zoomdec);
        assertEquals(18f, map.getCameraPosition().zoom, 0);
        click(R.id.result_bottom_poi);
        Intent route = started(result);
        assertEquals(RouteActivity.class.getName(), route.getComponent().getClassName());
        // The route ends at the POI.
        assertEquals(poi.latitude, route.getDoubleExtra("endlatitude", 0), 1e-9);
        assertEquals(poi.longitude, route.getDoubleExtra("endlongitude", 0), 1e-9);
    }

    @Test
    public void tappingAParkShowsItsPanelAndTheStarTogglesItsFavourite() {
        openResult("医院");
        click(R.id.ic_seach_result_zoomadd);
        TestSupport.gpsOff(); // a failed fix keeps the last one
        click(R.id.ic_seach_result_location); // back to the fix at park 1001
        View mapView = result.findViewById(R.id.seach_result_mapview);
        // With the camera back on the fix, this centre tap lands on park 1001 and selects it.
        tapCentre(mapView);
        ImageView star = result.findViewById(R.id.result_star);
        assertTrue(shown(R.id.bottom_result_top_park) && shown(R.id.result_bottom_park));
        assertEquals("青阳商业广场地下停车场", text(R.id.bottom_result_word));
        // The fix is 0.00002° of latitude north of the park's 24.8118, about 2 m.
        assertEquals("距离：2m", text(R.id.result_park_distance));
        assertEquals("186", text(R.id.bottom_result_space));
        // 255 while not a favourite, 125 after the star is tapped.
        assertEquals(255, star.getImageAlpha());

        click(R.id.result_view_collection);
        assertEquals(125, star.getImageAlpha());
        // A tap near the corner, away from park 1001 at the centre.
        TestSupport.touch(mapView, 5, 5, 0);
        assertFalse(shown(R.id.park_bottom_result));
        tapCentre(mapView);
        assertEquals(125, star.getImageAlpha()); // still a favourite when selected again
        click(R.id.result_view_collection);
        assertEquals(255, star.getImageAlpha());

        click(R.id.result_view_nav);
        Intent route = started(result);
        // The route ends at the park's own coordinates, not at the fix 2 m north of it.
        assertEquals(24.8118, route.getDoubleExtra("endlatitude", 0), 1e-9);
        assertEquals(118.5846, route.getDoubleExtra("endlongitude", 0), 1e-9);
    }
}
