package com.landetro.app.therapist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.landetro.app.therapist.home.confirmed_bookings.AppointmentsConfirmedDetailActivity;
import com.landetro.app.therapist.home.new_bookings.AppointmentNewMapActivity;
import com.landetro.app.therapist.home.new_bookings.AppointmentsNewDetailActivity;
import com.landetro.app.therapist.services.ServicesMethodsManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 5 and 6: new and confirmed bookings, from the launcher with a signed-in therapist, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class BookingsTest {
    /**
     * Started fresh in setUp and stopped in tearDown, which also clears the server system
     * property.
     */
    private AppRun run;
    /**
     * Replaced by each open call, so list, rows and row always read the launcher opened last.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        run.signIn("9876543210", "+91");
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /**
     * Seeded bookings 101 and 102 plus 301 fill the new tab. Confirming a row moves its booking to
     * status 4 and rejecting moves it to 6, and both drop the row. A booking added afterwards
     * appears after a pull to refresh. The detail screen opens a geo intent for the booking's
     * coordinates and asks before confirming, so the negative button must leave the status at 3.
     */
    @Test
    public void newBookingsConfirmedAndRejectedFromTheListAndConfirmedFromTheDetail() throws Exception {
        add("301", "3", "Nisha Pillai", "2026-04-10", "16:45:00");
        open(R.id.nav_new_bookings, "Ravi Kumar", "Meera Iyer", "Nisha Pillai");
        assertTrue(AppRun.texts(row("Meera Iyer")).contains("Facial"));

        row("Ravi Kumar").findViewById(R.id.confirm_tv).performClick();
        awaitRows("Meera Iyer", "Nisha Pillai");
        assertEquals("4", run.server.booking("101").getString("booking_status"));

        row("Meera Iyer").findViewById(R.id.reject_tv).performClick();
        AppRun.awaitDialog();
        assertEquals("Booking rejected", AppRun.dialogMessage());
        AppRun.pressDialog(R.id.alert_dialog_positive_btn);
        awaitRows("Nisha Pillai");
        assertEquals("6", run.server.booking("102").getString("booking_status"));

        add("302", "3", "Kiran Bose", "2026-04-11", "09:00:00");
        pullToRefresh();
        awaitRows("Nisha Pillai", "Kiran Bose");

        row("Nisha Pillai").performClick();
        AppointmentsNewDetailActivity detail = AppRun.next(main, AppointmentsNewDetailActivity.class);
        assertTrue(AppRun.texts(detail.findViewById(R.id.details_progressActivity)).containsAll(Arrays.asList(
                "Nisha Pillai", "Massage/Foot massage/30 min", "5 Lake View, Kochi", "INR 900")));
        detail.findViewById(R.id.address_tv).performClick();
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // Both the point and the query use the lat then longitude values set by add:
        // 9.9312,76.2673.
        assertEquals("geo:9.9312,76.2673?q=9.9312,76.2673", map.getDataString());

        detail.findViewById(R.id.confirm_booking_btn).performClick();
        assertEquals(detail.getString(R.string.do_you_want_to_confirm_booking), AppRun.dialogMessage());
        AppRun.pressDialog(R.id.alert_dialog_negative_btn);
        assertEquals("3", run.server.booking("301").getString("booking_status"));
        detail.findViewById(R.id.confirm_booking_btn).performClick();
        AppRun.pressDialog(R.id.alert_dialog_positive_btn);
        AppRun.awaitDialog();
        assertEquals("Booking confirmed", AppRun.dialogMessage());
        assertEquals("4", run.server.booking("301").getString("booking_status"));
        AppRun.pressDialog(R.id.alert_dialog_positive_btn);
        // Acknowledging the result dialog starts MainActivity again from the detail screen.
        AppRun.next(detail, MainActivity.class);
    }

    /**
     * The confirmed tab lists 103, its second seeded row and 303. With the location permission
     * granted first, the map icon goes straight to AppointmentNewMapActivity, which starts a geo
     * intent for 103's coordinates. Completing a row asks first and moves it to 7; cancelling from
     * the detail moves 303 to 8 and returns to MainActivity.
     */
    @Test
    public void confirmedBookingCompletedFromTheListCancelledFromTheDetailAndShownOnTheMap() throws Exception {
        add("303", "4", "Farah Ali", "2026-04-12", "12:00:00");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        open(R.id.nav_confirmed_bookings, "Sara Thomas", "John Dsouza", "Farah Ali");
        assertTrue(AppRun.texts(row("Farah Ali")).containsAll(Arrays.asList("Massage", "Foot massage")));

        row("Sara Thomas").findViewById(R.id.click_iv).performClick();
        AppointmentNewMapActivity mapActivity = AppRun.next(main, AppointmentNewMapActivity.class);
        Intent map = shadowOf(mapActivity).getNextStartedActivity();
        assertEquals("geo:18.9432,72.8235?q=18.9432,72.8235", map.getDataString());

        row("Sara Thomas").findViewById(R.id.confirmed_tv).performClick();
        assertEquals(main.getString(R.string.are_you_sure_want_to_complete_booking), AppRun.dialogMessage());
        AppRun.pressDialog(R.id.alert_dialog_positive_btn);
        awaitRows("John Dsouza", "Farah Ali");
        assertEquals("7", run.server.booking("103").getString("booking_status"));

        row("Farah Ali").performClick();
        AppointmentsConfirmedDetailActivity detail = AppRun.next(main, AppointmentsConfirmedDetailActivity.class);
        assertTrue(AppRun.texts(detail.findViewById(R.id.details_progressActivity)).containsAll(Arrays.asList(
                "Farah Ali", "+91 9123456780", "5 Lake View, Kochi")));
        detail.findViewById(R.id.cancel_booking_btn).performClick();
        assertEquals(detail.getString(R.string.do_you_want_to_cancel_booking), AppRun.dialogMessage());
        AppRun.pressDialog(R.id.alert_dialog_positive_btn);
        AppRun.awaitDialog();
        assertEquals("Booking cancelled", AppRun.dialogMessage());
        assertEquals("8", run.server.booking("303").getString("booking_status"));
        AppRun.pressDialog(R.id.alert_dialog_positive_btn);
        AppRun.next(detail, MainActivity.class);
    }

    /**
     * Without any location permission, the map icon requests ACCESS_FINE_LOCATION, which
     * Robolectric records as a started permission activity. With only the coarse permission
     * granted and location turned off, the click starts nothing and shows the platform
     * AlertDialog, whose positive button opens the location settings.
     */
    @Test
    public void mapAsksForThePermissionThenForLocation() throws Exception {
        open(R.id.nav_confirmed_bookings, "Sara Thomas", "John Dsouza");
        row("John Dsouza").findViewById(R.id.click_iv).performClick();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(main.getSystemService(LocationManager.class)).setLocationEnabled(false);
        row("John Dsouza").findViewById(R.id.click_iv).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        android.app.AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("GPS is not enabled. Do you want to go to settings menu?", shadowOf(settings).getMessage().toString());
        settings.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void aRefusedChangeShowsTheServersMessageAndKeepsTheList() throws Exception {
        open(R.id.nav_new_bookings, "Ravi Kumar", "Meera Iyer");
        // meanwhile both bookings were cancelled
        for (String id : new String[]{"101", "102"})
            AppRun.call(reply -> new ServicesMethodsManager().bookingStatusUpdate(main, 8, id, reply, "test"));

        row("Ravi Kumar").findViewById(R.id.reject_tv).performClick();
        AppRun.awaitDialog();
        assertEquals("This booking cannot change to that status", AppRun.dialogMessage());
        AppRun.pressDialog(R.id.alert_dialog_positive_btn);
        // The first refusal dialog was dismissed by its positive button, so the next awaitDialog
        // waits until a new dialog is showing.
        row("Meera Iyer").findViewById(R.id.confirm_tv).performClick();
        AppRun.awaitDialog();
        assertEquals("This booking cannot change to that status", AppRun.dialogMessage());
        assertEquals(Arrays.asList("Ravi Kumar", "Meera Iyer"), rows());
        assertEquals("8", run.server.booking("101").getString("booking_status"));
        assertEquals("8", run.server.booking("102").getString("booking_status"));

        main.findViewById(R.id.nav_confirmed_bookings).performClick();
        awaitRows("Sara Thomas", "John Dsouza");
        // The confirmed tab was loaded before this call, so the row for 103 is stale when it is
        // completed.
        AppRun.call(reply -> new ServicesMethodsManager().bookingStatusUpdate(main, 8, "103", reply, "test"));
        row("Sara Thomas").findViewById(R.id.confirmed_tv).performClick();
        AppRun.pressDialog(R.id.alert_dialog_positive_btn);
        AppRun.awaitDialog();
        assertEquals("This booking cannot change to that status", AppRun.dialogMessage());
        assertEquals(Arrays.asList("Sara Thomas", "John Dsouza"), rows());
        assertEquals("8", run.server.booking("103").getString("booking_status"));
    }

    /**
     * Cancelling all four seeded bookings leaves both tabs empty; each tab must show the empty
     * page's two texts and an adapter with no items.
     */
    @Test
    public void noBookingsShowTheEmptyPage() {
        for (String id : new String[]{"101", "102", "103", "104"})
            AppRun.call(reply -> new ServicesMethodsManager().bookingStatusUpdate(RuntimeEnvironment.getApplication(), 8, id, reply, "test"));
        for (int tab : new int[]{R.id.nav_new_bookings, R.id.nav_confirmed_bookings}) {
            // No names are passed, so awaitRows holds as soon as the list has no attached rows or
            // is hidden.
            open(tab);
            // The null check keeps the wait going until the page view is in the hierarchy.
            AppRun.await("the empty page", () -> main.findViewById(R.id.details_progressActivity) != null
                    && AppRun.texts(main.findViewById(R.id.details_progressActivity)).equals(Arrays.asList(main.getString(R.string.emptys), main.getString(R.string.noaapointmenttodisplay))));
            assertEquals(0, list().getAdapter().getItemCount());
        }
    }

    /**
     * Rows and details format booking_date and booking_time. On a new row, "2026-12-31" with
     * "21:05:00" becomes "31 Dec 2026  09:05 PM", with two spaces, and the detail splits it into
     * "31 Dec 2026" and "09:05 PM". A confirmed row shows only the date, "02 Jan 2026", while its
     * detail shows the time "09:07 AM" separately.
     */
    @Test
    public void rowsAndDetailsShowTheBookingDateAndTime() throws Exception {
        add("311", "3", "Dina Shah", "2026-12-31", "21:05:00");
        add("312", "4", "Omar Khan", "2026-01-02", "09:07:00");
        open(R.id.nav_new_bookings, "Ravi Kumar", "Meera Iyer", "Dina Shah");
        assertEquals("31 Dec 2026  09:05 PM", text(row("Dina Shah"), R.id.date_and_time_tv));
        row("Dina Shah").performClick();
        AppointmentsNewDetailActivity detail = AppRun.next(main, AppointmentsNewDetailActivity.class);
        assertEquals("31 Dec 2026", text(detail.getWindow().getDecorView(), R.id.dates_tv));
        assertEquals("09:05 PM", text(detail.getWindow().getDecorView(), R.id.date_and_time_tv));

        main.findViewById(R.id.nav_confirmed_bookings).performClick();
        awaitRows("Sara Thomas", "John Dsouza", "Omar Khan");
        assertEquals("02 Jan 2026", text(row("Omar Khan"), R.id.date_and_time_tv));
        row("Omar Khan").performClick();
        AppointmentsConfirmedDetailActivity confirmed = AppRun.next(main, AppointmentsConfirmedDetailActivity.class);
        assertEquals("02 Jan 2026", text(confirmed.getWindow().getDecorView(), R.id.date_tv));
        assertEquals("09:07 AM", text(confirmed.getWindow().getDecorView(), R.id.date_and_time_tv));
    }

    /**
     * Booking 320 has no customer or service fields, so its row must show empty texts and none
     * left over from another booking. For each tab the loop waits for 22 rows, refreshes and
     * scrolls through them, then changes the first booking. It checks that the list drops to 0
     * while it reloads, can be scrolled then, and comes back with 21 rows.
     */
    @Test
    public void listsEmptiedForAReloadCanBeScrolledAndShowNoStaleRows() throws Exception {
        run.server.addBooking(new JSONObject().put("booking_id", "320").put("therapist", "t1").put("booking_status", "4")
                .put("booking_date", "2026-04-13").put("booking_time", "10:00:00"));
        // The "" is booking 320, whose row has no customer name.
        open(R.id.nav_confirmed_bookings, "Sara Thomas", "John Dsouza", "");
        row("Sara Thomas").findViewById(R.id.confirmed_tv).performClick();
        AppRun.pressDialog(R.id.alert_dialog_positive_btn);
        awaitRows("John Dsouza", "");
        assertEquals("", text(list().getChildAt(1), R.id.service_name_tv));

        for (int i = 0; i < 20; i++) {
            // i = 0 gives ids "330" and "360"; i = 19 gives "349" and "379".
            add("3" + (30 + i), "3", "New " + i, "2026-05-01", "10:00:00");
            add("3" + (60 + i), "4", "Confirmed " + i, "2026-05-01", "10:00:00");
        }
        for (int tab : new int[]{R.id.nav_confirmed_bookings, R.id.nav_new_bookings}) {
            main.findViewById(tab).performClick();
            // 22 is the 20 added plus the two rows already in each tab: the two left in the
            // confirmed tab after 103 was completed, and 101 and 102 in the new tab.
            awaitCount(22);
            pullToRefresh();
            list().scrollBy(0, 5000);
            awaitCount(22);
            list().scrollBy(0, -5000);
            View first = list().getChildAt(0);
            // Confirming from the new tab needs no dialog, while completing from the confirmed tab
            // asks first.
            if (tab == R.id.nav_new_bookings) {
                first.findViewById(R.id.confirm_tv).performClick();
            } else {
                first.findViewById(R.id.confirmed_tv).performClick();
                AppRun.pressDialog(R.id.alert_dialog_positive_btn);
            }
            awaitCount(0);
            // Scrolling the emptied list before the reply arrives must not throw; the count then
            // settles at 21, one fewer than before.
            list().scrollBy(0, 5000);
            awaitCount(21);
        }
    }

    /**
     * Two detail screens of the same type are opened from the first and second rows; back on the
     * older one finishes it and leaves the newer one running.
     */
    @Test
    public void backClosesTheDetailCopyItIsPressedOn() throws Exception {
        for (int tab : new int[]{R.id.nav_new_bookings, R.id.nav_confirmed_bookings}) {
            open(tab, tab == R.id.nav_new_bookings ? new String[]{"Ravi Kumar", "Meera Iyer"} : new String[]{"Sara Thomas", "John Dsouza"});
            Class<? extends Activity> type = tab == R.id.nav_new_bookings
                    ? AppointmentsNewDetailActivity.class : AppointmentsConfirmedDetailActivity.class;
            list().getChildAt(0).performClick();
            Activity older = AppRun.next(main, type);
            list().getChildAt(1).performClick();
            Activity newer = AppRun.next(main, type);
            older.onBackPressed();
            assertTrue(older.isFinishing());
            assertFalse(newer.isFinishing());
        }
    }

    /**
     * Waits on the adapter's item count rather than the attached rows, so rows scrolled out of
     * view are counted too.
     */
    private void awaitCount(int rows) {
        AppRun.await(rows + " rows", () -> list().getAdapter() != null && list().getAdapter().getItemCount() == rows);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Adds a booking of the signed-in therapist on the stand-in, as a customer would make it. */
    private void add(String id, String status, String customer, String date, String time) throws Exception {
        // Every field a row or detail shows is filled, with a fixed address, coordinates and
        // price, so only id, status, customer, date and time differ between added bookings.
        run.server.addBooking(new JSONObject().put("booking_id", id).put("therapist", "t1").put("booking_status", status)
                .put("user_name", customer).put("gender", "2").put("no_of_user", "2").put("category_title", "Massage")
                .put("service_title", "Foot massage").put("duration_title", "30 min").put("mobile_number", "+91 9123456780")
                .put("booking_date", date).put("booking_time", time).put("address", "5 Lake View, Kochi")
                .put("lat", "9.9312").put("longitude", "76.2673").put("price", "900").put("currency", "INR"));
    }

    /** Opens the launcher, then the tab, and waits for its rows. */
    private void open(int tab, String... customers) {
        // ACTION_MAIN builds the launcher as Android would start it, and setup takes it to the
        // resumed, visible state.
        main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        main.findViewById(tab).performClick();
        awaitRows(customers);
    }

    private RecyclerView list() {
        return main.findViewById(R.id.recycler_view);
    }

    /** The customer names of the rows shown. */
    private List<String> rows() {
        List<String> names = new ArrayList<>();
        RecyclerView list = list();
        // Returns no names while the list is missing or hidden, which lets awaitRows with no names
        // match the empty page.
        if (list == null || !list.isShown())
            return names;
        // Only attached children are read, so rows scrolled out of view are not listed.
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.customer_name_tv)).getText().toString());
        return names;
    }

    private void awaitRows(String... customers) {
        // The "not" part is computed once, when the wait starts, so a timeout message shows the
        // rows seen at that moment.
        AppRun.await("rows " + Arrays.toString(customers) + ", not " + rows(), () -> rows().equals(Arrays.asList(customers)));
    }

    private View row(String customer) {
        // An absent name makes indexOf return -1, so getChildAt returns null and the caller's
        // findViewById or performClick throws.
        return list().getChildAt(rows().indexOf(customer));
    }

    /** Drags the list down as a finger would. */
    private void pullToRefresh() throws Exception {
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_container);
        long t = SystemClock.uptimeMillis();
        // The press starts at y 50 and moves in 30-pixel steps to 600, far enough that the
        // assertion below sees the widget refreshing.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 600; y += 30)
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
        assertTrue(swipe.isRefreshing());
        // The widget calls the listener when its spinner animation ends, on a frame Robolectric doesn't draw.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // getDeclaredField throws if the library's private field is not named mListener, which
        // fails the test at this point.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }
}
