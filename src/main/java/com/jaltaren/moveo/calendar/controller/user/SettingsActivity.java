/*
 * Settings screen with one toggle per event category, each kept in step with a list of
 * subscription IDs from SubscriptionHandler, plus a toggle for the current Parse user's
 * "notificado" flag. A tap on a category flips that category's ID in the list, stores the list
 * with setInformed, and then resyncs every toggle from it through toggleButtons. The shared
 * canRunListener flag keeps those setChecked calls made by code from re-entering the listeners.
 * Pending subscription edits go to SubscriptionHandler.saveChanges before any startActivity and in
 * finish, where the user record is also saved in the background. Three more buttons send a help
 * email, share a text and open the store page.
 */
package com.jaltaren.moveo.calendar.controller.user;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.jaltaren.moveo.calendar.R;
import com.jaltaren.moveo.calendar.controller.inheritable.MoveoActivity;
import com.jaltaren.moveo.calendar.utils.parse.SubscriptionHandler;
import com.parse.ParseUser;

import java.util.List;

public class SettingsActivity extends MoveoActivity
{
    /**
     * Opaque subscription IDs that are compared against the list from SubscriptionHandler; each
     * category toggle maps to exactly one of these seventeen constants, both in the listener's
     * switch and in toggleButtons.
     */
    public static final String ID_MOTO_GP = "KTBUKbsTZJ";

    public static final String ID_MOTOCROSS = "EF6YFeDFEn";
    public static final String ID_SUPERMOTO = "5yrIdlgcZ2";
    public static final String ID_ENDURO = "mHgB11eBe3";
    public static final String ID_XC_RALLIES = "i6KZSbrRT9";
    public static final String ID_TRIAL = "AMyeITOCr9";
    public static final String ID_FREESTYLE = "VUkRjViLjs";
    public static final String ID_SUPERCROSS = "rTPsTqFoMv";
    public static final String ID_SUPERBIKE = "KZdBSHCnRw";
    public static final String ID_QUADCROSS = "6xmEkO6vBX";
    public static final String ID_BMX = "9Mq7W14COH";
    public static final String ID_MTB_DH = "r6TcscreLh";
    public static final String ID_MTB_4X = "IEJB3Ohwvf";
    public static final String ID_URBAN_DH = "MrG0sk3mWH";
    public static final String ID_MTB_ENDURO = "T5NWWyJTiM";
    public static final String ID_MOTORBIKE_RALLY = "raV7xCZJrm";
    public static final String ID_BIKE_EVENT = "IMmM9n7Rgb";


    /**
     * Category toggles, bound in onCreate before toggleButtons or any listener uses them.
     */
    ToggleButton tbMotoGP;
    ToggleButton tbMotocross;
    ToggleButton tbSuperbike;
    ToggleButton tbSupercross;
    ToggleButton tbEnduro;
    ToggleButton tbXC;
    ToggleButton tbSupermoto;
    ToggleButton tbTrial;
    ToggleButton tbFreeStyle;
    ToggleButton tbQuadCross;
    ToggleButton tbBMX;
    ToggleButton tbMtbDh;
    ToggleButton tbMtb4x;
    ToggleButton tbUrbanDH;
    ToggleButton tbMtbEnduro;
    ToggleButton tbMCRally;
    ToggleButton tbBikeEvent;

    /**
     * Bound to the current Parse user's "notificado" boolean, not to the subscription list.
     */
    ToggleButton buttonNotify;

    /**
     * Re-entrance guard shared by both listeners: while it is false, checked-state changes made by
     * code are ignored instead of being written back to the list or to the user.
     */
    boolean canRunListener = true;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.layout_settings );

        setActivityTitle();
        addBackAction( R.drawable.list, new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                switchViews();
            }
        } );

        buttonNotify = (ToggleButton) findViewById( R.id.toggleNotify );
        buttonNotify.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged( CompoundButton compoundButton, boolean isChecked )
            {
                // This only sets the value on the local user object; finish persists it with
                // saveInBackground.
                if ( canRunListener )
                {
                    canRunListener = false;
                    ParseUser.getCurrentUser().put( "notificado", isChecked );

                    canRunListener = true;
                }
            }
        } );

        // inicializar botones
        tbMotoGP = (ToggleButton) findViewById( R.id.toggleMotoGP );
        tbMotocross = (ToggleButton) findViewById( R.id.toggleMotocross );
        tbSuperbike = (ToggleButton) findViewById( R.id.toggleSuperbike );
        tbSupercross = (ToggleButton) findViewById( R.id.toggleSupercross );
        tbEnduro = (ToggleButton) findViewById( R.id.toggleEnduro );
        tbXC = (ToggleButton) findViewById( R.id.toggleXCRalies );
        tbSupermoto = (ToggleButton) findViewById( R.id.toggleSupermoto );
        tbTrial = (ToggleButton) findViewById( R.id.toggleTrial );
        tbFreeStyle = (ToggleButton) findViewById( R.id.toggleFreeStyle );
        tbQuadCross = (ToggleButton) findViewById( R.id.toggleQuadCross );
        tbBMX = (ToggleButton) findViewById( R.id.toggleBMX );
        tbMtbDh = (ToggleButton) findViewById( R.id.toggleMTBDH );
        tbMtb4x = (ToggleButton) findViewById( R.id.toggleMTB4X );
        tbUrbanDH = (ToggleButton) findViewById( R.id.toggleUrbanDH );
        tbMtbEnduro = (ToggleButton) findViewById( R.id.toggleMTBEnduro );
        tbMCRally = (ToggleButton) findViewById( R.id.toggleMCRally );
        tbBikeEvent = (ToggleButton) findViewById( R.id.toggleBikeEvent );

        // The category listeners are attached only after this first sync, but buttonNotify's
        // listener already exists. Keeping the guard off until the end of onCreate stops the
        // initial setChecked on buttonNotify from writing the stored value back with put.
        canRunListener = false;
        toggleButtons();

        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged( CompoundButton compoundButton, boolean isChecked )
            {
                if ( canRunListener )
                {
                    // Cleared first because toggleButtons below calls setChecked on every toggle,
                    // which would re-enter this listener once for each toggle whose state changes.
                    canRunListener = false;

                    // The list is flipped for the tapped ID instead of using isChecked, and then
                    // every toggle is resynced from it, so the list alone decides the checked states.
                    List< String > informed = SubscriptionHandler.getInformedSubscriptions();

                    String id;
                    // Maps the tapped view to its ID; tbMotoGP is the only one of the seventeen
                    // listened toggles with no case, so it reaches default and yields ID_MOTO_GP.
                    switch ( compoundButton.getId() )
                    {
                        case R.id.toggleMotocross:
                            id = ID_MOTOCROSS;
                            break;
                        case R.id.toggleSuperbike:
                            id = ID_SUPERBIKE;
                            break;
                        case R.id.toggleSupercross:
                            id = ID_SUPERCROSS;
                            break;
                        case R.id.toggleEnduro:
                            id = ID_ENDURO;
                            break;
                        case R.id.toggleXCRalies:
                            id = ID_XC_RALLIES;
                            break;
                        case R.id.toggleSupermoto:
                            id = ID_SUPERMOTO;
                            break;
                        case R.id.toggleTrial:
                            id = ID_TRIAL;
                            break;
                        case R.id.toggleFreeStyle:
                            id = ID_FREESTYLE;
                            break;
                        case R.id.toggleQuadCross:
                            id = ID_QUADCROSS;
                            break;
                        case R.id.toggleMTBDH:
                            id = ID_MTB_DH;
                            break;
                        case R.id.toggleMTB4X:
                            id = ID_MTB_4X;
                            break;
                        case R.id.toggleBMX:
                            id = ID_BMX;
                            break;
                        case R.id.toggleUrbanDH:
                            id = ID_URBAN_DH;
                            break;
                        case R.id.toggleMTBEnduro:
                            id = ID_MTB_ENDURO;
                            break;
                        case R.id.toggleMCRally:
                            id = ID_MOTORBIKE_RALLY;
                            break;
                        case R.id.toggleBikeEvent:
                            id = ID_BIKE_EVENT;
                            break;
                        default:
                            id = ID_MOTO_GP;
                            break;
                    }

                    // Flipping membership makes each tap toggle the ID: for example, a list
                    // holding ID_TRIAL loses it when the Trial toggle is tapped, and the resync
                    // below then leaves tbTrial unchecked.
                    if ( informed.contains( id ) )
                        informed.remove( id );
                    else
                        informed.add( id );

                    SubscriptionHandler.setInformed( informed );
                    toggleButtons();

                    // Re-enabled only after the resync, so the user's next tap is handled again.
                    canRunListener = true;
                }
            }
        };

        tbBikeEvent.setOnCheckedChangeListener( listener );
        tbBMX.setOnCheckedChangeListener( listener );
        tbEnduro.setOnCheckedChangeListener( listener );
        tbFreeStyle.setOnCheckedChangeListener( listener );
        tbMCRally.setOnCheckedChangeListener( listener );
        tbMotocross.setOnCheckedChangeListener( listener );
        tbMotoGP.setOnCheckedChangeListener( listener );
        tbMtb4x.setOnCheckedChangeListener( listener );
        tbMtbDh.setOnCheckedChangeListener( listener );
        tbMtbEnduro.setOnCheckedChangeListener( listener );
        tbQuadCross.setOnCheckedChangeListener( listener );
        tbSuperbike.setOnCheckedChangeListener( listener );
        tbSupercross.setOnCheckedChangeListener( listener );
        tbSupermoto.setOnCheckedChangeListener( listener );
        tbTrial.setOnCheckedChangeListener( listener );
        tbUrbanDH.setOnCheckedChangeListener( listener );
        tbXC.setOnCheckedChangeListener( listener );

        // Runs while the guard is still off, so showing the stored value doesn't trigger a put on
        // the user.
        buttonNotify.setChecked( ParseUser.getCurrentUser().getBoolean( "notificado" ) );

        View viewQuestion = findViewById( R.id.buttonQuestions );
        View viewShare = findViewById( R.id.buttonShare );
        View viewRate = findViewById( R.id.buttonPlay );

        viewQuestion.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                // ACTION_SEND with the help address in EXTRA_EMAIL, which takes a String array,
                // and with an empty subject and body.
                Intent emailIntent = new Intent( Intent.ACTION_SEND );
                //set the type
                emailIntent.setType( "plain/text" );

                //set the address string for To: field
                String aEmailList[] = { "help@sample-app.example" };
                emailIntent.putExtra( android.content.Intent.EXTRA_EMAIL, aEmailList );

                String sSubject = "";
                emailIntent.putExtra( android.content.Intent.EXTRA_SUBJECT, sSubject );

                String sBody = "";
                emailIntent.putExtra( android.content.Intent.EXTRA_TEXT, sBody );

                try
                {
                    // Goes through this class's startActivity override, so subscription edits are
                    // saved before the mail app opens; with no handler, ActivityNotFoundException
                    // is caught and reported through inform.
                    startActivity( emailIntent );
                }
                catch ( ActivityNotFoundException e )
                {
                    inform( "No mail application was found on this device." );
                }
            }
        } );

        viewShare.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                Intent sendIntent = new Intent();
                sendIntent.setAction( Intent.ACTION_SEND );
                sendIntent.putExtra( Intent.EXTRA_TEXT, "Dear friend:\n\nCheck out MoveoCalendar: an awesome app for scheduling Motorcycling and Off Road Cycling events at www.sample-app.example" );
                sendIntent.setType( "text/plain" );
                // The chooser lets the user pick the sharing app each time; this launch also
                // passes through the overriding startActivity.
                startActivity( Intent.createChooser( sendIntent, "Share with..." ) );
            }
        } );

        viewRate.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                Intent updateIntent = new Intent( Intent.ACTION_VIEW,
                        Uri.parse( "market://details?id=com.jaltaren.moveo.calendar" ) );
                try
                {
                    startActivity( updateIntent );
                }
                catch ( ActivityNotFoundException e )
                {
                    inform( "No app store was found on this device." );
                }
            }
        } );

        canRunListener = true;
    }

    @Override
    public String returnActivityTitle()
    {
        return "Settings";
    }

    /**
     * Sets each category toggle's checked state to whether its ID is in the current list, so the
     * list alone decides what is shown, and an ID missing from the list leaves its toggle
     * unchecked. Both callers clear canRunListener first, because each setChecked that changes a
     * state fires the shared listener.
     */
    private void toggleButtons()
    {
        List< String > informed = SubscriptionHandler.getInformedSubscriptions();

        tbBikeEvent.setChecked( informed.contains( ID_BIKE_EVENT ) );
        tbBMX.setChecked( informed.contains( ID_BMX ) );
        tbEnduro.setChecked( informed.contains( ID_ENDURO ) );
        tbFreeStyle.setChecked( informed.contains( ID_FREESTYLE ) );
        tbMCRally.setChecked( informed.contains( ID_MOTORBIKE_RALLY ) );
        tbMotocross.setChecked( informed.contains( ID_MOTOCROSS ) );
        tbMotoGP.setChecked( informed.contains( ID_MOTO_GP ) );
        tbMtb4x.setChecked( informed.contains( ID_MTB_4X ) );
        tbMtbDh.setChecked( informed.contains( ID_MTB_DH ) );
        tbMtbEnduro.setChecked( informed.contains( ID_MTB_ENDURO ) );
        tbQuadCross.setChecked( informed.contains( ID_QUADCROSS ) );
        tbSuperbike.setChecked( informed.contains( ID_SUPERBIKE ) );
        tbSupercross.setChecked( informed.contains( ID_SUPERCROSS ) );
        tbSupermoto.setChecked( informed.contains( ID_SUPERMOTO ) );
        tbTrial.setChecked( informed.contains( ID_TRIAL ) );
        tbUrbanDH.setChecked( informed.contains( ID_URBAN_DH ) );
        tbXC.setChecked( informed.contains( ID_XC_RALLIES ) );
    }

    @Override
    public void startActivity( Intent intent )
    {
        // Every launch from this screen, including the mail, share and store intents, first hands
        // pending subscription edits to SubscriptionHandler.saveChanges.
        SubscriptionHandler.saveChanges( null );

        super.startActivity( intent );
    }

    @Override
    public void finish()
    {
        // Persists the notify flag that was set with put, asynchronously, and then saves
        // subscription edits before the activity closes.
        ParseUser.getCurrentUser().saveInBackground();

        SubscriptionHandler.saveChanges( null );
        super.finish();
    }
}
