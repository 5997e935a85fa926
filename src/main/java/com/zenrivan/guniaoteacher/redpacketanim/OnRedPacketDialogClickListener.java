/*
 * Receives the red packet dialog's two actions: open and close.
 */
package com.zenrivan.guniaoteacher.redpacketanim;

public interface OnRedPacketDialogClickListener {
    void onOpenClick();
    void onCloseClick();
}
