/*
 * Reads the magnetometer continuously, turns each reading into a field strength, and shows it on
 * the main screen with a verdict text, a fading image and a beep. onCreate loads the layout,
 * banner ad, two beep players and saved settings, shows a one-time disclaimer and registers for
 * sensor events. Three seconds later delayedActivities warns about a missing sensor and starts
 * loading ads. onResume registers the listener again, rebuilds both players and reapplies the
 * saved mute state, while onPause and onBackPressed stop playing players and unregister. The
 * disclaimer flag, mute flag and sensitivity are kept in the "HCDETECTOR" preferences.
 */
package galritra.solodev.com.spycameradetector;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

/**
 * Acts as its own sensor listener, so onSensorChanged and onAccuracyChanged receive the events
 * registered with this.
 */
public class HomeActivity extends ActionBarActivity implements SensorEventListener {
    private SensorManager mSensorManager;
    private Sensor mGeomagnetic;
    private TextView rad, device;
    private ImageView img;
    /**
     * mp is the quieter player at volume 0.2 and mp1 the louder one at 0.5; both load the same
     * beep sound, and mute() zeroes or restores exactly these volumes.
     */
    private MediaPlayer mp, mp1;
    private int sensitivityVal = 65;
    /**
     * Cleared in onCreate when the device has no magnetic field sensor; delayedActivities then
     * shows the no-sensor toasts.
     */
    private boolean magneticSensor = true;
    private InterstitialAd mInterstitialAd;
    private StartAppAd startAppAd = new StartAppAd(this);
    private boolean created = false;
    /**
     * Mirrors the "mute" preference: onResume restores it and each mute() call flips and saves it.
     */
    private boolean muted = false;


        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_home);
            RelativeLayout parent = (RelativeLayout) findViewById(R.id.parent);

            CustomFont.overrideFonts(this, parent);

            AdView mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);

            StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);

            setTitle("Detect cam using RM");

            created = true;
            mp = MediaPlayer.create(this, R.raw.beep);
            mp1 = MediaPlayer.create(this, R.raw.beep);
            mp.setVolume(0.2f, 0.2f);
            mp1.setVolume(0.5f, 0.5f);
            SharedPreferences prefs = getBaseContext().getSharedPreferences(
                    "HCDETECTOR", Context.MODE_PRIVATE);


            // Falls back to 65 when the key has never been written.
            sensitivityVal = prefs.getInt("Sensitivity", 65);
            Boolean desclaimerShown = prefs.getBoolean("DesclaimerShown", false);
            if (!desclaimerShown) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Detecting camera using radiation/magnetism provides you magnetic activity from nearby device. Results may not be accurate. User intervention is required in that case. Results are also subject to device sensor capability.");
                builder.setTitle("Disclaimer");

                builder.setCancelable(true);
                builder.setPositiveButton(
                        "I agree",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                SharedPreferences.Editor editor = prefs.edit();
                AlertDialog alert = builder.create();
                alert.show();
                editor.putBoolean("DesclaimerShown", true);
                editor.commit();
            }
                device = (TextView) findViewById(R.id.displaydevice);
                // get a reference to the SensorManager
                mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

               mGeomagnetic = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

                // SENSOR_DELAY_FASTEST delivers readings as fast as the hardware allows, so
                // onSensorChanged runs at a high rate and updates the views on each event.
                mSensorManager.registerListener(this, mGeomagnetic, SensorManager.SENSOR_DELAY_FASTEST);

                rad = (TextView) findViewById(R.id.textView3);

                img = (ImageView) findViewById(R.id.imageView4);

                mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
                // A null default sensor means the device has none; the reading text is then
                // replaced by a notice.
                if (mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) == null) {
                    magneticSensor = false;
                    rad.setText("No magnetic sensor");
                }

        // The Handler is made on the main thread, so the runnable runs on the UI thread 3000 ms
        // later, where it can show toasts and create ad objects.
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
               delayedActivities();
            }
        };
        handler.postDelayed(r, 3000);
    }
    /**
     * Takes the mute icon view and casts it to ImageView. It flips muted, sets both players to
     * zero or back to 0.2 and 0.5, swaps the icon, then saves the new state so onResume can
     * restore it.
     */
    public void mute(View v){
        if (!muted) {
            muted = true;
            mp.setVolume(0,0);
            mp1.setVolume(0,0);
            ((ImageView) v).setImageResource(R.drawable.mute);
            ((ImageView)v).setScaleType(ImageView.ScaleType.FIT_XY);
        }else{
            muted = false;
            mp.setVolume(0.2f,0.2f);
            mp1.setVolume(0.5f, 0.5f);
            ((ImageView) v).setImageResource(R.drawable.unmute);
            ((ImageView)v).setScaleType(ImageView.ScaleType.FIT_XY);
        }
        SharedPreferences prefs = getBaseContext().getSharedPreferences(
                "HCDETECTOR", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("mute", muted);
        editor.commit();
    }
    /**
     * Runs once, three seconds after onCreate; the two toasts are queued, so the second shows
     * after the first.
     */
    private void delayedActivities(){
        if (!magneticSensor) {
            Toast.makeText(getBaseContext(), "Your device has no magnetic sensor", Toast.LENGTH_LONG).show();
            Toast.makeText(getBaseContext(), "Don't worry, follow the guidance given in manual test to be safe", Toast.LENGTH_LONG).show();
        }


        //Insterstitial ads
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
        // Loading a new ad on close lets the next about tap find isLoaded() true again.
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }

        });
        requestNewInterstitial();

        // The StartApp ad loaded here is the fallback shown by onOptionsItemSelected when no
        // interstitial is ready.
        StartAppAd.showSlider(this);

        startAppAd.loadAd();
    }

    /**
     * Needs mInterstitialAd set, which happens only in delayedActivities.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);
    }
        /**
         * android.view.Menu is fully qualified because the plain name Menu in this package refers
         * to the app's own Menu class.
         */
        @Override
        public boolean onCreateOptionsMenu(android.view.Menu menu) {
                // Inflate the menu; this adds items to the action bar if it is present.
                getMenuInflater().inflate(R.menu.menu_home, menu);
                return true;
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
                // Handle action bar item clicks here.
                int id = item.getItemId();
                Boolean sucess = true;
                if (id == R.id.about){

                    // Until delayedActivities has run, mInterstitialAd is null, so an early tap
                    // falls back to StartApp, whose next ad is loaded right after showing. Any
                    // exception from either ad library is ignored and the tap still returns true.
                    try {
                        // show the interstitial ad, or a StartApp ad if none is loaded
                        if(mInterstitialAd != null && mInterstitialAd.isLoaded()){
                            mInterstitialAd.show();
                        }else{
                            startAppAd.showAd();
                            startAppAd.loadAd();
                        }
                    }catch(Exception e){

                    }

                }else {
                    // A new Menu handles every other item id, and its result becomes this method's
                    // return value.
                    Menu menu = new Menu();
                    sucess = menu.menuAction(id, this);
                }

                return sucess;
        }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

        double x,y,z;
        double mag;
        switch (sensorEvent.sensor.getType()) {
            case Sensor.TYPE_MAGNETIC_FIELD:

                // Each axis, in microtesla, is rounded before the vector length is taken. For
                // example 30.4, -40.6 and 70.2 round to 30, -41 and 70, giving sqrt(900 + 1681 +
                // 4900) = sqrt(7481) ≈ 86.5, shown as 86.
                x=Math.round(sensorEvent.values[0]);
                y=Math.round(sensorEvent.values[1]);
                z=Math.round(sensorEvent.values[2]);
                mag= Math.sqrt(x*x + y*y + z*z);
                Boolean beep = false;
                Boolean strongBeep = false;
                if(rad!=null && device!=null) {
                    rad.setText(String.valueOf((int) mag));
                    // Bands are open intervals, so a value of exactly 45, 120 or 140, or anything
                    // from 60 to 80, matches no branch: the number updates but the verdict text
                    // keeps its previous value. The 86 above falls between 80 and 120, giving the
                    // camera or speaker text and a beep.
                    if (mag > 45 && mag < 60) {
                        device.setText("Computer / TV / Mobile detected");
                    } else if (mag > 80 && mag < 120) {

                        device.setText("Potential camera / small speaker detected");
                        beep = true;
                    } else if (mag > 120 && mag < 140) {

                        device.setText("Potential camera detected");
                        beep = true;
                    } else if (mag > 120 && mag < 140) {

                        device.setText("Potential camera / Refrigerator detected");
                        strongBeep = true;
                    } else if (mag > 140) {
                        device.setText("Detected high radiation");
                    } else if (mag < 45) {

                        device.setText("No potential camera detected");
                    }


                // beep dims the image to half and plays the quiet player, strongBeep shows it
                // fully and plays the louder one, and anything else hides it. The isPlaying()
                // check keeps a running beep from restarting on every fast event; player
                // exceptions are ignored.
                if(beep) {
                    img.setAlpha(0.5f);
                    try{
                        if(!mp.isPlaying()){
                            mp.start();
                        }

                    }catch(Exception e){

                    }


                }else if(strongBeep){
                    img.setAlpha(1f);
                    try{
                        if(!mp1.isPlaying()){
                            mp1.start();
                        }

                    }catch(Exception e){

                    }
                }else{
                    img.setAlpha(0f);
                }
                }
                break;

            default:
                break;
        }

}

    @Override
    protected void onResume() {
        super.onResume();
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        mGeomagnetic = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        mSensorManager.registerListener(this, mGeomagnetic, SensorManager.SENSOR_DELAY_FASTEST);
        // New players are created on every resume because onPause may have released the old ones.
        // The players from onCreate or from before the pause are released first. Their volume is
        // set by the mute() call below.
        if(mp!=null) mp.release();
        if(mp1!=null) mp1.release();
        mp = MediaPlayer.create(this, R.raw.beep);
        mp1 = MediaPlayer.create(this, R.raw.beep);
        SharedPreferences prefs = getBaseContext().getSharedPreferences(
                "HCDETECTOR", Context.MODE_PRIVATE);
        sensitivityVal = prefs.getInt("Sensitivity", 65);
        ImageView mute = (ImageView)findViewById(R.id.mute);
        // Stores the inverse because mute() flips it. With "mute" saved as true, muted becomes
        // false, and mute() sets it back to true, zeroes both new players, shows the mute icon and
        // saves true again.
        muted = !prefs.getBoolean("mute", false) ;
        mute(mute);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Players are stopped and released only if playing at that moment. The listener is
        // unregistered in every case, even after a caught exception, so no readings arrive while
        // paused until onResume registers again.
        try{
            if(mp!=null && mp.isPlaying()) {
                mp.stop();
                mp.reset();
                mp.release();
            }
            if(mp1!=null && mp1.isPlaying()) {
                mp1.stop();
                mp1.reset();
                mp1.release();
            }
        }catch(Exception e){

        }
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() runs first and starts finishing the activity; the same player and
        // listener cleanup as onPause follows.
        super.onBackPressed();
        try{
            if(mp!=null && mp.isPlaying()) {
                mp.stop();
                mp.reset();
                mp.release();
            }
            if(mp1!=null && mp1.isPlaying()) {
                mp1.stop();
                mp1.reset();
                mp1.release();
            }
        }catch(Exception e){

        }
        mSensorManager.unregisterListener(this);

    }

    /**
     * Required by SensorEventListener; accuracy changes are ignored and readings are used as
     * delivered.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

}}
