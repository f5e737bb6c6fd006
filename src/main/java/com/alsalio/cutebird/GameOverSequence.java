/*
 * Plays the death sequence once a run ends, then records the result and switches screens. It
 * blocks its caller: it sleeps one second, then redraws whole frames while the bird sprite rises a
 * little and falls off the bottom of the world. After the animation it saves a new top score and
 * name, unlocks the next level for a score of at least 2000, sets the screen state and posts
 * messages to the game's handler.
 */
package com.alsalio.cutebird;

import android.os.Message;

public final class GameOverSequence {
	static Node scene;
	static int frameCount=0;
	public static void showGameOver(){
		// gameOverFlag is set before the animation starts, so a second call made while the
		// sequence is still running returns at once.
		if(!LargeScreenGame.gameOverFlag && !LargeScreenGame.engine.menuLocked) {
			GameView4.game.stopMusic();
			if(GameMIDlet.musicEnabled!=0)
				GameView4.game.soundPool.play(LargeScreenGame.deadSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
			LargeScreenGame.gameOverFlag=true;
			MovingSprite currentSprite=LargeScreenGame.bird;
			try{	
				currentSprite.setState(3,false,-1);
				try{Thread.sleep(1000);}
				catch(Exception e){}
				// Holds the sprite's starting top edge so the rise loop can measure how far the
				// bird has moved.
				int halfway=currentSprite.bounds.top;
				LargeScreenGame.playing=false;
				// The sprite moves 4 pixels up per frame until it is at least 10 above its start,
				// so it takes three frames and rises 12 pixels.
				while((halfway-currentSprite.bounds.top)<10){
					currentSprite.bounds.top=currentSprite.bounds.top-4;
					// Each frame repaints the scene, tiles and world sprites first and the bird
					// last, so the bird stays on top.
					GameView4.gameState.draw();
					LargeScreenGame.assets.drawTiles(LargeScreenGame.world.width, LargeScreenGame.world.height);
					LargeScreenGame.world.drawSprites(GameView4.gameState.canvas);
					currentSprite.draw(GameView4.gameState.canvas,currentSprite.bounds.left,currentSprite.bounds.top);
					LargeScreenGame.engine.rebuildCanvas();
					try{Thread.sleep(50);}
					catch(Exception e){}
				}
				// The sprite moves 9 pixels down per frame until its top is 32 or more pixels
				// below the world height.
				while((currentSprite.bounds.top-32) < LargeScreenGame.world.height){
					currentSprite.bounds.top=currentSprite.bounds.top+9;
					GameView4.gameState.draw();
					LargeScreenGame.assets.drawTiles(LargeScreenGame.world.width, LargeScreenGame.world.height);
					LargeScreenGame.world.drawSprites(GameView4.gameState.canvas);
					currentSprite.draw(GameView4.gameState.canvas,currentSprite.bounds.left,currentSprite.bounds.top);
					LargeScreenGame.engine.rebuildCanvas();
					try{Thread.sleep(20);}
					catch(Exception e){}
				}
			}
			catch(Exception e){
				System.out.println("Error:ed32"+e);
			}
			if(LargeScreenGame.score >GameView4.game.topScore){
				GameView4.game.topScore = LargeScreenGame.score;
				GameMIDlet.topName = GameMIDlet.playerName;
				GameView4.game.saveInt("topScore", GameView4.game.topScore);
				GameView4.game.saveString("topName", GameMIDlet.topName);
				//Show Name Input Box
				Message msg=Message.obtain();
        		msg.obj="setNameBox";
        		GameView4.game.messageHandler.sendMessage(msg);
			}
			// For example, a score of 2100 on level 2 with 2 levels unlocked saves 3 and raises
			// unlockedLevels to 3.
			if(LargeScreenGame.score>=2000 && LargeScreenGame.levelNumber+1>GameView4.game.unlockedLevels){//Unlock next level if reached 2k
				GameView4.game.saveInt("unlockedLevels", LargeScreenGame.levelNumber+1);
				GameView4.game.unlockedLevels=LargeScreenGame.levelNumber+1;
			}
			// The screen state changes only after the animation and the saves are done.
			GameView4.screenState=203;
			LargeScreenGame.engine.refreshScreen();
			Message msg=Message.obtain();
    		msg.obj="showAd";
    		GameView4.game.messageHandler.sendMessage(msg);
		}
	}
}
