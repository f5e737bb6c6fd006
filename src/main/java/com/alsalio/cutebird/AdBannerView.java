/*
 * Draws a sponsor notice with a skip button and a go button, scaled from the profile's fixed
 * resolution to the real screen, and maps taps back into profile units to pick a button. onDraw
 * and onTouch both branch on the static GameMIDlet.deviceProfile, so each profile's drawn button
 * positions and its hit boxes must be changed together. Either button refreshes midlet.adView and
 * dismisses midlet.adDialog.
 */
package com.alsalio.cutebird;

public final class AdBannerView extends android.view.View implements android.view.View.OnTouchListener {

    GameMIDlet midlet;      
    android.graphics.Bitmap goButton;    
    android.graphics.Bitmap skipButton;    
    android.graphics.Paint paint;

    AdBannerView(android.content.Context context) {
        super(context);
        
        this.setOnTouchListener(this);                
        paint = new android.graphics.Paint();
        // The cast throws ClassCastException unless the view is created with the GameMIDlet
        // activity as its context.
        midlet = (GameMIDlet) context;   
        
		goButton = ImageLoader.loadBitmap("goButton.png", context);		
		skipButton = ImageLoader.loadBitmap("skipButton.png", context);				
    }
    
    @Override 
    protected final void onDraw(android.graphics.Canvas frameBuffer) {
    	
    	// Scale the game resolution to fit screen. 
		android.graphics.Matrix scaleMatrix = new android.graphics.Matrix();
		// X and Y are scaled separately, so the layout stretches to fill the screen: if
		// screenWidth is 960 and screenWidthForProfile() returns 480, drawScale is 2.0.
		float drawScale = (float) midlet.screenWidth/(float)GameMIDlet.screenWidthForProfile();
		float drawScaleY = (float) midlet.screenHeight/(float)GameMIDlet.screenHeightForProfile();
		scaleMatrix.preScale(drawScale, drawScaleY);
	    frameBuffer.concat(scaleMatrix);
	    
	    // Every coordinate below is in profile units because the canvas already carries the scale;
	    // a deviceProfile other than 1, 2 or 3 draws nothing.
	    if (GameMIDlet.deviceProfile == 2) {	    	
			paint.setColor(android.graphics.Color.WHITE);					    
			paint.setAntiAlias(true);
			paint.setTextSize(14);
			paint.setTextAlign(android.graphics.Paint.Align.CENTER);
			// Each centred line is anchored 10 units left of the profile's horizontal middle, with
			// baselines at 75 and 95.
			frameBuffer.drawText("We are able to provide you with a full free version of this game", (GameMIDlet.screenWidthForProfile()/2)-10, 75, paint);
			frameBuffer.drawText("thanks to our sponsors, Please support us by clicking on the banner.", (GameMIDlet.screenWidthForProfile()/2)-10, 95, paint);
			frameBuffer.drawBitmap(skipButton, 150, 150, null);
			frameBuffer.drawBitmap(goButton, 250, 150, null);					
		} else if (GameMIDlet.deviceProfile == 1) {					
			paint.setColor(android.graphics.Color.WHITE);					    
			paint.setAntiAlias(true);
			paint.setTextSize(10);
			paint.setTextAlign(android.graphics.Paint.Align.CENTER);
			frameBuffer.drawText("We are able to provide you with a free version of this game thanks", (GameMIDlet.screenWidthForProfile()/2)-10, 75, paint);
			frameBuffer.drawText("to our sponsors, Please support us by clicking on the banner.", (GameMIDlet.screenWidthForProfile()/2)-10, 95, paint);
			frameBuffer.drawBitmap(skipButton, 70, 110, null);
			frameBuffer.drawBitmap(goButton, 175, 110, null);
			
		} else if (GameMIDlet.deviceProfile == 3) {					
			paint.setColor(android.graphics.Color.WHITE);					    
			paint.setAntiAlias(true);
			paint.setTextSize(20);
			paint.setTextAlign(android.graphics.Paint.Align.CENTER);
			frameBuffer.drawText("We are able to provide you with a full free version of this game", (GameMIDlet.screenWidthForProfile()/2)-10, 75, paint);
			frameBuffer.drawText("thanks to our sponsors, Please support us by clicking on the banner.", (GameMIDlet.screenWidthForProfile()/2)-10, 95, paint);
			frameBuffer.drawBitmap(skipButton, 200, 200, null);
			frameBuffer.drawBitmap(goButton, 450, 200, null);
		}
    }


		@Override
		public final boolean onTouch(android.view.View v, android.view.MotionEvent event) {
			
			
			int rawX = (int) event.getX();
			int rawY = (int) event.getY();
			// Dividing by the same ratio onDraw uses maps the touch into profile units: at a ratio
			// of 2.0, a raw x of 560 becomes 280, inside profile 2's go box of 240 to 320.
			int x = (int) (rawX/(midlet.screenWidth/(float)GameMIDlet.screenWidthForProfile()));
			int y = (int) (rawY/(midlet.screenHeight/(float)GameMIDlet.screenHeightForProfile()));
			
			// Only ACTION_DOWN is handled, so a button acts on press; moves and releases are
			// ignored.
			switch(event.getAction()) {
				
				case android.view.MotionEvent.ACTION_DOWN: {					
													
					if (GameMIDlet.deviceProfile == 2) {
							
						// Inclusive box around the go bitmap drawn at (250,150) in onDraw.
						if (x >= 240 && x <= 320 && y >= 140 && y <= 210) 
						{																																									
							// The go branch calls releaseAd() only when hasAdView() is true and dismisses the
							// dialog before refreshAd(). The skip branch calls refreshAd() first.
							if (midlet.adView.hasAdView()) midlet.adView.releaseAd();
							midlet.adDialog.dismiss();	
	    					midlet.adView.refreshAd();
							
						} else if (x >= 150 && x <= 210 && y >= 140 && y <= 210) {	    									    					
														
							midlet.adView.refreshAd();
							midlet.adDialog.dismiss();																					
						}						
						
					} else if (GameMIDlet.deviceProfile == 1) {
							
						if (x >= 160 && x <= 250 && y >= 100 && y <= 170) 
						{																																									
							if (midlet.adView.hasAdView()) midlet.adView.releaseAd();
							midlet.adDialog.dismiss();	
	    					midlet.adView.refreshAd();
							
						} else if (x >= 60 && x <= 120 && y >= 100 && y <= 170) {	    									    					
														
							midlet.adView.refreshAd();
							midlet.adDialog.dismiss();																					
						}	
							
					}  else if (GameMIDlet.deviceProfile == 3) {
						
						if (x >= 400 && x <= 600 && y >= 180 && y <= 300) 
						{																																									
							if (midlet.adView.hasAdView()) midlet.adView.releaseAd();
							midlet.adDialog.dismiss();	
	    					midlet.adView.refreshAd();
							
						} else if (x >= 150 && x <= 300 && y >= 180 && y <= 300) {	    									    					
														
							midlet.adView.refreshAd();
							midlet.adDialog.dismiss();																					
						}	
					}	    				
					break;
				}				
			}
			
			// Returning false leaves the event unconsumed, so the view's own onTouchEvent still
			// receives it.
			return false;
	  }          
}
