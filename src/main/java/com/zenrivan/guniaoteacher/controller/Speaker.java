package com.zenrivan.guniaoteacher.controller;

import com.zenrivan.guniaoteacher.Player.Player;

/**
 * 宠物
 */
public class Speaker {

    public void petSpeak(){
        Player p = Player.getInstance();
        if(p==null)
            return;
        p.petSpeak();
    }
}
