/*
 * Lists route paths that skip login; the static block adds only the product list path
 * "/product/homepage".
 */
package com.dortefen.magicalinsurance.biz_common.constants;

import java.util.ArrayList;
import java.util.List;

public class RouterPathConfig {

    public static List<String> sNotNeedLoginPathList = new ArrayList<>();

    static {
        sNotNeedLoginPathList.add(RouterConstants.PRODUCT_FRAGMENT_HOMEPAGE);
    }
}
