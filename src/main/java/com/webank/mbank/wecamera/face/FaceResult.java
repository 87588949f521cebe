package com.webank.mbank.wecamera.face;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.webank.mbank.wecamera.config.feature.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one detection pass: face rectangles with matching scores, plus the orientation and preview
 * size they refer to.
 */
public class FaceResult {

    private List<Rect> faces;

    private List<Float> scores;

    private int orientation;

    private Size previewSize;

    /**
     * Shared empty result; its faces() and scores() stay null as long as addFace is never called
     * on it.
     */
    public static final FaceResult NONE = new FaceResult();

    int supportFaceSize;

    public FaceResult() {

    }

    /**
     * Faces and scores are appended together, so scores().get(i) always belongs to faces().get(i).
     */
    public void addFace(Rect face, float score) {
        if (faces == null) {
            faces = new ArrayList<>();
        }
        if (scores == null) {
            scores = new ArrayList<>();
        }
        faces.add(face);
        scores.add(score);
    }

    /**
     * Returns null, not an empty list, when no face was ever added.
     */
    public List<Rect> faces() {
        return faces;
    }

    public List<Float> scores() {
        return scores;
    }

    public int supportFaceSize() {
        return supportFaceSize;
    }

    public FaceResult supportFaceSize(int supportFaceSize) {
        this.supportFaceSize = supportFaceSize;
        return this;
    }

    public int orientation() {
        return orientation;
    }

    public FaceResult orientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public Size previewSize() {
        return previewSize;
    }

    public FaceResult previewSize(Size previewSize) {
        this.previewSize = previewSize;
        return this;
    }

    /**
     * get Matrix of this camera facetype and orientation
     *
     * @param drawWidth the width of faceview
     * @param drawHeight the height of faceview
     * @param isMirror the facetype of camara
     * @param orientation the orientation of screen
     * @return the mapping matrix of face coordinate to canvas coordinate
     */
    public static Matrix faceMatrix(final int drawWidth, final int drawHeight, final boolean isMirror, final int orientation) {

        // Need mirror for front camera.
        Matrix matrix = new Matrix();
        // 1. mirror Matrix
        matrix.postScale(isMirror ? -1 : 1, 1);

        // 2. rotate Matrix
        matrix.postRotate(orientation);

        // 3. scale Matrix. 由于使用的系统检测接口在屏幕坐标[-1000~1000]，故在这里转为[0~preview]
        // Camera driver coordinates range from (-1000, -1000) to (1000, 1000)
        matrix.postScale(drawWidth / 2000f, drawHeight / 2000f);

        // 4. translate matrix to viewfinder position
        matrix.postTranslate(drawWidth / 2f, drawHeight / 2f);
        // Mirror and rotate run before scaling so they act around the driver origin, the view
        // centre. Example: drawWidth 1080, drawHeight 1920, no mirror, 0 degrees maps driver (0,0)
        // to (540,960) and (1000,1000) to (1080,1920).
        return matrix;
    }
}
