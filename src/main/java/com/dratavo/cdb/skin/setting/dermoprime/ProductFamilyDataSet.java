/*
 * Mutable bean for one product family: a string family id, a manager value and a sequence number,
 * all public fields with pass-through accessors. The id defaults to null and the ints to 0.
 */
package com.dratavo.cdb.skin.setting.dermoprime;

public class ProductFamilyDataSet {
    public String productFamilyId;
    public int productManager, productFamilySeq;

    public String getProductFamilyId() {
        return productFamilyId;
    }

    public int getProductFamilySeq() {
        return productFamilySeq;
    }

    public int getProductManager() {
        return productManager;
    }

    public void setProductFamilyId(String productFamilyId) {
        this.productFamilyId = productFamilyId;
    }

    public void setProductFamilySeq(int productFamilySeq) {
        this.productFamilySeq = productFamilySeq;
    }

    public void setProductManager(int productManager) {
        this.productManager = productManager;
    }
}
