/*
 * Follows ScanInfraredActivity from the home menu, through its camera preview lifecycle, to the
 * back-press ad. The SurfaceHolder callback is driven by hand in created, changed, destroyed
 * order. The camera is read from the static field mCamera, so the test relies on that field
 * holding the opened camera until the surface is destroyed.
 */
package galritra.solodev.com.spycameradetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(AppTestRunner.class)
public class ScanInfraredActivityTest {

    @Test
    public void previewFollowsTheSurfaceAndBackShowsAnAd() {
        TestSupport.select(TestSupport.startHome().get(), R.id.scanInfrared);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ScanInfraredActivity.class.getName(), started.getComponent().getClassName());
        ScanInfraredActivity scan = Robolectric.buildActivity(ScanInfraredActivity.class, started).setup().get();
        // The blink animation is set during setup, so a null animation would mean the indicator
        // isn't blinking.
        assertNotNull("blinking indicator", scan.findViewById(R.id.imageView5).getAnimation());

        SurfaceView surface = scan.findViewById(R.id.surfaceView);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        SurfaceHolder.Callback callback = holder.getCallbacks().iterator().next();
        // Robolectric's fake holder does not call its callbacks itself, so the single registered
        // callback is invoked directly.
        callback.surfaceCreated(holder);
        Camera camera = ReflectionHelpers.getStaticField(ScanInfraredActivity.class, "mCamera");
        assertEquals(holder, shadowOf(camera).getPreviewDisplay());
        callback.surfaceChanged(holder, 0, 480, 640);
        assertTrue(shadowOf(camera).isPreviewing());
        callback.surfaceDestroyed(holder);
        assertTrue(shadowOf(camera).isReleased());
        // The normal cycle shows no toast, so the message checked next can only come from the call
        // without a camera.
        assertNull(ShadowToast.getTextOfLatestToast());

        // No camera is held now, as after a failed open.
        callback.surfaceChanged(holder, 0, 480, 640);
        assertEquals("Close other apps that are using camera", ShadowToast.getTextOfLatestToast());

        // Back goes to the StartApp ad, which only logs here, and the activity still finishes.
        scan.onBackPressed();
        assertTrue(scan.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("StartAppAd").stream().anyMatch(log -> log.msg.equals("show StartApp back ad")));
    }
}
