package com.zenrivan.guniaoteacher.vo;

/**
 * The pet dog: whether it is at home and whether it brought a gift back.
 */
public class Pet {
    private boolean atHome;
    private boolean hasGift;
    private Long giftId;
    private GiftBase giftBase;

    public boolean isAtHome() {
        return atHome;
    }

    public void setAtHome(boolean atHome) {
        this.atHome = atHome;
    }

    public boolean isHasGift() {
        return hasGift;
    }

    public void setHasGift(boolean hasGift) {
        this.hasGift = hasGift;
    }

    public Long getGiftId() {
        return giftId;
    }

    public GiftBase getGiftBase() {
        return giftBase;
    }
}
