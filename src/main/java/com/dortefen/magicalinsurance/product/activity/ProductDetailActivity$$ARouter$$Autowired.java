/*
 * Copies the launching intent's extras into the public fields of a ProductDetailActivity when
 * ARouter injects it, so the activity can read its page URL, product id, title, description and
 * picture URL before building its views.
 */
package com.dortefen.magicalinsurance.product.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ProductDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ProductDetailActivity substitute = (ProductDetailActivity)target;
    substitute.mUrl = substitute.getIntent().getStringExtra("url");
    // A missing productId extra yields 0, which initToolBarLayout also treats as absent.
    substitute.mProductId = substitute.getIntent().getLongExtra("productId", 0);
    substitute.mProductTitle = substitute.getIntent().getStringExtra("title");
    substitute.mProductDesc = substitute.getIntent().getStringExtra("productDesc");
    substitute.mProductPicUrl = substitute.getIntent().getStringExtra("productPicUrl");
  }
}
