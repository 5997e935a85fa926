package com.zenrivan.guniaoteacher.vo;

/**
 * The picture of a gift, read from the gift endpoint.
 */
public class GiftPhoto {
    private Long id;
    private String photoUrl;

    public Long getId() {
        return id;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}
