/*
 * Checks the park list and park detail screens, both reached from the main map the way a user gets
 * there. openList sets the position next to park 1001 and zooms out until all ten parks are in
 * view. It then builds the list from the intent that the map's function button started. openDetail
 * taps a row and builds the detail screen from the intent that tap started. Each next screen is
 * built by hand from its intent, since Robolectric does not launch started activities itself.
 */
package com.prirazo.jinjiangpark;

import static com.prirazo.jinjiangpark.TestSupport.fix;
import static com.prirazo.jinjiangpark.TestSupport.settle;
import static com.prirazo.jinjiangpark.TestSupport.shows;
import static com.prirazo.jinjiangpark.TestSupport.started;
import static com.prirazo.jinjiangpark.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.prirazo.jinjiangpark.data.ParkInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ParkScreensTest {

    ParkListActivity list;
    ListView rows;
    View row;
    ParkDetailActivity detail;
    View screen;

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startParkServer();
    }

    /** The park list, opened from the map once it shows the parks around a fix 2 m from park 1001. */
    private void openList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(); // the answers for the camera before the fix, which could otherwise come last
        fix(24.81182, 118.5846);
        settle();
        for (int zoom = 18; zoom > 12; zoom--) { // out to 8 km, where all ten parks are in view
            // Six clicks take the zoom from 18 down to 12.
            main.findViewById(R.id.ic_seachmap_zoomdec).performClick();
        }
        settle();
        main.findViewById(R.id.ic_seach_map_function).performClick();
        list = Robolectric.buildActivity(ParkListActivity.class, started(main)).setup().get();
        rows = list.findViewById(R.id.park_list);
    }

    /** Scrolls to the park's row, taps it and opens the detail screen it starts. */
    private void openDetail(int parkId) {
        int position = 0;
        // Walks the adapter from the top to the park's row, so the id has to be in the list.
        while (((ParkInfo) rows.getItemAtPosition(position)).ParkId != parkId) {
            position++;
        }
        rows.setSelection(position);
        // Gives the list a chance to lay out the selected row before it is looked up among the
        // children.
        waitFor(() -> true);
        // Children are indexed from the first visible row, not from the top of the adapter.
        row = rows.getChildAt(position - rows.getFirstVisiblePosition());
        rows.performItemClick(row, position, position);
        detail = Robolectric.buildActivity(ParkDetailActivity.class, started(list)).setup().get();
        screen = detail.getWindow().getDecorView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int icon(View view, int id) {
        // Gives the resource a drawable was made from, so icons compare as resource ids.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listShowsTheParksOfTheLastAnswerAndOpensTheTappedOne() {
        openList();
        assertEquals(10 + 1, rows.getAdapter().getCount()); // and the footer
        row = rows.getChildAt(0);
        // Park 1001 has State 1 and shows the green icon, as its detail screen does.
        assertEquals(R.mipmap.icon_park_green, icon(row, R.id.item_park_state));
        assertEquals("青阳商业广场地下停车场", text(row, R.id.item_park_word));
        // 2 m is the gap between the fix at 24.81182 and the park at 24.8118.
        assertEquals("距离：2m", text(row, R.id.item_park_distance));
        assertEquals("剩余车位：186", text(row, R.id.item_park_space));
        assertTrue(row.findViewById(R.id.ic_item_iphone).isShown());

        rows.performItemClick(row, 0, 0);
        Intent next = started(list);
        assertEquals(ParkDetailActivity.class.getName(), next.getComponent().getClassName());
        // The tapped row hands its park to the detail screen by ParkId.
        assertEquals(1001, next.getIntExtra("ParkId", 0));
    }

    @Test
    public void detailShowsThePark() {
        openList();
        openDetail(1001);
        AMap map = ((MapView) screen.findViewById(R.id.detail_map)).getMap();
        LatLng park = new LatLng(24.8118, 118.5846);
        // There is a single marker, at the park, with the red position icon, and the camera is
        // centred on the same point.
        Marker marker = map.getMapScreenMarkers().get(0);
        assertTrue(park.equals(marker.getPosition()) && shows(marker, R.mipmap.icon_red_position_x));
        assertEquals(park, map.getCameraPosition().target);
        assertEquals("青阳商业广场地下停车场", text(screen, R.id.park_detail_parkname));
        assertEquals("晋江市青阳街道泉安中路288号", text(screen, R.id.park_detail_address));
        assertEquals(R.mipmap.icon_park_green, icon(screen, R.id.park_detail_state));
        assertEquals("首小时5元，之后每小时2元", text(screen, R.id.park_detail_pricedesc));
        assertTrue(screen.findViewById(R.id.park_detail_iphone).isShown());
        assertEquals("剩余车位：186", text(screen, R.id.park_detail_space));

        // The navigate button starts the route screen with the park as its end.
        screen.findViewById(R.id.park_detail_view_nav).performClick();
        Intent route = started(detail);
        assertEquals(RouteActivity.class.getName(), route.getComponent().getClassName());
        assertEquals(park.latitude, route.getDoubleExtra("endlatitude", 0), 1e-9);
        assertEquals(park.longitude, route.getDoubleExtra("endlongitude", 0), 1e-9);
    }

    @Test
    public void unknownCountsAndAMissingPrice() {
        openList();
        openDetail(1005); // a road park, ParkNum -1, no phone pay
        // A ParkNum of -1 leaves the row's free space text empty, and the detail screen says the
        // count is unknown.
        assertEquals("", text(row, R.id.item_park_space));
        assertEquals("车位：未知", text(screen, R.id.park_detail_space));
        assertEquals(R.mipmap.icon_roadpark_blue, icon(screen, R.id.park_detail_state));
        assertEquals(View.GONE, screen.findViewById(R.id.park_detail_iphone).getVisibility());

        openDetail(1004); // ParkNum 50, FreeNum -1, State 2
        // A FreeNum of -1 shows as 0 in the row, while the detail shows ParkNum 50 with a word for
        // State 2.
        assertEquals("剩余车位：0", text(row, R.id.item_park_space));
        assertEquals("车位：50/较少", text(screen, R.id.park_detail_space));

        openDetail(1003); // PriceDesc null
        // A null PriceDesc shows fixed placeholder text in place of a price.
        assertEquals("暂无收费信息", text(screen, R.id.park_detail_pricedesc));
    }
}
