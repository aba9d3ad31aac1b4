package com.renvozo.library.chic.camera.state;

import android.text.TextUtils;

import com.renvozo.chic.appconfig.AppSwitches;
import com.renvozo.library.chic.camera.engine.CalendarFormatter;
import com.renvozo.library.util.Debug.Debug;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ArTextUtil {
    private static String replaceTimeTokens(String patternOri) {
        if (AppSwitches.INSTANCE.isNetEnvironmentFlag()) {
            Debug.s("MTEETextUtil", "getARInfoTextFromPattern ori type = " + patternOri);
        }

        // Returns "" for an empty template or one without the separator, which sends formatArText
        // to its whole-template fallback.
        if (TextUtils.isEmpty(patternOri)) {
            return "";
        }

        String pattern = patternOri;
        if (!pattern.contains("&&&")) {
            return "";
        }

        String[] patternSplit = pattern.split("&&&");
        for (int i = 0; i < patternSplit.length; i++) {
            String templateTime = patternSplit[i].trim();
            // Each call builds a fresh Date, so pieces of one template may be formatted at
            // slightly different instants.
            String replaceStr = formatNow(templateTime);
            // A trimmed piece is replaced within its own piece only if it starts with TIME_ and is
            // a known token. Unknown pieces make formatNow return null and are left as written.
            if (templateTime.startsWith("TIME_") && replaceStr != null) {
                // Replacing inside the untrimmed piece keeps the spaces around a token: "Hi &&&
                // TIME_BASE_5" becomes "Hi ", then " ", then the current two-digit hour.
                patternSplit[i] = patternSplit[i].replace(templateTime, replaceStr);
            }
        }
        pattern = TextUtils.join("&&&", patternSplit);

        pattern = pattern.replace("&&&", "");

        if (AppSwitches.INSTANCE.isNetEnvironmentFlag()) {
            Debug.s("MTEETextUtil", "getARInfoTextFromPattern value = " + pattern);
        }
        return pattern;
    }

    /**
     * Example: "TIME_BASE_1" has no separator, so replaceTimeTokens returns "" and the fallback
     * formats the four-digit year; "hello" falls through to null.
     */
    public static String formatArText(String patternOri) {
        String pattern = replaceTimeTokens(patternOri);
        if (!TextUtils.isEmpty(pattern)) {
            return pattern;
        }

        return formatNow(patternOri);
    }

    /**
     * Maps the two-digit month from the default-locale "MM" format to its Chinese name, for
     * example "03" to 三月; any other text is returned as formatted.
     */
    private static String formatChineseMonth(Date date) {
        String currentIndex = new SimpleDateFormat("MM", Locale.getDefault()).format(date);
        switch (currentIndex) {
            case "01":
                return "一月";
            case "02":
                return "二月";
            case "03":
                return "三月";
            case "04":
                return "四月";
            case "05":
                return "五月";
            case "06":
                return "六月";
            case "07":
                return "七月";
            case "08":
                return "八月";
            case "09":
                return "九月";
            case "10":
                return "十月";
            case "11":
                return "十一月";
            case "12":
                return "十二月";
            default:
                return currentIndex;
        }
    }

    public static String formatNow(String pattern) {
        return formatTimePattern(new Date(), pattern);
    }

    /**
     * Calendar.getInstance and each SimpleDateFormat use the default time zone, so the Calendar
     * path and the pattern path read the same local date.
     */
    public static String formatTimePattern(final Date date, final String patternOri) {
        // Fallback pattern for cases that change only the locale or nothing, such as TIME_BASE_36.
        String pattern = "yyyy-MM-dd";
        Locale locale = Locale.getDefault();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        switch (patternOri) {
            case "TIME_BASE_67":
                // Calendar.DATE is the day of month with no zero padding, giving "7" where
                // TIME_BASE_3 gives "07".
                return String.valueOf(calendar.get(Calendar.DATE));
            case "TIME_BASE_66":
                pattern = "HH:mm:ss";
                locale = Locale.ENGLISH;
                break;
            case "TIME_BASE_65":
                pattern = "yyyy年";
                break;
            case "TIME_BASE_64":
                pattern = "MM月dd日";
                locale = Locale.ENGLISH;
                break;
            case "TIME_BASE_63":
                pattern = "MMM.dd";
                locale = Locale.ENGLISH;
                break;
            case "TIME_BASE_62":
                // Chinese full weekday name; unlike the other direct returns of weekday or month
                // names, this one is not upper-cased.
                return new SimpleDateFormat("EEEE", Locale.CHINESE).format(date);
            case "TIME_BASE_61":
                return new SimpleDateFormat("EEE", Locale.ENGLISH).format(date).toUpperCase();
            case "TIME_BASE_60":
                pattern = "MMM";
                locale = Locale.ENGLISH;
                break;
            case "TIME_BASE_58":
                pattern = "MM.dd";
                break;
            case "TIME_BASE_57":
                pattern = "MM/dd";
                break;
            case "TIME_BASE_56":
                pattern = "yyyy/MM";
                break;
            case "TIME_BASE_55":
                pattern = "dd.MM.yyyy";
                break;
            case "TIME_BASE_54":
                // Day comes before month here, unlike TIME_BASE_14.
                pattern = "yyyyddMM";
                break;
            case "TIME_BASE_36":
                // 使用默认格式 yyyy-MM-dd
                break;
            case "TIME_BASE_31":
                return new SimpleDateFormat("MMMM", Locale.ENGLISH).format(date).toUpperCase();
            case "TIME_BASE_30":
                pattern = "MMMM";
                locale = Locale.ENGLISH;
                break;
            case "TIME_BASE_29":
                return new SimpleDateFormat("EEEE", Locale.ENGLISH).format(date).toUpperCase();
            case "TIME_BASE_28":
                pattern = "EEEE";
                locale = Locale.ENGLISH;
                break;
            case "TIME_BASE_27":
                // Calendar.MONTH counts from 0, so the +1 turns March from 2 into "3"; unlike
                // TIME_BASE_2, there is no padding.
                return String.valueOf(calendar.get(Calendar.MONTH) + 1);
            case "TIME_BASE_25":
                // Chinese characters are not pattern letters, so the month name stays literal and
                // only dd is formatted, giving the Chinese month, a space and the two-digit day.
                pattern = String.format(locale, "%s dd", formatChineseMonth(date));
                break;
            case "TIME_BASE_24":
                try {
                    // The formatter's text becomes the SimpleDateFormat pattern, so any ASCII
                    // letters in it act as pattern letters; if building it throws, the yyyy-MM-dd
                    // default is kept.
                    pattern = new CalendarFormatter(calendar).toString();
                } catch (Exception ignored) {
                }
                break;
            case "TIME_BASE_23":
                pattern = "EEEE HH:mm:ss";
                locale = Locale.ENGLISH;
                break;
            case "TIME_BASE_22":
                pattern = "MMM dd yyyy";
                locale = Locale.ENGLISH;
                break;
            case "TIME_BASE_21":
                pattern = "aHH:mm:ss";
                // The English AM/PM marker is rewritten with dots, so an afternoon 13:05:09
                // becomes "P.M.13:05:09".
                return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date).replace("AM", "A.M.").replace("PM", "P.M.");
            case "TIME_BASE_20":
                // Twelve-hour clock with a marker, such as "01:05 PM", where TIME_BASE_19 gives
                // the 24-hour "13:05".
                pattern = "hh:mm a";
                locale = Locale.ENGLISH;
                break;
            case "TIME_BASE_19":
                pattern = "HH:mm";
                break;
            case "TIME_BASE_18":
                pattern = "a HH:mm MMM dd yyyy";
                locale = Locale.ENGLISH;
                break;
            case "TIME_BASE_17":
                pattern = "yyyy-MM-dd HH:mm";
                break;
            case "TIME_BASE_16":
                pattern = "MM/dd/yyyy";
                break;
            case "TIME_BASE_15":
                pattern = "yy MM dd";
                break;
            case "TIME_BASE_14":
                pattern = "yyyy MM dd";
                break;
            case "TIME_BASE_13":
                pattern = "yyyy.MM.dd";
                break;
            case "TIME_BASE_12":
                pattern = "yyyy/MM/dd";
                break;
            case "TIME_BASE_11":
                locale = Locale.ENGLISH;
                return new SimpleDateFormat("MMM", locale).format(date).toUpperCase();
            case "TIME_BASE_10":
                pattern = "EEE";
                locale = Locale.ENGLISH;
                break;
            case "TIME_BASE_9":
            case "TIME_BASE_8":
                // Both tokens give only the English AM/PM marker.
                pattern = "a";
                locale = Locale.ENGLISH;
                break;
            case "TIME_BASE_7":
                pattern = "ss";
                break;
            case "TIME_BASE_6":
                pattern = "mm";
                break;
            case "TIME_BASE_5":
                pattern = "HH";
                break;
            case "TIME_BASE_4":
                // hh is the twelve-hour hour 01-12, while TIME_BASE_5 uses HH for 00-23.
                pattern = "hh";
                break;
            case "TIME_BASE_3":
                pattern = "dd";
                break;
            case "TIME_BASE_2":
                pattern = "MM";
                break;
            case "TIME_BASE_1":
                pattern = "yyyy";
                break;
            // Returning null here, not the default format, is what lets formatArText return null
            // for a template that is neither split by separators nor a known token.
            default:
                return null;
        }

        return new SimpleDateFormat(pattern, locale).format(date);
    }
}
