/*
 * Declares an empty class with no members; it does not extend Activity.
 */
package com.zenrivan.guniaoteacher.androidapp;

public class ShopingActivity {
}
