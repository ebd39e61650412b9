/*
 * Shows a live preview from the default camera in a SurfaceView under a blinking image, and loads
 * ads on open and on back. The camera follows the surface lifecycle through the callback from
 * my_callback: surfaceCreated opens and configures it and binds the holder, surfaceChanged starts
 * the preview, and surfaceDestroyed stops and releases it. A failure while opening, binding or
 * starting the preview shows a toast, releases the camera and sets mCamera to null, which the
 * later callbacks check or catch. On back, a loaded interstitial or a StartApp ad is shown before
 * the activity finishes.
 */
package galritra.solodev.com.spycameradetector;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.IOException;

public class ScanInfraredActivity extends Activity {
    /**
     * Static, so every instance of this activity shares it; only the surface callbacks open,
     * release and clear it.
     */
    private static Camera mCamera;
    SurfaceHolder surface_holder = null;
    SurfaceHolder.Callback sh_callback = null;
    private InterstitialAd mInterstitialAd;
    private StartAppAd startAppAd = new StartAppAd(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_infrared);
        RelativeLayout parent = (RelativeLayout) findViewById(R.id.parent);

        CustomFont.overrideFonts(this, parent);

        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);

        ImageView blinker = (ImageView) findViewById(R.id.imageView5);

        // Fades from fully visible to invisible in 500 ms, then REVERSE fades it back, looping
        // forever, so one full blink takes 1000 ms.
        Animation anim = new AlphaAnimation(1.0f, 0.0f);

        anim.setDuration(500); //You can manage the time of the blink with this parameter

        anim.setInterpolator(new LinearInterpolator());

        anim.setRepeatCount(Animation.INFINITE);

        anim.setRepeatMode(Animation.REVERSE);

        blinker.startAnimation(anim);

        SurfaceView surface_view = (SurfaceView) findViewById(R.id.surfaceView);

        // The field starts null, so a fresh instance always fetches the holder. The callback is
        // added in onCreate, before the surface exists, so surfaceCreated fires for it.
        if(surface_holder == null) //Return the SufraceHolder
            surface_holder= surface_view.getHolder();

        sh_callback = my_callback(); //Return the Callback

        surface_holder.addCallback(sh_callback); //Register the Callback

        // Insterstitial ads
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
        // Loading a new ad after each close lets onBackPressed find a loaded interstitial again.
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }

        });
        requestNewInterstitial();

        StartAppAd.showSlider(this);

        startAppAd.loadAd();

    }
    /**
     * Needs mInterstitialAd set, which onCreate does before the first call.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);
    }
    private SurfaceHolder.Callback my_callback(){

        SurfaceHolder.Callback callback = new SurfaceHolder.Callback(){
            // Runs after surfaceCreated and on each size or format change. If the camera failed to
            // open or was released, mCamera is null here and the resulting exception lands in this
            // catch, which shows the same toast.
            public void surfaceChanged(SurfaceHolder sh, int f, int x, int y) {
                try{
                    mCamera.startPreview();
                }catch(Exception e){
                    Toast.makeText(getBaseContext(), "Close other apps that are using camera", Toast.LENGTH_LONG).show();
                    if(mCamera != null) {
                        mCamera.release();
                        mCamera = null;
                    }
                }
            }

            public void surfaceCreated(SurfaceHolder holder) {
                // Open the Camera in preview mode
                try{
                    // Camera.open() opens the first back-facing camera and throws when another app
                    // holds it; the outer catch turns that into the toast.
                    mCamera = Camera.open();
                    Camera.Parameters params = mCamera.getParameters();


                    try {
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                        mCamera.setParameters(params);
                    }catch(Exception e){
                        // If the device rejects automatic flash, the parameters are read again
                        // from the camera so the white-balance step below doesn't resend the
                        // rejected flash setting.
                        params = mCamera.getParameters();
                    }
                    try{
                        // Fluorescent white balance is optional: if it is rejected, the camera
                        // keeps its current setting and setup continues.
                        params.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_FLUORESCENT);
                        mCamera.setParameters(params);
                    }catch(Exception e){

                    }
                    // Rotates only the on-screen preview 90 degrees clockwise.
                    mCamera.setDisplayOrientation(90);


                    try {
                        // If binding the holder fails, the camera is released at once, leaving
                        // mCamera null for surfaceChanged.
                        mCamera.setPreviewDisplay(holder);


                    } catch (IOException e){
                        if(mCamera != null) {
                            mCamera.release();
                            mCamera = null;
                        }

                    }

                }catch(Exception e){
                    Toast.makeText(getBaseContext(), "Close other apps that are using camera", Toast.LENGTH_LONG).show();
                    if(mCamera != null) {
                        mCamera.release();
                        mCamera = null;
                    }
                }


            }
            public void surfaceDestroyed(SurfaceHolder sh) {
                // Relase the Camera instance
                if(mCamera != null) {
                    mCamera.stopPreview();
                    mCamera.release();
                    mCamera = null;
                }
            }
        };
        return callback;
    }
    /**
     * super.onBackPressed() runs after the ad call, so the activity finishes behind the ad. Ad
     * errors are ignored, so back always leaves the screen.
     */
    @Override
    public void onBackPressed() {
        try {

            // show the interstitial ad, or a StartApp ad if none is loaded
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                startAppAd.onBackPressed();

            }
        }catch(Exception e){

        }
        super.onBackPressed();
    }
}
