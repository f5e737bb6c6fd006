package com.alsalio.cutebird;

import java.util.Timer;
import java.util.TimerTask;

final class SmallScreenResetTask extends TimerTask {
   private final Timer timer;

   SmallScreenResetTask(Timer timer) {
      this.timer = timer;
   }

   @Override
   public final void run() {
      // This task is its timer's only one: the timer's thread ends with it.
      timer.cancel();
      // Undoes handlePop's × 4 on the Timer thread. Integer division makes this exact only if the
      // three values did not change in between.
      SmallScreenGame.bird.setState(1, false, -1);
      SmallScreenGame.speedScale /= 4;
      SmallScreenGame.layer1Speed /= 4;
      SmallScreenGame.layer2Speed /= 4;
      SmallScreenGame.gravityOn = true;
      SmallScreenGame.bird.setState(2, false, 10);
   }
}
