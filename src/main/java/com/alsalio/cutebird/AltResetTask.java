package com.alsalio.cutebird;

import java.util.Timer;
import java.util.TimerTask;

final class AltResetTask extends TimerTask {
   private final Timer timer;

   AltResetTask(Timer timer) {
      this.timer = timer;
   }

   @Override
   public final void run() {
      // This task is its timer's only one: the timer's thread ends with it.
      timer.cancel();
      // Runs on the Timer thread. Integer division truncates, so 7 becomes 1.
      GameView.player.setState(1, false, -1);
      GameView.speedScale /= 4;
      GameView.layer1Speed /= 4;
      GameView.layer2Speed /= 4;
      GameView.gravityOn = true;
      GameView.player.setState(2, false, 10);
   }
}
