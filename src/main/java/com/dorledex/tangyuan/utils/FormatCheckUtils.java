package com.dorledex.tangyuan.utils;

public class FormatCheckUtils {
    /** A mainland mobile number: 11 digits, starting with 1. */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }
}
