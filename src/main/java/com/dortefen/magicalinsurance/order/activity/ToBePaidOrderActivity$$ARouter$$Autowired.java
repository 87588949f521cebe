/*
 * Copies the launching Intent's "url" and "title" extras into the matching fields of a
 * ToBePaidOrderActivity. The "params" extra is a JSON string that becomes an H5OrderUrlBean
 * through the SerializationService looked up from ARouter. If no such service is registered, param
 * stays unset and an error is logged instead.
 */
package com.dortefen.magicalinsurance.order.activity;

import android.util.Log;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dortefen.magicalinsurance.order.bean.H5OrderUrlBean;

public class ToBePaidOrderActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ToBePaidOrderActivity substitute = (ToBePaidOrderActivity)target;
    substitute.url = substitute.getIntent().getStringExtra("url");
    substitute.mTitle = substitute.getIntent().getStringExtra("title");
    if (null != serializationService) {
      substitute.param = serializationService.json2Object(substitute.getIntent().getStringExtra("params"), H5OrderUrlBean.class);
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'param' in class 'ToBePaidOrderActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
  }
}
