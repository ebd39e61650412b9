/*
 * Checks HomeActivity under Robolectric. It covers the first-launch disclaimer, the fallback for a
 * device without a magnetometer, and how a reading maps to the number, label, indicator alpha and
 * beep. It also covers the mute switch and the media players across restarts. Each test builds its
 * activities with TestSupport.startHome, and Robolectric gives each test fresh shadows and
 * preferences. Stored state such as the disclaimer flag or mute therefore carries over only
 * between activities started within one test.
 */
package galritra.solodev.com.spycameradetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

@RunWith(AppTestRunner.class)
public class HomeActivityTest {

    @Test
    public void startsWithTitleAndDisclaimer() {
        HomeActivity activity = TestSupport.startHome().get();
        assertEquals("Detect cam using RM", activity.getTitle().toString());
        AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(disclaimer.isShowing());
        assertEquals("Disclaimer", shadowOf(disclaimer).getTitle().toString());

        // The second start in the same test finds the stored state and shows no dialog, so the
        // latest dialog is still the first one.
        TestSupport.startHome().get();
        assertSame("shown on the first launch only", disclaimer, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void noMagnetometerSaysSoThenToastsAfterThreeSeconds() {
        HomeActivity activity = TestSupport.startHome().get();
        // Robolectric's SensorManager has no magnetometer unless one is added. The fallback text
        // appears at once, and the toasts appear only after a delay.
        assertEquals("No magnetic sensor", text(activity, R.id.textView3));
        assertEquals(0, ShadowToast.shownToastCount());

        // Moving the main looper 3 seconds forward fires the delayed task, which shows two toasts
        // in a row.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("Your device has no magnetic sensor"));
        assertTrue(ShadowToast.showedToast("Don't worry, follow the guidance given in manual test to be safe"));
    }

    @Test
    public void readingShowsTotalFieldDeviceIndicatorAndBeep() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        // The magnetometer is added before start, so the activity finds it and registers its
        // listener.
        Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(magnetometer);
        HomeActivity activity = TestSupport.startHome().get();
        ImageView indicator = (ImageView) activity.findViewById(R.id.imageView4);
        // The normal beep player is read by its field name mp, so renaming that field breaks the
        // test.
        MediaPlayer beep = ReflectionHelpers.getField(activity, "mp");

        // The shown value is the vector length truncated to an int: sqrt(924.16 + 1648.36 + 0.04)
        // = sqrt(2572.56) ≈ 50.72, which displays as 50, not 51.
        send(sensors, magnetometer, 30.4f, -40.6f, 0.2f);
        assertEquals("50", text(activity, R.id.textView3));
        assertEquals("Computer / TV / Mobile detected", text(activity, R.id.displaydevice));
        assertEquals(0f, indicator.getAlpha(), 0f);
        assertFalse(beep.isPlaying());

        // sqrt(3600 + 4900) = sqrt(8500) ≈ 92.2 displays as 92. This band half-shows the indicator
        // and starts the beep.
        send(sensors, magnetometer, 60f, 70f, 0f);
        assertEquals("92", text(activity, R.id.textView3));
        assertEquals("Potential camera / small speaker detected", text(activity, R.id.displaydevice));
        assertEquals(0.5f, indicator.getAlpha(), 0f);
        assertTrue(beep.isPlaying());

        // sqrt(8100 + 8100) ≈ 127.3 moves the label up a band, with the indicator still at 0.5.
        send(sensors, magnetometer, 90f, 90f, 0f);
        assertEquals("Potential camera detected", text(activity, R.id.displaydevice));
        assertEquals(0.5f, indicator.getAlpha(), 0f);

        // sqrt(10000 + 10000 + 2500) = 150 exactly. It counts as high radiation and hides the
        // indicator again.
        send(sensors, magnetometer, 100f, 100f, 50f);
        assertEquals("Detected high radiation", text(activity, R.id.displaydevice));
        assertEquals(0f, indicator.getAlpha(), 0f);

        // sqrt(400 + 400) ≈ 28.28 displays as 28, below every camera band.
        send(sensors, magnetometer, 20f, 20f, 0f);
        assertEquals("28", text(activity, R.id.textView3));
        assertEquals("No potential camera detected", text(activity, R.id.displaydevice));
    }

    @Test
    public void muteSilencesBothPlayersAndSurvivesRestart() {
        HomeActivity activity = TestSupport.startHome().get();
        ImageView icon = (ImageView) activity.findViewById(R.id.mute);
        // One click mutes both players and switches the icon to the mute drawable.
        icon.performClick();
        assertVolumes(activity, 0f, 0f);
        assertEquals(R.drawable.mute, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // The mute choice is stored in HCDETECTOR, so a new HomeActivity starts silent as well.
        HomeActivity restarted = TestSupport.startHome().get();
        ImageView restartedIcon = (ImageView) restarted.findViewById(R.id.mute);
        assertVolumes(restarted, 0f, 0f);
        assertEquals(R.drawable.mute, shadowOf(restartedIcon.getDrawable()).getCreatedFromResId());

        restartedIcon.performClick();
        // Unmuting restores 0.2 for mp and 0.5 for mp1 and stores mute as false. The default true
        // in getBoolean makes the check fail if the key was never written.
        assertVolumes(restarted, 0.2f, 0.5f);
        assertEquals(R.drawable.unmute, shadowOf(restartedIcon.getDrawable()).getCreatedFromResId());
        assertFalse(restarted.getSharedPreferences("HCDETECTOR", Context.MODE_PRIVATE).getBoolean("mute", true));
    }

    @Test
    public void resumeReleasesThePlayersItReplaces() {
        ActivityController<HomeActivity> home = TestSupport.startHome();
        MediaPlayer mp = ReflectionHelpers.getField(home.get(), "mp");
        MediaPlayer mp1 = ReflectionHelpers.getField(home.get(), "mp1");
        // Resume makes new players, and the ones it replaces must be released, which the shadow
        // reports as the END state.
        home.pause().resume();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp1).getState());
    }

    private static void send(SensorManager sensors, Sensor sensor, float x, float y, float z) {
        // Sends one reading to every listener registered on the shadow SensorManager, as a real
        // sensor event would.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(sensor, new float[] {x, y, z}).build());
    }

    private static void assertVolumes(HomeActivity activity, float normal, float strong) {
        // mp is the normal beep and mp1 the strong one, and only their left volume is checked.
        MediaPlayer mp = ReflectionHelpers.getField(activity, "mp");
        MediaPlayer mp1 = ReflectionHelpers.getField(activity, "mp1");
        assertNotNull(mp);
        assertEquals(normal, shadowOf(mp).getLeftVolume(), 0f);
        assertEquals(strong, shadowOf(mp1).getLeftVolume(), 0f);
    }

    private static String text(HomeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
