/*
 * A message type that keeps its header and payload through BaseMessage.
 */
package com.zenrivan.guniaoteacher.framework.messsages;

public class Event extends BaseMessage {

	public Event(Header header, Payload payload) {
		super(header, payload);
	}

}
