/*
 * Shows hidden-camera advice for a place picked on an earlier screen, in two modes: a device
 * checklist, and a suspect mode with precautions and a way to share a result. onCreate reads the
 * CHOICE and SUSPECT extras, builds HTML text for that place and wires the main button. In
 * checklist mode the button relaunches this activity in suspect mode. In suspect mode it opens a
 * dialog prefilled with an address geocoded from the last known location, after a connectivity
 * check and an HTTP probe, and shares the result as plain text. Ads are set up in onCreate, shown
 * after a 3 second delay and from the about menu item.
 */
package galritra.solodev.com.spycameradetector;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentActivity extends ActionBarActivity
{

    /**
     * Loaded in onCreate and reloaded each time it closes, so the about menu item usually finds an
     * ad ready.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Set from the SUSPECT extra. It selects the content text, the button label and what the
     * button does.
     */
    boolean suspect=false;

    /**
     * Built during field initialization with this activity. It is the fallback full-screen ad and
     * is reloaded after each show and in delayedActivities.
     */
    private StartAppAd startAppAd =new StartAppAd(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        RelativeLayout parent=(RelativeLayout)findViewById(R.id.parent) ;
        CustomFont.overrideFonts(this, parent);

        // Initializes the SDK before any StartAppAd call in this class runs; the slider and the
        // menu ad come later.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
        // Reloading on close keeps one ad prepared for the next about tap; the first load is the
        // call just below.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });

        requestNewInterstitial();


        // With no extras, choice stays "" and suspect stays false, so the switch takes the default
        // branch.
        Bundle extras = getIntent().getExtras();
        String choice="";
        if (extras != null) {
            choice = extras.getString("CHOICE");

            // Only the exact string "T" turns on suspect mode. A missing SUSPECT or any other
            // value keeps checklist mode, and the constant-first equals needs no null check.
            if("T".equals(extras.getString("SUSPECT")))
                suspect=true;
        }
        // Shows the up arrow, logo and title; the title is the chosen place name.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        setTitle(choice);

        String pos = "";
        ImageView img=(ImageView)findViewById(R.id.imageView) ;
        String content="";
        // The image stays hidden for every choice and mode.
        img.setVisibility(View.GONE);
        // Matches four place names exactly, case included. Any other choice falls to default,
        // leaving pos empty and content holding only the closing sentence.
        switch (choice)
        {
            case "Bathroom":
                // The percentage is a fixed string per place; "Bathroom" gives "POSSIBILITY OF CAM
                // IN BATHROOM IS 12%".
                pos= "POSSIBILITY OF CAM IN "+ choice.toUpperCase() +" IS 12%" ;
                // The suspect text pairs each device with a precaution, separated by horizontal
                // rules. The checklist text names devices and ends by pointing to the button.
                if(suspect)
                {
                    content="Scan for below devices (For manual scan, scan for lens looking part over below devices)<br><br>";
                    content+="1. Water heater - Precaution :  Turn off heater and then bath <br><hr><br> " +
                            "2. Mirror -Precaution : Touch the mirror. Do you feel any gap between your finger and its reflection? If NO,there could be camera behind the mirror glass <br><hr><br> " +
                            "3. Ceiling / Smoke detector -Precaution :  Apply sticker/sellotape over the viewable part of the detector  <br><hr><br> " +
                            "4. Lamps or bulbs -Precaution : Can't do much. Use curtains whenever possible" ;

                    content+="<br><br> <p>If you find anything even if suspicious, complaint to the authority.</p>" ;

                    // The anchor becomes tappable only because the content view gets
                    // LinkMovementMethod further down.
                    content+="<br><a href=\"https://notes.example/how-to-detect-pin-hole-camera-and-two-way-mirror-to-stay-safe-from-hidden-camera\">More info</a>" ;

                }
                else

                {
                    content = "Camera can be detected from its lens.Any aperture that has reflection can be a lens.<br> <br>" +
                            "Possible suspicious devices inside bathroom are <br>" +
                            "1. Water heater <br><br> " +
                            "2. Mirror <br><br> " +
                            "3. Ceiling / Smoke detector <br><br> " +
                            "4. Lamps or bulbs <br><br> " +
                            "5. Hair dryer <br><br> " +
                            "6. Fancy electronic that need power supply or battery";

                    content+="<br><br> <p> Check for the lens inside these devices. Do not forget to have a look around ceiling, abnormal structures and useless objects that normally not kept inside bathrooms</p>" +
                            "<br><br>Click below to find remedy";

                }
                break;
            case "Bedroom":
                pos= "POSSIBILITY OF CAM IN "+ choice.toUpperCase() +" IS 15%" ;
                if(suspect)
                {
                    content="Scan for below devices (For manual scan, scan for lens looking part over below devices)<br><br>";
                    content+="1. Smoke Detector - Precaution : Apply sticker/sellotape over the viewable part of the detector <br><hr><br> " +
                            "2. Air Conditioner - Precaution : If possible use fans and turn off the AC. Turn rotating blades OFF.  <br><hr><br> " +
                            "3. Television - Precaution : Turn off main supply. Keep objects front of the lens looking pat of the TV. <br><hr><br> " +
                            "4. Night lamp - Precaution : Keep it off or change its direction <br><hr><br> " +
                            "5. Flower pot - Change position to least viewable area. <br><hr><br> " +
                            "6. Coffee maker - Precaution : Unplug it and put it inside cupboard" ;

                    content+="<br> <p> Finally do not forget to turn lights off.<p>" ;

                    content+="<br><a href=\"https://notes.example/how-to-detect-pin-hole-camera-and-two-way-mirror-to-stay-safe-from-hidden-camera\">More info</a>" ;

                }
                else
                {
                    content = "Camera can be detected from its lens.Any aperture that has reflection can be a lens.<br> <br> " +
                            "Check for lens inside following equipments<br>" +
                            "1. Smoke Detector <br><br> " +
                            "2. Air Conditioner <br><br> " +
                            "3. Television <br><br> " +
                            "4. Night lamp <br><br> " +
                            "5. Flower pot <br><br> " +
                            "6. Coffee maker";

                    content+="<br><br> <p> This is not it! Also check for camera lens near by paintings, cupboard and drawers.<p>" +
                            "<br><br>Click below to find remedy" ;

                }
                break;
            case "Outside":
                // Outside has no percentage, and its checklist text has no button prompt, yet the
                // button still opens suspect mode.
                pos="OUTSIDE YOU MIGHT BE UNDER CCTV ";
                if(suspect)
                {
                    content="In outside world, you are not supposed to hide your identity in official places so " +
                            "just be cautious and behave accordingly.";

                    content+="<br><a href=\"https://notes.example/how-to-detect-pin-hole-camera-and-two-way-mirror-to-stay-safe-from-hidden-camera\">More info</a>" ;

                }
                else
                    content="In outside world, you are more prone to be under CCTV surveillance. " +
                            "Be cautious for CCTV inside elevator, ATM room, waiting areas, airport," +
                            " railway station, office premises etc.";

                break;
            case "Changing room":
                pos= "POSSIBILITY OF CAM IN "+ choice.toUpperCase() +" IS 19%" ;
                if(suspect)
                {
                    content="Scan for below devices (For manual scan, scan for lens looking part over below devices)<br><br>";
                    content+="1. Mirror -Touch the mirror. Do you feel any gap between your finger and its reflection? If NO, there could be camera behind the mirror glass.Report immediately or change the room. <br><hr><br> " +
                            "2. Hanger - Check for lens looking aperture for hanger especially screw looking objects. Put cloths covering all the screws  <br><hr><br> " +
                            "3. Ceiling / Smoke detector -  Apply sticker/sellotape over the viewable part of the detector. <br><br>" ;

                    content+="<br><br> <p>If you find anything suspicious, leave immediately and complaint to the authority.</p>";

                    content+="<br><a href=\"https://notes.example/how-to-detect-pin-hole-camera-and-two-way-mirror-to-stay-safe-from-hidden-camera\">More info</a>" ;

                }
                else
                {
                    content = "Camera can be detected from its lens.Any aperture that has reflection can be a lens.<br> <br>" +
                            "Possible suspicious devices inside Changing rooms are <br>" +
                            "1. Mirror <br><br> " +
                            "2. Hanger <br><br> " +
                            "3. Ceiling / Smoke detector <br><br>";
                    content+="<br><br> <p> Do not forget to have a look around ceiling, abnormal structures and useless objects around</p>" +
                            "<br><br>Click below to find remedy" ;

                }
                break;
            default:
                break;

        }

        // Appended for every choice, including the default branch.
        content+="<br><br>Some easy steps can save you from uneasy situations";
        ((TextView)findViewById(R.id.where)).setText(pos);
        TextView contentArea=(TextView)findViewById(R.id.textView2) ;
        // Needed so anchor tags in the HTML respond to taps; without it they render as links but
        // do nothing.
        contentArea.setMovementMethod(LinkMovementMethod.getInstance());
        // Html.fromHtml turns the markup into styled text, so the literal tags never show.
        contentArea.setText(Html.fromHtml(content));

        ScrollView scrollView=(ScrollView)findViewById(R.id.scrollView) ;
        // Resets the scroll position to the top.
        scrollView.scrollTo(0,0);
        Button suspectCamView=(Button)findViewById(R.id.button) ;
        // Only the label changes here; in checklist mode the label comes from the layout.
        if(suspect)
            suspectCamView.setText("Share test results");
        // An effectively final copy, so the anonymous click listener can capture the choice.
        final String choiceName = choice;

        suspectCamView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Suspect mode builds the share dialog; checklist mode opens the suspect view of
                // the same place.
                if(suspect)
                {
                    AlertDialog.Builder alert = new AlertDialog.Builder(ContentActivity.this);

                    // Either fix can be null when its provider has no cached location. The GPS fix
                    // is preferred, and the network fix is used only when GPS gives none.
                    LocationManager locationManager = (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);
                    Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    Location netLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                    LinearLayout linearLayout=new LinearLayout(ContentActivity.this);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    linearLayout.setPadding(10,10,10,10);

                    final EditText edittext =new EditText(ContentActivity.this);
                    // Stays null when there is no connection or neither provider has a fix.
                    List<Address> addresses=null;
                    Geocoder geocoder=new Geocoder(ContentActivity.this, Locale.getDefault());

                    try
                    {
                        // The address lookup below runs network calls on the main thread
                        StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                        StrictMode.setThreadPolicy(threadPolicy);

                        // This makes a blocking HTTP probe before the geocode request, so a slow
                        // network can stall the UI for the probe's timeouts plus the geocode
                        // timeouts.
                        if(hasActiveInternetConnection(ContentActivity.this))
                        {
                            // The probe and lookup block this click until they end.
                            if(gpsLocation!=null)
                                addresses = getFromLocation(gpsLocation.getLatitude(), gpsLocation.getLongitude(), 1);
                            else if (netLocation!=null)
                                addresses=getFromLocation(netLocation.getLatitude(),netLocation.getLongitude(),1);
                        }
                        else
                            Toast.makeText(ContentActivity.this, "No internet connection",Toast.LENGTH_SHORT).show();

                        // A null list (no connection or no fix) or an empty one (status not OK)
                        // throws here, and the catch below turns the field into an empty input.
                        String address = addresses.get(0).getAddressLine(0);

                        edittext.setText(address);

                    }
                    catch(Exception e)
                    {
                        // Every failure in the block ends here, so the dialog still opens and the
                        // user types the location instead.
                        e.printStackTrace();
                        edittext.setText("");
                        edittext.setHint("Enter location");
                        edittext.setHintTextColor(Color.GRAY);
                    }

                    // Checked by default, so sharing without touching it reports a found camera.
                    final CheckBox foundCam=new CheckBox(ContentActivity.this);
                    foundCam.setChecked(true);
                    foundCam.setText("Found camera at this location");
                    linearLayout.addView(edittext);
                    linearLayout.addView(foundCam);
                    // Only relabels the checkbox; the Share handler reads isChecked on its own.
                    foundCam.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            if (isChecked) {
                                foundCam.setText("Found camera at this location");
                            }

                            else {
                                foundCam.setText("This place is safe");
                            }
                        }
                    });


                    alert.setTitle("Help others sharing your test results");

                    alert.setView(linearLayout);

                    alert.setPositiveButton("Share", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // With "Hall 2" typed, checked gives "Found Hidden Camera at Hall 2";
                            // unchecked gives "Hall 2 seems to be safe from hidden camera".
                            String result="";
                            if(foundCam.isChecked())
                                result = "Found Hidden Camera at "+ edittext.getText().toString() ;
                            else
                                result = edittext.getText().toString()+" seems to be safe from hidden camera";
                            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");

                            // Subject and body are written as HTML, then flattened by
                            // Html.fromHtml(...).toString() to match the text/plain type. Tags
                            // drop out, and br becomes a line break.
                            String subject = "<b>Your friend has shared you test results using HCD</b><br>";
                            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, Html.fromHtml(subject).toString());
                            String shareBody = result+" <br><br>";
                            // The store link is built from this app's own package name, so it
                            // follows the installed package.
                            String linkTest = "Get app from Google play - https://play.google.com/store/apps/details?id="+getPackageName();
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(shareBody+linkTest).toString());
                            // The chooser asks the user for a target app on each share.
                            startActivity(Intent.createChooser(sharingIntent, "Share via"));
                        }
                    });

                    alert.setNegativeButton("Not interested", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Canceled.
                            dialog.cancel();
                        }
                    });

                    alert.show();
                }
                else
                {
                    // Starts a new instance of this activity with the same choice and SUSPECT "T".
                    // The current instance stays beneath it, and onCreate runs again, including
                    // the ad setup.
                    Intent newAct=new Intent(getBaseContext(),ContentActivity.class);
                    newAct.putExtra("CHOICE",choiceName);
                    newAct.putExtra("SUSPECT","T");
                    startActivity(newAct);

                }

            }
        });

        // Created on the main thread in onCreate, so the delayed work runs on the UI thread.
        Handler handler=new Handler();
        Runnable r=new Runnable() {
            @Override
            public void run() {
                delayedActivities();
            }
        };
        // delayedActivities runs 3000 ms after onCreate.
        handler.postDelayed(r,3000);


    }

    /**
     * Builds a fresh default request on each call. It is called once from onCreate and again after
     * every close.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);
    }

    public static List<Address> getFromLocation(double lat, double lng, int maxResult) throws JSONException
    {

        // The base URL comes from the system property "hcd.geocode.url" when set. Locale.ENGLISH
        // keeps a dot as the decimal sign in the query on every device, so 12.5 is written as
        // "12.500000", never "12,500000".
        String url = String.format(Locale.ENGLISH, System.getProperty("hcd.geocode.url", "https://maps.googleapis.com") + "/maps/api/geocode/json?latlng=%1$f,%2$f&sensor=true&language="+ Locale.getDefault().getCountry(), lat, lng);
        HttpGet httpGet = new HttpGet(url);
        StringBuilder stringBuilder = new StringBuilder();
        List<Address> retList = null;

        HttpParams httpParameters = new BasicHttpParams();
        // Connecting is limited to 4 seconds, and each wait for response data to 5 seconds.
        int timeoutConnection = 4000;
        HttpConnectionParams.setConnectionTimeout(httpParameters,	timeoutConnection);
        int timeoutSocket = 5000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        // A new client with these timeouts is made per call and shut down in the finally block.
        HttpClient client	= new DefaultHttpClient(httpParameters);



        try {
            HttpResponse response = client.execute(httpGet);
            HttpEntity entity = response.getEntity();
            InputStream stream = entity.getContent();
            InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
            int b;
            // The body is JSON, decoded as UTF-8 one char at a time.
            while ((b = reader.read()) != -1) {
                stringBuilder.append((char) b);
            }

            // A body that is not valid JSON throws before retList is assigned, so the method
            // returns null.
            JSONObject jsonObject = new JSONObject(stringBuilder.toString());

            // Assigned before the status is read. If "status" is missing, the JSONException is
            // caught and this empty list is returned.
            retList = new ArrayList<Address>();

            // Any other status, including one with no results, leaves the list empty.
            if ("OK".equalsIgnoreCase(jsonObject.getString("status"))) {
                JSONArray results = jsonObject.getJSONArray("results");
                // Keeps all results in response order; the share dialog reads only the first.
                for (int i = 0; i < results.length(); i++) {
                    JSONObject result = results.getJSONObject(i);
                    String formattedAddress = result.getString("formatted_address");
                    Address addr = new Address(Locale.ITALY);
                    addr.setAddressLine(0, formattedAddress);
                    retList.add(addr);
                }
            }

        } catch (ClientProtocolException e) {
            Log.e(ContentActivity.class.getName(), "Error calling Google geocode webservice.", e);
        } catch (IOException e) {
            Log.e(ContentActivity.class.getName(), "Error calling Google geocode webservice.", e);
        } catch (JSONException e) {
            Log.e(ContentActivity.class.getName(), "Error parsing Google geocode webservice response.", e);
        } finally {
            // Runs on success and on failure, releasing the connections of this per-call client.
            client.getConnectionManager().shutdown();
        }

        return retList;



    }

    /**
     * Runs on the main thread 3 seconds after onCreate. It shows the slider and preloads the
     * full-screen ad that the about item uses when no interstitial is ready.
     */
    private void delayedActivities()
    {
        StartAppAd.showSlider(this);
        startAppAd.loadAd();
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_content, menu);
        // Returning true makes the inflated menu display.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result=false;
        int id = item.getItemId();

        // About shows the interstitial if one is loaded, else the StartApp ad, then loads the
        // next. Exceptions from either ad call are ignored, and the item is always reported as
        // handled.
        if (id == R.id.about)
        {
            try {
                if (mInterstitialAd!=null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    startAppAd.showAd();
                    startAppAd.loadAd();
                }
            }
            catch (Exception e)
            {}
            result=true;
        }
        else
            result=new Menu().menuAction(id,this);

        return result;
    }

    /**
     * True when the system reports an active default network. It does not test whether the network
     * reaches the internet; the HTTP probe below does that.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * Two steps: a local check that needs no network I/O, then a live HTTP request only when a
     * network is present. With no network it returns false without making a request.
     */
    public boolean hasActiveInternetConnection(Context context)
    {
        if (isNetworkAvailable())
        {

            try
            {
                // Only an HTTP 200 counts as online. Any IOException, including the 1.5 second
                // connect or read timeout, reports false.
                HttpURLConnection urlc = (HttpURLConnection) new URL(System.getProperty("hcd.probe.url", "http://www.google.com")).openConnection();
                // Connection: close asks the server not to keep the socket open, since the
                // connection is dropped right after the status code is read.
                urlc.setRequestProperty("User-Agent", "Test");
                urlc.setRequestProperty("Connection", "close");
                urlc.setConnectTimeout(1500);
                urlc.setReadTimeout(1500);
                urlc.connect();
                int code = urlc.getResponseCode();
                urlc.disconnect();
                // Any other status code, such as a redirect or a server error, counts as offline.
                return (code == 200);
            } catch (IOException e) {
            }
        }
        return false;
    }
}
