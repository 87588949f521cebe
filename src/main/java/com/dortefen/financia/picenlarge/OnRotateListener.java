package com.dortefen.financia.picenlarge;

/**
 * Package-private, so only classes in com.dortefen.financia.picenlarge can implement or use it.
 */
interface OnRotateListener {
    /**
     * 旋转的角度回调
     *
     * @param angle 旋转的角度
     * @param px    中心点的x坐标
     * @param py    中心点的y坐标
     */
    void onRotate(float angle, float px, float py);
}
