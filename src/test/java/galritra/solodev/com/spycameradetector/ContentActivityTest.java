/*
 * Drives ContentActivity under Robolectric. Screens are reached either through the home menu's
 * manual-test chooser or through a direct intent carrying the CHOICE and SUSPECT extras. The share
 * dialog, the reverse-geocode lookup and the internet probe are checked against a local
 * GeocodeService. Before each test the service starts on a free port, and its address goes into
 * the hcd.geocode.url and hcd.probe.url system properties that point ContentActivity's calls at
 * it. Tests that need a lost connection simply stop the service partway through.
 */
package galritra.solodev.com.spycameradetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import geocode.GeocodeService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(AppTestRunner.class)
public class ContentActivityTest {
    /**
     * This is the expected address for the fix 48.8584, 2.2945 used by the share tests. It has to
     * match the row the geocode service finds for that point.
     */
    private static final String PARIS = "Champ de Mars, 5 Avenue Anatole France, 75007 Paris, France";
    /**
     * Ends both the found and the safe share message, after a blank line.
     */
    private static final String STORE_LINK =
            "Get app from Google play - https://play.google.com/store/apps/details?id=galritra.solodev.com.spycameradetector";
    /**
     * Shadow of the app, used to grant permissions and to pop the intents that the screens start.
     * Each getNextStartedActivity call removes the intent it returns.
     */
    private final ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
    private HttpServer service;

    @Before
    public void startService() throws Exception {
        // Port 0 lets the service take any free loopback port, so runs don't clash over a fixed
        // port.
        service = GeocodeService.start(0);
        String address = "http://127.0.0.1:" + service.getAddress().getPort();
        System.setProperty("hcd.geocode.url", address);
        System.setProperty("hcd.probe.url", address);
        // Granted before any activity is built, since the share tests expect the dialog to see the
        // GPS fix.
        application.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void stopService() {
        service.stop(0);
        System.clearProperty("hcd.geocode.url");
        System.clearProperty("hcd.probe.url");
    }

    @Test
    public void manualTestShowsPlaceThenPrecautions() {
        // Position 1 of the chooser is Bedroom. Its first screen gives the chance and a device
        // list, and its button leads on to the precautions.
        ContentActivity first = pickPlace(1);
        assertEquals("Bedroom", first.getTitle().toString());
        assertEquals("POSSIBILITY OF CAM IN BEDROOM IS 15%", text(first, R.id.where));
        assertTrue(text(first, R.id.textView2).contains("1. Smoke Detector"));
        assertTrue(text(first, R.id.textView2).contains("Click below to find remedy"));

        first.findViewById(R.id.button).performClick();
        // The button only records an intent, because Robolectric does not launch started
        // activities. The second ContentActivity is therefore built from the popped intent.
        ContentActivity precautions = Robolectric.buildActivity(ContentActivity.class,
                application.getNextStartedActivity()).setup().get();
        assertEquals("POSSIBILITY OF CAM IN BEDROOM IS 15%", text(precautions, R.id.where));
        assertTrue(text(precautions, R.id.textView2).contains("Precaution : Apply sticker"));
        assertEquals("Share test results", text(precautions, R.id.button));
        // The precautions text is a Spanned with exactly one URLSpan, and that span covers only
        // the words More info.
        Spanned content = (Spanned) ((TextView) precautions.findViewById(R.id.textView2)).getText();
        URLSpan[] links = content.getSpans(0, content.length(), URLSpan.class);
        assertEquals(1, links.length);
        assertEquals("More info", content.subSequence(content.getSpanStart(links[0]), content.getSpanEnd(links[0])).toString());
    }

    @Test
    public void outsideTalksOfCctvInsteadOfChance() {
        // Position 3 is Outside. Its heading speaks of CCTV, and unlike the indoor places it has
        // no remedy prompt.
        ContentActivity outside = pickPlace(3);
        // The expected heading keeps its trailing space, since assertEquals compares it character
        // for character.
        assertEquals("OUTSIDE YOU MIGHT BE UNDER CCTV ", text(outside, R.id.where));
        assertTrue(text(outside, R.id.textView2).startsWith("In outside world, you are more prone to be under CCTV"));
        assertFalse(text(outside, R.id.textView2).contains("Click below"));
    }

    @Test
    public void shareResultsFillsAddressFromLastFix() {
        // The last-known fix is set before the screen is built, so the dialog finds it as soon as
        // it opens.
        setGpsFix(48.8584, 2.2945);
        ContentActivity precautions = precautions("Bathroom");

        // Each click opens a new dialog whose view is a LinearLayout: child 0 is the address field
        // and child 1 is the found-camera box.
        LinearLayout form = openShareDialog(precautions);
        assertEquals(PARIS, ((EditText) form.getChildAt(0)).getText().toString());
        assertEquals("Found camera at this location", ((CheckBox) form.getChildAt(1)).getText().toString());
        // With the box ticked, the message opens with Found Hidden Camera at the address. share()
        // pops the chooser, so the next dialog's check starts from an empty queue.
        assertEquals("Found Hidden Camera at " + PARIS + " \n\n" + STORE_LINK, share());

        form = openShareDialog(precautions);
        CheckBox found = (CheckBox) form.getChildAt(1);
        // Unticking the box changes its own label and switches the message to the safe wording.
        found.setChecked(false);
        assertEquals("This place is safe", found.getText().toString());
        assertEquals(PARIS + " seems to be safe from hidden camera \n\n" + STORE_LINK, share());
    }

    @Test
    public void shareResultsAsksForLocationWithoutFixOrConnection() {
        // No fix has been set here, so the field opens empty and shows only its hint.
        ContentActivity precautions = precautions("Changing room");
        EditText field = (EditText) openShareDialog(precautions).getChildAt(0);
        assertEquals("", field.getText().toString());
        assertEquals("Enter location", field.getHint().toString());

        setGpsFix(48.8584, 2.2945);
        // A fix now exists but the service is down, so the lookup fails. A No internet connection
        // toast appears and the field stays empty.
        service.stop(0);
        field = (EditText) openShareDialog(precautions).getChildAt(0);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals("", field.getText().toString());
        assertEquals("Enter location", field.getHint().toString());
    }

    @Test
    public void getFromLocationFindsNearbyAddressOnly() throws Exception {
        List<Address> found = ContentActivity.getFromLocation(51.5007, -0.1246, 1);
        assertEquals(1, found.size());
        assertEquals("Westminster, London SW1A 0AA, United Kingdom", found.get(0).getAddressLine(0));
        // The point 0, 0 is farther than MAX_KM from every place, so the answer is an empty list,
        // not null.
        assertTrue("far from every place", ContentActivity.getFromLocation(0, 0, 1).isEmpty());

        service.stop(0);
        // An unreachable service gives null rather than an empty list, so callers can tell a
        // failure from no match.
        assertNull("service not reachable", ContentActivity.getFromLocation(51.5007, -0.1246, 1));
    }

    @Test
    public void internetCheckNeedsAnswerFromProbe() {
        ContentActivity content = precautions("Outside");
        // While the service runs, the probe URL answers 200 on any path. Once the service stops,
        // the same check returns false.
        assertTrue(content.hasActiveInternetConnection(content));
        service.stop(0);
        assertFalse(content.hasActiveInternetConnection(content));
    }

    @Test
    public void stalledServerEndsInTimeoutNotHang() throws Exception {
        ContentActivity content = precautions("Outside");
        // The calls run on their own thread with a 20 second cap, so a hang fails the test with a
        // TimeoutException instead of blocking the whole suite.
        ExecutorService calls = Executors.newSingleThreadExecutor();
        // This bound socket never accepts, so connections sit in its backlog of 5 and no HTTP
        // answer ever comes. Only a timeout inside the code under test can end each call.
        try (ServerSocket stalled = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            String address = "http://127.0.0.1:" + stalled.getLocalPort();
            System.setProperty("hcd.geocode.url", address);
            System.setProperty("hcd.probe.url", address);
            assertFalse(calls.submit(() -> content.hasActiveInternetConnection(content)).get(20, TimeUnit.SECONDS));
            assertNull(calls.submit(() -> ContentActivity.getFromLocation(51.5007, -0.1246, 1)).get(20, TimeUnit.SECONDS));
        } finally {
            // shutdownNow interrupts any call still running, so a stuck call can't outlive the
            // test.
            calls.shutdownNow();
        }
    }

    @Test
    public void contentMenuShowsAdAndRunsMenuItems() {
        ContentActivity content = precautions("Bathroom");
        assertTrue(TestSupport.select(content, R.id.about));
        // The ad is seen only as a log line under the StartAppAd tag.
        assertTrue(ShadowLog.getLogsForTag("StartAppAd").stream().anyMatch(log -> log.msg.equals("show StartApp ad")));
        // select returns the activity's onOptionsItemSelected result, and the started intent must
        // name SensitivityActivity.
        assertTrue(TestSupport.select(content, R.id.sensitivty));
        assertEquals(SensitivityActivity.class.getName(),
                application.getNextStartedActivity().getComponent().getClassName());
    }

    /** Home's menu item Manual test, then the place at that position of the chooser. */
    private ContentActivity pickPlace(int position) {
        // Each call starts a fresh HomeActivity. The chooser is taken as the latest AlertDialog,
        // so it must be the last dialog shown after the menu pick.
        TestSupport.select(TestSupport.startHome().get(), R.id.manualTest);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position);
        return Robolectric.buildActivity(ContentActivity.class, application.getNextStartedActivity()).setup().get();
    }

    private ContentActivity precautions(String place) {
        // The SUSPECT extra T puts the tests on the precautions screen, whose button opens the
        // share dialog.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class)
                .putExtra("CHOICE", place).putExtra("SUSPECT", "T");
        return Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
    }

    private void setGpsFix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // The fix is set for the GPS provider only, and the shadow returns it for that provider.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private static LinearLayout openShareDialog(ContentActivity precautions) {
        precautions.findViewById(R.id.button).performClick();
        // The dialog's content view is the custom form, not a stock message.
        return (LinearLayout) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
    }

    /** Taps Share in the open dialog and returns the text handed to the share chooser. */
    private String share() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the click posted, so the chooser has been started
        // before it is popped.
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = application.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // EXTRA_INTENT holds the wrapped ACTION_SEND intent, and its EXTRA_TEXT is the message.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private static String text(ContentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
