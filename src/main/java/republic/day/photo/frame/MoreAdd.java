/*
 * Shows nine app tiles, m1 to m9, each opening a store details page through openStoreLink when
 * tapped, and runs one shared animation on nine other views, me1 to me9. onClick maps the tapped
 * view's id to a store Uri and returns without action for any other id. Back does not leave
 * directly: it asks for confirmation. Yes sends the user to the home screen and finishes this
 * activity, and No performs the normal back action.
 */
package republic.day.photo.frame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class MoreAdd extends Activity implements View.OnClickListener {
    @Override
    public void onBackPressed() {

        // Back first asks for confirmation in a dialog instead of acting at once.
        AlertDialog.Builder builder = new AlertDialog.Builder(
                this);
        builder.setMessage("Are You Exit This App?");
        String positiveText = "yes";
        builder.setPositiveButton(positiveText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // ACTION_MAIN with CATEGORY_HOME starts the launcher, sending the user to
                        // the home screen.
                        Intent startMain = new Intent(
                                Intent.ACTION_MAIN);
                        startMain
                                .addCategory(Intent.CATEGORY_HOME);
                        startMain
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(startMain);
                        // finish ends only this activity. A MainActivity that opened it on back
                        // stays in the task beneath it.
                        finish();

                    }
                });

        final String negativeText = "No";
        builder.setNegativeButton(negativeText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        // Activity's default back finishes this screen, so No returns to whatever
                        // opened it instead of staying here.
                        MoreAdd.super.onBackPressed();
                    }
                });

        AlertDialog alertDialog = builder.create();

        // show it
        alertDialog.show();
    }

    @Override
    public void onClick(View v) {
        String url;
        // Maps each of the nine tile ids, m1 to m9, to its store details Uri.
        switch (v.getId()) {
            case R.id.m1:
                // ID1
                url = "market://details?id=com.example.moreapp1";
                break;
            case R.id.m2:
                // ID2
                url = "market://details?id=com.example.moreapp2";

                break;
            case R.id.m3:
                // ID3
                url = "market://details?id=com.example.moreapp3";
                break;
            case R.id.m4:
                // ID4

                url = "market://details?id=com.example.moreapp4";
                break;
            case R.id.m5:

                url = "market://details?id=com.example.moreapp5";
                break;
            case R.id.m6:

                url = "market://details?id=com.example.moreapp6";
                break;
            case R.id.m7:

                url = "market://details?id=com.example.moreapp7";
                break;
            case R.id.m8:

                url = "market://details?id=com.example.moreapp8";
                break;
            case R.id.m9:
                url = "market://details?id=com.example.moreapp9";
                break;
            // Only m1 to m9 are registered in onCreate, so this branch returns without opening
            // anything.
            default:
                return;
        }
        openStoreLink(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moreadd);

        // One Animation object is started on all nine me views, so they run in step on a single
        // shared timing.
        Animation animShow = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blinkanimation);

        findViewById(R.id.me1).startAnimation(animShow);
        findViewById(R.id.me2).startAnimation(animShow);
        findViewById(R.id.me3).startAnimation(animShow);
        findViewById(R.id.me4).startAnimation(animShow);
        findViewById(R.id.me5).startAnimation(animShow);
        findViewById(R.id.me6).startAnimation(animShow);
        findViewById(R.id.me7).startAnimation(animShow);
        findViewById(R.id.me8).startAnimation(animShow);
        findViewById(R.id.me9).startAnimation(animShow);

        // The activity itself handles every tile's click through onClick.
        findViewById(R.id.m1).setOnClickListener(this);
        findViewById(R.id.m2).setOnClickListener(this);
        findViewById(R.id.m3).setOnClickListener(this);
        findViewById(R.id.m4).setOnClickListener(this);
        findViewById(R.id.m5).setOnClickListener(this);
        findViewById(R.id.m6).setOnClickListener(this);
        findViewById(R.id.m7).setOnClickListener(this);
        findViewById(R.id.m8).setOnClickListener(this);
        findViewById(R.id.m9).setOnClickListener(this);

    }

    /**
     * NO_HISTORY keeps the store screen out of the back stack, so returning lands here. Without a
     * store app the tap does nothing.
     */
    public void openStoreLink(String url) {
        // Any string is accepted; Uri.parse does not check that it is a valid store link.
        Uri uri1 = Uri.parse(url);
        Intent i = new Intent(Intent.ACTION_VIEW, uri1);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }



}
