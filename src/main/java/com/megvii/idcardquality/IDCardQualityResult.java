/*
 * Holds one ID-card quality check: the raw frame with its size, the detected attributes and a
 * result type. The constructor sets only the frame, so the caller fills attr and idCardResultType
 * afterwards. isValid needs both attributes and the pass result. The crop methods cut the card or
 * the portrait from the frame through BitmapUtil.cropImage, and the overloads without arguments
 * pass degree -1.
 */
package com.megvii.idcardquality;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.megvii.idcardquality.bean.IDCardAttr;
import com.megvii.sdk.jni.BitmapUtil;

/**
 * 身份证质量检测结果，包含些属性信息，和几个可以返回检测到的图像的方法。
 */
public class IDCardQualityResult {
    /**
     * Kept by reference and handed to cropImage with width and height.
     */
    private byte[] imageData;
    private int width;
    private int height;

    public IDCardQualityResult(byte[] imageData, int width, int height) {
        this.imageData = imageData;
        this.height = height;
        this.width = width;
    }

    public IDCardAttr attr;
    /**
     * Starts as an unknown failure, so a result never updated is never valid.
     */
    public IDCardResultType idCardResultType = IDCardResultType.IDCARD_QUALITY_FAILED_UNKNOWN;


    public boolean isValid() {
        boolean hasIdCardAttr = attr != null;
        boolean isValidFlag = IDCardResultType.IDCARD_QUALITY_FAILED_NONE == idCardResultType;
        return hasIdCardAttr && isValidFlag;
    }

    /**
     * 抠取身份证正反面图片，区域在检测框基础上略微外扩
     *
     * @param degree 角度参数；无参重载传入 -1
     */
    public Bitmap croppedImageOfIDCard(int degree) {
        // Checks cornerPoints but crops from idcard_real_rect.
        boolean hasIDCardPoints = attr != null && attr.cornerPoints != null;
        if (!hasIDCardPoints) {
            return null;
        }
        Rect reSizedRect = new Rect();
        Rect realRect = attr.idcard_real_rect;

        // Each edge moves by a share of its own coordinate, not of the box size: left 200 gives
        // 180, right 800 gives 880, bottom 600 gives 630 at 5%; integer division truncates, and an
        // edge at 0 gets no margin.
        reSizedRect.left = realRect.left - realRect.left * 10 / 100;
        reSizedRect.top = realRect.top - realRect.top * 10 / 100;
        reSizedRect.right = realRect.right + realRect.right * 10 / 100;
        reSizedRect.bottom = realRect.bottom + realRect.bottom * 5 / 100;

        return BitmapUtil.cropImage(imageData, width, height, reSizedRect, degree);
    }

    /**
     * 抠取身份证头像，仅正面有效
     *
     * @param degree 角度参数；无参重载传入 -1
     */
    public Bitmap croppedImageOfPortrait(int degree) {
        boolean hasSetPortraitPoints = attr != null && attr.portraitPoints != null;
        // Back-side results and missing portrait points both give null.
        if (!hasSetPortraitPoints || attr.side != IDCardAttr.IDCardSide.IDCARD_SIDE_FRONT) {
            return null;
        }
        // Cropped without any margin, unlike the card crop.
        Rect reSizedRect = attr.portrait_real_rect;
        return BitmapUtil.cropImage(imageData, width, height, reSizedRect, degree);
    }

    /**
     * 抠取身份证正反面图片
     */
    public Bitmap croppedImageOfIDCard() {
        return croppedImageOfIDCard(-1);
    }

    /**
     * 抠取身份证头像
     */
    public Bitmap croppedImageOfPortrait() {
        return croppedImageOfPortrait(-1);
    }

    /**
     * Only IDCARD_QUALITY_FAILED_NONE passes isValid; every other value names a failure.
     */
    public enum IDCardResultType {
        IDCARD_QUALITY_FAILED_NONE,                     //通用返回值，表示身份证质量检测通过
        IDCARD_QUALITY_FAILED_NOTIDCARD,                //传入图片非身份证
        IDCARD_QUALITY_FAILED_NOTINBOUND,               //身份证的四个角至少有一个在取景框外
        IDCARD_QUALITY_FAILED_NOTCLEAR,                 //身份证模糊
        IDCARD_QUALITY_FAILED_HAVEHIGHLIGHT,            //身份证有反光
        IDCARD_QUALITY_FAILED_HAVESHADOW,               //身份证有阴影
        IDCARD_QUALITY_FAILED_NEEDFRONT,                //传入图片为身份证反面
        IDCARD_QUALITY_FAILED_NEEDBACK,                 //传入图片为身份证正面
        IDCARD_QUALITY_FAILED_CONVERT,                  //传入图片格式转换失败
        IDCARD_QUALITY_FAILED_ERRORARGUMENT,            //传入参数错误
        IDCARD_QUALITY_FAILED_UNKNOWN,                  //未知错误
    }
}
