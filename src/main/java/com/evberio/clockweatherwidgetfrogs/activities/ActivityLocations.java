/*
 * Shows the user's saved locations and lets them add a new one. onCreate builds ItemLocation
 * entries by walking the codes in the application's GlobalVariable and looking each one up. It
 * hands them to an ItemLocationAdapter and wires the back and add buttons. The add button opens a
 * dialog whose autocomplete field is fed by PlacesAutoCompleteAdapter, and confirming starts a
 * JSONLoader that receives this activity, the dialog and its form and progress layouts. Other
 * classes can rebuild the list through refreshList, close the keyboard through getDialogFocus and
 * mark the outcome through setAction, which finish turns into the activity result.
 */
package com.evberio.clockweatherwidgetfrogs.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evberio.clockweatherwidgetfrogs.R;
import com.evberio.clockweatherwidgetfrogs.adapter.ItemLocationAdapter;
import com.evberio.clockweatherwidgetfrogs.adapter.PlacesAutoCompleteAdapter;
import com.evberio.clockweatherwidgetfrogs.data.ConnectionDetector;
import com.evberio.clockweatherwidgetfrogs.data.Constant;
import com.evberio.clockweatherwidgetfrogs.data.GlobalVariable;
import com.evberio.clockweatherwidgetfrogs.json.JSONLoader;
import com.evberio.clockweatherwidgetfrogs.model.ItemLocation;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class ActivityLocations extends Activity {

    Context m_context;

    public ListView listview_location;
    ImageButton btn_back;
    ImageButton btn_add;


    public ItemLocationAdapter loc_adapter;
    public String getAction() {
        return action;
    }
    public void setAction(String action) {
        this.action = action;
    }
    /**
     * Defaults to the cancel code, so the activity reports RESULT_CANCELED unless setAction is
     * called with Constant.REQUEST_CODE_LOCATION_RESULT_OK before finish.
     */
    public String action = Constant.REQUEST_CODE_LOCATION_RESULT_CANCEL;
    ArrayList<ItemLocation> itemsloc;
    private GlobalVariable global;
    private ConnectionDetector cd;
    /**
     * Holds the most recently opened add-location dialog; it stays null until the add button has
     * been pressed once, and getDialogFocus reads it.
     */
    public  Dialog dialog ;

    AdView adView;
    AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must run before setContentView below, because Android rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_locations);

        m_context = this;
        global = (GlobalVariable) getApplication();

        cd = new ConnectionDetector(m_context);

        adView = (AdView) findViewById(R.id.activity_location_adView);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Once an ad arrives, the content layout stops hugging the parent's bottom and is
                // placed above the ad view so the ad does not cover the list; passing 0 to addRule
                // clears the bottom rule.
                RelativeLayout rll = (RelativeLayout) findViewById(R.id.location_relative_layout);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rll.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                params.addRule(RelativeLayout.ABOVE, R.id.activity_location_adView);
                rll.setLayoutParams(params);
                super.onAdLoaded();
            }


        });

        listview_location = (ListView) findViewById(R.id.locations_list_view_locations);
        btn_back = (ImageButton) findViewById(R.id.locations_btn_back);
        btn_add = (ImageButton) findViewById(R.id.locations_btn_add_loc);

        itemsloc = new ArrayList<ItemLocation>() ;

        // The list keeps the order of the global code list, and each code is resolved to its
        // ItemLocation through getLocation.
        for(int i=0; i<global.getListCode().size(); i++) {
            itemsloc.add(global.getLocation(global.getListCode().get(i)));
        }

        loc_adapter = new ItemLocationAdapter(m_context,this, itemsloc);
        listview_location.setAdapter(loc_adapter);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                ActivityLocations.this.finish();
            }
        });

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                dialogAddLocation();
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the database held by whichever adapter the activity currently references.
        loc_adapter.killDB();
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    /**
     * The back button, onBackPressed and chooseLocationAndGetBackToMain all close through here, so
     * the result code is set from action before the activity ends.
     */
    @Override
    public void finish() {
        if(action.equals(Constant.REQUEST_CODE_LOCATION_RESULT_OK)) {
            setResult(RESULT_OK);
        }
        else {
            setResult(RESULT_CANCELED);
        }
        super.finish();
    }


    protected void dialogAddLocation(){

            dialog = new Dialog(m_context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_add_location);

            // The params are copied from the dialog's window, then widened to full width with
            // wrapped height; they are applied only after show at the end of the method.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;


            Button dialogButton = (Button) dialog.findViewById(R.id.button_no);
            Button button_add = (Button) dialog.findViewById(R.id.button_yes);

            final LinearLayout lyt_form = (LinearLayout) dialog.findViewById(R.id.lyt_form);
            final LinearLayout lyt_progress = (LinearLayout) dialog.findViewById(R.id.lyt_progress);


            final AutoCompleteTextView address = (AutoCompleteTextView) dialog.findViewById(R.id.address);
            address.setAdapter(new PlacesAutoCompleteAdapter(this, this, android.R.layout.simple_dropdown_item_1line));



            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });
            button_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Whitespace-only input such as "   " trims to empty and is rejected, while
                    // accepted input is passed to JSONLoader untrimmed.
                    if (!address.getText().toString().trim().equals("")) {
                        if(cd.isConnectingToInternet()) {
                            // The loader receives the form and progress layouts and the dialog
                            // itself; this listener does not dismiss the dialog after starting it.
                            new JSONLoader(ActivityLocations.this, lyt_form, lyt_progress, dialog).execute(address.getText().toString());
                        }
                        else {
                            Toast.makeText(m_context, "No internet connection", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else  {
                        Toast.makeText(m_context, "Empty location name", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            dialog.show();
            Window window = dialog.getWindow();
            window.setAttributes(lp);
    }


    /**
     * Hides the soft keyboard using the address field's window token; dialog must already exist,
     * since it is dereferenced without a check.
     */
    public void getDialogFocus(){

        InputMethodManager inputManager = (InputMethodManager) m_context.getSystemService(Context.INPUT_METHOD_SERVICE);

        AutoCompleteTextView address = (AutoCompleteTextView) dialog.findViewById(R.id.address);
        inputManager.hideSoftInputFromWindow(address.getWindowToken(), 0);

    }
    /**
     * Rebuilds the list from the global code list in the same way as onCreate and replaces the
     * adapter rather than updating the old one.
     */
    public void refreshList(){
        ArrayList<ItemLocation> listItemLocation = new ArrayList<>();
        for(int i=0; i<global.getListCode().size(); i++) {
            listItemLocation.add(global.getLocation(global.getListCode().get(i)));
        }

        loc_adapter = new ItemLocationAdapter(m_context,this, listItemLocation);
        listview_location.setAdapter(loc_adapter);
    }

    /**
     * The location code is not used; the activity just closes, and finish reports OK only if
     * action was set beforehand.
     */
    public void chooseLocationAndGetBackToMain(String locationCode) {
        ActivityLocations.this.finish();
    }
}
