/*
 * Fills RevAndExpListActivity.param from the launching intent. The "params" string extra is read
 * as JSON and turned into a PushDevAndExpBean through ARouter's SerializationService. It runs when
 * the activity calls ARouter.getInstance().inject(this).
 */
package com.dortefen.magicalinsurance.cashwithdrawal.activity;

import android.util.Log;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dortefen.magicalinsurance.res_lib.bean.PushDevAndExpBean;

// Generated code. Do not modify!
public class RevAndExpListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    RevAndExpListActivity substitute = (RevAndExpListActivity)target;
    // Without a registered SerializationService, nothing is parsed, param keeps its null default,
    // and only an error is logged.
    if (null != serializationService) {
      substitute.param = serializationService.json2Object(substitute.getIntent().getStringExtra("params"), PushDevAndExpBean.class);
    } else {
      Log.e("ARouter::", "You want automatic inject the field 'param' in class 'RevAndExpListActivity' , then you should implement 'SerializationService' to support object auto inject!");
    }
  }
}
