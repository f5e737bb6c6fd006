package com.alsalio.cutebird;

final class Position {
	int posX = 0;

	int posY = 0;
	/**
	 * The byte argument is ignored; this always starts at (0, 50).
	 */
	Position(byte b) {
		posX = 0;
		posY = 50;
	}
	Position() {
		
	}
	
}
