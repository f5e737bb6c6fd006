package com.alsalio.cutebird;

import java.util.Timer;
import java.util.TimerTask;

final class LargeScreenResetTask extends TimerTask {
	private final Timer timer;

	LargeScreenResetTask(Timer timer) {
		this.timer = timer;
	}

	@Override
	public final void run() {
		// This task is its timer's only one: the timer's thread ends with it.
		timer.cancel();
		LargeScreenGame.bird.setState(1, false, -1);
		// Divides speed, drag and boost by four, then sets boost active.
		LargeScreenGame.speedScale /= 4;
		LargeScreenGame.layer1Speed /= 4;
		LargeScreenGame.layer2Speed /= 4;
		LargeScreenGame.gravityOn = true;		
		LargeScreenGame.bird.setState(2, false, 10);	
	}
}
