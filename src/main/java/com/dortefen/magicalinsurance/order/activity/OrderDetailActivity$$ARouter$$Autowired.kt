/*
 * Copies launch extras into an OrderDetailActivity's routed fields when ARouter injects it. The
 * JSON string under "params" becomes outerBean through the registered SerializationService, and
 * the "order_id" string goes straight into mOrderId. The activity triggers this from initData
 * before it reads either field.
 */
package com.dortefen.magicalinsurance.order.activity

import android.util.Log

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter
import com.dortefen.magicalinsurance.order.bean.OuterOrderDetailBean

class `OrderDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as OrderDetailActivity
        // Without a SerializationService, outerBean keeps its previous value and only an error is
        // logged. mOrderId is still assigned below.
        if (null != serializationService) {
            substitute.outerBean = serializationService!!.json2Object(
                substitute.intent.getStringExtra("params"),
                OuterOrderDetailBean::class.java
            )
        } else {
            Log.e(
                "ARouter::",
                "You want automatic inject the field 'outerBean' in class 'OrderDetailActivity' , then you should implement 'SerializationService' to support object auto inject!"
            )
        }

        substitute.mOrderId = substitute.intent.getStringExtra("order_id")
    }
}
