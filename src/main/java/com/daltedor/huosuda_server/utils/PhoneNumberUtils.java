package com.daltedor.huosuda_server.utils;

import java.util.regex.Pattern;

public class PhoneNumberUtils {
    private static final PhoneNumberUtils INSTANCE = new PhoneNumberUtils();
    /** A Chinese mobile number: 11 digits starting 13-19. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** A Chinese fixed-line number: area code 0xx or 0xxx, optional '-', then 7 or 8 digits. */
    private static final Pattern PHONE = Pattern.compile("^0\\d{2,3}-?\\d{7,8}$");

    public static PhoneNumberUtils getInstance() {
        return INSTANCE;
    }

    public boolean isMobile(String number) {
        // Null gives false. The whole text must match, so spaces or a +86 prefix fail.
        return number != null && MOBILE.matcher(number).matches();
    }

    /** Whether the number is a fixed-line (not mobile) number. */
    public boolean isPhone(String number) {
        // Mobile numbers never match, since they start with 1, not 0.
        return number != null && PHONE.matcher(number).matches();
    }
}
