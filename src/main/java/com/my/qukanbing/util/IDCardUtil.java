package com.my.qukanbing.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 18位居民身份证号：校验、年龄、性别
 */
public class IDCardUtil {
    /**
     * Weights apply to the first 17 digits. The weighted sum % 11 indexes CHECK_CODES, so a
     * remainder of 2 requires a final X.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /** 出生日期有效且校验位正确 */
    public static boolean isIDCard(String idCard) {
        // The format is checked first, so the charAt and substring calls below stay in range.
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        // The strict parse rejects impossible dates such as 19900230, and a birth date in the
        // future also fails.
        Date birthday = getBirthday(idCard);
        if (birthday == null || birthday.after(new Date())) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(idCard.charAt(17));
    }

    /** 周岁，号码无法解析时返回0 */
    public static int getAge(String idCard) {
        // Unlike isIDCard, this needs only 14 characters with a parsable date; the check digit is
        // not verified.
        Date birthday = getBirthday(idCard);
        if (birthday == null) {
            return 0;
        }
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // Subtract one year when this year's birthday has not come yet, e.g. born in August and
        // asked in July.
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        // A future birth date gives a negative difference, which is clamped to 0.
        return Math.max(age, 0);
    }

    /** "1" 男，"0" 女（第17位奇数为男），无法解析时返回 null */
    public static String getSex(String idCard) {
        // The 17th character is at index 16.
        if (idCard == null || idCard.length() < 17 || !Character.isDigit(idCard.charAt(16))) {
            return null;
        }
        return (idCard.charAt(16) - '0') % 2 == 1 ? "1" : "0";
    }

    private static Date getBirthday(String idCard) {
        if (idCard == null || idCard.length() < 14) {
            return null;
        }
        // A new formatter on each call, because SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        format.setLenient(false);
        try {
            return format.parse(idCard.substring(6, 14));
        } catch (ParseException e) {
            return null;
        }
    }
}
