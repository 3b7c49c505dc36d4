/*
 * Mutable bean for one product brand: a string id and name, plus an int active flag, manager value
 * and sequence number, with plain pass-through accessors.
 */
package com.dratavo.cdb.skin.setting.dermoprime;

public class ProductBrandDataSet {
    public String productBrandId, productBrandName;
    /**
     * ProductBrandListAdapter treats productBrandActive equal to 1 as active and any other value
     * as inactive. It uses productBrandSeq as the key it stores in preferences and passes to its
     * activity.
     */
    public int productBrandActive, productBrandManager, productBrandSeq;

    public int getProductBrandActive() {
        return productBrandActive;
    }

    public String getProductBrandId() {
        return productBrandId;
    }

    public int getProductBrandManager() {
        return productBrandManager;
    }

    public String getProductBrandName() {
        return productBrandName;
    }

    public int getProductBrandSeq() {
        return productBrandSeq;
    }

    public void setProductBrandActive(int productBrandActive) {
        this.productBrandActive = productBrandActive;
    }

    public void setProductBrandId(String productBrandId) {
        this.productBrandId = productBrandId;
    }

    public void setProductBrandManager(int productBrandManager) {
        this.productBrandManager = productBrandManager;
    }

    public void setProductBrandName(String productBrandName) {
        this.productBrandName = productBrandName;
    }

    public void setProductBrandSeq(int productBrandSeq) {
        this.productBrandSeq = productBrandSeq;
    }
}
