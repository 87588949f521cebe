/*
 * Collects ApiCombineItem objects, in the order added, into the list that CombineApi writes as the
 * request body; add chains, ignores a null array but keeps null elements inside one.
 */
package com.dortefen.magicalinsurance.biz_common.net.combine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CombineInput implements Serializable {

    private List<ApiCombineItem> apiCombineItems = new ArrayList<>();


    public List<ApiCombineItem> getApiCombineItems() {
        return apiCombineItems;
    }

    public CombineInput add(ApiCombineItem... items) {
        if (items == null) {
            return this;
        }
        apiCombineItems.addAll(Arrays.asList(items));
        return this;
    }
}
