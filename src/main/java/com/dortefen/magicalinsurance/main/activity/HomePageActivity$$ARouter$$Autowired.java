/*
 * Copies the module, view, params and msgId string extras from the intent that launched a
 * HomePageActivity into its same-named fields when ARouter injection runs; a missing extra leaves
 * its field null.
 */
package com.dortefen.magicalinsurance.main.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class HomePageActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast throws ClassCastException if target is any other type.
    HomePageActivity substitute = (HomePageActivity)target;
    substitute.module = substitute.getIntent().getStringExtra("module");
    substitute.view = substitute.getIntent().getStringExtra("view");
    substitute.params = substitute.getIntent().getStringExtra("params");
    substitute.msgId = substitute.getIntent().getStringExtra("msgId");
  }
}
