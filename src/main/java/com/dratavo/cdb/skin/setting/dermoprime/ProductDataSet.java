/*
 * Mutable bean for one product. It holds string ids for the product, its brand and its family,
 * plus code, description, properties, photo and price. It also holds int values for the active
 * flag, productManger, the sequence number and productSensibleSkin. Fields are public, and no
 * accessor checks or converts anything.
 */
package com.dratavo.cdb.skin.setting.dermoprime;

public class ProductDataSet {
    /**
     * productBrandId and productFamilyId are Strings, the same type as the ids in
     * ProductBrandDataSet and ProductFamilyDataSet, so matching against them takes equals rather
     * than ==.
     */
    public String productBrandId, productCode, productDescription, productId, productFamilyId, productProperties, productPhoto, productPrice;
    /**
     * Ints default to 0 until set, so an unset active flag or sequence reads as 0.
     */
    public int productActive, productManger, productSeq, productSensibleSkin;

    public int getProductActive() {
        return productActive;
    }

    public String getProductBrandId() {
        return productBrandId;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public String getProductFamilyId() {
        return productFamilyId;
    }

    public String getProductId() {
        return productId;
    }

    public int getProductManger() {
        return productManger;
    }

    public String getProductPhoto() {
        return productPhoto;
    }

    /**
     * The price is text, so arithmetic or ordering by value needs parsing first; comparing the
     * strings goes character by character and puts 10 before 9.
     */
    public String getProductPrice() {
        return productPrice;
    }

    public String getProductProperties() {
        return productProperties;
    }

    public int getProductSensibleSkin() {
        return productSensibleSkin;
    }

    public int getProductSeq() {
        return productSeq;
    }

    public void setProductActive(int productActive) {
        this.productActive = productActive;
    }

    public void setProductBrandId(String productBrandId) {
        this.productBrandId = productBrandId;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public void setProductFamilyId(String productFamilyId) {
        this.productFamilyId = productFamilyId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductManger(int productManger) {
        this.productManger = productManger;
    }

    public void setProductPhoto(String productPhoto) {
        this.productPhoto = productPhoto;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public void setProductProperties(String productProperties) {
        this.productProperties = productProperties;
    }

    public void setProductSensibleSkin(int productSensibleSkin) {
        this.productSensibleSkin = productSensibleSkin;
    }

    public void setProductSeq(int productSeq) {
        this.productSeq = productSeq;
    }
}
