/*
 * Binds a seek bar and a number label to the integer Sensitivity in the private HCDETECTOR
 * preferences. onCreate loads the stored value into both views before it registers the listener,
 * so that first setProgress writes nothing. After that, every progress change updates the label
 * and commits the new value.
 */
package galritra.solodev.com.spycameradetector;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Sets the "Sensitivity" preference of HCDETECTOR that HomeActivity reads. The bar opens on the
 * stored value, 65 when none is stored, and each move is committed at once.
 */
public class SensitivityActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensitivity);
        RelativeLayout parent = (RelativeLayout) findViewById(R.id.parent);

        // This runs after setContentView, so the layout's TextViews exist to receive the font.
        CustomFont.overrideFonts(this, parent);

        final SharedPreferences prefs = getBaseContext().getSharedPreferences(
                "HCDETECTOR", Context.MODE_PRIVATE);
        final TextView value = (TextView) findViewById(R.id.sensitivityValue);
        SeekBar seekBar = (SeekBar) findViewById(R.id.seekBar);
        int sensitivityVal = prefs.getInt("Sensitivity", 65);
        seekBar.setProgress(sensitivityVal);
        value.setText(String.valueOf(sensitivityVal));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                value.setText(String.valueOf(progress));
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("Sensitivity", progress);
                // commit writes synchronously on every step of a drag. That lets HomeActivity read
                // the new value as soon as it pauses and resumes, as MenuTest expects.
                editor.commit();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }
}
