/*
 * Singly linked record holding four bounds and a value, each starting at -999.
 */
package com.alsalio.cutebird;

final class Node {
	int top = -999;
	int left = -999;
	Node next = null;
	int bottom = -999;
	int right = -999;
	int value = -999;
	
}
