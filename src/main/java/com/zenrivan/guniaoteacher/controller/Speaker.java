/*
 * Asks the Player singleton to make the pet speak, and does nothing when no instance exists.
 */
package com.zenrivan.guniaoteacher.controller;

import com.zenrivan.guniaoteacher.Player.Player;

/**
 * 宠物
 */
public class Speaker {

    public void petSpeak(){
        Player player = Player.getInstance();
        if(player==null)
            return;
        player.petSpeak();
    }
}
