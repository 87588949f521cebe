/*
 * Copies the "result" int extra (0 when absent) and the "msg" string extra from the activity's
 * launching intent into its public fields. FaceResultActivity triggers this through the
 * ARouter.inject call in its initData.
 */
package com.dortefen.magicalinsurance.checksign.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class FaceResultActivity$$ARouter$$Autowired
  implements ISyringe
{
  private SerializationService serializationService;
  
  public void inject(Object target)
  {
    serializationService = ((SerializationService)ARouter.getInstance().navigation(SerializationService.class));
    FaceResultActivity activity = (FaceResultActivity)target;
    activity.result = activity.getIntent().getIntExtra("result", 0);
    activity.msg = activity.getIntent().getStringExtra("msg");
  }
}
