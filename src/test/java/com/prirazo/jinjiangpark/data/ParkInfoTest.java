/*
 * Checks that ParkInfo.parkfromjson maps a park's JSON keys to its fields. It also checks that
 * State goes through the 1-based ParkingState, whose valueOf throws outside 1 to 4.
 */
package com.prirazo.jinjiangpark.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.prirazo.jinjiangpark.data.ParkInfo.ParkingState;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A park as the park server sends it, and its 1-based state. */
@RunWith(RobolectricTestRunner.class)
public class ParkInfoTest {

    /**
     * Park 1005 with only State varying; Tel, WorkTime, PriceDesc, BusType and FreeNum are left
     * out so their defaults can be checked.
     */
    static JSONObject park(int state) throws Exception {
        return new JSONObject("{\"ParkId\":1005,\"Name\":\"崇德路路边停车位\",\"Address\":\"崇德路\","
                + "\"Mapx\":118.58,\"Mapy\":24.807,\"ClassId\":2,\"MobilePay\":1,\"State\":" + state
                + ",\"ParkNum\":-1}");
    }

    @Test
    public void parkfromjsonReadsAParkAndLeavesMissingOptionalKeysEmpty() throws Exception {
        ParkInfo p = ParkInfo.parkfromjson(park(3));

        assertEquals(1005, p.ParkId);
        assertEquals("崇德路路边停车位", p.Name);
        assertEquals(118.58, p.Mapx, 0);
        assertEquals(24.807, p.Mapy, 0);
        assertEquals(2, p.ClassId);
        assertEquals(1, p.MobilePay);
        // State 3 is the third constant, Full.
        assertEquals(ParkingState.Full, p.State);
        assertEquals(-1, p.ParkNum);
        // Absent string keys give null and absent numbers give 0, while ParkNum -1 is kept as
        // sent.
        assertNull(p.Tel);
        assertNull(p.WorkTime);
        assertNull(p.PriceDesc);
        assertEquals(0, p.BusType);
        assertEquals(0, p.FreeNum);
    }

    @Test
    public void stateIsOneBasedAndOutOfRangeThrows() {
        assertEquals(ParkingState.Abundant, ParkingState.valueOf(1));
        assertEquals(ParkingState.Unknow, ParkingState.valueOf(4));
        assertEquals(2, ParkingState.Nervous.intValue());
        // Both 0 and 5 throw instead of falling back to Unknow, whether through valueOf or while
        // parsing.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> ParkingState.valueOf(0));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> ParkInfo.parkfromjson(park(5)));
    }
}
