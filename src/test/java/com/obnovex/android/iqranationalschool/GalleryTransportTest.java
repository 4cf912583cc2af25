/*
 * Drives the admin's class gallery and the transport incharge's bus screens in Robolectric against
 * StubServer, which is started before every test. The gallery tests put a gallery name on the
 * admin home and open the gallery from there. They then check the photo grid, the pager a tapped
 * photo launches, and the toast for an empty gallery. The transport tests wait for the bus list,
 * tap a row to show that bus on a map, and check its marker and camera. Several tests hold the
 * StubServer class lock around lifecycle changes, so screens are recreated or stopped while their
 * requests are unanswered; the checks then show nothing is listed twice and no dialog stays up.
 */
package com.obnovex.android.iqranationalschool;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import com.obnovex.android.iqranationalschool.util.ApiConfig;
import com.obnovex.android.iqranationalschool.util.AppData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import schoolserver.StubServer;

import static com.obnovex.android.iqranationalschool.ScreenTestSupport.home;
import static com.obnovex.android.iqranationalschool.ScreenTestSupport.open;
import static com.obnovex.android.iqranationalschool.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryTransportTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    /**
     * Puts the name in the home screen's gallery field before tapping "Class Gallery", so the
     * opened gallery is the one with that name; gives the opened screen.
     */
    private AdminClassGallery openGallery(String name) throws Exception {
        AdminHomeActivity home = home("admin", AdminHomeActivity.class);
        ((EditText) home.findViewById(R.id.galleryName)).setText(name);
        return open(home, "Class Gallery", AdminClassGallery.class);
    }

    @Test
    public void upReturnsToTheHomeOfTheRole() throws Exception {
        AdminClassGallery gallery = openGallery("Annual Day");
        // Robolectric's activity manager ignores navigateUpTo: the tap is handled only with a parent to go to.
        assertTrue(shadowOf(gallery).clickMenuItem(android.R.id.home));
        // The up target is checked through the parent intent instead: it must name
        // AdminHomeActivity, the home of the admin role that opened the gallery.
        assertEquals(AdminHomeActivity.class.getName(), gallery.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void galleryShowsItsPhotosAndOpensOneInThePager() throws Exception {
        AdminClassGallery gallery = openGallery("Annual Day");
        final GridView grid = (GridView) gallery.findViewById(R.id.gallery);
        // Every cell's spinner hides once its photo has arrived; Volley's image loader hands photos on 100 ms late.
        waitFor(() -> {
            // Each poll advances the main looper clock by 100 ms so the delayed image deliveries
            // run; without it the spinners would stay visible and the wait would never end.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The "Annual Day" gallery is expected to hold three photos, and all three cells must
            // be laid out before their spinners are checked.
            if (grid.getChildCount() != 3)
                return false;
            for (int i = 0; i < 3; i++)
                if (grid.getChildAt(i).findViewById(R.id.imageloader).getVisibility() == View.VISIBLE)
                    return false;
            return true;
        });

        // Taps the second cell (position 1, id 1); the pager is then expected to open on that same
        // position.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the start, so the started intent is replayed into a new
        // ImagePagerActivity to check what it shows.
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
        // All three photos are paged, and the current item is the tapped position 1.
        assertEquals(3, pager.pager.getAdapter().getCount());
        assertEquals(1, pager.pager.getCurrentItem());
        // The pager's photos arrive here, not in a later test that changes the shared photo list.
        waitFor(() -> true);
    }

    @Test
    public void unknownGallerySaysItHasNoImages() throws Exception {
        openGallery("Nowhere");
        // A gallery name with no photos ends in this toast rather than an empty grid.
        waitFor(() -> "There is no images in gallery!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void galleryRecreatedWhileLoadingShowsEachPhotoOnceAndClosesItsDialog() throws Exception {
        // Built with an explicit GalleryName extra instead of through the admin home, so setup and
        // recreate can both run inside the server lock.
        ActivityController<AdminClassGallery> gallery = Robolectric.buildActivity(AdminClassGallery.class,
                new Intent().putExtra("GalleryName", "Annual Day"));
        Dialog first;
        // The server answers no load before the screen is recreated, as on a slow network.
        synchronized (StubServer.class) {
            gallery.setup();
            // Keeps the dialog the first instance showed; after recreation it must no longer be
            // showing, so a dialog left behind by the old instance fails the test.
            first = ShadowDialog.getLatestDialog();
            gallery.recreate();
        }
        assertFalse(first.isShowing());
        GridView grid = (GridView) gallery.get().findViewById(R.id.gallery);
        waitFor(() -> grid.getAdapter() != null);
        // Three items, not six: both the first and the recreated instance asked for the photos,
        // yet each photo must appear once.
        assertEquals(3, grid.getAdapter().getCount());
    }

    @Test
    public void busListShowsLoadedBusesAndTappingOneMarksItOnTheMap() throws Exception {
        final TransportInchargeActivity transport = open(home("admin", AdminHomeActivity.class), "Transport",
                TransportInchargeActivity.class);
        // The list view may not exist while loading, so its presence is checked before its count;
        // two buses are expected.
        waitFor(() -> transport.findViewById(R.id.busList) != null
                && ((ListView) transport.findViewById(R.id.busList)).getCount() == 2);
        ListView buses = (ListView) transport.findViewById(R.id.busList);
        assertEquals("Bus 2", buses.getItemAtPosition(1));

        // A null view is enough for the screen's item listener; position 1 picks the second bus.
        buses.performItemClick(null, 1, 1);
        waitFor(() -> transport.findViewById(R.id.mapView) != null);
        // The map's markers and camera are read as fields of the GoogleMap held by the MapView.
        GoogleMap map = ((MapView) transport.findViewById(R.id.mapView)).map;
        assertEquals(1, map.markers.size());
        LatLng marker = map.markers.get(0).position;
        assertEquals(9.9816, marker.latitude, 1e-9);
        assertEquals(76.2999, marker.longitude, 1e-9);
        // The camera must centre on the marker itself, so the two LatLng values must be equal.
        assertEquals(marker, map.camera.target);
    }

    @Test
    public void firstLaunchLoadsTheBusesFromTheSchoolsAddresses() throws Exception {
        AdminHomeActivity home = home("admin", AdminHomeActivity.class);
        // Clearing apiUrl before the transport screen opens makes it start as on a first launch;
        // the buses must still load, and webApiUrl must then equal webBaseUrl with
        // "iqra/web/app_dev.php/" appended.
        ApiConfig.apiUrl = null;
        TransportInchargeActivity transport = open(home, "Transport", TransportInchargeActivity.class);
        waitFor(() -> transport.findViewById(R.id.busList) != null
                && ((ListView) transport.findViewById(R.id.busList)).getCount() == 2);
        assertEquals(ApiConfig.webBaseUrl + "iqra/web/app_dev.php/", ApiConfig.webApiUrl);
    }

    @Test
    public void transportRecreatedOrLeftWhileLoadingListsEachBusOnce() throws Exception {
        // Built directly, without the home screen, so setup, recreate and the stop with state
        // saving all run while the server's answers are held.
        ActivityController<TransportInchargeActivity> transport = Robolectric.buildActivity(TransportInchargeActivity.class);
        // The server answers no load before the screen is recreated and left, as on a slow network.
        synchronized (StubServer.class) {
            transport.setup();
            transport.recreate();
            // After recreate the screen is also paused, stopped and its state saved, so the held
            // answers arrive while it is in the background.
            transport.pause().stop().saveInstanceState(new Bundle());
        }
        // AppData.busLocations is shared across instances; it must settle at exactly two entries
        // even though two instances asked for them.
        waitFor(() -> AppData.busLocations.size() == 2);
        // Only after coming back to the foreground must the list show both buses once.
        transport.start().resume();
        waitFor(() -> ((ListView) transport.get().findViewById(R.id.busList)).getCount() == 2);
    }

    @Test
    public void busMapRecreatedWhileTheListReloadsWaitsForTheList() throws Exception {
        // The list is loaded and a bus opened first, so the recreation below happens while the map
        // is showing.
        ActivityController<TransportInchargeActivity> transport = Robolectric.buildActivity(TransportInchargeActivity.class).setup();
        waitFor(() -> transport.get().findViewById(R.id.busList) != null
                && ((ListView) transport.get().findViewById(R.id.busList)).getCount() == 2);
        ((ListView) transport.get().findViewById(R.id.busList)).performItemClick(null, 1, 1);
        waitFor(() -> transport.get().findViewById(R.id.mapView) != null);
        // The map of the recreated screen is ready before the server answers its reload, as on a slow network.
        synchronized (StubServer.class) {
            transport.recreate();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Once the lock is released, the reload must end with both buses listed.
        waitFor(() -> ((ListView) transport.get().findViewById(R.id.busList)).getCount() == 2);
    }

    @Test
    public void backFromABusMapListsEachBusOnceAndARowOpensItsBus() throws Exception {
        TransportInchargeActivity transport = open(home("admin", AdminHomeActivity.class), "Transport",
                TransportInchargeActivity.class);
        waitFor(() -> transport.findViewById(R.id.busList) != null
                && ((ListView) transport.findViewById(R.id.busList)).getCount() == 2);
        ((ListView) transport.findViewById(R.id.busList)).performItemClick(null, 1, 1);
        waitFor(() -> transport.findViewById(R.id.mapView) != null);
        // Back from a shown map returns to the list in the same activity, which must still hold
        // two buses, not four.
        transport.onBackPressed();
        ListView buses = (ListView) transport.findViewById(R.id.busList);
        assertEquals(2, buses.getCount());
        // Row 0 must open the first bus, whose marker latitude 9.9312 differs from the second
        // bus's 9.9816.
        buses.performItemClick(null, 0, 0);
        waitFor(() -> transport.findViewById(R.id.mapView) != null);
        assertEquals(9.9312, ((MapView) transport.findViewById(R.id.mapView)).map.markers.get(0).position.latitude, 1e-9);
    }
}
