package com.zenrivan.guniaoteacher.framework.messsages;

/**
 * A message: its header and its payload.
 */
public class BaseMessage {

	private Header header;
	private Payload payload;

	/**
	 * Header and payload are kept as given, without null checks.
	 */
	public BaseMessage(Header header, Payload payload) {
		this.header = header;
		this.payload = payload;
	}

}
