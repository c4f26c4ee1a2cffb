/*
 * Stores one product of a brand as a row of products_table, keyed by productId, and carries it
 * between Android components as a Parcelable. The nested Attributes set is embedded in the same
 * row, with its six fields stored under column names that carry the "attributes_" prefix, such as
 * attributes_storage. Room builds instances through the no-argument constructors and setters. The
 * Parcel constructors are marked @Ignore so Room passes them over, and they rebuild a copy from
 * what writeToParcel wrote. Each writeToParcel and its Parcel constructor must handle the same
 * fields in the same order, or every field after the first mismatch gets another field's value.
 */
package com.norsazo.entity.brands;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.Embedded;
import androidx.room.Ignore;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A product of a brand.
 */
@Entity(tableName = "products_table")
public class Products implements Parcelable {

    /**
     * Room requires this key to be non-null; every product row is found by it.
     */
    @PrimaryKey
    @NonNull
    private String productId;
    /**
     * Ties the product to its brand as a plain column; no foreign key is declared for it.
     */
    private String brandId;
    private String name;
    /**
     * An Integer so the id can be missing. It goes through writeValue and readValue, which carry
     * null, where writeInt could not.
     */
    private Integer categoryId;
    private String categoryName;
    private String shortDescription;
    private String packshotFilepath;
    private String tintedOrReadyMix;
    /**
     * These are primitives and cannot be null, so a product without these values holds 0 for them.
     */
    private float spreadingRate;
    private int numberOfCoats;
    private boolean ecommEnabled;
    private String applicationDescription;
    private String coverage;
    private String sheen;
    private String dryingTimeTouchDry;
    private String usageDescription;
    private String composition;
    private String fromFriendlyPrice;
    /**
     * Room sets this to null when all six attributes_ columns of a row are null, which is why
     * getAttributes has a fallback.
     */
    @Embedded(prefix = "attributes_")
    private Attributes attributes;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getPackshotFilepath() {
        return packshotFilepath;
    }

    public void setPackshotFilepath(String packshotFilepath) {
        this.packshotFilepath = packshotFilepath;
    }

    public String getTintedOrReadyMix() {
        return tintedOrReadyMix;
    }

    public void setTintedOrReadyMix(String tintedOrReadyMix) {
        this.tintedOrReadyMix = tintedOrReadyMix;
    }

    public float getSpreadingRate() {
        return spreadingRate;
    }

    public void setSpreadingRate(float spreadingRate) {
        this.spreadingRate = spreadingRate;
    }

    public int getNumberOfCoats() {
        return numberOfCoats;
    }

    public void setNumberOfCoats(int numberOfCoats) {
        this.numberOfCoats = numberOfCoats;
    }

    public boolean getEcommEnabled() {
        return ecommEnabled;
    }

    public void setEcommEnabled(boolean ecommEnabled) {
        this.ecommEnabled = ecommEnabled;
    }

    public String getApplicationDescription() {
        return applicationDescription;
    }

    public void setApplicationDescription(String applicationDescription) {
        this.applicationDescription = applicationDescription;
    }

    public String getCoverage() {
        return coverage;
    }

    public void setCoverage(String coverage) {
        this.coverage = coverage;
    }

    public String getSheen() {
        return sheen;
    }

    public void setSheen(String sheen) {
        this.sheen = sheen;
    }

    public String getDryingTimeTouchDry() {
        return dryingTimeTouchDry;
    }

    public void setDryingTimeTouchDry(String dryingTimeTouchDry) {
        this.dryingTimeTouchDry = dryingTimeTouchDry;
    }

    public String getUsageDescription() {
        return usageDescription;
    }

    public void setUsageDescription(String usageDescription) {
        this.usageDescription = usageDescription;
    }

    public String getComposition() {
        return composition;
    }

    public void setComposition(String composition) {
        this.composition = composition;
    }

    public String getFromFriendlyPrice() {
        return fromFriendlyPrice;
    }

    public void setFromFriendlyPrice(String fromFriendlyPrice) {
        this.fromFriendlyPrice = fromFriendlyPrice;
    }

    /**
     * Never null: a product stored without any attribute gets an empty set.
     */
    public Attributes getAttributes() {
        // The fallback object is new on every call and is not stored, so values set on it are lost
        // unless passed to setAttributes.
        return attributes != null ? attributes : new Attributes();
    }

    public void setAttributes(Attributes attributes) {
        this.attributes = attributes;
    }

    public Products() {
    }

    @Ignore
    protected Products(Parcel in) {
        productId = in.readString();
        brandId = in.readString();
        name = in.readString();
        // Matches writeValue in writeToParcel and gives null back when categoryId was written as
        // null.
        categoryId = (Integer) in.readValue(Integer.class.getClassLoader());
        categoryName = in.readString();
        shortDescription = in.readString();
        packshotFilepath = in.readString();
        tintedOrReadyMix = in.readString();
        spreadingRate = in.readFloat();
        numberOfCoats = in.readInt();
        // The flag travels as an int: 1 means true and any other value means false.
        ecommEnabled = in.readInt() == 1;
        applicationDescription = in.readString();
        coverage = in.readString();
        sheen = in.readString();
        dryingTimeTouchDry = in.readString();
        usageDescription = in.readString();
        composition = in.readString();
        fromFriendlyPrice = in.readString();
        // Gives null when attributes was null on writing; getAttributes hides that from callers.
        attributes = in.readParcelable(Attributes.class.getClassLoader());
    }

    /**
     * Android rebuilds a Products from a Parcel through this static CREATOR field.
     */
    public static final Creator<Products> CREATOR = new Creator<Products>() {
        @Override
        public Products createFromParcel(Parcel in) {
            return new Products(in);
        }

        @Override
        public Products[] newArray(int size) {
            // Used by Android to size arrays of parcelled products; every slot starts as null.
            return new Products[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no file descriptors are carried.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor line for line. A new field has to
        // go in at the same place in both.
        dest.writeString(productId);
        dest.writeString(brandId);
        dest.writeString(name);
        dest.writeValue(categoryId);
        dest.writeString(categoryName);
        dest.writeString(shortDescription);
        dest.writeString(packshotFilepath);
        dest.writeString(tintedOrReadyMix);
        dest.writeFloat(spreadingRate);
        dest.writeInt(numberOfCoats);
        dest.writeInt(ecommEnabled ? 1 : 0);
        dest.writeString(applicationDescription);
        dest.writeString(coverage);
        dest.writeString(sheen);
        dest.writeString(dryingTimeTouchDry);
        dest.writeString(usageDescription);
        dest.writeString(composition);
        dest.writeString(fromFriendlyPrice);
        // Writes the class and then its contents, or a null marker when attributes is null.
        dest.writeParcelable(attributes, flags);
    }

    /**
     * How the product is applied, stored, cleaned and disposed of.
     */
    public static class Attributes implements Parcelable {
        /**
         * Each field becomes a products_table column named with the attributes_ prefix, for
         * example attributes_cleaning.
         */
        private String surfaceDescription;
        private String storage;
        private String cleaning;
        private String disposal;
        private String dryingTime;
        private String coats;


        public String getSurfaceDescription() {
            return surfaceDescription;
        }

        public void setSurfaceDescription(String surfaceDescription) {
            this.surfaceDescription = surfaceDescription;
        }

        public String getStorage() {
            return storage;
        }

        public void setStorage(String storage) {
            this.storage = storage;
        }

        public String getCleaning() {
            return cleaning;
        }

        public void setCleaning(String cleaning) {
            this.cleaning = cleaning;
        }

        public String getDisposal() {
            return disposal;
        }

        public void setDisposal(String disposal) {
            this.disposal = disposal;
        }

        public String getDryingTime() {
            return dryingTime;
        }

        public void setDryingTime(String dryingTime) {
            this.dryingTime = dryingTime;
        }

        public String getCoats() {
            return coats;
        }

        public void setCoats(String coats) {
            this.coats = coats;
        }

        /**
         * Used by Room when it builds the embedded set from a row.
         */
        public Attributes() {
        }

        @Ignore
        protected Attributes(Parcel in) {
            surfaceDescription = in.readString();
            storage = in.readString();
            cleaning = in.readString();
            disposal = in.readString();
            dryingTime = in.readString();
            coats = in.readString();
        }

        public static final Creator<Attributes> CREATOR = new Creator<Attributes>() {
            @Override
            public Attributes createFromParcel(Parcel in) {
                // Reached when a Products parcel reads its attributes through readParcelable.
                return new Attributes(in);
            }

            @Override
            public Attributes[] newArray(int size) {
                return new Attributes[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order must stay the same as in the Parcel constructor.
            dest.writeString(surfaceDescription);
            dest.writeString(storage);
            dest.writeString(cleaning);
            dest.writeString(disposal);
            dest.writeString(dryingTime);
            dest.writeString(coats);
        }
    }
}
