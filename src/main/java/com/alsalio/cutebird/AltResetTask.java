package com.alsalio.cutebird;

import java.util.TimerTask;

final class AltResetTask extends TimerTask {
   @Override
   public final void run() {
      // Runs on the Timer thread. Integer division truncates, so 7 becomes 1.
      GameView.player.setState(1, false, -1);
      GameView.bestScore /= 4;
      GameView.frameCounter /= 4;
      GameView.pauseCounter /= 4;
      GameView.paused = true;
      GameView.player.setState(2, false, 10);
   }
}
