package com.zenrivan.guniaoteacher.vo;

/**
 * The picture of a gift, read from the gift endpoint.
 */
public class GiftPhoto {
    private String photoUrl;

    public String getPhotoUrl() {
        return photoUrl;
    }
}
