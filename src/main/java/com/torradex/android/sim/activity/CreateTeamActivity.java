/*
 * Collects a team name and three spinner choices, then posts them to "/mobile/create!add" to
 * create a team for the user id passed in the launch intent. Both spinner selections and name
 * edits call handleEnableButton, which enables the create button only when every spinner is past
 * its first entry and the name is not blank. Each selected spinner entry is a comma-separated
 * string, and one field of it is stored per spinner. While the request runs, a progress bar
 * replaces the button. An error restores the button and shows a message, while TEAM data arriving
 * through the callback registered from onStart to onStop closes this screen and opens
 * HomeActivity.
 */
package com.torradex.android.sim.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.torradex.android.sim.R;
import com.torradex.android.sim.adapter.SpinnerAdapter;
import com.torradex.android.sim.session.AtomicSession;
import com.torradex.android.sim.session.PartData;
import com.torradex.android.sim.session.PartSession;
import com.torradex.android.sim.util.Ultil;
import com.facebook.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.Collection;

public class CreateTeamActivity extends Activity {

    /**
     * Intent extra key under which the caller supplies the user id that SetUpData reads into
     * mUserid.
     */
    public static final String UESER_ID = "com.torradex.android.sim.USER_ID";
	
	String[] mArrayColor;
	String[] mArrayTeam;
	String[] mArrayColorStriper;
	SpinnerAdapter mColorAdapter;
	SpinnerAdapter mFavAdapter;
	SpinnerAdapter mColorStriperAdapter;
	
	/**
	 * These values are sent with the create request; the three that come from the spinners stay
	 * null until a non-first entry is chosen in that spinner.
	 */
	String mUserid;
	String mProteamid;
	String mTeamName;
	String mTeamColor;
	String mTeamStiperColor;
	
	Context mContext;
	
	Spinner spnTeamColor,spnFavriteTeam,spnTripeColor;
	Button btnCreateTeam;
	EditText txtTeamName;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_create_team);
		setupView();
		SetUpData();
	}

    private void setupView() {
    	spnFavriteTeam = (Spinner) findViewById(R.id.create_spn_fav_team);
    	spnTeamColor = (Spinner) findViewById(R.id.create_spn_team_color);
    	spnTripeColor = (Spinner) findViewById(R.id.create_spn_stripe_team_color);
    	txtTeamName = (EditText) findViewById(R.id.create_team_name);
    	btnCreateTeam = (Button) findViewById(R.id.create_btn_create);
    	// The button starts disabled, and handleEnableButton is the only code here that enables
    	// it.
    	btnCreateTeam.setEnabled(false);
	}

	private void SetUpData(){
    	mArrayColor = mContext.getResources().getStringArray(R.array.array_team_color);
    	mArrayTeam = mContext.getResources().getStringArray(R.array.array_fav_team);
    	mArrayColorStriper = mContext.getResources().getStringArray(R.array.array_team_strip_color);
    	
    	// Each adapter gets its own SpinerType, the same enum value used later to decide which
    	// field a selection fills.
    	mColorAdapter = new SpinnerAdapter(mContext,R.layout.spiner_item_with_color,mArrayColor,
    			SpinnerAdapter.SpinerType.TEAMCOLOR);
    	mFavAdapter = new SpinnerAdapter(mContext,R.layout.spiner_item_with_color,mArrayTeam, 
    			SpinnerAdapter.SpinerType.FAVTEAM);
    	mColorStriperAdapter = new SpinnerAdapter(mContext, R.layout.spiner_item_with_color, mArrayColorStriper,
    			SpinnerAdapter.SpinerType.TEAMSTRIPE);

    	spnTeamColor.setAdapter(mColorAdapter);
    	spnTripeColor.setAdapter(mColorStriperAdapter);
    	spnFavriteTeam.setAdapter(mFavAdapter);
    	
    	spnFavriteTeam.setOnItemSelectedListener(spinerClick);
    	spnTripeColor.setOnItemSelectedListener(spinerClick);
    	spnTeamColor.setOnItemSelectedListener(spinerClick);
    	txtTeamName.addTextChangedListener(mWatch);
    	btnCreateTeam.setOnClickListener(mRegister);
    	Bundle bundle = getIntent().getExtras();
		if(bundle !=null){
			mUserid= bundle.getString(UESER_ID);
		}
    }
    /**
     * One listener serves all three spinners and tells them apart by view id.
     */
    AdapterView.OnItemSelectedListener spinerClick = new AdapterView.OnItemSelectedListener() {
	@Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    		String iteamselected = (String) parent.getItemAtPosition(position);
    		if(parent.getId() == R.id.create_spn_fav_team){
    			handleSpinerSelected(iteamselected, SpinnerAdapter.SpinerType.FAVTEAM, position);
    		}else if(parent.getId() == R.id.create_spn_stripe_team_color){
    			handleSpinerSelected(iteamselected, SpinnerAdapter.SpinerType.TEAMSTRIPE, position);
    		}else if(parent.getId() == R.id.create_spn_team_color){
    			handleSpinerSelected(iteamselected, SpinnerAdapter.SpinerType.TEAMCOLOR, position);
    		}
        }
        
	@Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
    TextWatcher mWatch = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        	handleEnableButton();
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
        }
        
        @Override
        public void afterTextChanged(Editable s) {  
        }
    };
    
    public void handleEnableButton(){
    	// Position 0 of each spinner counts as no choice, and the name is trimmed, so a name of
    	// only spaces keeps the button disabled.
    	if(spnFavriteTeam.getSelectedItemPosition() >0 && spnTeamColor.getSelectedItemPosition() >0 &&
    			spnTripeColor.getSelectedItemPosition() >0 && txtTeamName.getText().toString().trim().length() > 0){
    		btnCreateTeam.setEnabled(true);
    	}else{
    		btnCreateTeam.setEnabled(false);
    	}
    }
    
    public void handleSpinerSelected(String itemselected,SpinnerAdapter.SpinerType type,int position){
    	// The button state is checked before the position guard, so choosing the first entry again
    	// disables the button even though the stored field keeps its earlier value.
    	handleEnableButton();
		if (position != 0) {
			// Each type reads a different field: stripe entries use index 2, while team colour and
			// favourite team entries use index 1. For example, an entry "a,b,c" selected as a
			// stripe stores "c".
			String[] item = itemselected.split(",");
			switch (type) {
			case TEAMSTRIPE:
				mTeamStiperColor = item[2];
				break;
			case TEAMCOLOR:
				mTeamColor = item[1];
				break;
			case FAVTEAM:
				mProteamid = item[1];
				break;
			default:
				break;
			}
		}
    }
    
    PartData.DataErrorCallback errCallback = new PartData.DataErrorCallback() {
        @Override
        public void error(String err, Exception e) {
            createError(err);
        }
    };

	View.OnClickListener mRegister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	// Hiding the button keeps the user from sending a second request while one is pending.
        	btnCreateTeam.setVisibility(View.GONE);
			ProgressBar progress = (ProgressBar) findViewById(R.id.create_pro);
			progress.setVisibility(View.VISIBLE);
			AtomicSession asess = PartSession.get(getApplicationContext());
            PartData.DataRequest dq = new PartData.DataRequest(mContext, asess, "/mobile/create!add");
            try {
                // The game id is always sent as "1".
                dq.addParam("team.game.id", "1");
                dq.addParam("team.user.id", mUserid);
                dq.addParam("team.name", txtTeamName.getText().toString());
                dq.addParam("team.jerseyColor", mTeamColor);
                dq.addParam("team.jerseyStyle", mTeamStiperColor);
                dq.addParam("proTeamId", mProteamid);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The error callback routes failures to createError, which brings the button back.
            dq.setErrCallback(errCallback);
            PartData.execute(dq);
        }
    };
    
	
    private void createError(String msg) {
    	// Restores the button hidden when the request started.
    	btnCreateTeam.setVisibility(View.VISIBLE);
		ProgressBar progress = (ProgressBar) findViewById(R.id.create_pro);
		progress.setVisibility(View.GONE);
		FrameLayout view = (FrameLayout) findViewById(R.id.fr_handle_process);
		// The error message is placed inside the fr_handle_process frame.
		PartViewError.createError(view, getLayoutInflater(), msg);
	}

	public void HandleData(Collection<PartData.Data> types){
		// Only a batch that contains TEAM leaves this screen; batches with other data types are
		// ignored.
		if (types.contains(PartData.Data.TEAM)) {
			finish();
			Intent intent = new Intent(this, HomeActivity.class);
        	// CLEAR_TOP together with the extra asks HomeActivity to show its introduction view.
        	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	intent.putExtra("is_show_introduction_view", true);
			startActivity(intent);
		}
	}
	private Integer registeredId = null;
	
	@Override
    public void onStart() {
        super.onStart();
        // The callback is registered only while the activity is started, so HandleData runs only
        // between onStart and onStop.
        registeredId = PartData.register(new PartData.DataCallback() {
            @Override
            public void dataReceived(Collection<PartData.Data> types) {
                HandleData(types);
            }
        });
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        AppEventsLogger.activateApp(this, "YOUR_FACEBOOK_APP_ID");
    }
	
    @Override
    public void onStop() {
        super.onStop();
        PartData.deregister(registeredId);
        registeredId = null;
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }


	/*
	 * Hide the keyboard when a touch ends outside the focused EditText
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		View v = getCurrentFocus();
		// The focused view is read before the event is dispatched, and the event is always passed
		// on first. The keyboard check runs only if an EditText held focus before dispatch.
		boolean ret = super.dispatchTouchEvent(ev);
		if (v instanceof EditText) {
			View w = getCurrentFocus();
			int scrcoords[] = new int[2];
			w.getLocationOnScreen(scrcoords);
			// Raw screen coordinates are shifted into the parent's coordinates so they can be
			// compared with getLeft and getRight. For example, raw x 500, view screen x 100 and
			// left 20 give x 420, which counts as outside when right is 420 or less.
			float x = ev.getRawX() + w.getLeft() - scrcoords[0];
			float y = ev.getRawY() + w.getTop() - scrcoords[1];

			if (ev.getAction() == MotionEvent.ACTION_UP
					&& (x < w.getLeft() || x >= w.getRight()
							|| y < w.getTop() || y > w.getBottom()))
				Ultil.hideKeyboard(this);
		}
		return ret;
	}
}
