package com.zenrivan.guniaoteacher.game;

/**
 * Capability flags a game object may declare.
 */
public enum Behaviors {
    ANIMATABLE,//动画
    TRANSFORMABLE,//变换
    RENDERABLE,//渲染
    TOUCHABLE;//可触摸
}
