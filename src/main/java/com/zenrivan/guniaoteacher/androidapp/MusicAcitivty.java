/*
 * Declares an empty class with no fields or methods.
 */
package com.zenrivan.guniaoteacher.androidapp;

public class MusicAcitivty {
}
