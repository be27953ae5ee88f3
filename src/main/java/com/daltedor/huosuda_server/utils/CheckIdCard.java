package com.daltedor.huosuda_server.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Checks an 18-digit Chinese resident ID number: 17 digits, a real birth date (yyyyMMdd at
 * positions 7-14, not in the future) and the check digit of GB 11643.
 */
public class CheckIdCard {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /** "" (the literal, callers compare with ==) when the number is valid, else the reason. */
    public static String IDCardValidate(String idCard) {
        if (idCard == null || idCard.length() != 18) {
            return "身份证号码长度应该为18位";
        }
        String body = idCard.substring(0, 17);
        if (!body.matches("\\d{17}")) {
            return "身份证号码前17位应都为数字";
        }
        String birth = idCard.substring(6, 14);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Non-lenient parsing rejects impossible dates such as 20230230 instead of rolling them
        // over.
        format.setLenient(false);
        try {
            Date date = format.parse(birth);
            // Birth dates in the future or before 1900 fail.
            if (date.after(new Date()) || Integer.parseInt(birth.substring(0, 4)) < 1900) {
                return "身份证生日不在有效范围";
            }
        } catch (ParseException e) {
            return "身份证生日无效";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Digit i times weight i, summed over the first 17 characters.
            sum += (body.charAt(i) - '0') * WEIGHTS[i];
        }
        // sum % 11 indexes CHECK_CODES: a remainder of 2 requires 'X', and 0 requires '1'.
        char check = CHECK_CODES.charAt(sum % 11);
        // toUpperCase accepts a lowercase x as the check character.
        if (Character.toUpperCase(idCard.charAt(17)) != check) {
            return "身份证无效，不是合法的身份证号码";
        }
        // Return this literal unchanged, since callers compare it by reference.
        return "";
    }
}
