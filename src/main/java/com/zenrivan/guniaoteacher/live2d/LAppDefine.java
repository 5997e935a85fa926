package com.zenrivan.guniaoteacher.live2d;

/**
 * 模型显示的设置
 */
public class LAppDefine {
    /** 是否输出调试日志 */
    public static final boolean DEBUG_LOG = false;
}
