package com.alsalio.cutebird;

import java.util.TimerTask;

final class LargeScreenResetTask extends TimerTask {

	@Override
	public final void run() {
		LargeScreenGame.bird.setState(1, false, -1);
		// Divides speed, drag and boost by four, then sets boost active.
		LargeScreenGame.speedScale /= 4;
		LargeScreenGame.dragFactor /= 4;
		LargeScreenGame.boostFactor /= 4;
		LargeScreenGame.boostActive = true;		
		LargeScreenGame.bird.setState(2, false, 10);	
	}
}
