/*
 * Receives getTalkSkill results: the bean on success, or the error message on failure.
 */
package com.dortefen.magicalinsurance.product.view;

import com.dortefen.magicalinsurance.product.bean.TalkingSkillBean;

public interface ProductDetailView {
  void  getTailSkillSuccess(TalkingSkillBean response);
  void getTailSkillFailed(String msg);
}
