/*
 * Room entity for one store row, holding address and contact strings, coordinates and four
 * precomputed trigonometric values, plus a list of attribute strings that lives only in memory.
 * Room reads and writes every field except attributes through the getters and setters. The
 * attribute rows sit in attribute_table, whose store_id column points at this class's int id.
 * Nothing here keeps the trigonometric columns in step with latitude and longitude, so whoever
 * fills a Store must set both.
 */
package com.norsazo.entity.stores;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;
import java.util.List;

/**
 * A store, with its location and the cosine and sine of its latitude and longitude for distance queries.
 */
@Entity(tableName = "store_table")
public class Store {

    @PrimaryKey
    private int id;
    private String address;
    @ColumnInfo(name = "address_addition")
    private String addressAddition;
    private String brands;
    private String city;
    @ColumnInfo(name = "company_name")
    private String companyName;
    @ColumnInfo(name = "country_code")
    private String countryCode;
    private String district;
    @ColumnInfo(name = "email_address")
    private String emailAddress;
    private String hours;
    /**
     * Primitive doubles, so a store with no coordinates reads 0.0, 0.0 rather than null.
     */
    private double latitude;
    private double longitude;
    private String mobile;
    private String phone;
    private String region;
    /**
     * A separate string identifier stored in column store_id. Despite the shared column name,
     * attribute_table's store_id refers to id, not to this value.
     */
    @ColumnInfo(name = "store_id")
    private String storeId;
    @ColumnInfo(name = "website_url")
    private String websiteUrl;
    private String zipcode;
    /**
     * Boxed, so the value is null when never filled. These values are stored rather than computed,
     * and setLatitude does not update them. For a latitude of 0, the matching values are cosLat
     * 1.0 and sinLat 0.0, in any angle unit.
     */
    @ColumnInfo(name = "cos_lat")
    private Double cosLat;
    @ColumnInfo(name = "sin_lat")
    private Double sinLat;
    @ColumnInfo(name = "cos_lng")
    private Double cosLng;
    @ColumnInfo(name = "sin_lng")
    private Double sinLng;
    /**
     * Not a column, so it is null after a query until the caller sets it, and setting it writes
     * nothing to attribute_table.
     */
    @Ignore
    private List<String> attributes;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressAddition() {
        return addressAddition;
    }

    public void setAddressAddition(String addressAddition) {
        this.addressAddition = addressAddition;
    }

    public String getBrands() {
        return brands;
    }

    public void setBrands(String brands) {
        this.brands = brands;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public void setWebsiteUrl(String websiteUrl) {
        this.websiteUrl = websiteUrl;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public Double getCosLat() {
        return cosLat;
    }

    public void setCosLat(Double cosLat) {
        this.cosLat = cosLat;
    }

    public Double getSinLat() {
        return sinLat;
    }

    public void setSinLat(Double sinLat) {
        this.sinLat = sinLat;
    }

    public Double getCosLng() {
        return cosLng;
    }

    public void setCosLng(Double cosLng) {
        this.cosLng = cosLng;
    }

    public Double getSinLng() {
        return sinLng;
    }

    public void setSinLng(Double sinLng) {
        this.sinLng = sinLng;
    }

    public List<String> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<String> attributes) {
        this.attributes = attributes;
    }
}
