// Stand-in for the Zoloz face engine (com.alipay.zoloz.toyger.face), which no registry serves:
// the attributes of a detected face.
package com.alipay.zoloz.toyger.face;

import android.graphics.RectF;

public class ToygerFaceAttr {
    public RectF faceRegion;
    public float quality;
    public float yaw, pitch;
    public boolean hasFace;
}
