package com.zenrivan.guniaoteacher.vo;

/**
 * A gift the pet can bring home; photoUrl is a full address of its picture.
 */
public class GiftBase {
    private String title;
    private String photoUrl;

    public String getTitle() {
        return title;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}
