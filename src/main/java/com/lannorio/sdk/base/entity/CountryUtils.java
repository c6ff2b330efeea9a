/*
 * Telephone country calling codes by ISO country code.
 */
package com.lannorio.sdk.base.entity;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CountryUtils {

    /**
     * Flat pairs: each even index holds an ISO code and the next index holds its calling code, so
     * index 0 "US" goes with index 1 "+1". Several countries can share a calling code.
     */
    private static final String[] CODES = {
            "US", "+1", "CA", "+1", "RU", "+7", "KZ", "+7", "EG", "+20", "ZA", "+27", "GR", "+30", "NL", "+31",
            "BE", "+32", "FR", "+33", "ES", "+34", "PT", "+351", "IE", "+353", "FI", "+358", "HU", "+36",
            "IT", "+39", "RO", "+40", "CH", "+41", "AT", "+43", "GB", "+44", "DK", "+45", "SE", "+46",
            "NO", "+47", "PL", "+48", "DE", "+49", "PE", "+51", "MX", "+52", "AR", "+54", "BR", "+55",
            "CL", "+56", "CO", "+57", "VE", "+58", "MY", "+60", "AU", "+61", "ID", "+62", "PH", "+63",
            "NZ", "+64", "SG", "+65", "TH", "+66", "JP", "+81", "KR", "+82", "VN", "+84", "CN", "+86",
            "TR", "+90", "IN", "+91", "PK", "+92", "IR", "+98", "HK", "+852", "MO", "+853", "TW", "+886",
            "UA", "+380", "BY", "+375", "IL", "+972", "AE", "+971", "SA", "+966", "CZ", "+420"
    };

    private static final Map<String, String> MAP = new HashMap<String, String>();

    static {
        for (int i = 0; i < CODES.length; i += 2) {
            // Relies on CODES having an even length, so CODES[i + 1] always exists.
            MAP.put(CODES[i], CODES[i + 1]);
        }
    }

    /**
     * "US" or "us" gives "+1"; an unknown country gives "".
     */
    public static String getCode(String country) {
        // Locale.US keeps the upper-casing independent of the device locale; in a Turkish locale
        // "in" would become "İN" and would not be found. A null country throws
        // NullPointerException.
        String code = MAP.get(country.toUpperCase(Locale.US));
        return code == null ? "" : code;
    }
}
