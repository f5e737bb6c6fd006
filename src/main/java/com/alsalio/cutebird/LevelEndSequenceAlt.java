/*
 * Runs the same end-of-game sequence as LevelEndSequence, but on SmallScreenGame's static state.
 * It draws through GameView3.engine, the view built for profile 1, and records through
 * GameView3.midletRef. The body runs once per gameOverFlag and blocks the calling thread through
 * its sleeps. It then sets GameView3.state to 203 and posts showAd.
 */
package com.alsalio.cutebird;

import android.os.Message;

public final class LevelEndSequenceAlt {

	static int pendingFrames;
	static Node endSequenceTask;

	public static void runLevelEndSequenceAlt() {
		int i;
		// A set keyLocked returns early without setting gameOverFlag, which leaves the sequence
		// runnable by a later call.
		if (SmallScreenGame.gameOverFlag == false) {
			if (SmallScreenGame.engine.keyLocked == true)
				return;
			GameView3.midletRef.stopMusic();
			if (GameMIDlet.musicEnabled != 0) {
				GameView3.midletRef.soundPool.play(
						SmallScreenGame.deadSoundId, 1, 1, 0, 0, 1);

			}
			SmallScreenGame.gameOverFlag = true;
		} else
			return;

		ActorSprite bird = SmallScreenGame.bird;
		try {
			bird.setState(3, false, -1);
			try {
				Thread.sleep(1000);
			} catch (Exception y) {
			}
			i = SmallScreenGame.bird.bounds.top;
			SmallScreenGame.playing = false;
			// Three 4-pixel steps raise the bird 12 pixels, the first total of at least 10, with
			// 50 ms between steps.
			while ((i - SmallScreenGame.bird.bounds.top) < 10) {
				SmallScreenGame.bird.bounds.top -= 4;

				GameView3.engine.draw();
				SmallScreenGame.assets.drawTiles(SmallScreenGame.world.width,
						SmallScreenGame.world.height);
				SmallScreenGame.world.draw(GameView3.engine.canvas);
				bird.draw(GameView3.engine.canvas,bird.bounds.left,
						bird.bounds.top);
				SmallScreenGame.engine.refreshSurface();
				try {

					Thread.sleep(50);
				}

				catch (Exception y) {
				}

			}
			// The fall stops once the top reaches the world height plus 32.
			while ((SmallScreenGame.bird.bounds.top - 32) < SmallScreenGame.world.height) {
				SmallScreenGame.bird.bounds.top += 9;
				GameView3.engine.draw();

				SmallScreenGame.assets.drawTiles(SmallScreenGame.world.width,
						SmallScreenGame.world.height);

				SmallScreenGame.world.draw(GameView3.engine.canvas);

				bird.draw(GameView3.engine.canvas,bird.bounds.left,
						bird.bounds.top);
				SmallScreenGame.engine.refreshSurface();
				try {
					Thread.sleep(20);

				}

				catch (Exception y) {
				}
			}
		} catch (Exception ed) {

			System.out.println("Error:ed32" + ed);
		}

		// A score equal to topScore is not a new record.
		if (SmallScreenGame.score > GameView3.midletRef.topScore) {
			GameView3.midletRef.topScore = SmallScreenGame.score;
			GameView3.midletRef.topName = GameView3.midletRef.playerName;
			GameView3.midletRef.saveInt("topScore", GameView3.midletRef.topScore);
			GameView3.midletRef.saveString("topName", GameView3.midletRef.topName);
			Message msg= Message.obtain();
			msg.obj="setNameBox";
			GameView3.midletRef.messageHandler.sendMessage(msg);

		}
		// A score of 2000 or more unlocks levelNumber + 1 and saves it, unless more is unlocked.
		if (SmallScreenGame.score >= 2000 && SmallScreenGame.levelNumber + 1 > GameView3.midletRef.unlockedLevels) {
			GameView3.midletRef.saveInt("unlockedLevels",
					SmallScreenGame.levelNumber + 1);
			GameView3.midletRef.unlockedLevels = SmallScreenGame.levelNumber + 1;

		}
		GameView3.state = 203;
		SmallScreenGame.engine.refreshLabel();
		Message msg= Message.obtain();
		msg.obj="showAd";
		GameView3.midletRef.messageHandler.sendMessage(msg);
	}

}
