/*
 * Callbacks through which FeedBackPresenter reports picked pictures and feedback submission
 * results to the screen.
 */
package com.dortefen.magicalinsurance.mine.view;

import com.dortefen.magicalinsurance.mine.bean.PicBean;

import java.util.ArrayList;

public interface FeedPicView {
    void getPicSuccess(ArrayList<PicBean> picBeans);

    void commitFeedSuccess();

    void commitFeedFailed(String feedFailedTips);
}
