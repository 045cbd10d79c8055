/*
 * Static state shared across the app's screens, plus an MD5 helper. keepProfile copies the
 * signed-in customer's name, permission flags and month, year and city lists into public static
 * fields. Other screens read those fields directly; for example, the request screen picks a city
 * from cityList by a stored index. md5 returns a 32-character lowercase hex digest and is used for
 * request signatures.
 */
package dev.raldeto.app.utility;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import dev.raldeto.app.model.UserProfile;

public class HashUtils {

    public static boolean isStateLoaded;
    public static boolean isCitiesLoaded;

    public static String state;
    public static String cities;

    public static ArrayList<String> stateList;
    public static ArrayList<String> areaList;
    public static ArrayList<String> cityList;
    public static ArrayList<String> brandList;
    public static ArrayList<String> itemList;
    public static ArrayList<String> monthList;
    public static ArrayList<String> yearList;

    public static String firmName;
    public static String fullName;
    public static boolean allowNonMovingGood;
    public static boolean allowPostJob;
    public static boolean companyManagementEnabled;


    public static boolean isAreaLoaded;
    public static String area;


    /**
     * Keeps the signed-in customer's profile under the names the screens read. Each list is
     * replaced by a new ArrayList rather than cleared.
     */
    public static void keepProfile(UserProfile profile) {
        firmName = profile.getFirmName();
        fullName = profile.getFullName();
        // Boolean.TRUE.equals maps a null flag in the profile to false instead of failing on
        // unboxing.
        allowNonMovingGood = Boolean.TRUE.equals(profile.getAllowNonMovingGood());
        allowPostJob = Boolean.TRUE.equals(profile.getAllowPostJob());
        companyManagementEnabled = Boolean.TRUE.equals(profile.getIsSupplier());
        monthList = new ArrayList<>(profile.getExpMonths());
        yearList = new ArrayList<>(profile.getExpYears());
        cityList = new ArrayList<>(profile.getCities());
    }

    public static String md5(String input) throws NoSuchAlgorithmException {
        String md5 = null;

        // A null input gives a null hash rather than an exception. Callers that concatenate
        // strings never pass null.
        if(null == input ) return null;

        //Create MessageDigest object for MD5
        MessageDigest digest = MessageDigest.getInstance("MD5");

        //Update input string in message digest
        digest.update(input.getBytes());

        //Converts message digest value in base 16 (hex)
        md5 = new BigInteger(1, digest.digest()).toString(16);

        // BigInteger drops leading zero nibbles; a digest starting with byte 0x0a prints 31
        // characters and gets one '0' back to reach 32.
        while (md5.length() < 32) {
            md5 = "0" + md5;
        }

        return md5;
    }
}
