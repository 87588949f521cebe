package com.dortefen.magicalinsurance.mine.bean;

/**
 * RxBus event from the image viewer: the index of the removed image and how many remain.
 */
public class DeleteBean {
    private final int position;
    private final int count;

    public DeleteBean(int position, int count) {
        this.position = position;
        this.count = count;
    }

    public int getPosition() {
        return position;
    }

    public int getCount() {
        return count;
    }
}
