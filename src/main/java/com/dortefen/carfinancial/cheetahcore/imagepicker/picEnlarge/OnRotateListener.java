/*
 * Package-private callback receiving a rotation in degrees plus two float values.
 */
package com.dortefen.carfinancial.cheetahcore.imagepicker.picEnlarge;

interface OnRotateListener {
    void onRotate(float vX, float vY, float degrees);
}
