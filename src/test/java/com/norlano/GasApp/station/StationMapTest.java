/*
 * Drives the map tab of MainActivity against the test server: station markers and the cooperating
 * filter, the marker info window's buttons, camera placement, and behaviour without a location
 * fix. open() must run first in each test, since it sets host and fragment, which map(), marker(),
 * stationIds() and clickInWindow() all read. It waits for the four in-range markers and settles
 * before returning. The fix comes from the gasapp.location system property, so a test that needs
 * another one sets it before open() or, as the camera test does, re-enables my-location after
 * changing it.
 */
package com.norlano.GasApp.station;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureSupportMapFragment;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.model.NaviLatLng;
import com.norlano.GasApp.AppTestCase;
import com.norlano.GasApp.activity.AddGasActivity;
import com.norlano.GasApp.activity.GasStationDetailActivity;
import com.norlano.GasApp.activity.LoginActivity;
import com.norlano.GasApp.activity.MainActivity;
import com.norlano.GasApp.activity.QRCaptureActivity;
import com.norlano.GasApp.activity.SearchStationActivity;
import com.norlano.GasApp.activity.SimpleNaviActivity;
import com.norlano.GasApp.bean.StaticUser;
import com.norlano.GasApp.fragment.StationMapFragment;
import com.example.boshenggasstationapp.R;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J05 map tab (MainActivity's first tab), J68 search and J69 navigation screens. */
public class StationMapTest extends AppTestCase {
    private MainActivity host;
    private StationMapFragment fragment;

    @Before
    public void cloudTable() {
        // what the start-up config hands the app; the map's first search (no Hawk tableid) is answered 1009
        JSONObject app = server.store().object("app");
        // Copies the start-up table id and keys into StaticUser so the retry after the 1009 answer
        // has credentials to use.
        StaticUser.newTableId = app.getString("tableId");
        StaticUser.newKey = app.getString("key");
        StaticUser.newPrivateKey = app.getString("privateKey");
    }

    private AMap map() {
        // The map sits in a child fragment of StationMapFragment, found through the R.id.map
        // container.
        return ((TextureSupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    private List<String> stationIds() {
        List<String> ids = new ArrayList<>();
        // Every marker but the one titled gpsMarker is a station whose id follows the first @ of
        // its snippet: a snippet such as a@S001 gives S001.
        for (Marker m : map().getMarkers()) {
            if (!"gpsMarker".equals(m.getTitle())) {
                ids.add(m.getSnippet().split("@")[1]);
            }
        }
        return ids;
    }

    private Marker marker(String stationId) {
        for (Marker m : map().getMarkers()) {
            // The null check skips markers without a snippet; no match fails the test instead of
            // returning null.
            if (m.getSnippet() != null && stationId.equals(m.getSnippet().split("@")[1])) {
                return m;
            }
        }
        throw new AssertionError("no marker for " + stationId);
    }

    private void open() {
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragment is read by its tag only after the wait sees it, then the test waits for
        // exactly 4 station markers.
        waitFor(() -> host.getSupportFragmentManager().findFragmentByTag("tab0") != null);
        fragment = (StationMapFragment) host.getSupportFragmentManager().findFragmentByTag("tab0");
        waitFor(() -> stationIds().size() == 4);
        settle();
    }

    private Intent clickInWindow(String stationId, int viewId) {
        // Calls the fragment's marker callback and builds its info window directly, then returns
        // the activity the button started, or null when none was.
        fragment.onMarkerClick(marker(stationId));
        View window = fragment.getInfoWindow(marker(stationId));
        window.findViewById(viewId).performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void mapShowsStationsWithin50kmNearestFirstAndFiltersCooperating() {
        open();
        // the retry after 1009 stored the new table credentials
        assertEquals(StaticUser.newTableId, Hawk.get("tableid"));
        // S005 (Chongqing, ~270 km) is outside the 50 km search circle
        assertEquals("[S001, S002, S003, S004]", stationIds().toString());
        assertEquals(30.657, StaticUser.myLat, 1e-6);

        // map_co keeps only cooperating stations and saves mapStationType 1; map_all brings back
        // all four.
        host.findViewById(R.id.map_co).performClick();
        waitFor(() -> stationIds().size() == 3);
        assertTrue(!stationIds().contains("S003")); // isCooperate 0 is filtered out
        assertEquals(1, (int) Hawk.get("mapStationType", 0));
        host.findViewById(R.id.map_all).performClick();
        waitFor(() -> stationIds().size() == 4);
    }

    @Test
    public void infoWindowNeedsLoginThenBranchesOnAccountTypeAndDistance() {
        open();
        // Before login both window buttons and the search button lead to LoginActivity.
        assertEquals(LoginActivity.class.getName(), clickInWindow("S001", R.id.Info_ll).getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), clickInWindow("S001", R.id.Info_Vip).getComponent().getClassName());
        host.findViewById(R.id.map_search).performClick();
        nextStarted(host, LoginActivity.class);

        loginAs("10001");
        Intent detail = clickInWindow("S001", R.id.Info_ll);
        assertEquals(GasStationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("S001", detail.getStringExtra("stationId"));
        // account_type 1 (S002) opens the station detail
        detail = clickInWindow("S002", R.id.Info_Vip);
        assertEquals(GasStationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("S002", detail.getStringExtra("stationId"));
        // S001 is ~507 m from the fix: the QR scanner, switched off here
        assertNull(clickInWindow("S001", R.id.Info_Vip));
        waitForToast("该功能正在开发中，暂时无法使用~");

        host.findViewById(R.id.map_search).performClick();
        nextStarted(host, SearchStationActivity.class);

        Intent navi = clickInWindow("S004", R.id.Info_goThere);
        ArrayList<NaviLatLng> end = navi.getParcelableArrayListExtra("EndNvi");
        // The go-there button passes S004's position as the first EndNvi point, which
        // SimpleNaviActivity shows as its destination.
        assertEquals(new NaviLatLng(30.58, 103.97), end.get(0));
        SimpleNaviActivity naviScreen = Robolectric.buildActivity(SimpleNaviActivity.class, navi).setup().get();
        assertTrue(screenText(naviScreen).contains("终点：30.58,103.97"));
    }

    @Test
    public void vipButtonWithin500mOpensNearStationRefuel() {
        // This fix is close enough to S001 for the under-500 m branch, unlike the default fix
        // about 507 m away.
        System.setProperty("gasapp.location", "30.6601,104.0701");
        loginAs("10001");
        open();
        assertEquals(AddGasActivity.class.getName(), clickInWindow("S001", R.id.Info_Vip).getComponent().getClassName());
    }

    @Test
    public void vipButtonFarAwayFollowsTheQrSwitch() {
        loginAs("10001");
        open();
        // S001 is ~507 m from the fix: the start-up switch "3-0" keeps the scanner closed, "3-1" opens it
        Hawk.put("functionSwcith_QRCode", "0");
        assertNull(clickInWindow("S001", R.id.Info_Vip));
        waitForToast("该功能正在开发中，暂时无法使用~");
        Hawk.put("functionSwcith_QRCode", "1");
        assertEquals(QRCaptureActivity.class.getName(), clickInWindow("S001", R.id.Info_Vip).getComponent().getClassName());
    }

    @Test
    public void cameraWaitsForAGoodFixAndFallsBackToTheStoredPosition() {
        System.setProperty("gasapp.location", "none");
        open();
        // the first good fix after a failed one still brings the camera to the user
        System.setProperty("gasapp.location", "30.6570,104.0660");
        // Turning my-location off and on makes the map ask for a fix again, now a good one.
        map().setMyLocationEnabled(false);
        map().setMyLocationEnabled(true);
        waitFor(() -> Math.abs(Hawk.get("centerLat", 0.0) - 30.657) < 1e-6);
        // a camera south of the equator falls back to the last position, stored as numbers on destroy
        Hawk.put("lastLat", 30.6);
        Hawk.put("lastLng", 104.0);
        // Moving the camera there must store lastLat/lastLng, 30.6 and 104.0, as the centre
        // instead of the camera's own coordinates.
        map().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-33.87, 151.21), 13.5f));
        assertEquals(30.6, Hawk.get("centerLat", 0.0), 0);
        assertEquals(104.0, Hawk.get("centerLng", 0.0), 0);
    }

    @Test
    public void withoutFixLocateAndSearchRefuse() {
        System.setProperty("gasapp.location", "none");
        loginAs("10001");
        open();
        // With gasapp.location none there is no fix: locate and search each refuse with a toast,
        // search starts nothing, and go-there starts no navigation.
        host.findViewById(R.id.map_location).performClick();
        waitForToast("阿普未能定位");
        host.findViewById(R.id.map_search).performClick();
        waitForToast("目前无法定位，暂不能使用该功能");
        assertNull(shadowOf(host).getNextStartedActivity());
        assertNull(clickInWindow("S001", R.id.Info_goThere));
    }
}
