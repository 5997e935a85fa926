package com.zenrivan.guniaoteacher.framework.messsages;

/**
 * Carries no fields yet; the header part of a message.
 */
public class Header {

}
