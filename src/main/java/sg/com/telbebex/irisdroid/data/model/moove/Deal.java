/*
 * Promotional deal record mapped from JSON by Gson through @SerializedName keys, and Parcelable so
 * it can move between Android components. Ids and user references are boxed Integers, isPicture is
 * a Boolean, and most date-like values are kept as raw strings. modifiedDate is the only
 * java.util.Date field. writeToParcel and the Parcel constructor handle the same thirty fields in
 * the same order, and that shared order is the only thing tying each parceled value to its field.
 */
package sg.com.telbebex.irisdroid.data.model.moove;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Deal implements Parcelable {
    /**
     * Ids are boxed so an absent JSON key stays null. They are parceled with writeValue, which
     * keeps null.
     */
    @SerializedName("dealId")
    private Integer dealId;
    @SerializedName("campaignId")
    private Integer campaignId;
    @SerializedName("merchantId")
    private Integer merchantId;
    @SerializedName("category")
    private String category;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    /**
     * JSON key isPicture, exposed through getPicture and setPicture rather than isPicture
     * accessors. As a boxed Boolean it has three states: true, false or absent (null).
     */
    @SerializedName("isPicture")
    private Boolean isPicture;
    @SerializedName("bannerUrl")
    private String bannerUrl;
    @SerializedName("effectiveOutletsText")
    private String effectiveOutletsText;
    @SerializedName("effectivePeriodText")
    private String effectivePeriodText;
    /**
     * publishStartDate, publishEndDate and createdDate stay as the strings the JSON carried.
     * Nothing here parses or compares them.
     */
    @SerializedName("publishStartDate")
    private String publishStartDate;
    @SerializedName("publishEndDate")
    private String publishEndDate;
    @SerializedName("companyName")
    private String companyName;
    @SerializedName("companyWebsiteUrl")
    private String companyWebsiteUrl;
    @SerializedName("dealButtonText")
    private String dealButtonText;
    @SerializedName("dealUrl")
    private String dealUrl;
    @SerializedName("dealPromotionalText")
    private String dealPromotionalText;
    @SerializedName("dealTnc")
    private String dealTnc;
    @SerializedName("status")
    private String status;
    @SerializedName("fbShareLink")
    private String fbShareLink;
    @SerializedName("adminRemarks")
    private String adminRemarks;
    @SerializedName("createdBy")
    private Integer createdBy;
    @SerializedName("createdDate")
    private String createdDate;
    @SerializedName("modifiedBy")
    private Integer modifiedBy;
    /**
     * The only Date-typed field, so it is the only one parceled as a long rather than as a string
     * or value.
     */
    @SerializedName("modifiedDate")
    private Date modifiedDate;
    @SerializedName("zoneName")
    private String zoneName;
    @SerializedName("modifiedByName")
    private String modifiedByName;
    @SerializedName("createdByName")
    private String createdByName;
    @SerializedName("merchantName")
    private String merchantName;
    /**
     * thumbnailUrl is written last in writeToParcel and read last in the Parcel constructor, so it
     * survives a Parcel round trip.
     */
    @SerializedName("thumbnailUrl")
    private String thumbnailUrl;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    /**
     * No-arg constructor leaving every field null, for building an empty deal.
     */
    public Deal() {
    }

    public Integer getDealId() {
        return dealId;
    }

    public void setDealId(Integer dealId) {
        this.dealId = dealId;
    }

    public Integer getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(Integer campaignId) {
        this.campaignId = campaignId;
    }

    public Integer getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Integer merchantId) {
        this.merchantId = merchantId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the boxed value. Using it directly in a condition, as in if (deal.getPicture()),
     * throws NullPointerException when the key was absent.
     */
    public Boolean getPicture() {
        return isPicture;
    }

    public void setPicture(Boolean picture) {
        // Assigns without this. because the parameter is named picture, not isPicture.
        isPicture = picture;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getEffectiveOutletsText() {
        return effectiveOutletsText;
    }

    public void setEffectiveOutletsText(String effectiveOutletsText) {
        this.effectiveOutletsText = effectiveOutletsText;
    }

    public String getEffectivePeriodText() {
        return effectivePeriodText;
    }

    public void setEffectivePeriodText(String effectivePeriodText) {
        this.effectivePeriodText = effectivePeriodText;
    }

    public String getPublishStartDate() {
        return publishStartDate;
    }

    public void setPublishStartDate(String publishStartDate) {
        this.publishStartDate = publishStartDate;
    }

    public String getPublishEndDate() {
        return publishEndDate;
    }

    public void setPublishEndDate(String publishEndDate) {
        this.publishEndDate = publishEndDate;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyWebsiteUrl() {
        return companyWebsiteUrl;
    }

    public void setCompanyWebsiteUrl(String companyWebsiteUrl) {
        this.companyWebsiteUrl = companyWebsiteUrl;
    }

    public String getDealButtonText() {
        return dealButtonText;
    }

    public void setDealButtonText(String dealButtonText) {
        this.dealButtonText = dealButtonText;
    }

    public String getDealUrl() {
        return dealUrl;
    }

    public void setDealUrl(String dealUrl) {
        this.dealUrl = dealUrl;
    }

    public String getDealPromotionalText() {
        return dealPromotionalText;
    }

    public void setDealPromotionalText(String dealPromotionalText) {
        this.dealPromotionalText = dealPromotionalText;
    }

    public String getDealTnc() {
        return dealTnc;
    }

    public void setDealTnc(String dealTnc) {
        this.dealTnc = dealTnc;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFbShareLink() {
        return fbShareLink;
    }

    public void setFbShareLink(String fbShareLink) {
        this.fbShareLink = fbShareLink;
    }

    public String getAdminRemarks() {
        return adminRemarks;
    }

    public void setAdminRemarks(String adminRemarks) {
        this.adminRemarks = adminRemarks;
    }

    public Integer getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(Integer createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public Integer getModifiedBy() {
        return modifiedBy;
    }

    public void setModifiedBy(Integer modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getModifiedByName() {
        return modifiedByName;
    }

    public void setModifiedByName(String modifiedByName) {
        this.modifiedByName = modifiedByName;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order below is the contract with Deal(Parcel). Boxed types go through
        // writeValue, which adds a type tag and handles null. Strings go through writeString.
        // Inserting a field means inserting it at the same index in both methods.
        dest.writeValue(this.dealId);
        dest.writeValue(this.campaignId);
        dest.writeValue(this.merchantId);
        dest.writeString(this.category);
        dest.writeString(this.name);
        dest.writeString(this.description);
        // Written with writeValue so a null Boolean stays null instead of failing on unboxing.
        dest.writeValue(this.isPicture);
        dest.writeString(this.bannerUrl);
        dest.writeString(this.effectiveOutletsText);
        dest.writeString(this.effectivePeriodText);
        dest.writeString(this.publishStartDate);
        dest.writeString(this.publishEndDate);
        dest.writeString(this.companyName);
        dest.writeString(this.companyWebsiteUrl);
        dest.writeString(this.dealButtonText);
        dest.writeString(this.dealUrl);
        dest.writeString(this.dealPromotionalText);
        dest.writeString(this.dealTnc);
        dest.writeString(this.status);
        dest.writeString(this.fbShareLink);
        dest.writeString(this.adminRemarks);
        dest.writeValue(this.createdBy);
        dest.writeString(this.createdDate);
        dest.writeValue(this.modifiedBy);
        // A null modifiedDate is written as -1, and any other date as its epoch milliseconds. For
        // example, a Date of 1500000000000 ms is written as that long.
        dest.writeLong(this.modifiedDate != null ? this.modifiedDate.getTime() : -1);
        dest.writeString(this.zoneName);
        dest.writeString(this.modifiedByName);
        dest.writeString(this.createdByName);
        dest.writeString(this.merchantName);
        dest.writeString(this.thumbnailUrl);
    }

    protected Deal(Parcel in) {
        // Reads in exactly the write order. Skipping or swapping a read shifts every later field,
        // and because most fields are strings this seldom throws.
        this.dealId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.campaignId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.merchantId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.category = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        // readValue returns the Boolean written earlier, or null if null was written.
        this.isPicture = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.bannerUrl = in.readString();
        this.effectiveOutletsText = in.readString();
        this.effectivePeriodText = in.readString();
        this.publishStartDate = in.readString();
        this.publishEndDate = in.readString();
        this.companyName = in.readString();
        this.companyWebsiteUrl = in.readString();
        this.dealButtonText = in.readString();
        this.dealUrl = in.readString();
        this.dealPromotionalText = in.readString();
        this.dealTnc = in.readString();
        this.status = in.readString();
        this.fbShareLink = in.readString();
        this.adminRemarks = in.readString();
        this.createdBy = (Integer) in.readValue(Integer.class.getClassLoader());
        this.createdDate = in.readString();
        this.modifiedBy = (Integer) in.readValue(Integer.class.getClassLoader());
        // Reads the long and turns -1 back into null. Any other value becomes new Date(value), so
        // 1500000000000 comes back as the same instant.
        long tmpModifiedDate = in.readLong();
        this.modifiedDate = tmpModifiedDate == -1 ? null : new Date(tmpModifiedDate);
        this.zoneName = in.readString();
        this.modifiedByName = in.readString();
        this.createdByName = in.readString();
        this.merchantName = in.readString();
        this.thumbnailUrl = in.readString();
    }

    /**
     * The framework looks up this static CREATOR when rebuilding a Deal, for example from Intent
     * extras or a Bundle.
     */
    public static final Parcelable.Creator<Deal> CREATOR = new Parcelable.Creator<Deal>() {
        @Override
        public Deal createFromParcel(Parcel source) {
            return new Deal(source);
        }

        @Override
        public Deal[] newArray(int size) {
            // Used by the framework to allocate typed arrays when unparceling arrays of deals.
            return new Deal[size];
        }
    };
}
