/*
 * ARouter injector for PdfShareActivity. inject looks up the app's SerializationService, then
 * turns the "params" intent extra, a JSON string, into an H5ShareBean on the activity's params
 * field. Without that service the field stays unset and only an error is logged.
 */
package com.dortefen.magicalinsurance.product.activity;

import android.util.Log;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dortefen.magicalinsurance.product.bean.H5ShareBean;

public class PdfShareActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PdfShareActivity substitute = (PdfShareActivity)target;
    if (null != serializationService) {
      substitute.params = serializationService.json2Object(substitute.getIntent().getStringExtra("params"), H5ShareBean.class);
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'params' in class 'PdfShareActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
  }
}
