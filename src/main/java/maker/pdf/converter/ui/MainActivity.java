/*
 * Home screen with a grid of feature entries, an options menu with a badged folders action plus
 * policy and share items, and a rate prompt counted over resumes. onCreate fills the grid,
 * registers ChangeReceiver for the "pdf.change" broadcast and loads a banner; onDestroy
 * unregisters the receiver. ChangeReceiver clears the folder badge text, and onWindowFocusChanged
 * resets its icon. Back asks for confirmation before closing.
 */
package maker.pdf.converter.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.MenuItemCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.pdf.adapters.FuncMenuItem;
import app.pdf.adapters.HomeMenuAdapter;
import app.pdf.util.NoopDialogClick;
import app.pdf.util.PrefHelper;
import app.pdf.util.RateClickListener;

import java.util.ArrayList;

import maker.pdf.converter.StartApplication;
import maker.pdf.converter.image.R;

public class MainActivity extends BaseActivity implements BadgeActionProvider.OnClickListener {
    public static final int DEFAULT_CODE = 0;

    public GridView menuGrid;
    public ChangeReceiver changeReceiver;
    /**
     * Set in onCreateOptionsMenu; null until the menu is built.
     */
    public BadgeActionProvider folderProvider;
    public LinearLayout adContainer;
    public MenuItem folderItem;

    @Override
    public void onBackPressed() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button closes the activity.
                MainActivity.this.finish();
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog alert=builder.create();
        String message = getString(R.string.discard_warning);
        // setMessage stores the message and also sets the message view when that view exists, so
        // it shows whether or not the view is built yet.
        alert.setMessage(message);
        alert.setTitle(R.string.exist_app_title);
        alert.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes_btn), dialogClickListener);
        // A null listener still adds the button; tapping it only dismisses the dialog.
        alert.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.no_btn), (DialogInterface.OnClickListener)null);
        alert.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        menuGrid = findViewById(R.id.menu_grid);
        // Each entry has a numeric id, a label and an icon; the adapter receives them in this
        // display order.
        ArrayList<FuncMenuItem> items = new ArrayList<FuncMenuItem>();
        items.add(new FuncMenuItem(1, getString(R.string.photo_pdf_menu), R.mipmap.image_menu));
        items.add(new FuncMenuItem(17, getString(R.string.webpage_pdf_menu), R.mipmap.to_image_menu));
        items.add(new FuncMenuItem(18, getString(R.string.warter_mark), R.mipmap.watermark));
        items.add(new FuncMenuItem(7, getString(R.string.pdf_image_menu), R.mipmap.add_password));
        items.add(new FuncMenuItem(5, getString(R.string.merge_pdf_menu), R.mipmap.merge_menu));
        items.add(new FuncMenuItem(6, getString(R.string.remove_pdf_page_menu), R.mipmap.remove_menu));
        items.add(new FuncMenuItem(19, getString(R.string.word_to_pdf), R.mipmap.word_menu));

        HomeMenuAdapter adapter = new HomeMenuAdapter(this, items);
        menuGrid.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        IntentFilter filter = new IntentFilter();
        changeReceiver = new ChangeReceiver();
        filter.addAction("pdf.change");
        // Registered here and unregistered in onDestroy, so the receiver covers the activity's
        // whole life; HtmlToPdfActivity sends this action after a conversion.
        registerReceiver(changeReceiver, filter);

        adContainer = findViewById(R.id.banner_adView);
        AdView adView = new AdView(this);
        adContainer.addView(adView);
        LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        adView.setLayoutParams(adParams);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        adView.loadAd(new AdRequest(requestBuilder));


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);

        folderItem = menu.findItem(R.id.action_folders);
        // The action_folders item must supply a BadgeActionProvider. Otherwise folderProvider is null
        // and setOnClickListener below fails.
        folderProvider = (BadgeActionProvider) MenuItemCompat.getActionProvider(folderItem);
        // Index 0 and this activity are handed to the provider, which reports clicks through the
        // BadgeActionProvider.OnClickListener this class implements.
        folderProvider.setOnClickListener(0, this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case R.id.action_folders:
                // BadgeActionProvider's click arrives here through its OnClickListener.
                startActivity(new Intent(this, PdfFileListActivity.class));
                break;
            case R.id.action_policy:
                // Opens the policy page from the string resource in whichever app handles
                // ACTION_VIEW.
                Intent intentPolicy = new Intent(Intent.ACTION_VIEW);
                intentPolicy.setData(Uri.parse(getString(R.string.policy_url)));
                startActivity(intentPolicy);
                break;
            case R.id.action_share:
                // Shares a plain-text store listing link built from this app's package name
                // through the system chooser.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(sendIntent, "share app"));
                break;
        }

        // Every item, matched or not, returns true, so each selection is reported as handled.
        return true;
    }

    @Override
    public void onResume(){

        super.onResume();

        Log.d("rate msg","msg:need rate :"+1);
        int needReview = 15;

        // Once has_rate in the "pdf" preferences is true, the prompt never shows; nothing in this
        // class sets it.
        SharedPreferences prefs = StartApplication.getAppContext().getSharedPreferences("pdf", Context.MODE_PRIVATE);
        boolean hasRate = prefs.getBoolean("has_rate", false);
        Log.d("rate msg","msg:"+hasRate);
        if(hasRate) return;

        int viewCount = PrefHelper.readPref("review_count");
        Log.d("msg","msg:view count:"+viewCount+":"+needReview);
        // The counter is incremented and stored before the check, so it keeps growing across
        // launches.
        viewCount++;
        PrefHelper.writePref("review_count", viewCount);

        // Shows on every 15th counted resume: a stored 14 becomes 15 and 15 % 15 == 0 shows the
        // dialog; the next one is at 30.
        if(viewCount % needReview == 0){
            DialogInterface.OnClickListener dialogClickListener = new NoopDialogClick();

            // rate button
            DialogInterface.OnClickListener rateClickListener = new RateClickListener(MainActivity.this);

            // Create dialog instance.
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            AlertDialog alert=builder.create();
            alert.setTitle(getString(R.string.setting_about_good));
            String message = getString(R.string.setting_about_good_msg);
            alert.setMessage(message);
            alert.setCancelable(false);//touch other place, won't hide
            alert.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok_btn), rateClickListener);
            alert.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel_btn), dialogClickListener);
            alert.show();
        }
    }

    @Override
    public void onDestroy(){
        // Pairs with registerReceiver in onCreate; without it the receiver would stay registered
        // after the activity is gone.
        unregisterReceiver(changeReceiver);
        super.onDestroy();
    }

    public class ChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Runs on every pdf.change broadcast; folderProvider must be set by then, which
            // happens when the menu is created.
            folderProvider.setText("");
        }
    }

    @Override
    public void onWindowFocusChanged (boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        // Focus can change before onCreateOptionsMenu has run, while folderProvider is still null.
        if(folderProvider != null) {
            folderProvider.setIcon(R.mipmap.pdf_folder);
        }
    }

    @Override
    public void onPause(){
        super.onPause();
    }
}
