// Stand-in for the Megvii ID-card quality SDK's result attributes (com.megvii.idcardquality.bean),
// which no registry serves: the card's corners and box, the portrait's corners and box, and the side.
package com.megvii.idcardquality.bean;

import android.graphics.PointF;
import android.graphics.Rect;

public class IDCardAttr {
    public enum IDCardSide {
        IDCARD_SIDE_FRONT, IDCARD_SIDE_BACK
    }

    public PointF[] cornerPoints;
    public Rect idcard_real_rect;
    public PointF[] portraitPoints;
    public Rect portrait_real_rect;
    public IDCardSide side;
}
