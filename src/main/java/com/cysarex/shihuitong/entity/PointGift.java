/*
 * Plain data holder for a points-exchange gift: each field is read and written only through its
 * getter and setter, with no validation or parsing. The points, stock, exchanged count and
 * exchange time are kept as strings exactly as given, so callers must convert them before doing
 * any arithmetic or comparison.
 */
package com.cysarex.shihuitong.entity;

/**
 * 积分礼品
 */
public class PointGift {

    /**
     * Stays 0 until setId is called, since an int field cannot be null.
     */
    private int id;
    private String exchangedTime; // 兑换时间
    private String giftName; // 礼品名称
    /**
     * Kept as text, so a value like "500" must be parsed before it can be compared against a
     * user's points.
     */
    private String needPoint; // 所需积分
    private String inventory; //  库存
    /**
     * The getter and setter are named isNone() and setNone(), without the "Is" from the field
     * name.
     */
    private boolean isNone;
    private String exchangedNum; // 已兑换数量
    private String giftPic; //  兑换礼品图片地址

    public String getGiftPic() {
        return giftPic;
    }

    public void setGiftPic(String giftPic) {
        this.giftPic = giftPic;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getExchangedTime() {
        return exchangedTime;
    }

    public void setExchangedTime(String exchangedTime) {
        this.exchangedTime = exchangedTime;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getNeedPoint() {
        return needPoint;
    }

    public void setNeedPoint(String needPoint) {
        this.needPoint = needPoint;
    }

    public String getInventory() {
        return inventory;
    }

    public void setInventory(String inventory) {
        this.inventory = inventory;
    }

    public String getExchangedNum() {
        return exchangedNum;
    }

    public void setExchangedNum(String exchangedNum) {
        this.exchangedNum = exchangedNum;
    }

    public boolean isNone() {
        return isNone;
    }

    public void setNone(boolean isNone) {
        this.isNone = isNone;
    }
}
