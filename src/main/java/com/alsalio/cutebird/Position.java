package com.alsalio.cutebird;

final class Position {
	int y = 0;

	int x = 0;
	/**
	 * The byte argument is ignored; this always starts at x 50, y 0.
	 */
	Position(byte b) {
		y = 0;
		x = 50;
	}
	Position() {
		
	}
	
}
