/*
 * Plays a grid of bundled audio clips with play, pause, seek and a sleep timer, and can install a
 * clip as the phone's ringtone, notification or alarm sound. play() replaces the shared m_player
 * with one built from a raw resource. startPlayProgressUpdater() then polls that player once a
 * second to move the seek bar, and uses is_pause_stop to tell a pause from a finished clip. A
 * result from TimerItemsActivity sets millisInFuture, which decides between playing once, looping
 * forever, or looping under a CounterClass countdown that ends in stop(). The context menu writes
 * the chosen clip to external storage and registers it in MediaStore before making it a default
 * sound.
 */
package com.dramevo.anasheedramadan2015.music;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

@SuppressLint("New Api")
@TargetApi(9)
public class GridActivity extends Activity implements OnCompletionListener{
	
	/**
	 * Countdown length in milliseconds, set in onActivityResult. The value 0 means play once with
	 * no countdown, 1 means loop with no countdown, and any other value means loop and count down.
	 */
	private long millisInFuture;
	/**
	 * Field initializers run before onCreate, so this first timer is built from millisInFuture's
	 * default of 0. onActivityResult replaces it with a new CounterClass whenever a timer is
	 * chosen.
	 */
	CounterClass timer = new CounterClass(millisInFuture, 1000);
	private TextView TimeTextView;
	private GridView gridView;
	private GridView m_grid;	
	private MediaPlayer m_player;
	private Button button_set_timer;
	private Button cancel;

	/**
	 * Created during construction on the main thread, so the runnables that
	 * startPlayProgressUpdater posts run on the UI thread and may touch views.
	 */
	private final Handler handler = new Handler();
	
	private String time;
	Button settings;
	Button buttonPlayStop;
	ImageButton stop;
	NumberPicker np;
	int resutl_timer;
	int resourceId;
	/**
	 * Holds either "stop" or "pause". When playback is not running, startPlayProgressUpdater reads
	 * it to choose between rewinding to 0 and keeping the current position.
	 */
	String is_pause_stop = "stop";
	
	SeekBar seekBar;
	
	static final int ID_RINGTONE = 1;
	static final int ID_NOTIFICATION = 2;
	static final int ID_ALARM = 3;
	
	// Controlling Timer Dialog + menu+timer length
	static  final int TIME_REQUEST = 1;
	QuickAction quickAction;
	private Button m_contextMenuCaller;
	private String[] mTimes;
	
	private CountDownTimer mCountDownTimer;
	private InterstitialAd mInterstitialAd;
	private static  int countAd=0 ;
	
	


	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		 // Window features must be requested before setContentView, which is why this runs first.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);	 
		 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
	                WindowManager.LayoutParams.FLAG_FULLSCREEN);		  
		setContentView(R.layout.grid);
		AdView mAdView = (AdView) findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
		
		// Grid positions follow this array's order. onContextItemSelected reads a Clip back by the
		// same position, so reordering here changes which file a menu action writes.
		Clip[] clip_data={
	    		  new Clip(R.string.s6,R.raw.s06,R.drawable.fan2),
	  			  new Clip(R.string.s1,R.raw.s01,R.drawable.fan3),
	  			  new Clip(R.string.s2,R.raw.s02,R.drawable.fan4),
	  			  new Clip(R.string.s3,R.raw.s03,R.drawable.fan5),	  			  
	  			  new Clip(R.string.s4,R.raw.s04,R.drawable.fan6),
	  			  new Clip(R.string.s5,R.raw.s05,R.drawable.fan7),
	  			 
	  			  new Clip(R.string.s7,R.raw.s07,R.drawable.fan8),
	  			  new Clip(R.string.s8,R.raw.s08,R.drawable.fan2),
	  			  new Clip(R.string.s9,R.raw.s09,R.drawable.fan3),
	  				  			  
	  			  new Clip(R.string.s10,R.raw.s10,R.drawable.fan4),
	  			  new Clip(R.string.s11,R.raw.s11,R.drawable.fan5),
	  			  new Clip(R.string.s12,R.raw.s12,R.drawable.fan6),
	  			  
	  			  
	  			  
	  			  new Clip(R.string.s13,R.raw.s13,R.drawable.fan7),
	  			  new Clip(R.string.s14,R.raw.s14,R.drawable.fan8),
	  			  new Clip(R.string.s15,R.raw.s15,R.drawable.fan2),
	  			  
	  			  
	  			  new Clip(R.string.s16,R.raw.s16,R.drawable.fan3),
	  			  new Clip(R.string.s17,R.raw.s17,R.drawable.fan4),
	  			  new Clip(R.string.s18,R.raw.s18,R.drawable.fan5),
	  			  
	  			  new Clip(R.string.s19,R.raw.s19,R.drawable.fan6),
	  			  new Clip(R.string.s20,R.raw.s20,R.drawable.fan7),
	  		
	    	  };
		
	
		ClipAdapter adapter = new ClipAdapter(this, R.layout.row, clip_data, this);
		settings = (Button) findViewById(R.id.settings);
	
	    // Create the interstitial.
	    mInterstitialAd = new InterstitialAd(this);
	    mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
	    
	    // Create ad request.
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

		// Requests made from the emulator receive test interstitials instead of live ones.
		adRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);

		// Begin loading your interstitial.
		mInterstitialAd.loadAd(adRequestBuilder.build());	
	   
		gridView  = (GridView) findViewById(R.id.grid);
		gridView.setAdapter(adapter);
	    // Starts as an empty player until play() releases it and builds one from a clip. Until
	    // then, stop(), buttonClick() and the seek listener all work on this empty object.
	    m_player = new MediaPlayer();
	    Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/digital_7.ttf");
	    TimeTextView  = (TextView) findViewById(R.id.TimeTextView);
	    stop = (ImageButton) findViewById(R.id.media_stop);	    
	    stop.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				stop();				
			}
		});
	    

	   
	    TimeTextView.setText("00:00");
	   	   
	    TimeTextView.setTypeface(tf);
	    millisInFuture = 0;
	    
	
	 	
	  
	   
	     button_set_timer = (Button) findViewById(R.id.button_set_timer);
	     button_set_timer.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					getmodal();
				}
			});
	   
	     
	    
	     
	     
	     settings.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					
					
					   Intent intent = new Intent(GridActivity.this, Entree.class);
					    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
					    startActivityForResult(intent, 0);					    
				        overridePendingTransition(
				  	          R.animator.activity_open_scale,R.animator.activity_close_translate);
				}
			});
	    	
	    
	    

	    
	    // Entree is opened on top of the grid as soon as the grid is created.
	    Intent intent = new Intent(this, Entree.class);
	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
	    startActivity(intent);	
	    
	    countAd =1;
	    
	    //Ads functions 
      
	    if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer.start();
        }
	    // Must run before play() or stop() is used, because both touch buttonPlayStop and seekBar,
	    // which are only looked up here.
	    initViews(); // buttons
	    np = new NumberPicker(this);
	    		    
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Does not stop playback by itself. Each call installs a listener on the given player, and
		// that listener calls stop() when the player next completes.
		mp.setOnCompletionListener(new OnCompletionListener() {
		    @Override
		    public void onCompletion(MediaPlayer mp) {
		    	stop();		        
		       
		    }
	     });
		
	}	
	
public MediaPlayer getM_player() {
		return m_player;
	}
	public void setM_player(MediaPlayer m_player) {
		this.m_player = m_player;
	}
	private void exitByBackKey() {
    	
		// The positive button, labelled as cancel, only closes the dialog. The negative button,
		// labelled as confirm, finishes the activity.
		new AlertDialog.Builder(GridActivity.this)
		.setTitle(getResources().getString(R.string.exit))
		.setMessage(getResources().getString(R.string.app_exit))
		.setPositiveButton(getResources().getString(R.string.app_exit_cancle),
	    new DialogInterface.OnClickListener()
	    {
	        public void onClick(DialogInterface dialog, int which)
	        {
	        	
	        }
	    }
		)
		.setNegativeButton(getResources().getString(R.string.app_exit_confirm),
		new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				GridActivity.this.finish();
	            // Ends the whole process after finish(), so nothing keeps playing in the
	            // background.
	            System.exit(0);
			}
		}
		)
		.setIcon(android.R.drawable.ic_dialog_alert).show();
		

    }
	
			
	private void initViews() {
		buttonPlayStop = (Button) findViewById(R.id.ButtonPlayStop);
		buttonPlayStop.setBackgroundResource(R.drawable.button_selector_play); // default button								
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		seekBar.setMax(m_player.getDuration());
		// Returning false lets the SeekBar still handle the touch itself, so the thumb keeps
		// following the finger.
		seekBar.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				seekChange(v);
				return false;
			}
		});
	}
	/**
	 * Pausing records "pause" so the progress updater keeps the bar at the paused position instead
	 * of resetting it to 0.
	 */
	private void buttonClick() {						
		if (m_player.isPlaying()) {
			m_player.pause();			
			buttonPlayStop.setBackgroundResource(R.drawable.play);
			is_pause_stop = "pause";
		} else if (!m_player.isPlaying()) {
			m_player.start();
			startPlayProgressUpdater();			
			buttonPlayStop.setBackgroundResource(R.drawable.pause);						
		}	
		
	}
	/**
	 * Seeks only while playing; dragging a paused bar moves the thumb but not playback. The touch
	 * listener runs before the SeekBar processes the event, so the progress read here is the value
	 * from before this touch.
	 */
	private void seekChange(View v) {		
		
		if (m_player.isPlaying()) {			
			SeekBar sb = (SeekBar) v;			
			m_player.seekTo(sb.getProgress());
		}

	}

	/**
	 * Sets the bar to the current position, then reposts itself every 1000 ms while the player
	 * runs. The first call after playback halts takes one of the two branches below: with "stop"
	 * (a natural end) the bar and player go back to 0; with "pause" both stay where they are.
	 */
	public void startPlayProgressUpdater() {
		seekBar.setProgress(m_player.getCurrentPosition());

		if (m_player.isPlaying()) {
			// Playing again ends a pause, so the clip's end resets the bar.
			is_pause_stop = "stop";
			Runnable notification = new Runnable() {
				public void run() {
					startPlayProgressUpdater();
				}
			};
			handler.postDelayed(notification, 1000);
		}
		if (!m_player.isPlaying() && is_pause_stop == "stop"){
			m_player.pause();
			m_player.seekTo(0);
			buttonPlayStop.setBackgroundResource(R.drawable.play);
			seekBar.setProgress(0);
			System.out.println("TEST 1");
		}if (!m_player.isPlaying() && is_pause_stop == "pause"){
			m_player.pause();
			buttonPlayStop.setBackgroundResource(R.drawable.play);
			seekBar.setProgress(m_player.getCurrentPosition());
			System.out.println("TEST 2");
		}
		
		
	}

	// Controlling Timer Dialog menu+timer length

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		
		
		// Only the timer picker uses TIME_REQUEST. The Entree launches use request code 0, so
		// their results fall through and are ignored.
		if (requestCode == TIME_REQUEST   && resultCode == RESULT_OK) {
			  resutl_timer = data.getIntExtra("time", 0);			  	
			  
			  // The index maps to a length: 0→30 s, 1→60 s, 2→5 min, 3→10 min, 4→15 min, 5→30 min,
			  // 6→60 min, 7→the loop marker 1, and 8 or any other value→0. Every branch first
			  // cancels the running countdown and rewinds the player.
			  switch (resutl_timer) {
			  case 0:
				  timer.cancel();
	    		m_player.pause();
	    		m_player.seekTo(0);
	    		TimeTextView.setText("00:30");    		
	    		millisInFuture =30*1000;   
	    		break;   
			  case 1:
				  timer.cancel();
		    		m_player.pause();
		    		m_player.seekTo(0);
		    		TimeTextView.setText("00:60");    		
		    		millisInFuture =60*1000;   
		    		break;   
	    		 
			  case 2:
				  timer.cancel();
		    		m_player.pause();
		    		m_player.seekTo(0);		    		
		    		TimeTextView.setText("05:00");
		    		millisInFuture =5*60*1000;
		    		break;
			  case 3:
				  timer.cancel();
		    		m_player.pause();
		    		m_player.seekTo(0);
		    		TimeTextView.setText("10:00");
		    		millisInFuture =10*60*1000;
		    		break;
			  case 4:
				  timer.cancel();
		    		m_player.pause();
		    		m_player.seekTo(0);
		    		TimeTextView.setText("15:00");
		    		millisInFuture =15*60*1000;
		    		break;
			  case 5:
				  timer.cancel();
		    		m_player.pause();
		    		m_player.seekTo(0);
		    		TimeTextView.setText("30:00");
		    		millisInFuture =30*60*1000;
		    		break;
	    		
			  case 6:
		    		timer.cancel();
		    		m_player.pause();
		    		m_player.seekTo(0);
		    		TimeTextView.setText("60:00");
		    		millisInFuture =60*60*1000;
		    		break;
			  case 7:
		    		timer.cancel();
		    		m_player.pause();
		    		m_player.seekTo(0);		    		
		    		TimeTextView.setText("--:--");
		    		// The marker 1 ms means loop without a countdown; the branch below checks for
		    		// exactly this value.
		    		millisInFuture =1 ;
		    		break;
			  case 8:		    		
		    		timer.cancel();
		    		m_player.pause();
		    		m_player.seekTo(0);
		    		TimeTextView.setText("00:00");
		    		millisInFuture =0;
		    		break;	
			  default:
		    		timer.cancel();
		    		m_player.pause();
		    		m_player.seekTo(0);		    		
		    		TimeTextView.setText("00:00");
		    		millisInFuture =0;
		    		break;
			  }	
			  
			  			  
			  if (m_player != null) {				 
				  // A CountDownTimer's length is fixed when it is built, so a new CounterClass is
				  // needed for each chosen length.
				  timer = new CounterClass(millisInFuture, 1000);
				  
				  // For example, index 2 gives 300000 ms: the clip loops, the countdown starts
				  // near "05:00" and ticks each second, and onFinish calls stop(). With 0 the clip
				  // plays once and the timer is never started.
				  if (millisInFuture==0) {
					  m_player.setLooping(false);
					  m_player.start();
					  startPlayProgressUpdater();					
					  buttonPlayStop.setBackgroundResource(R.drawable.pause);
				  } else if (millisInFuture==1) {
					   
					 timer.cancel();
					 
					 TimeTextView.setText("--:--");					  
					  m_player.setLooping(true);
					  m_player.start();	
					  startPlayProgressUpdater();					
					  buttonPlayStop.setBackgroundResource(R.drawable.pause);
				  }else {
					  timer.start();
					  m_player.setLooping(true);
					  m_player.start();	
					  startPlayProgressUpdater();					
					  buttonPlayStop.setBackgroundResource(R.drawable.pause);
				  }
				  
			  } else if (m_player == null) {
				  Toast.makeText(this, "No mediaplayer", Toast.LENGTH_SHORT).show();
			  }	
			  
					
			  
		  }
		
	}
		
	
	/**
	 * Opens the timer picker only when a player exists. Its answer arrives in onActivityResult
	 * under TIME_REQUEST.
	 */
	private void getmodal() {
		
		if (m_player != null) {

			Intent intent = new Intent(this, TimerItemsActivity.class);
			
			startActivityForResult(intent, TIME_REQUEST);
		}
	    TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.cities_layout, null).findViewById(R.id.country_name);
		    
	}
	
	
	/**
	 * A non-static inner class, so each tick can write TimeTextView and onFinish can call the
	 * activity's stop().
	 */
	@SuppressLint("New Api")
	@TargetApi(9)
	public class CounterClass extends CountDownTimer {


		public CounterClass(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		

		@SuppressLint("New Api")
		@TargetApi(9)
		@Override
		public void onTick(long millisUntilFinished) {
			
			// Shows minutes within the current hour and seconds within the current minute,
			// dropping any hours. For example, 754000 ms gives 12 min and 34 s, so "12:34";
			// 3661000 ms gives "01:01".
			String hms = String.format("%02d:%02d", 
			TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - 
			TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),			
			TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - 
			TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));	
			
			TimeTextView.setText(hms);

		}

		@Override
		public void onFinish() {

			// Resets the display and then stop() halts playback, so a looping clip ends when the
			// countdown does.
			TimeTextView.setText("00:00");
			stop();			
		}

		
	}
	@Override
	public void onBackPressed() {	
		exitByBackKey();
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	
	private void initAd() {
	    mInterstitialAd.setAdListener(new AdListener() {
	        @Override
	        public void onAdLoaded() {
	        	
	            mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
	            Toast.makeText(GridActivity.this, "The interstitial is loaded", Toast.LENGTH_SHORT).show();
	        }
	       
	    });
	}

	private void initTimer() {
	    // A 2000 ms timer with an interval of 0; only its finish matters, and that shows the
	    // interstitial.
	    mCountDownTimer = new CountDownTimer(2000, 0) {
	        @Override
	        public void onTick(long millisUnitFinished) {
	            // Do nothing...
	        }
	        @Override
	        public void onFinish() {
	           displayAd();
	        }
	    };
	}
	@Override
	protected void onPause() {
		super.onPause();		
		
		// Each time the grid is paused, Entree is launched with request code 0, so
		// onActivityResult ignores what it returns.
		Intent intent = new Intent(this, Entree.class);
	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
	    startActivityForResult(intent, 0);					    
        overridePendingTransition(
  	          R.animator.activity_open_scale,R.animator.activity_close_translate);
	}
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // Cancelling keeps the ad timer from calling displayAd() after the activity is gone.
	    if (mCountDownTimer != null) {
	        mCountDownTimer.cancel();
	    }
	}
	
	private void displayAd() {
		
	    // Shows the interstitial only once it has finished loading; otherwise a toast is shown
	    // instead.
	    if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
	        mInterstitialAd.show();
	    } else {
	        Toast.makeText(this, "Ad did not load", Toast.LENGTH_SHORT).show();
	    }
	}
	/**
	 * Uses pause plus seekTo(0) rather than MediaPlayer.stop(), so the player stays prepared and a
	 * later start() plays again from the beginning. Clearing looping makes the next start play the
	 * clip only once.
	 */
	public void stop() {
		m_player.pause();
		m_player.seekTo(0);
		timer.cancel();
		TimeTextView.setText("00:00");
		seekBar.setProgress(0);
		m_player.setLooping(false);
		buttonPlayStop.setBackgroundResource(R.drawable.play);
	}
	
	//Play Media Player
	
	  public void play(int resourceId) {		  
		  this.resourceId = resourceId;
		  // Releases the old player; only a playing one also stops the countdown.
		  if (m_player.isPlaying()) {								
			  m_player.stop();
			  timer.cancel();
			  TimeTextView.setText("00:00");	
			  
		  }
		  // Frees the old player's native resources. MediaPlayer.create returns an already
		  // prepared player, so start() can follow directly.
		  m_player.release();
		  m_player = MediaPlayer.create(GridActivity.this, resourceId);
		  m_player.start(); 
		  // The bar's maximum becomes the new clip's length in milliseconds, matching the
		  // positions that startPlayProgressUpdater and seekChange use.
		  seekBar.setMax(m_player.getDuration());
		  startPlayProgressUpdater();
		  seekBar.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					seekChange(v);
					return false;
				}
			});	
		  	   
		  buttonPlayStop.setBackgroundResource(R.drawable.pause);
		  // Play/pause control is attached here, when a clip is first played, and buttonClick then
		  // toggles the player that play() created.
		  buttonPlayStop.setOnClickListener(new OnClickListener() {
				
			@Override
			public void onClick(View v) {			
				buttonClick();	
					
				}
			});
		  
	  }
	  //Context Menu
	  
	  
	  @Override
	  public boolean onContextItemSelected(MenuItem item) {
	   boolean result;
	   AdapterContextMenuInfo menuInfo = (AdapterContextMenuInfo) item.getMenuInfo();
	   // The three menu ids map onto the matching RingtoneManager types; any other id goes to the
	   // superclass.
	   switch(item.getItemId()) {
	   
	   case R.id.menu_ringtone:{
	   // The clip is the grid item that the menu info above points at.
	   setRingtone((Clip)gridView.getItemAtPosition(menuInfo.position), RingtoneManager.TYPE_RINGTONE);
	   result = true;
	   break;
	   }
	   case R.id.menu_notification:{
	   setRingtone((Clip)gridView.getItemAtPosition(menuInfo.position), RingtoneManager.TYPE_NOTIFICATION);
	   result = true;
	   break;
	    }
	   case R.id.menu_alarm:{
	   setRingtone((Clip)gridView.getItemAtPosition(menuInfo.position), RingtoneManager.TYPE_ALARM);
	   result = true;
	   break;
	   }
	   default:
	   result = super.onContextItemSelected(item);
	   break;
	   }
	   return result;
	  }
	  private void showMessage(String message)
		 {

			new AlertDialog.Builder(this).setMessage(message).show();
		 }
		 
		 /**
		  * First copies the clip's raw audio to external storage; any failure there shows a
		  * message and returns false. It then reads the existing MediaStore flags for that path,
		  * sets the requested flag, replaces the row, and makes the new row the default sound for
		  * ringtoneType.
		  */
		 boolean setRingtone(Clip clip, int ringtoneType) 
		 {

			 File file;

			 Uri uri;

			 // write file back out    

			 try
			 {
				 InputStream is = this.getBaseContext().getResources().openRawResource(clip.getResourceId()); 
				 // The file name is the title's numeric resource ID, so each clip maps to one file.
				 file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/media/audio/ringtones/", String.format("%s.mp3", clip.getTitle()) );
				 File d = file.getParentFile();
				 Log.w("dir", d.getAbsolutePath());
				 if ( !d.exists() )
				 {
					 // Creates the ringtones folder and any missing parents before the output
					 // stream opens the file inside it.
					 d.mkdirs();  
				 }

				 OutputStream os = new FileOutputStream(file);

				 byte[] data = new byte[1024];

				 int read = is.read(data);              

				 // read returns -1 at end of stream. Writing only `read` bytes handles the last
				 // short chunk; for example, 2500 bytes are written as 1024, 1024 and 452.
				 while (read != -1)
				 { 
					 os.write(data, 0, read); 
					 read = is.read(data); 
				 }

				 is.close();

				 os.close();

				 // Picks the MediaStore audio table that matches the file's path; the same URI is
				 // used for the query, the delete and the insert below.
				 uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());

			 } catch(Exception e) {
				 showMessage("Could not write to the memory card!");

				 return false;
			 }
			 String[] projection = new String[] { MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_ALARM, MediaStore.Audio.Media.IS_MUSIC, MediaStore.Audio.Media.IS_NOTIFICATION };

			 Cursor c = getContentResolver().query(uri, projection, MediaStore.Audio.Media.DATA + " = ?", new String[] { file.getAbsolutePath() }, null);

			 String strRingtone = null;

			 String strAlarm = null;

			 String strNotifi = null;

			 String strMusic = null;



			 // If several rows match, the last one's values win. If none match, all four strings
			 // stay null and every flag starts false.
			 while ( c.moveToNext() )
			 {
				 strRingtone = c.getString(c.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE));

				 strAlarm = c.getString(c.getColumnIndex(MediaStore.Audio.Media.IS_ALARM));

				 strNotifi = c.getString(c.getColumnIndex(MediaStore.Audio.Media.IS_NOTIFICATION));

				 strMusic = c.getString(c.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC));

			 }           
			 c.close();

			 boolean r = false;

			 boolean a = false;

			 boolean n = false;

			 boolean m = false; 



			 // MediaStore reports these flags as "1" when set, so only that exact string counts as
			 // true.
			 if((strRingtone != null) && (strRingtone.equals("1")))
			 {
				 r = true;
			 }

			 if((strAlarm != null) && (strAlarm.equals("1")))
			 {
				 a = true;
			 }

			 if((strNotifi != null) && (strNotifi.equals("1")))
			 {
				 n = true;
			 }    
			 
			 if((strMusic != null) && (strMusic.equals("1")))
			 {
				 m = true;
			 }    
						

			 // Only the chosen type's flag is raised, and the others keep their earlier values.
			 // For example, a file already marked as a ringtone and then chosen as an alarm ends
			 // up with both r and a true.
			 switch (ringtoneType) {

			 case RingtoneManager.TYPE_RINGTONE: 

				 r = true; break;

			 case RingtoneManager.TYPE_NOTIFICATION: 

				 n = true; break;

			 case RingtoneManager.TYPE_ALARM: 

				 a = true; break;            

			 }           

			 try
			 {
				 ContentValues values = new ContentValues();
				 values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
				 values.put(MediaStore.MediaColumns.TITLE, getString(clip.getTitle()));
				 values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
				 values.put(MediaStore.Audio.Media.ARTIST, "SoundBoard");
				 values.put(MediaStore.Audio.Media.IS_RINGTONE, r);
				 values.put(MediaStore.Audio.Media.IS_NOTIFICATION, n);
				 values.put(MediaStore.Audio.Media.IS_ALARM, a);
				 values.put(MediaStore.Audio.Media.IS_MUSIC, m);	              

				 // Deleting before inserting leaves one row for this path, carrying the merged
				 // flags, instead of a stale copy next to the new one.
				 this.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + " = ?", new String[] { file.getAbsolutePath() });	               

				 Uri newUri = this.getContentResolver().insert(uri, values);	              

				 // Points the default sound of the chosen type at the freshly inserted row.
				 RingtoneManager.setActualDefaultRingtoneUri(
						 GridActivity.this, 
						 ringtoneType,
						 newUri
						 );            
				 return true;

			 } catch(Exception e) {

				 // Any failure in the MediaStore or settings update is logged and reported, and
				 // the method then falls through to return false.
				 Log.w("error", e);
				 showMessage("Unable to set audio");
			 }               

			 return false;                      
		 }
}
