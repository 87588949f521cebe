package com.dortefen.magicalinsurance.checksign.presenter;

import com.dortefen.magicalinsurance.biz_common.net.AbsPresenter;
import com.dortefen.magicalinsurance.checksign.view.FaceResultView;

/**
 * 人脸识别结果
 */

public class FaceResultPresenter extends AbsPresenter<FaceResultView> {
    /**
     * Binds a FaceResultView through AbsPresenter; this presenter makes no requests and holds no
     * state.
     */
    public FaceResultPresenter(FaceResultView view) {
        super(view);
    }
}
