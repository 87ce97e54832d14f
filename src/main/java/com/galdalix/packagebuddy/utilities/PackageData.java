/*
 * Holds one tracked package's fields and converts them between a database row, a cloud JSON object
 * and another instance, while the static helpers search Variables.carrierData. setFromCursor reads
 * rows, setFromJSONObject reads cloud records and toJSONObject builds the outgoing record, so the
 * column names and JSON keys in those methods must match their sources. The track number carries a
 * one-character prefix that setFromJSONObject adds as "T" and getRealTracknum strips before
 * sending. Carrier codes come from the order of the matching Carrier in Variables.MAP_CARRIERS,
 * looked up by carrier name.
 */
package com.galdalix.packagebuddy.utilities;

import android.database.Cursor;

import com.galdalix.packagebuddy.Variables;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageData {
    /**
     * The order of these codes matters: updatePackage accepts a parsed code only if it is not
     * lower than the stored one, so a package at DELIVERED_ID (2) cannot fall back to TRANSIT_ID
     * (1).
     */
    public static final int NO_STATUS_ID = 0;
    public static final int TRANSIT_ID = 1;
    public static final int DELIVERED_ID = 2;
    public static final int RETURNED_ID = 3;

    /**
     * Local row id, 0 until read from the "_id" column or the optional "local_id" JSON key.
     */
    private int m_id = 0;
    private int m_userID = -1;
    private String m_cloudID = "";
    private long m_timestamp = -1;
    private String m_tracknum = "";
    private String m_description = "";
    private String m_carrier = "";
    private int m_carrierCode = 0;
    private String m_status = "Unknown";
    private int m_statusCode = -1;
    private boolean m_isReceiving = true;
    private boolean m_isArchived = false;
    private String m_details = "";
    /**
     * Milliseconds of the last status refresh, as set by updatePackage. -1 means never refreshed,
     * and moveDeliveredPackages archives a delivered package with -1 at once.
     */
    private Long m_dttm = -1L;
    /**
     * Cache filled lazily by getHash. It is neither copied by setFromPackageData nor written by
     * toJSONObject.
     */
    private String m_hash = ""; // not permanent/synced data
    private String m_carrier2 = "";
    /**
     * Stays -1 until resolved; setFromJSONObject leaves it unchanged when carrier2 is not a key of
     * MAP_CARRIERS.
     */
    private int m_carrier2Code = -1;
    private String m_details2 = "";
    // not stored
    private int m_etaDays = 999;

    public PackageData() {
    }

    public PackageData(Cursor cursor) {
        setFromCursor(cursor);
    }

    public PackageData(PackageData packageData) {
        setFromPackageData(packageData);
    }

    public PackageData(JSONObject jsonObj) {
        setFromJSONObject(jsonObj);
    }

    public int getID() {
        return m_id;
    }

    public int getUserID() {
        return m_userID;
    }

    public String getCloudID() {
        return m_cloudID;
    }

    public long getTimestamp() {
        return m_timestamp;
    }

    public String getTracknum() {
        return m_tracknum;
    }

    /**
     * Drops the first character, which is the prefix, so "T1Z999" gives "1Z999". A value of length
     * 0 or 1 gives "".
     */
    public String getRealTracknum() {
        if (m_tracknum.length() > 1)
            return m_tracknum.substring(1, m_tracknum.length());
        return "";
    }

    public String getDescription() {
        return m_description;
    }

    public String getCarrier() {
        return m_carrier;
    }

    public int getCarrierCode() {
        return m_carrierCode;
    }

    public int getCarrierCodeIndex() {
        // Returns the order of the Carrier stored under this carrier name, or -1 when the name is
        // not a key.
        return Variables.MAP_CARRIERS.get(this.getCarrier()) != null ? Variables.MAP_CARRIERS.get(this.getCarrier()).getOrder() : -1;
    }

    public String getStatus() {
        return m_status;
    }

    public int getStatusCode() {
        return m_statusCode;
    }

    public boolean isReceiving() {
        return m_isReceiving;
    }

    public boolean isArchived() {
        return m_isArchived;
    }

    public String getDetails() {
        return m_details;
    }

    public Long getDTTM() {
        return m_dttm;
    }

    public String getCarrier2() {
        return m_carrier2;
    }

    public int getCarrier2Code() {
        return m_carrier2Code;
    }

    public int getCarrier2CodeIndex() {
        return Variables.MAP_CARRIERS.get(this.getCarrier2()) != null ? Variables.MAP_CARRIERS.get(this.getCarrier2()).getOrder() : -1;
    }

    public String getDetails2() {
        return m_details2;
    }

    public int getETA() {
        return m_etaDays;
    }

    public void setID(int id) {
        m_id = id;
    }

    public void setUserID(int userID) {
        m_userID = userID;
    }

    public void setCloudID(String cloudID) {
        m_cloudID = cloudID.toUpperCase();
    }

    public void setTimestamp(long timestamp) {
        m_timestamp = timestamp;
    }

    public void setTracknum(String tracknum) {
        // Removes every character except letters, digits and hyphens, then uppercases, so "1z
        // 999-aa" becomes "1Z999-AA".
        m_tracknum = tracknum.replaceAll("[^-a-zA-Z0-9]+", "").toUpperCase();
    }

    public void setDescription(String description) {
        m_description = description;
    }

    public void setCarrier(String carrier) {
        m_carrier = carrier.toLowerCase();
    }

    public void setCarrierCode(int carrierId) {
        m_carrierCode = carrierId;
    }

    public void setStatus(String status) {
        m_status = status;
    }

    public void setStatusCode(int statusId) {
        m_statusCode = statusId;
    }

    public void setRecieving(boolean isReceiving) {
        m_isReceiving = isReceiving;
    }

    public void setArchived(boolean isArchived) {
        this.m_isArchived = isArchived;
    }

    public void setDetails(String details) {
        m_details = details;
    }

    public void setDTTM(Long dttm) {
        m_dttm = dttm;
    }

    public void setCarrier2(String carrier2) {
        m_carrier2 = carrier2;
    }

    public void setCarrier2Code(int carrierId) {
        m_carrier2Code = carrierId;
    }

    public void setDetails2(String details2) {
        m_details2 = details2;
    }

    public void setETA(int eta) {
        this.m_etaDays = eta;
    }

    public void setHash(String hash) {
        m_hash = hash;
    }

    public String getHash() {
        // Any non-empty value is returned as is, so later changes to the description or flags take
        // effect only after setHash(""). For description "Shoes", receiving and not archived, the
        // hash is md5("Shoes10").
        if (!m_hash.equals("")) {
            return m_hash;
        } else {
            String receivingFlag = m_isReceiving ? "1" : "0";
            String archivedFlag = m_isArchived ? "1" : "0";
            m_hash = FileIOManager.md5(m_description + receivingFlag + archivedFlag);
            return m_hash;
        }
    }

    // pull from DB
    public void setFromCursor(Cursor cursor) {
        // Each field is looked up by column name. Boolean columns hold integers, and any positive
        // value reads as true.
        this.m_id = cursor.getInt(cursor.getColumnIndex("_id"));
        this.m_userID = cursor.getInt(cursor.getColumnIndex("user_id"));
        this.m_cloudID = cursor.getString(cursor.getColumnIndex("code"));
        this.m_timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
        this.m_tracknum = cursor.getString(cursor.getColumnIndex("tracknum"));
        this.m_description = cursor.getString(cursor.getColumnIndex("description"));
        this.m_carrier = cursor.getString(cursor.getColumnIndex("carrier"));
        this.m_carrierCode = cursor.getInt(cursor.getColumnIndex("carrier_code"));
        this.m_status = cursor.getString(cursor.getColumnIndex("status"));
        this.m_statusCode = cursor.getInt(cursor.getColumnIndex("status_code"));
        this.m_isReceiving = cursor.getInt(cursor.getColumnIndex("receive")) > 0;
        this.m_isArchived = cursor.getInt(cursor.getColumnIndex("archived")) > 0;
        this.m_details = cursor.getString(cursor.getColumnIndex("details"));
        this.m_dttm = cursor.getLong(cursor.getColumnIndex("dttm"));
        this.m_carrier2 = cursor.getString(cursor.getColumnIndex("carrier2"));
        this.m_carrier2Code = cursor.getInt(cursor.getColumnIndex("carrier2_code"));
        this.m_details2 = cursor.getString(cursor.getColumnIndex("details2"));
    }

    // pull from cloud
    public void setFromJSONObject(JSONObject jsonObj) {
        // things we may not get
        try {
            // Assignments run in order inside one try. A missing key throws, which leaves that
            // field and every later one in this block unchanged, while earlier fields keep their
            // new values.
            this.m_cloudID = jsonObj.getString("code");
            this.m_userID = jsonObj.getInt("user_id");
            this.m_timestamp = jsonObj.getLong("timestamp");
            // Adds the prefix that getRealTracknum later strips.
            this.m_tracknum = "T" + jsonObj.getString("tracknum");
            this.m_description = jsonObj.getString("description");
            this.m_carrier = jsonObj.getString("carrier");
            // Derived from the carrier name rather than read from the JSON; an unknown name gives
            // -1.
            this.m_carrierCode = Variables.MAP_CARRIERS.get(this.m_carrier) != null ? Variables.MAP_CARRIERS.get(this.m_carrier).getOrder() : -1;
            this.m_status = jsonObj.getString("status");
            this.m_statusCode = jsonObj.getInt("status_code");
            this.m_isReceiving = jsonObj.getInt("receive") > 0;
            this.m_isArchived = jsonObj.getInt("archived") > 0;
            this.m_details = jsonObj.getString("details");
            this.m_carrier2 = jsonObj.getString("carrier2");
            this.m_details2 = jsonObj.getString("details2");
            if (Variables.MAP_CARRIERS.get(this.m_carrier2) != null)
                this.m_carrier2Code = Variables.MAP_CARRIERS.get(this.m_carrier2).getOrder();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each of these optional keys has its own try, so when it is absent the current value is
        // kept without a trace.
        try {
            this.m_dttm = jsonObj.getLong("last_update_dttm");
        } catch (JSONException e) {
        }
        try {
            this.m_id = jsonObj.getInt("local_id");
        } catch (JSONException e) {
        }
    }

    // pull from entity
    public void setFromPackageData(PackageData packageData) {
        // Copies every field that the cursor and JSON paths fill. m_hash and m_etaDays keep this
        // instance's values.
        this.m_id = packageData.getID();
        this.m_userID = packageData.getUserID();
        this.m_cloudID = packageData.getCloudID();
        this.m_timestamp = packageData.getTimestamp();
        this.m_tracknum = packageData.getTracknum();
        this.m_description = packageData.getDescription();
        this.m_carrier = packageData.getCarrier();
        this.m_carrierCode = packageData.getCarrierCode();
        this.m_status = packageData.getStatus();
        this.m_statusCode = packageData.getStatusCode();
        this.m_isReceiving = packageData.isReceiving();
        this.m_isArchived = packageData.isArchived();
        this.m_details = packageData.getDetails();
        this.m_dttm = packageData.getDTTM();
        this.m_carrier2 = packageData.getCarrier2();
        this.m_carrier2Code = packageData.getCarrier2Code();
        this.m_details2 = packageData.getDetails2();
    }

    public JSONObject toJSONObject() {
        // Returns null if any put throws. The carrier codes go out as "carrier_id" and
        // "carrier2_id", and the user id and hash are not written.
        JSONObject instance = null;
        try {
            instance = new JSONObject();
            instance.put("local_id", this.m_id);
            instance.put("code", this.m_cloudID);
            instance.put("timestamp", this.m_timestamp);
            // Sent without the prefix, so the cloud holds the bare number that setFromJSONObject
            // prefixes again.
            instance.put("tracknum", this.getRealTracknum());
            instance.put("description", this.m_description);
            instance.put("carrier", this.m_carrier);
            instance.put("carrier_id", this.m_carrierCode);
            instance.put("status", this.m_status);
            instance.put("status_code", this.m_statusCode);
            // Written as booleans, while setFromJSONObject reads "receive" and "archived" with
            // getInt.
            instance.put("receive", this.m_isReceiving);
            instance.put("archived", this.m_isArchived);
            instance.put("details", this.m_details);
            instance.put("last_update_dttm", this.m_dttm);
            instance.put("carrier2", this.m_carrier2);
            instance.put("carrier2_id", this.m_carrier2Code);
            instance.put("details2", this.m_details2);
        } catch (JSONException e) {
            instance = null;
        }
        return instance;
    }

    /**
     * Maps an order value back to an array position, skipping null slots, and returns -1 when no
     * carrier has that order.
     */
    public static int getCarrierIndex(int carrierCodeIndex) {
        for (int i = 0; i < Variables.carrierData.length; i++) {
            if (Variables.carrierData[i] != null && Variables.carrierData[i].getOrder() == carrierCodeIndex) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the order, not the array position, of the first carrier whose name matches exactly
     * (case-sensitive), or -1.
     */
    public static int getCarrierIndexByName(String carrierName) {
        for (int i = 0; i < Variables.carrierData.length; i++) {
            if (carrierName.equals(Variables.carrierData[i].getName()))
                return Variables.carrierData[i].getOrder();
        }
        return -1;
    }

    /**
     * Same search as getCarrierIndexByName, but matching the carrier code and returning its order.
     */
    public static int getCarrierIndexByCode(String carrierCode) {
        for (int i = 0; i < Variables.carrierData.length; i++) {
            if (carrierCode.equals(Variables.carrierData[i].getCode()))
                return Variables.carrierData[i].getOrder();
        }
        return -1;
    }

    /**
     * Returns the array position, unlike getCarrierIndexByName, which returns the order of the
     * same entry.
     */
    public static int getCarrierAlphaIndexByName(String carrierName) {
        for (int i = 0; i < Variables.carrierData.length; i++) {
            if (carrierName.equals(Variables.carrierData[i].getName())) {
                return i;
            }
        }
        return -1;
    }
}
