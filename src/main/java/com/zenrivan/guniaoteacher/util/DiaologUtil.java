/*
 * Declares an empty utility class with no fields or methods.
 */
package com.zenrivan.guniaoteacher.util;

public class DiaologUtil {

}
