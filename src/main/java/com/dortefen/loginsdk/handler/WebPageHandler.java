/*
 * Opens UserCommonWebActivity from the stored activity with the title and URL of a PageTransBean.
 * A null bean is logged under this class's fully qualified name and ignored.
 */
package com.dortefen.loginsdk.handler;

import android.app.Activity;

import com.dortefen.loginsdk.activity.account.UserCommonWebActivity;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.PageTransBean;

public class WebPageHandler extends ModelHandler<PageTransBean> {

    private final String TAG = WebPageHandler.class.getName();

    private Activity mActivity;

    public WebPageHandler(Activity motifyHybridFeatureWin) {
        mActivity = motifyHybridFeatureWin;
    }

    @Override
    public void handle(PageTransBean pageTransBean) throws Exception {
        if (pageTransBean == null) {
            LOGGER.d(TAG, "executeAction:LoginPagetransBean is null");
            return;
        }

        // Title and URL are passed as they are; nothing here checks that either one is non-empty.
        UserCommonWebActivity.startWebActivity(mActivity, pageTransBean.getTitle(), pageTransBean.getUrl());
    }

}
