/*
 * A payload type with no fields or methods of its own.
 */
package com.zenrivan.guniaoteacher.framework.messsages;

public class Payload {
	
}
