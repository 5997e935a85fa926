package com.zenrivan.guniaoteacher.vo;

import com.zenrivan.guniaoteacher.framework.GuniaoClient;
import com.zenrivan.guniaoteacher.util.UserInfoUtil;

/**
 * The user of this device and the coins (mony) they earned.
 */
public class User {
    private Long id;
    private String name;
    private String nickName;
    private String deviceId;
    private int mony;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getMony() {
        return mony;
    }

    public void setMony(int mony) {
        this.mony = mony;
    }

    /**
     * Sets the new balance, keeps it on the device and sends it to the server, so the next login
     * brings it back.
     */
    public void updateMony(int mony) {
        this.mony = mony;
        UserInfoUtil.saveUserMonyToDB(mony);
        GuniaoClient.getInstance().updateMony(deviceId, id, mony);
    }
}
