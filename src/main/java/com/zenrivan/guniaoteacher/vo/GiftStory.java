package com.zenrivan.guniaoteacher.vo;

/**
 * The story of a gift, read from the gift endpoint: title and content are read aloud.
 */
public class GiftStory {
    private String title;
    private String content;
    private String photoUrl;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}
