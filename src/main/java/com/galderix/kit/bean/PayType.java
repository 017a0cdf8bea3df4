package com.galderix.kit.bean;

/** A way to pay on the VIP screen: type ("alipay" or "wechat"), its label, and whether it is chosen. */
public class PayType {
    private final String type;
    private final String text;
    private boolean selected;

    public PayType(String type, String text) {
        this.type = type;
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
