/*
 * Describes one shipping carrier and guesses a carrier from a raw tracking number. Each Carrier
 * holds display data (name, colors, logo resource id, sort order), a code, a preference string and
 * a tracking URL, plus optional lookup settings that only the JSON constructor fills in. The
 * static lookups scan the shared Variables.MAP_CARRIERS map or the Variables.carrierData array, so
 * those must be populated before they are called. autoDetect normalizes the input and then runs
 * the private checksum tests in a fixed order, returning the first matching carrier code or an
 * empty string.
 */
package com.galdalix.packagebuddy.utilities;

import android.util.Log;

import com.galdalix.packagebuddy.Variables;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class Carrier {

    /**
     * The plain constructors set the colors to 0xFFFFFFFF and 0xFF000000, while the JSON
     * constructor sets both to 0.
     */
    private String name = "";
    private int bgColor = 0x00000000;
    private int txtColor = 0x00000000;
    private String code = "";
    private String preference = "";
    private int resLogo = 0;
    private int order = 0;
    private String url = "";

    /**
     * urlCheck starts as an empty string here, but every constructor except the JSON one
     * overwrites it with null, so callers of getUrlCheck can see either.
     */
    private String urlCheck = "";
    private String regex = "";

    /**
     * These verification settings are written only by the JSON constructor, and only when the
     * object has a "verify" key; otherwise they keep these defaults.
     */
    private boolean needsVerify = false;
    private boolean needsCookie = false;
    private boolean findCodeUrl = false;
    private String initUrl = "";
    private String referUrl = "";
    private String codeRegex = "";
    private String codeUrl = "";
    private String finalUrl = "";

    /**
     * Sets the given fields and the fixed default colors; urlCheck becomes null and regex empty.
     */
    public Carrier(int orderIn, String nameIn, String codeIn, String pref, int resLogoIn,
                   String urlIn) {
        this.name = nameIn;
        this.bgColor = 0xFFFFFFFF;
        this.txtColor = 0xFF000000;
        this.code = codeIn;
        this.preference = pref;
        this.resLogo = resLogoIn;
        this.url = urlIn;
        this.order = orderIn;
        this.urlCheck = null;
        this.regex = "";
    }

    /**
     * Same as the ordered constructor but with order 0.
     */
    public Carrier(String nameIn, String codeIn, String pref, int resLogoIn,
                   String urlIn) {
        this.name = nameIn;
        this.bgColor = 0xFFFFFFFF;
        this.txtColor = 0xFF000000;
        this.code = codeIn;
        this.preference = pref;
        this.resLogo = resLogoIn;
        this.url = urlIn;
        this.order = 0;
        this.urlCheck = null;
        this.regex = "";
    }

    /**
     * The only constructor that takes explicit colors.
     */
    public Carrier(int orderIn, int bgColorIn, int txtColorIn, String nameIn, String codeIn,
                   String pref, int resLogoIn, String urlIn) {
        this.name = nameIn;
        this.bgColor = bgColorIn;
        this.txtColor = txtColorIn;
        this.code = codeIn;
        this.preference = pref;
        this.resLogo = resLogoIn;
        this.url = urlIn;
        this.order = orderIn;
        this.urlCheck = null;
        this.regex = "";
    }

    public Carrier() {
        this.name = "";
        this.bgColor = 0xFFFFFFFF;
        this.txtColor = 0xFF000000;
        this.code = "";
        this.preference = "";
        this.url = "";
        this.resLogo = 0;
        this.order = 0;
        this.urlCheck = null;
        this.regex = "";
    }

    /**
     * Reads name, id, pref, url and index in that order, then the optional keys. Any failure is
     * swallowed: a missing key, a wrong type, or a null from Variables.MAP_ICONS.get (unboxing it
     * to int throws). The object then keeps the values set before the failure and field defaults
     * for the rest, e.g. a missing "index" leaves order at 0.
     */
    public Carrier(JSONObject carrier) {
        try {
            this.name = carrier.getString("name");
            this.bgColor = 0x00000000;
            this.txtColor = 0x00000000;
            this.code = carrier.getString("id");
            this.preference = carrier.getString("pref");
            this.resLogo = Variables.MAP_ICONS.get(carrier.getString("id"));
            this.url = carrier.getString("url");
            this.order = carrier.getInt("index");

            if (carrier.has("urlCheck")) {
                this.urlCheck = carrier.getString("urlCheck");
            }

            if (carrier.has("regex")) {
                this.regex = carrier.getString("regex");
            }

            // Once "verify" is present, cookie, initUrl, referUrl, codeUrl and finalUrl are all
            // required; if one is missing, it and every later field stay at their defaults.
            if (carrier.has("verify")) {
                this.needsVerify = carrier.getBoolean("verify");
                this.needsCookie = carrier.getBoolean("cookie");
                this.initUrl = carrier.getString("initUrl");
                this.referUrl = carrier.getString("referUrl");
                this.codeUrl = carrier.getString("codeUrl");
                this.finalUrl = carrier.getString("finalUrl");
                // codeRegex is read only together with findCodeUrl, so it stays empty when
                // findCodeUrl is absent.
                if (carrier.has("findCodeUrl")) {
                    this.findCodeUrl = carrier.getBoolean("findCodeUrl");
                    this.codeRegex = carrier.getString("codeRegex");
                }
            }
        } catch (Exception e) {
            //JSONException
        }
    }

    public String getName() {
        return this.name;
    }

    public int getBGColor() {
        return this.bgColor;
    }

    public int getTextColor() {
        return this.txtColor;
    }

    public String getCode() {
        return this.code;
    }

    public String getPeference() {
        return this.preference;
    }

    public String getURL() {
        return this.url;
    }

    public int getLogo() {
        return this.resLogo;
    }

    public int getOrder() {
        return this.order;
    }

    /**
     * Returns null for carriers built by the non-JSON constructors unless setUrlCheck was called.
     */
    public String getUrlCheck() {
        return this.urlCheck;
    }

    public String getRegex() {
        return this.regex;
    }

    public boolean needsVerify() {
        return this.needsVerify;
    }

    public boolean needsCookie() {
        return this.needsCookie;
    }

    public boolean findCodeUrl() {
        return this.findCodeUrl;
    }

    public String getInitUrl() {
        return this.initUrl;
    }

    public String getReferUrl() {
        return this.referUrl;
    }

    public String getCodeRegex() {
        return this.codeRegex;
    }

    public String getCodeUrl() {
        return this.codeUrl;
    }

    public String getFinalUrl() {
        return this.finalUrl;
    }

    public void setUrlCheck(String urlCheck) {
        this.urlCheck = urlCheck;
    }

    public void setRegex(String regex) {
        this.regex = regex;
    }

    /**
     * Returns "ups", "ontrac", "ensenda", "dhl", "fedex", "usps" or "". The first passing test
     * wins, so the order matters: a 10-digit number is tried as DHL before FedEx or USPS. Input
     * too short for a prefix substring throws StringIndexOutOfBoundsException, which the catch
     * turns into "".
     */
    public static String autoDetect(String trackNum) {
        // Upper-casing matters because checkUPS and checkAlpha map only uppercase letters; spaces
        // and hyphens are dropped so "1z 12-34" is tested as "1Z1234".
        trackNum = trackNum.toUpperCase();
        trackNum = trackNum.replace(" ", "");
        trackNum = trackNum.replace("-", "");
        try {
            //UPS check
            if(trackNum.substring(0, 2).equals("1Z")
                    && Carrier.checkUPS(trackNum.substring(2))) {
                return "ups";
            }
            //Ontrac
            if (trackNum.substring(0, 1).equals("C") && Carrier.checkAlpha(trackNum)) {
                return "ontrac";
            }
            //Ensenda
            if (trackNum.substring(0, 3).equals("G2E") && Carrier.checkAlpha(trackNum)) {
                return "ensenda";
            }
            //DHL check
            if(Carrier.checkDHL(trackNum)) {
                return "dhl";
            }
            //Fedex check
            if(Carrier.checkFedex(trackNum)) {
                return "fedex";
            }
            //USPS basic
            if(Carrier.checkUSPS(trackNum)) {
                return "usps";
            }
            //USPS number entered without the "91" prefix
            if (Carrier.checkUSPS("91" + trackNum)) {
                return "usps";
            }
        } catch (Exception e) {
            //Index Out of Bounds
        }
        return "";
    }

    /**
     * Scans MAP_CARRIERS for the first carrier whose name matches exactly and returns its code, or
     * "" if none does; with duplicate names the map's iteration order decides.
     */
    public static String getCarrierCodeByName(String name) {
        Iterator<Map.Entry<String, Carrier>> iterator = Variables.MAP_CARRIERS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Carrier> entry = iterator.next();
            Carrier carrier = entry.getValue();
            if (carrier.getName().equals(name)) {
                return carrier.getCode();
            }
        }
        return "";
    }

    /**
     * Returns the array position of the first carrier whose order equals the argument, or -1.
     */
    public static int getCarrierIndex(int order) {
        int resultIndexVal = -1;
        for (int i = 0; i < Variables.carrierData.length; i++) {
            if (Variables.carrierData[i].getOrder() == order) {
                resultIndexVal = i;
                break;
            }
        }
        return resultIndexVal;
    }

    /**
     * Returns the matched carrier's order value, not its array position, or -1 when no name
     * matches.
     */
    public static int getCarrierIndexByName(String name) {
        int order = -1;
        for (int i = 0; i < Variables.carrierData.length; i++) {
            if (name.equals(Variables.carrierData[i].getName())) {
                order = Variables.carrierData[i].getOrder();
                break;
            }
        }
        return order;
    }

    /**
     * Like getCarrierIndexByName but matched on code; it returns the order value.
     */
    public static int getCarrierIndexByCode(String code) {
        int order = -1;
        for (int i = 0; i < Variables.carrierData.length; i++) {
            if (code.equals(Variables.carrierData[i].getCode())) {
                order = Variables.carrierData[i].getOrder();
                break;
            }
        }
        return order;
    }

    /**
     * Returns the array position of the first name match, or -1.
     */
    public static int getCarrierAlphaIndexByName(String name) {
        int position = -1;
        for (int i = 0; i < Variables.carrierData.length; i++) {
            if (name.equals(Variables.carrierData[i].getName())) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Returns the array position of the first code match, or -1.
     */
    public static int getCarrierAlphaIndexByCode(String code) {
        int position = -1;
        for (int i = 0; i < Variables.carrierData.length; i++) {
            if (code.equals(Variables.carrierData[i].getCode())) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Any length other than 12 or 15 gives false, and so does any non-digit character, through the
     * NumberFormatException catch.
     */
    private static boolean checkFedex(String trackNum) {
        try {
            int[] fxWeight = {1, 3, 7};
            int checkTemp = 0;
            boolean returnVal = true;
            // For 12 digits, weights 1, 3, 7 repeat leftward from the digit before the check
            // digit. The sum mod 11 must equal the last digit; a remainder of 10 gives a check
            // digit of 0.
            if (trackNum.length() == 12) {
                int checkVal = 0;
                // Example "000000000206": index 10 holds 0 with weight 1 and index 9 holds 2 with
                // weight 3, so the sum is 6. Then 6 % 11 % 10 = 6 matches the final digit.
                for (int check = 10; check >= 0; check--) {
                    int mod3 = checkTemp % 3;
                    checkVal += Integer.parseInt(trackNum.substring(check, check + 1)) * fxWeight[mod3];
                    checkTemp++;
                }
                int checkFinal = Integer.parseInt(trackNum.substring(11));
                if (checkFinal == (checkVal % 11) % 10) {
                    returnVal = true;
                } else {
                    returnVal = false;
                }
            } else if (trackNum.length() == 15) {
                int oddSum = 0;
                int evenSum = 0;
                // The loop starts at index 13 with checkTemp 0, so the digit just left of the
                // check digit goes into evenSum, weighted 3, and the weights alternate leftward
                // from there.
                for (int check = (trackNum.length() - 2); check >= 0; check--) {
                    if (checkTemp % 2 == 0) {
                        evenSum += Integer.parseInt(trackNum.substring(check, check + 1));
                    } else {
                        oddSum += Integer.parseInt(trackNum.substring(check, check + 1));
                    }
                    checkTemp++;
                }
                int totalSum = (oddSum + (evenSum * 3));
                // Rounds totalSum up to a multiple of 10 (Java division truncates): 47 gives 50
                // and check 3, 50 stays 50 and gives check 0, and a total of 0 gives 10, which no
                // single digit matches.
                int sumFinal = (((totalSum - 1) / 10) + 1) * 10;
                int checkFinal15 = sumFinal - totalSum;
                if (checkFinal15 == Integer.parseInt(trackNum.substring((trackNum.length() - 1)))) {
                    returnVal = true;
                } else {
                    returnVal = false;
                }
            } else {
                returnVal = false;
            }

            return returnVal;
        } catch (Exception e) {
            //Number format exception
            return false;
        }
    }

    /**
     * Only 10-character input can pass; the first nine characters are parsed as a double and the
     * last as the check digit.
     */
    private static boolean checkDHL(String trackNum) {
        try {
            int remainder = 0;
            if (trackNum.length() == 10) {
                // The first nine digits are taken mod 7: 123456789 leaves 1, so 1234567891 passes.
                int base7 = (int) (Double.parseDouble(trackNum.substring(0, 9)) / 7);
                remainder = (int) (Double.parseDouble(trackNum.substring(0, 9)) - (base7 * 7.0));
                // The remainder runs from 0 to 6, so numbers ending in 7, 8 or 9 never pass.
                if (remainder == Integer.parseInt(trackNum.substring(trackNum.length() - 1))) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            //Number format exception
            return false;
        }
    }

    /**
     * Accepts any length of 20 or more with no upper bound; every character must be a digit or the
     * catch returns false.
     */
    private static boolean checkUSPS(String trackNum) {
        try {
            if (trackNum.length() >= 20) {
                int length = trackNum.length();
                int oddSum = 0;
                int evenSum = 0;
                int factor = 0;

                // The weights are counted from the right, so the "91" prefix added in autoDetect
                // leaves the weights of the existing digits unchanged.
                for (int i = (length - 2); i >= 0; i--) {
                    if (factor % 2 == 0) {
                        evenSum += Integer.parseInt(trackNum.substring(i, i + 1));
                    } else {
                        oddSum += Integer.parseInt(trackNum.substring(i, i + 1));
                    }
                    factor++;
                }

                int sumCheck = (evenSum * 3) + oddSum;
                // Same rounding as the 15-digit FedEx branch: it gives the next multiple of 10 at
                // or above a positive sum.
                int sumCheckMax = (((sumCheck - 1) / 10) + 1) * 10;
                int sumCheckFinal = Integer.parseInt(trackNum.substring(length - 1));

                // These debug lines are written for every candidate whose digits all parse,
                // including the "91"-prefixed retry.
                Log.d("PackageBuddyCarrier", "evenSum=" + evenSum + ", oddSum=" + oddSum);
                Log.d("PackageBuddyCarrier", "sum=" + sumCheck + ", max=" + sumCheckMax + ", check=" + sumCheckFinal);
                Log.d("PackageBuddyCarrier", "check1=" + (10 - sumCheck % 10) + ", check2=" + (sumCheckMax - sumCheck));
                // A sum of 47 expects check digit 3. When the weighted sum is already a multiple
                // of 10, the third clause expects check digit 0.
                if (sumCheckFinal == (10 - sumCheck % 10)
                        || sumCheckFinal == (sumCheckMax - sumCheck)
                        || ((sumCheck % 10) == 0 && sumCheckFinal == 0)) {
                    return true;
                }
            }

            return false;
        } catch (Exception e) {
            //Number format exception
            return false;
        }
    }

    private static boolean checkAlpha(String trackNum) {
        String trackNumTemp = trackNum.replace("A", "2");
        trackNumTemp = trackNumTemp.replace("B", "3");
        trackNumTemp = trackNumTemp.replace("C", "4");
        trackNumTemp = trackNumTemp.replace("D", "5");
        trackNumTemp = trackNumTemp.replace("E", "6");
        trackNumTemp = trackNumTemp.replace("F", "7");
        trackNumTemp = trackNumTemp.replace("G", "8");
        trackNumTemp = trackNumTemp.replace("H", "9");
        trackNumTemp = trackNumTemp.replace("I", "0");
        trackNumTemp = trackNumTemp.replace("J", "1");
        trackNumTemp = trackNumTemp.replace("K", "2");
        trackNumTemp = trackNumTemp.replace("L", "3");
        trackNumTemp = trackNumTemp.replace("M", "4");
        trackNumTemp = trackNumTemp.replace("N", "5");
        trackNumTemp = trackNumTemp.replace("O", "6");
        trackNumTemp = trackNumTemp.replace("P", "7");
        trackNumTemp = trackNumTemp.replace("Q", "8");
        trackNumTemp = trackNumTemp.replace("R", "9");
        trackNumTemp = trackNumTemp.replace("S", "0");
        trackNumTemp = trackNumTemp.replace("T", "1");
        trackNumTemp = trackNumTemp.replace("U", "2");
        trackNumTemp = trackNumTemp.replace("V", "3");
        trackNumTemp = trackNumTemp.replace("W", "4");
        trackNumTemp = trackNumTemp.replace("X", "5");
        trackNumTemp = trackNumTemp.replace("Y", "6");
        trackNumTemp = trackNumTemp.replace("Z", "7");
        int sum = 0;
        try {
            // The digits before the final one are summed, and that total mod 10 is compared to
            // the final digit.
            for (int i = 0; i < trackNumTemp.length() - 1; i++) {
                sum += Integer.parseInt(trackNumTemp.substring(i, i + 1));
            }
            // Example "C1230" becomes "41230", and 4+1+2+3 = 10 with 10 % 10 = 0 matches the final
            // 0. An empty string throws on substring(-1) and returns false.
            if ((sum % 10) == Integer.parseInt(trackNumTemp.substring(trackNumTemp.length() - 1))) {
                return true;
            }
            return false;
        } catch (Exception e) {
            //Number format exception
            return false;
        }
    }

    /**
     * Uses the same letter-to-digit mapping as checkAlpha, but only exactly 16 characters can
     * pass.
     */
    private static boolean checkUPS(String trackNum) {
        //Replace alphabets with numbers
        String trackNumTemp = trackNum.replace("A", "2");
        trackNumTemp = trackNumTemp.replace("B", "3");
        trackNumTemp = trackNumTemp.replace("C", "4");
        trackNumTemp = trackNumTemp.replace("D", "5");
        trackNumTemp = trackNumTemp.replace("E", "6");
        trackNumTemp = trackNumTemp.replace("F", "7");
        trackNumTemp = trackNumTemp.replace("G", "8");
        trackNumTemp = trackNumTemp.replace("H", "9");
        trackNumTemp = trackNumTemp.replace("I", "0");
        trackNumTemp = trackNumTemp.replace("J", "1");
        trackNumTemp = trackNumTemp.replace("K", "2");
        trackNumTemp = trackNumTemp.replace("L", "3");
        trackNumTemp = trackNumTemp.replace("M", "4");
        trackNumTemp = trackNumTemp.replace("N", "5");
        trackNumTemp = trackNumTemp.replace("O", "6");
        trackNumTemp = trackNumTemp.replace("P", "7");
        trackNumTemp = trackNumTemp.replace("Q", "8");
        trackNumTemp = trackNumTemp.replace("R", "9");
        trackNumTemp = trackNumTemp.replace("S", "0");
        trackNumTemp = trackNumTemp.replace("T", "1");
        trackNumTemp = trackNumTemp.replace("U", "2");
        trackNumTemp = trackNumTemp.replace("V", "3");
        trackNumTemp = trackNumTemp.replace("W", "4");
        trackNumTemp = trackNumTemp.replace("X", "5");
        trackNumTemp = trackNumTemp.replace("Y", "6");
        trackNumTemp = trackNumTemp.replace("Z", "7");
        int sum = 0;
        try {
            if (trackNumTemp.length() == 16) {
                // All 16 characters are summed, the final one included, and those at even 1-based
                // positions count double. Example "0000000000000073": the 15th character adds 7,
                // the 16th adds 3*2 = 6, and 13 % 10 = 3 matches the final 3.
                for (int i = 0; i < trackNumTemp.length(); i++) {
                    if ((i + 1) % 2 == 0) {
                        sum += (Integer.parseInt(trackNumTemp.substring(i, i + 1)) * 2);
                    } else {
                        sum += Integer.parseInt(trackNumTemp.substring(i, i + 1));
                    }

                }
                if ((sum % 10) == Integer.parseInt(trackNumTemp.substring(trackNumTemp.length() - 1))) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            //Number format exception
            return false;
        }
    }
}
