package com.dortefen.magicalinsurance.product.bean;

/**
 * One filter option of the product list: key is sent back as productType or applicablePopulation,
 * value is the text shown. checked is set on the client only.
 */
public class ProductTypeBean {
    private String key;
    private String value;
    private boolean checked;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
