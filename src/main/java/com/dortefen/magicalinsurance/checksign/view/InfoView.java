/*
 * Callbacks that report the loaded check info bean and the result of committing sign info.
 */
package com.dortefen.magicalinsurance.checksign.view;

import com.dortefen.magicalinsurance.checksign.bean.CheckInfoBean;

public interface InfoView {

    void getInfoSuccess(CheckInfoBean checkInfoBean);

    void getInfoFail(String msg);

    void commitSignInfoSuccess();

    void commitSignInfoFail(String msg);


}
