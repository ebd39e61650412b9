/*
 * Turns an action-bar item id into its action for the given activity. The actions are sharing a
 * text about the app, opening its store page, an uninstall dialog that can send feedback by email,
 * starting the infrared scan or sensitivity screens, or a place picker for the manual test. Each
 * branch builds its own Intent or dialog from the passed context and starts it through that
 * activity. The method always returns true because sucess is never changed, so the caller reports
 * every id as handled, including ids that no branch matches.
 */
package galritra.solodev.com.spycameradetector;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Holds no state, so the new instance HomeActivity makes for each tap behaves the same as a shared
 * one would.
 */
public class Menu {

    /**
     * context must be a live Activity, because it is used to start activities, build dialogs and
     * read the package name.
     */
    public Boolean menuAction(int id, final Activity context) {

        Boolean sucess = true;

        // share this app
        if (id == R.id.action_cam_types) {
            // ACTION_SEND with text/plain offers the subject and body to any app that takes plain
            // text. The store link in the body is built from the running package name, so it
            // follows the installed app id.
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = "Detect hidden cameras in hotels, malls and changing rooms using this Hidden camera detector app." +
                    "Try now - https://play.google.com/store/apps/details?id=" + context.getPackageName();
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Stay secure and safe with Hidden camera detector app");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(Intent.createChooser(sharingIntent, "Share via"));

        } else if (id == R.id.support) {
            // The market URI is opened by the store app. When no activity handles it, the
            // exception is caught and a toast says so; the thanks toast below shows in both cases.
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
            myAppLinkToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(myAppLinkToMarket);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "Google play store not found", Toast.LENGTH_LONG).show();
            }
            Toast.makeText(context, "Thanks for rating this app!!", Toast.LENGTH_LONG).show();

        } else if (id == R.id.uninstall) {

            //perform uninstallation
            AlertDialog.Builder alert = new AlertDialog.Builder(context);


            // The dialog body is built in code: a vertical layout holding the message and then
            // three reason checkboxes, with 10 px padding on each side.
            final LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            TextView text = new TextView(context);
            text.setText("Though you don't need this app at this moment, don't you think there can be a time, when perhaps you wish you could have this app?");

            CheckBox checkBox1 = new CheckBox(context);
            checkBox1.setText("This app is not working");
            CheckBox checkBox2 = new CheckBox(context);
            checkBox2.setText("It needs more feature");
            CheckBox checkBox3 = new CheckBox(context);
            checkBox3.setText("I am not aware how to use it");
            DialogInterface.OnClickListener negativeListner = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (checkBox1.isChecked() || checkBox2.isChecked() || checkBox3.isChecked()) {
                        String body = "Hey there, I am uninstalling this app because, \n";
                        if(checkBox1.isChecked())
                            body+= checkBox1.getText() + " \n";
                        if(checkBox2.isChecked())
                            body+= checkBox2.getText() + " \n";
                        if(checkBox3.isChecked())
                            body+= checkBox3.getText()+ " \n";
                        body+="Regards, \n";
                        body+="Hidden Camera detector user \n";

                        Intent i = new Intent(Intent.ACTION_SEND);
                        // message/rfc822 targets email clients; if none can take the intent, the
                        // toast below is shown instead.
                        i.setType("message/rfc822");
                        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                        i.putExtra(Intent.EXTRA_SUBJECT, "Uninstalling HCD | Need help");
                        i.putExtra(Intent.EXTRA_TEXT, body);
                        try {
                            context.startActivity(Intent.createChooser(i, "Choose Gmail or Mail"));
                        } catch (android.content.ActivityNotFoundException ex) {
                            Toast.makeText(context, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        dialog.cancel();
                    }
                }
            };

            layout.addView(text);
            layout.addView(checkBox1);

            layout.addView(checkBox2);
            layout.addView(checkBox3);



            layout.setPadding(10, 10, 10, 10);


            alert.setTitle("Thank you for using HCD");
            alert.setView(layout);
            alert.setPositiveButton("Uninstall", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {


                    // ACTION_DELETE with a package: URI asks the system to show its uninstall
                    // prompt for this app, where the user still confirms.
                    Intent intent = new Intent(Intent.ACTION_DELETE);
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    context.startActivity(intent);

                }
            });

            alert.setNegativeButton("Cancel",  negativeListner );
            // The checkbox listeners are attached after show() because getButton returns the
            // negative button only once the dialog exists. Each of the three listeners checks all
            // the boxes, so the label reflects the whole set and not just the box that changed.
            final AlertDialog dialog = alert.show();
            checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if(checkBox1.isChecked() ||checkBox2.isChecked() ||checkBox3.isChecked()){
                        dialog.getButton(dialog.BUTTON_NEGATIVE).setText("Ask us help");
                    }else{
                        dialog.getButton(dialog.BUTTON_NEGATIVE).setText("Cancel");
                    }
                }
            });
            checkBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if(checkBox1.isChecked() ||checkBox2.isChecked() ||checkBox3.isChecked()){
                        dialog.getButton(dialog.BUTTON_NEGATIVE).setText("Ask us help");
                    }else{
                        dialog.getButton(dialog.BUTTON_NEGATIVE).setText("Cancel");
                    }
                }
            });
            checkBox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if(checkBox1.isChecked() ||checkBox2.isChecked() ||checkBox3.isChecked()){
                        dialog.getButton(dialog.BUTTON_NEGATIVE).setText("Ask us help");
                    }else{
                        dialog.getButton(dialog.BUTTON_NEGATIVE).setText("Cancel");
                    }
                }
            });

        } else if (id == R.id.scanInfrared) {
            // Both screens open on top of the calling activity with no extras.
            Intent intent = new Intent(context, ScanInfraredActivity.class);
            context.startActivity(intent);

        } else if (id == R.id.sensitivty) {
            Intent intent = new Intent(context, SensitivityActivity.class);
            context.startActivity(intent);

        } else if (id == R.id.manualTest) {
            // The places that ContentActivity knows. A pick opens its first step for that place.
            final String[] places = {"Bathroom", "Bedroom", "Changing room", "Outside"};
            AlertDialog.Builder chooser = new AlertDialog.Builder(context);
            chooser.setTitle("Where are you?");
            // which is the tapped row index, so places[which] passes the exact label shown as the
            // CHOICE extra.
            chooser.setItems(places, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(context, ContentActivity.class);
                    intent.putExtra("CHOICE", places[which]);
                    context.startActivity(intent);
                }
            });
            chooser.show();
        }


        return sucess;
    }


}
