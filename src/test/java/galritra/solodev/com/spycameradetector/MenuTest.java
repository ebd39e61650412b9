/*
 * Exercises the options menu that HomeActivity inflates, one item per test, through
 * TestSupport.select. The items covered are the about ad, app sharing, rating with and without a
 * store, the uninstall survey and the sensitivity screen. Started intents are popped from the
 * application shadow in the order they were started. Dialogs are taken as the latest AlertDialog,
 * so each step reads what the step before it produced.
 */
package galritra.solodev.com.spycameradetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(AppTestRunner.class)
public class MenuTest {
    /**
     * The package id expected in the store, market and uninstall URIs.
     */
    private static final String PACKAGE = "galritra.solodev.com.spycameradetector";
    private final ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());

    @Test
    public void aboutShowsStartAppAdWhenNoAdMobAdIsLoaded() {
        HomeActivity home = TestSupport.startHome().get();
        assertTrue(TestSupport.select(home, R.id.about));
        // InterstitialAd.isLoaded always answers false here, so only the StartApp ad logs a show.
        assertTrue(ShadowLog.getLogsForTag("StartAppAd").stream().anyMatch(log -> log.msg.equals("show StartApp ad")));
    }

    @Test
    public void shareAppSendsStoreLink() {
        HomeActivity home = TestSupport.startHome().get();
        assertTrue(TestSupport.select(home, R.id.action_cam_types));
        Intent chooser = application.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND intent whose text ends with the store link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=" + PACKAGE));
    }

    @Test
    public void rateAppWithoutStoreSaysSoThenThanks() {
        HomeActivity home = TestSupport.startHome().get();
        // With checkActivities on, startActivity throws ActivityNotFoundException for an intent
        // that nothing resolves, as happens when no store is installed.
        application.checkActivities(true);
        TestSupport.select(home, R.id.support);
        // One pick shows both toasts: the store error first, then the thanks, which is therefore
        // the latest.
        assertTrue(ShadowToast.showedToast("Google play store not found"));
        assertEquals("Thanks for rating this app!!", ShadowToast.getTextOfLatestToast());

        application.checkActivities(false);
        TestSupport.select(home, R.id.support);
        // With checking off, every start is recorded, so the market URI intent can be popped.
        assertEquals("market://details?id=" + PACKAGE, application.getNextStartedActivity().getDataString());
    }

    @Test
    public void uninstallDialogAsksHelpForTickedReasonsOrUninstalls() {
        HomeActivity home = TestSupport.startHome().get();
        TestSupport.select(home, R.id.uninstall);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The survey view is a LinearLayout of reasons. Children 1 and 3 are check boxes, and
        // their labels feed the email.
        LinearLayout reasons = (LinearLayout) shadowOf(dialog).getView();
        CheckBox notWorking = (CheckBox) reasons.getChildAt(1);
        CheckBox notAware = (CheckBox) reasons.getChildAt(3);
        // The negative button's label follows the ticks. It reads Ask us help while any box is
        // ticked and Cancel while none is.
        TextView second = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        notAware.setChecked(true);
        notWorking.setChecked(true);
        assertEquals("Ask us help", second.getText().toString());
        // Unticking one box while another stays ticked must keep Ask us help, so the label does
        // not depend only on the last box changed.
        notAware.setChecked(false);
        notAware.setChecked(true);
        assertEquals("Ask us help", second.getText().toString());

        second.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The email intent sits inside a chooser. Its text lists the reasons in layout order, not
        // working before not aware, even though they were ticked the other way round.
        Intent email = application.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Hey there, I am uninstalling this app because, \nThis app is not working \n"
                        + "I am not aware how to use it \nRegards, \nHidden Camera detector user \n",
                email.getStringExtra(Intent.EXTRA_TEXT));

        // A fresh dialog starts with nothing ticked, so the negative button reads Cancel, closes
        // the dialog and starts nothing.
        TestSupport.select(home, R.id.uninstall);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(application.getNextStartedActivity());

        TestSupport.select(home, R.id.uninstall);
        // The positive button starts ACTION_DELETE on package:<id>, which is the system uninstall
        // prompt.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent delete = application.getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:" + PACKAGE, delete.getDataString());
    }

    @Test
    public void sensitivitySetsThePreferenceHomeReads() {
        ActivityController<HomeActivity> controller = TestSupport.startHome();
        HomeActivity home = controller.get();
        TestSupport.select(home, R.id.sensitivty);
        Intent started = application.getNextStartedActivity();
        // Robolectric does not launch started activities, so the screen is built from the popped
        // intent.
        SensitivityActivity screen = Robolectric.buildActivity(SensitivityActivity.class, started).setup().get();
        TextView value = screen.findViewById(R.id.sensitivityValue);
        SeekBar bar = screen.findViewById(R.id.seekBar);
        // Nothing is stored yet, so both views show the default 65.
        assertEquals("65", value.getText().toString());
        assertEquals(65, bar.getProgress());

        // setProgress called from code still fires onProgressChanged, which commits 30 at once.
        bar.setProgress(30);
        assertEquals("30", value.getText().toString());
        // Pause and resume let the home screen pick up the stored value, which is checked through
        // its sensitivityVal field.
        controller.pause().resume();
        assertEquals(30, home.getSharedPreferences("HCDETECTOR", Context.MODE_PRIVATE).getInt("Sensitivity", 65));
        assertEquals(30, (int) ReflectionHelpers.getField(home, "sensitivityVal"));
    }
}
