/*
 * Ends a game for GameView2, working on GameView's static state and drawing through
 * GameView2.engine on the calling thread. A gameOverFlag guard lets the body run once. It then
 * animates the bird, updates the record and unlocked level through GameView2.gameMidlet, sets
 * GameView2.screenState to 203 and posts showAd.
 */
package com.alsalio.cutebird;

import android.os.Message;

/**
 * Plays the falling-bird animation when the game ends and stores the score.
 */
public final class LevelEndSequence {

	static int pendingFrames;
	static Node endSequenceTask;

	public static void runLevelEndSequence() {
		int i;
		// While backBlocked is set, the call returns before setting gameOverFlag, so a later call
		// can still run the sequence.
		if (!GameView.gameOverFlag) {
			if (GameView.engine.backBlocked == true)
				return;
			GameView2.gameMidlet.stopMusic();
			if (GameMIDlet.musicEnabled != 0) {
				GameView2.gameMidlet.soundPool.play(
						GameView.deadSoundId, 1, 1, 0, 0, 1);
			}
			GameView.gameOverFlag = true;
		} else
			return;

		AnimatedSprite bird = GameView.player;
		try {
			bird.setState(3, false, -1);
			try {
				Thread.sleep(1000);
			} catch (Exception y) {
			}
			i = GameView.player.bounds.top;
			GameView.playing = false;
			// The bird rises in 4-pixel steps until it is at least 10 above the start: three
			// steps, 12 pixels in all, 50 ms apart.
			while ((i - GameView.player.bounds.top) < 10) {
				GameView.player.bounds.top -= 4;

				GameView2.engine.drawFrame();
				GameView.mapLoader.drawTiles(GameView.world.width,
						GameView.world.height);
				GameView.world.draw(GameView2.engine.canvas);
				bird.draw(GameView2.engine.canvas,bird.bounds.left,
						bird.bounds.top);
				GameView.engine.relayoutCanvas();
				try {

					Thread.sleep(50);
				}

				catch (Exception y) {
				}

			}
			// Then it falls 9 pixels every 20 ms until its top reaches the world height plus 32.
			while ((GameView.player.bounds.top - 32) < GameView.world.height) {
				GameView.player.bounds.top += 9;
				GameView2.engine.drawFrame();

				GameView.mapLoader.drawTiles(GameView.world.width,
						GameView.world.height);

				GameView.world.draw(GameView2.engine.canvas);

				bird.draw(GameView2.engine.canvas,bird.bounds.left,
						bird.bounds.top);
				GameView.engine.relayoutCanvas();
				try {
					Thread.sleep(20);

				}

				catch (Exception y) {
				}
			}
		} catch (Exception ed) {

			System.out.println("Error:ed32" + ed);
		}

		// Only a strictly higher score becomes the record. It is saved at once, and the handler is
		// sent setNameBox.
		if (GameView.score > GameView2.gameMidlet.topScore) {
			GameView2.gameMidlet.topScore = GameView.score;
			GameView2.gameMidlet.topName = GameView2.gameMidlet.playerName;
			GameView2.gameMidlet.saveInt("topScore", GameView2.gameMidlet.topScore);
			GameView2.gameMidlet.saveString("topName", GameView2.gameMidlet.topName);
			Message msg= Message.obtain();
			msg.obj="setNameBox";
			GameView2.gameMidlet.messageHandler.sendMessage(msg);

		}
		// A score of 2000 or more unlocks mapNumber + 1 and saves it, unless more is unlocked.
		if (GameView.score >= 2000 && GameView.mapNumber + 1 > GameView2.gameMidlet.unlockedLevels) {
			GameView2.gameMidlet.saveInt("unlockedLevels",
					GameView.mapNumber + 1);
			GameView2.gameMidlet.unlockedLevels = GameView.mapNumber + 1;

		}
		GameView2.screenState = 203;
		GameView.engine.refreshState();
		Message msg= Message.obtain();
		msg.obj="showAd";
		GameView2.gameMidlet.messageHandler.sendMessage(msg);
	}

}
