// Stand-in for QuickSDK OrderInfo: plain replacement so the app runs; not the vendor's code.
package com.quicksdk.entity;

public class OrderInfo {
    private String cpOrderID, goodsName;
    private int count;
    private double amount;

    public void setCpOrderID(String s) { cpOrderID = s; }
    public void setGoodsName(String s) { goodsName = s; }
    public void setCount(int n) { count = n; }
    public void setAmount(double a) { amount = a; }
    // Not read by anything here.
    public void setGoodsID(String s) { }
    public void setExtrasParams(String s) { }

    public String getCpOrderID() { return cpOrderID; }
    public String getGoodsName() { return goodsName; }
    public int getCount() { return count; }
    public double getAmount() { return amount; }
}
