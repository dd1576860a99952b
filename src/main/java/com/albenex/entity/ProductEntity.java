/*
 * Serializable holder of one product's data, with a getter and setter for each field. Being
 * Serializable is what lets SalesActivity put an instance into a Bundle for SalesDialogActivity,
 * and the device test passes one the same way. Gson, which CoreFunc uses, matches JSON keys to
 * these field names exactly, so renaming a field changes which key fills it.
 */
package com.albenex.entity;

import java.io.Serializable;

/**
 * A product of a sales task, and one line of the sales report.
 */
public class ProductEntity implements Serializable {
    /**
     * When a key is absent from the JSON, its int and float fields stay 0 and its String fields
     * stay null.
     */
    private int ID;
    private int ActivityID;
    private int ProductID;
    private int ClientID;
    private String Code;
    private String Name;
    private String CategoryName;
    /**
     * Prices are floats, so values such as 0.1 are held only approximately and sums can drift by
     * small fractions.
     */
    private float Price;
    private float SalesPrice;
    private int SalesAmount;
    private String UniqueKey;
    private int DistributeID;
    private int UniqueKeyDigit;
    private float PriceMax;
    private float PriceMin;
    private int Storage;

    /**
     * No setter checks its argument, so negative or mutually inconsistent values are stored and
     * returned unchanged.
     */
    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getActivityID() {
        return ActivityID;
    }

    public void setActivityID(int ActivityID) {
        this.ActivityID = ActivityID;
    }

    public int getProductID() {
        return ProductID;
    }

    public void setProductID(int ProductID) {
        this.ProductID = ProductID;
    }

    public int getClientID() {
        return ClientID;
    }

    public void setClientID(int ClientID) {
        this.ClientID = ClientID;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String CategoryName) {
        this.CategoryName = CategoryName;
    }

    public float getPrice() {
        return Price;
    }

    public void setPrice(float Price) {
        this.Price = Price;
    }

    public float getSalesPrice() {
        return SalesPrice;
    }

    public void setSalesPrice(float SalesPrice) {
        this.SalesPrice = SalesPrice;
    }

    public int getSalesAmount() {
        return SalesAmount;
    }

    public void setSalesAmount(int SalesAmount) {
        this.SalesAmount = SalesAmount;
    }

    public String getUniqueKey() {
        return UniqueKey;
    }

    public void setUniqueKey(String UniqueKey) {
        this.UniqueKey = UniqueKey;
    }

    public int getDistributeID() {
        return DistributeID;
    }

    public void setDistributeID(int DistributeID) {
        this.DistributeID = DistributeID;
    }

    public int getUniqueKeyDigit() {
        return UniqueKeyDigit;
    }

    public void setUniqueKeyDigit(int UniqueKeyDigit) {
        this.UniqueKeyDigit = UniqueKeyDigit;
    }

    public float getPriceMax() {
        return PriceMax;
    }

    public void setPriceMax(float PriceMax) {
        this.PriceMax = PriceMax;
    }

    public float getPriceMin() {
        return PriceMin;
    }

    public void setPriceMin(float PriceMin) {
        this.PriceMin = PriceMin;
    }

    public int getStorage() {
        return Storage;
    }

    public void setStorage(int Storage) {
        this.Storage = Storage;
    }
}
