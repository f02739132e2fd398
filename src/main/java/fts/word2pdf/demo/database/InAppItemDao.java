/*
 * Reads in-app item records from the in_app_items table. getItem maps a single row, found by
 * itemCode, into an OwnedEntity, and the other methods build on it. getPurchasedItems selects the
 * rows flagged both active and purchased and re-reads each one through getItem.
 * hasNoPurchasedItems only checks whether that list is empty.
 */
package fts.word2pdf.demo.database;

import android.content.Context;
import android.database.Cursor;

import fts.word2pdf.demo.model.OwnedEntity;

import java.util.ArrayList;
import java.util.List;

public class InAppItemDao extends DatabaseHelper {

    private static InAppItemDao instance;

    private InAppItemDao(Context context) {
        super(context);
    }

    public static InAppItemDao getInstance(Context context) {
        if (instance == null) {
            instance = new InAppItemDao(context);
        }
        return instance;
    }

    /**
     * Returns null when no row has this code. isActive is kept as starred and isPurchased as
     * archived, each true only when the column holds exactly 1.
     */
    public OwnedEntity getItem(String itemCode){
        OwnedEntity item = null;
        String selectQuery = "SELECT  * FROM in_app_items"
                + " where itemCode = ? limit 1";
        Cursor c = db.rawQuery(selectQuery, new String[]{itemCode});
        if (c.moveToFirst()) {
            item = new OwnedEntity();
            item.setId(c.getInt((c.getColumnIndex("id"))));
            item.setItemCode(itemCode);
            item.setName((c.getString(c.getColumnIndex("name"))));
            item.setItemDesc((c.getString(c.getColumnIndex("itemDesc"))));
            item.setPrice((c.getString(c.getColumnIndex("price"))));
            item.setCurrency((c.getString(c.getColumnIndex("currency"))));
            item.setType((c.getString(c.getColumnIndex("type"))));
            item.setStarred(c.getInt((c.getColumnIndex("isActive"))) == 1);
            item.setArchived(c.getInt((c.getColumnIndex("isPurchased")))==1);
            item.setEndDate((c.getString(c.getColumnIndex("endDate"))));
            item.setUpdatedOn((c.getString(c.getColumnIndex("updatedOn"))));
        }

        c.close();
        return item;
    }

    public List<OwnedEntity> getPurchasedItems() {
        List<OwnedEntity> items = new ArrayList<>();

        String selectQuery = "SELECT  * FROM in_app_items where isActive =1 and isPurchased =1";
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                // Each selected row costs a second query through getItem, and a null result is
                // skipped rather than added.
                OwnedEntity item = getItem(c.getString(c.getColumnIndex("itemCode")));
                if(item!=null)
                    items.add(item);
            } while (c.moveToNext());
        }

        c.close();
        return items;
    }


    /**
     * getItem may return null, in which case this call throws. The purchased flag read from
     * isPurchased is kept as archived.
     */
    public boolean isItemPurchased(String itemCode){
        OwnedEntity item = getItem(itemCode);
        return item.getArchived();
    }

    /**
     * Builds the full purchased list just to compare its size with zero.
     */
    public boolean hasNoPurchasedItems(){
        return getPurchasedItems().size()==0;

    }
}
