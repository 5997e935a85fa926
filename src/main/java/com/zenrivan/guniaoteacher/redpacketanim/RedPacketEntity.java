/*
 * Holds the three values RedPacketViewHolder.setData shows: the name text, an avatar URL that is
 * downloaded into the image view, and the remark text. None can change after construction.
 */
package com.zenrivan.guniaoteacher.redpacketanim;

/**
 * 红包弹窗显示的内容: 名称、头像地址、提示语
 */
public class RedPacketEntity {
    private String name;
    private String avatar;
    private String remark;

    public RedPacketEntity(String name, String avatar, String remark) {
        this.name = name;
        this.avatar = avatar;
        this.remark = remark;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getRemark() {
        return remark;
    }
}
