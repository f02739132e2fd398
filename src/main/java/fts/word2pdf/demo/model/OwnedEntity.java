/*
 * Adds owner contact details, two flags and item fields such as price, currency and end date to
 * the base entity. This class only stores them through setters, and archived is the only one with
 * a getter.
 */
package fts.word2pdf.demo.model;

public class OwnedEntity extends Entity {

    /**
     * Boxed flags start as null, so getArchived returns null until set, and unboxing that result
     * into a boolean throws.
     */
    private Boolean starred;
    private Boolean archived;
    /**
     * Marked transient, so default Java serialization leaves this value out.
     */
    private transient String cachedToken;
    private String ownerName;
    private String ownerEmail;
    private String ownerPhone;
    private String ownerAddress;
    private String tagLabel;
    private String itemCode;
    private String itemDesc;
    /**
     * Price, currency and dates are kept as plain strings; nothing here parses or checks them.
     */
    private String price;
    private String currency;
    private String type;
    private String endDate;

    public Boolean getArchived() {
        return archived;
    }

    public void setStarred(Boolean starred) {
        this.starred = starred;
    }

    public void setCachedToken(String cachedToken) {
        this.cachedToken = cachedToken;
    }

    public void setArchived(Boolean archived) {
        this.archived = archived;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setOwnerEmail(String ownerEmail) {
        this.ownerEmail = ownerEmail;
    }

    public void setOwnerPhone(String ownerPhone) {
        this.ownerPhone = ownerPhone;
    }

    public void setOwnerAddress(String ownerAddress) {
        this.ownerAddress = ownerAddress;
    }

    public void setTagLabel(String tagLabel) {
        this.tagLabel = tagLabel;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setItemDesc(String itemDesc) {
        this.itemDesc = itemDesc;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    }
