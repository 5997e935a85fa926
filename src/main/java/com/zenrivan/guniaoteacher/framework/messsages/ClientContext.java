/*
 * A message type that keeps its header and payload through BaseMessage.
 */
package com.zenrivan.guniaoteacher.framework.messsages;

public class ClientContext extends BaseMessage{

	public ClientContext(Header header, Payload payload) {
		super(header, payload);
	}

}
