/*
 * Shows an online high-score table and submits the stored top name and score to get it. The
 * constructor loads the bitmaps and calls fetchScores, which resets the status flags and starts
 * run on a new thread. run posts the name and score as a form, reads the whole reply and passes it
 * to parseScores; it then sets loading, scoresLoaded or connectionFailed and calls postInvalidate
 * so onDraw runs on the UI thread. onDraw chooses one of three layouts by deviceProfile. Touches
 * in button areas and the back key close the screen through the activity, or start the fetch again
 * after a failure.
 */
package com.alsalio.cutebird;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * As the Runnable, the view itself is the body of the fetch thread started in fetchScores.
 */
final class HighScoreView extends View implements View.OnKeyListener, View.OnTouchListener, Runnable{
	GameMIDlet activity;
	Bitmap background; 
	Bitmap retryText, backButton,noButton,yesButton,connText;
	String playerRank;
	/**
	 * The three status flags are written by the fetch thread and read by onDraw and onTouch on the
	 * UI thread.
	 */
	boolean connectionFailed;
	boolean retryRequested;
	/**
	 * Both arrays hold 50 slots; parseScores fills indices 0 to 29 and onDraw reads at most the
	 * first 30.
	 */
	String names[], scores[];
	boolean scoresLoaded,loading;

	HighScoreView(Context c){
		super(c);
		setOnTouchListener(this);
		setOnKeyListener(this);
		setFocusableInTouchMode(true);
		requestFocus();
		activity = (GameMIDlet) c;
		background = ImageLoader.loadBitmap("aa.png",c);
		backButton = ImageLoader.loadBitmap("back_button.png",c);
		retryText = ImageLoader.loadBitmap("retryText.png", c);
		connText = ImageLoader.loadBitmap("connText.png", c);
		yesButton = ImageLoader.loadBitmap("yes.png",c);
		noButton = ImageLoader.loadBitmap("no.png",c);
		retryRequested = false;	
		connectionFailed = false;
		loading = true;
		scoresLoaded = false;
		names = new String[50];
		scores = new String[50];
		// "NA" is what the rank line shows until a reply has been parsed.
		playerRank = "NA";
		fetchScores();
		
	}
	/**
	 * The flags are reset and the view redrawn before the thread starts, so the connecting image
	 * shows again during a retry.
	 */
	private void fetchScores(){
		connectionFailed = false;
		scoresLoaded = false;
		loading = true;
		invalidate();
		Thread t = new Thread(this);
		t.start();
	}
	/**
	 * Acts only while connectionFailed is set. The first group of codes runs the fetch again, and
	 * the second closes the screen.
	 */
	private void handleKeyCode(int keyCode){
		switch(keyCode){
		case 53: case -5: case -6: case -10:
			if(connectionFailed){
				fetchScores();
			}
			break;
		case -7: case 49:
			if(connectionFailed){
				retryRequested = true;
				invalidate();
				activity.closeScoreScreen();
			}
		}
	}
	// Response format: 30 "name|score|" pairs followed by "rank|"
	private void parseScores(String allScores){
			// previndex always points just past the last '|' read. For the reply "Ann|120|...",
			// names[0] becomes "Ann", previndex becomes 4, scores[0] becomes "120" and previndex
			// becomes 8.
			int previndex=0;
			for(int i=0;i<30;i++){
			names[i]=allScores.substring(previndex,allScores.indexOf("|",previndex));
			previndex=allScores.indexOf("|",previndex)+1;
			scores[i]=allScores.substring(previndex,allScores.indexOf("|",previndex));
			previndex=allScores.indexOf("|",previndex)+1;
			}
			// If a '|' is missing, indexOf returns -1 and substring throws; run catches this and
			// shows the failure state.
			playerRank=allScores.substring(previndex,allScores.indexOf("|",previndex));
	}
	
	@Override
	public void onDraw(Canvas canvas){
		Bitmap[] bitscores;
		float startX;
		int j;
		// Row pitch in pixels. Row i is drawn at y = i*20+25, so row 3 is at y 85.
		int txtHeight=20;
		canvas.drawBitmap(background, 0, 0, null);
		// Each profile has its own fixed pixel layout, with the same title, button and table
		// drawing steps.
		if(GameMIDlet.deviceProfile==2){
			bitscores=FontRenderer.renderText("Global hi-scores");
			startX=0;
			// renderText returns one bitmap per glyph and FontRenderer.textLength gives how many
			// to draw; each glyph is placed 1 pixel after the last one's width.
			for (int i = 0; i < FontRenderer.textLength; i++){
			canvas.drawBitmap(bitscores[i],startX+150,5 ,null);
			startX+=bitscores[i].getWidth()+1;
			}
			// loading is checked before connectionFailed and scoresLoaded, so only one state's
			// images are drawn.
			if(loading){
				canvas.drawBitmap(connText, 192, 160, null);
				canvas.drawBitmap(backButton, 5, 250, null);
			} else if(connectionFailed){
				canvas.drawBitmap(retryText, 20, 115, null); 
				canvas.drawBitmap(yesButton, 0, 260, null);
				canvas.drawBitmap(noButton, 435, 278, null);
			} else if(scoresLoaded){
				canvas.drawBitmap(backButton, 5, 250, null);
				// The left column holds ranks 1 to 14, with the number, name and score each drawn
				// at its own x offset.
				for(int i=0;i<14;i++){
				bitscores=FontRenderer.renderText((i+1)+".");
				startX=0;
				for (j = 0; j < FontRenderer.textLength; j++){
				canvas.drawBitmap(bitscores[j],startX+10,i*txtHeight+25 ,null);
				startX+=bitscores[j].getWidth()+1;
				}
				bitscores=FontRenderer.renderText(names[i]);
				startX=0;
				for (j = 0; j < FontRenderer.textLength; j++){
				canvas.drawBitmap(bitscores[j],startX+45,i*txtHeight+25 ,null);
				startX+=bitscores[j].getWidth()+1;
				}
				bitscores=FontRenderer.renderText(scores[i]);
				startX=0;
				for (j = 0; j < FontRenderer.textLength; j++){
				canvas.drawBitmap(bitscores[j],startX+150,i*txtHeight+25 ,null);
				startX+=bitscores[j].getWidth()+1;
				}
				}
				// The second column starts at the top again: rank 17 (i=16) is drawn at y =
				// (16-14)*20+25 = 65.
				for(int i=14;i<28;i++){
					bitscores=FontRenderer.renderText((i+1)+".");
					startX=0;
					for (j = 0; j < FontRenderer.textLength; j++){
					canvas.drawBitmap(bitscores[j],startX+230,(i-14)*txtHeight+25 ,null);
					startX+=bitscores[j].getWidth()+1;
					}
					bitscores=FontRenderer.renderText(names[i]);
					startX=0;
					for (j = 0; j < FontRenderer.textLength; j++){
					canvas.drawBitmap(bitscores[j],startX+265,(i-14)*txtHeight+25 ,null);
					startX+=bitscores[j].getWidth()+1;
					}
					bitscores=FontRenderer.renderText(scores[i]);
					startX=0;
					for (j = 0; j < FontRenderer.textLength; j++){
					canvas.drawBitmap(bitscores[j],startX+390,(i-14)*txtHeight+25 ,null);
					startX+=bitscores[j].getWidth()+1;
					}
					}
				bitscores=FontRenderer.renderText("Your global rank: "+playerRank);
				startX=0;
				for (j = 0; j < FontRenderer.textLength; j++){
				canvas.drawBitmap(bitscores[j],startX+150,305 ,null);
				startX+=bitscores[j].getWidth()+1;
				}
			} 
		} else if(GameMIDlet.deviceProfile==1){
			bitscores=FontRenderer.renderText("Global hi-scores");
			startX=0;
			for (int i = 0; i < FontRenderer.textLength; i++){
			canvas.drawBitmap(bitscores[i],startX+70,5 ,null);
			startX+=bitscores[i].getWidth()+1;
			}
			if(loading){
				canvas.drawBitmap(connText, 120, 160, null);
				canvas.drawBitmap(backButton, 5, 190, null);
			} else if(connectionFailed){
				canvas.drawBitmap(retryText, 10, 135, null); 
				canvas.drawBitmap(yesButton, 0, 210, null);
				canvas.drawBitmap(noButton, 295, 218, null);
			} else if(scoresLoaded){
				canvas.drawBitmap(backButton, 5, 190, null);
				// This profile shows only the first 10 entries, in a single column.
				for(int i=0;i<10;i++){
				bitscores=FontRenderer.renderText((i+1)+".");
				startX=0;
				for (j = 0; j < FontRenderer.textLength; j++){
				canvas.drawBitmap(bitscores[j],startX+50,i*txtHeight+25 ,null);
				startX+=bitscores[j].getWidth()+1;
				}
				bitscores=FontRenderer.renderText(names[i]);
				startX=0;
				for (j = 0; j < FontRenderer.textLength; j++){
				canvas.drawBitmap(bitscores[j],startX+95,i*txtHeight+25 ,null);
				startX+=bitscores[j].getWidth()+1;
				}
				bitscores=FontRenderer.renderText(scores[i]);
				startX=0;
				for (j = 0; j < FontRenderer.textLength; j++){
				canvas.drawBitmap(bitscores[j],startX+200,i*txtHeight+25 ,null);
				startX+=bitscores[j].getWidth()+1;
				}
				}
				bitscores=FontRenderer.renderText("Your global rank: "+playerRank);
				startX=0;
				for (j = 0; j < FontRenderer.textLength; j++){
				canvas.drawBitmap(bitscores[j],startX+60,225 ,null);
				startX+=bitscores[j].getWidth()+1;
				}
			} 
		}
		// This branch is a separate if, and its first two states return early instead of using
		// else.
		if(GameMIDlet.deviceProfile==3){
			bitscores=FontRenderer.renderText("Global hi-scores");
			startX=0;
			for (int i = 0; i < FontRenderer.textLength; i++){
			canvas.drawBitmap(bitscores[i],startX+330,5 ,null);
			startX+=bitscores[i].getWidth()+1;
			}
			if(loading){
				canvas.drawBitmap(connText, 352, 300, null);
				canvas.drawBitmap(backButton, 5, 380, null);return;
			} if(connectionFailed){
				canvas.drawBitmap(retryText, 180, 300, null); 
				canvas.drawBitmap(yesButton, 0, 400, null);
				canvas.drawBitmap(noButton, 730, 420, null);return;
			} if(scoresLoaded){
				canvas.drawBitmap(backButton, 5, 380, null);
				for(int i=0;i<15;i++){
				bitscores=FontRenderer.renderText((i+1)+".");
				startX=0;
				for (j = 0; j < FontRenderer.textLength; j++){
				// Rows here sit 50 pixels lower than in the other layouts, so row 0 is at y 75.
				canvas.drawBitmap(bitscores[j],startX+100,i*txtHeight+25+50 ,null);
				startX+=bitscores[j].getWidth()+1;
				}
				bitscores=FontRenderer.renderText(names[i]);
				startX=0;
				for (j = 0; j < FontRenderer.textLength; j++){
				canvas.drawBitmap(bitscores[j],startX+145,i*txtHeight+25+50 ,null);
				startX+=bitscores[j].getWidth()+1;
				}
				bitscores=FontRenderer.renderText(scores[i]);
				startX=0;
				for (j = 0; j < FontRenderer.textLength; j++){
				canvas.drawBitmap(bitscores[j],startX+300,i*txtHeight+25+50 ,null);
				startX+=bitscores[j].getWidth()+1;
				}
				}
				for(int i=15;i<30;i++){
					bitscores=FontRenderer.renderText((i+1)+".");
					startX=0;
					for (j = 0; j < FontRenderer.textLength; j++){
					canvas.drawBitmap(bitscores[j],startX+500,(i-15)*txtHeight+25+50 ,null);
					startX+=bitscores[j].getWidth()+1;
					}
					bitscores=FontRenderer.renderText(names[i]);
					startX=0;
					for (j = 0; j < FontRenderer.textLength; j++){
					canvas.drawBitmap(bitscores[j],startX+545,(i-15)*txtHeight+25+50 ,null);
					startX+=bitscores[j].getWidth()+1;
					}
					bitscores=FontRenderer.renderText(scores[i]);
					startX=0;
					for (j = 0; j < FontRenderer.textLength; j++){
					canvas.drawBitmap(bitscores[j],startX+700,(i-15)*txtHeight+25+50 ,null);
					startX+=bitscores[j].getWidth()+1;
					}
					}
				bitscores=FontRenderer.renderText("Your global rank: "+playerRank);
				startX=0;
				for (j = 0; j < FontRenderer.textLength; j++){
				canvas.drawBitmap(bitscores[j],startX+270,460, null);
				startX+=bitscores[j].getWidth()+1;
				}
			} 
		}
	}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only the back key's press is handled here; it plays the select sound if enabled and
		// closes the screen.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			if(GameMIDlet.musicEnabled!=0)
	    		activity.soundPool.play(activity.selectSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
			activity.closeScoreScreen();
			flag = true;
		}
		// Other keys return false, so the view does not consume them.
		return flag;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int x,y;
		x = (int) event.getX();
		y = (int) event.getY();
		// Only ACTION_DOWN is acted on, so a tap takes effect as soon as the finger touches.
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			if(GameMIDlet.deviceProfile==2){
				if(loading || scoresLoaded){
					// Bottom-left back-button area. It works both while loading and after the
					// scores are shown.
					if(x <= 65 && y >= 240){
						retryRequested = true;
						invalidate();
						if(GameMIDlet.musicEnabled!=0)
				    		activity.soundPool.play(activity.selectSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
						activity.closeScoreScreen();
					}
				} else if(connectionFailed){
			// In the failure state, the bottom-left area fetches again through handleKeyCode(53)
			// and the bottom-right area closes the screen through handleKeyCode(-7).
			if(x <= 60 && y >= 250){
					handleKeyCode(53);
								} else if(x >= 430 && y >= 250){
									handleKeyCode(-7);
								}
							}
			} else if(GameMIDlet.deviceProfile==1){
				if(loading || scoresLoaded){
					if(x <= 50 && y >= 180){
						retryRequested = true;
						invalidate();
						if(GameMIDlet.musicEnabled!=0)
				    		activity.soundPool.play(activity.selectSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
						activity.closeScoreScreen();
					}
				} else if(connectionFailed){
							if(x <= 50 && y >= 180){
					handleKeyCode(53);
								} else if(x >= 280 && y >= 180){
									handleKeyCode(-7);
								}
							}
			} else if(GameMIDlet.deviceProfile==3){
				if(loading || scoresLoaded){
					if(x <= 100 && y >= 380){
						retryRequested = true;
						invalidate();
						if(GameMIDlet.musicEnabled!=0)
				    		activity.soundPool.play(activity.selectSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
						activity.closeScoreScreen();
					}
				} else if(connectionFailed){
							if(x <= 100 && y >= 390){
					handleKeyCode(53);
								} else if(x >= 700 && y >= 390){
									handleKeyCode(-7);
								}
							}
			}
		}
		// Returns true for every touch, so the view consumes all touch events.
		return true;
	}
	@Override
	public void run() {
		// An empty top name is replaced in the shared static field itself, so the new value stays
		// after this screen closes.
		if(GameMIDlet.topName.equals("")){
			GameMIDlet.topName = "CuteBird";
		}
		try{
			HttpClient client = new DefaultHttpClient();
			HttpPost post;
			post = new HttpPost("http://www.highscores.example/score_CB_Android.php");

			post.setHeader("User-Agent", "Android Cute Bird User Agent");
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("fname", GameMIDlet.topName));
			// The score sent is the activity's stored top score, not the score of the last run.
			nameValuePairs.add(new BasicNameValuePair("score", String.valueOf(activity.topScore)));
	        post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
	        HttpResponse response = client.execute(post);
	        HttpEntity entity = response.getEntity();
	        InputStream is = entity.getContent();  

	        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line = null;
            // readLine drops line breaks, so each line is appended with "\n" to keep the reply's
            // line structure.
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            is.close();
			// Parsing happens inside the try, so a badly formed reply ends in the same failure
			// state as a network error.
			parseScores(sb.toString());
		}catch(Exception e){
			System.out.println("error in conn:" + e);
				// On any exception the view switches to the retry prompt.
				connectionFailed=true;
                scoresLoaded = false;
                loading = false;
                postInvalidate();
		}
		// fetchScores cleared connectionFailed before this thread started, so this check shows the
		// result of this run alone.
		if(!connectionFailed){
                scoresLoaded = true;
                loading = false;
                connectionFailed = false;
                postInvalidate();
		}
	}//end of run		
}
