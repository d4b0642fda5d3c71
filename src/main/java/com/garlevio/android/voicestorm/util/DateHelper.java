/*
 * Holds locale- and time-zone-aware formatters for dates, times and relative times, shared as
 * static state by the outer class and its nested formatter classes. setLocale creates every
 * formatter and then reapplies any stored time zone. setTimeZone and setUserTimeZone store a zone
 * and push it into all the formatters once they exist. The formatter fields are null until
 * setLocale runs, so it must be called before the formatting methods. Relative strings come from
 * plural resources chosen by the size and direction of a time difference, with an absolute date as
 * the fallback.
 */
package com.garlevio.android.voicestorm.util;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.garlevio.dsapi.v1.type.DsApiUser;
import com.voicestorm.fiestanews.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import static android.text.format.DateUtils.DAY_IN_MILLIS;
import static android.text.format.DateUtils.HOUR_IN_MILLIS;
import static android.text.format.DateUtils.MINUTE_IN_MILLIS;
import static android.text.format.DateUtils.SECOND_IN_MILLIS;

public class DateHelper {
    /**
     * Formats an elapsed millisecond count as a time of day. The static block fixes it to GMT so
     * that no local offset is added.
     */
    private static DateFormat gmtTimeFormat = DateFormat.getTimeInstance();
    private static DateFormat dateFormat;
    private static DateFormat timeFormat;
    /**
     * The last zone passed to setTimeZone, kept so that setLocale can reapply it to the new
     * formatters. While it is null, each formatter keeps the device default zone.
     */
    private static TimeZone timeZone;

    static {
        gmtTimeFormat.setTimeZone(TimeZone.getTimeZone("gmt"));
    }

    public static void setLocale(@NonNull Locale locale) {
        ScheduledDateFormat.dateFormat = DateFormat.getDateInstance(DateFormat.LONG, locale);
        ScheduledDateFormat.monthDayFormat = new SimpleDateFormat("MMM d", locale);
        ScheduledDateFormat.timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, locale);
        ScheduledDateFormat.weekdayFormat = new SimpleDateFormat("EEE", locale);

        DateTimeText.dateFormat = new SimpleDateFormat("hh:mm a, MMM dd", locale);

        ShortDateFormat.dateFormat = DateFormat.getDateInstance(DateFormat.LONG, locale);

        RelativeTimeFormat.dateFormat = DateFormat.getDateInstance(DateFormat.LONG, locale);
        RelativeTimeFormat.timeFormat = DateFormat.getTimeInstance(DateFormat.LONG, locale);

        // Traditional Chinese (a locale string containing "Hant") and Japanese use the locale's
        // LONG date and time styles. All other locales use fixed month-day-year and 12-hour
        // patterns with localized month and AM/PM names.
        if ((locale.getLanguage().startsWith("zh") && locale.toString().contains("Hant")) ||
                locale.getLanguage().startsWith("ja")) {
            dateFormat = DateFormat.getDateInstance(DateFormat.LONG, locale);
            timeFormat = DateFormat.getTimeInstance(DateFormat.LONG, locale);
        } else {
            dateFormat = new SimpleDateFormat("MMM dd, yyyy", locale);
            timeFormat = new SimpleDateFormat("hh:mm a", locale);
        }

        LiveStreamDateFormat.dateFormat = DateFormat.getDateInstance(DateFormat.LONG, locale);
        LiveStreamDateFormat.timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, locale);
        LiveStreamDateFormat.shortDateFormat = new SimpleDateFormat("MMM dd", locale);

        // Preserve time zone setting when locale changes.
        // The previous setting won't be saved when new DateFormat instances are first created.
        applyTimeZone(timeZone);
    }

    private static void applyTimeZone(TimeZone timeZone) {
            // Only ScheduledDateFormat.dateFormat is checked because setLocale assigns all these
            // formatters together. A zone set before setLocale is stored and applied later by
            // setLocale.
            if (ScheduledDateFormat.dateFormat != null && timeZone != null) {
            ScheduledDateFormat.dateFormat.setTimeZone(timeZone);
            ScheduledDateFormat.monthDayFormat.setTimeZone(timeZone);
            ScheduledDateFormat.timeFormat.setTimeZone(timeZone);
            ScheduledDateFormat.weekdayFormat.setTimeZone(timeZone);
            DateTimeText.dateFormat.setTimeZone(timeZone);
            ShortDateFormat.dateFormat.setTimeZone(timeZone);
            RelativeTimeFormat.dateFormat.setTimeZone(timeZone);
            RelativeTimeFormat.timeFormat.setTimeZone(timeZone);
            dateFormat.setTimeZone(timeZone);
            timeFormat.setTimeZone(timeZone);
            LiveStreamDateFormat.dateFormat.setTimeZone(timeZone);
            LiveStreamDateFormat.timeFormat.setTimeZone(timeZone);
            LiveStreamDateFormat.shortDateFormat.setTimeZone(timeZone);
        }
    }

    public static void setTimeZone(TimeZone timeZone) {
        DateHelper.timeZone = timeZone;
        applyTimeZone(DateHelper.timeZone);
    }

    /**
     * An empty or missing zone id leaves the current setting unchanged. An id that TimeZone does
     * not recognise resolves to GMT.
     */
    public static void setUserTimeZone(@NonNull DsApiUser user) {
        if (!TextUtils.isEmpty(user.timeZone)) {
            setTimeZone(TimeZone.getTimeZone(user.timeZone));
        }
    }

    @NonNull
    public static Calendar getCalendar() {
        Calendar cal = Calendar.getInstance(LanguageUtils.getOverrideLocale());
        if (DateHelper.timeZone != null) {
            cal.setTimeZone(DateHelper.timeZone);
        }
        return cal;
    }

    /**
     * Gives relative wording only for past and future times less than a day away; anything a day
     * or more away is formatted as an absolute date by dateFormat.
     */
    public static CharSequence getRelativeTimeString(Context context, long time) {
        return buildRelativeTime(context, time, System.currentTimeMillis(), SECOND_IN_MILLIS, 524292, false, false);
    }

    /**
     * Also uses days for larger gaps and "left" wording for future times, so it never falls back
     * to an absolute date.
     */
    public static CharSequence getRelativeTimeLeftString(Context context, long time) {
        return buildRelativeTime(context, time, System.currentTimeMillis(), SECOND_IN_MILLIS, 524292, true, true);
    }

    /**
     * Picks the largest unit below the difference: seconds under a minute, minutes under an hour,
     * hours under a day, then days if showDays is set, otherwise an absolute date. The threshold
     * rules out units below it, and SECOND_IN_MILLIS allows them all. Example: a time 90 minutes
     * ago gives diff 5,400,000 ms, which is under a day but not under an hour, so duration is 1
     * with num_hours_ago. Divisions truncate, so 119 seconds reads as 1 minute.
     */
    private static CharSequence buildRelativeTime(Context context, long time, long now, long threshold, int flags, boolean showDays, boolean showRelativeTimeLeft) {
        long duration;
        int formatId;

        Resources resources = context.getResources();

        // A time equal to now counts as past, so a zero difference gives the seconds-ago form with
        // 0.
        boolean past = (now >= time);
        long diff = Math.abs(now - time);
        if (diff < MINUTE_IN_MILLIS && threshold < MINUTE_IN_MILLIS) {
            duration = diff / SECOND_IN_MILLIS;
            if (past) {
                formatId = R.plurals.num_seconds_ago;
            } else if (showRelativeTimeLeft) {
                formatId = R.plurals.num_seconds_left;
            } else {
                formatId = R.plurals.in_num_seconds;
            }
        } else if (diff < HOUR_IN_MILLIS && threshold < HOUR_IN_MILLIS) {
            duration = diff / MINUTE_IN_MILLIS;
            if (past) {
                formatId = R.plurals.num_minutes_ago;
            } else if (showRelativeTimeLeft) {
                formatId = R.plurals.num_minutes_left;
            } else {
                formatId = R.plurals.in_num_minutes;
            }
        } else if (diff < DAY_IN_MILLIS && threshold < DAY_IN_MILLIS) {
            duration = diff / HOUR_IN_MILLIS;
            if (past) {
                formatId = R.plurals.num_hours_ago;
            } else if (showRelativeTimeLeft) {
                formatId = R.plurals.num_hours_left;
            } else {
                formatId = R.plurals.in_num_hours;
            }
        } else if (showDays) {
            duration = diff / DAY_IN_MILLIS;
            if (past) {
                formatId = R.plurals.num_days_ago;
            } else if (showRelativeTimeLeft) {
                formatId = R.plurals.num_days_left;
            } else {
                formatId = R.plurals.in_num_days;
            }
        } else {
            return dateFormat.format(time);
        }

        // The int cast selects the plural form, and the long value is the number inserted into the
        // string.
        return resources.getQuantityString(formatId, (int) duration, duration);
    }

    /**
     * Example: 3,725,000 ms is 1 hour, 2 minutes and 5 seconds after the epoch, so it formats as
     * 1:02:05 in the default locale's time style.
     */
    public static String formatTime(long elapsed) {
        Date date = new Date(elapsed);
        return gmtTimeFormat.format(date);
    }

    /**
     * Formats whole seconds and zero-padded milliseconds, so 61,005 gives "61.005" and 7 gives
     * "0.007". Locale.US keeps the separator a dot.
     */
    public static String formatDuration(long duration) {
        long msecs = duration % 1000;
        long seconds = duration / 1000;
        return String.format(Locale.US, "%d.%03d", seconds, msecs);
    }

    /**
     * Class to format live stream date
     */
    public static class LiveStreamDateFormat {
        private static DateFormat dateFormat;
        private static DateFormat timeFormat;
        private static DateFormat shortDateFormat;

        public static String getScheduledDateText(@NonNull Context context, @NonNull Date scheduledDate) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.add(Calendar.DATE, 7);
            calendar.clear(Calendar.HOUR);
            calendar.clear(Calendar.HOUR_OF_DAY);
            calendar.clear(Calendar.MINUTE);
            calendar.clear(Calendar.SECOND);
            calendar.clear(Calendar.MILLISECOND);

            // The string resource receives the long date first and then the short time of the
            // scheduled date.
            CharSequence dateSequence = formatDate(scheduledDate);
            return context.getString(R.string.post_live_stream_scheduled_date, dateSequence, formatTime(scheduledDate));
        }

        public static CharSequence formatTime(@NonNull Date date) {
            return timeFormat.format(date);
        }

        public static CharSequence formatDate(@NonNull Date date) {
            return dateFormat.format(date);
        }

        public static String formatShortDate(@NonNull Date date) {
            return shortDateFormat.format(date);
        }
    }

    public static class RelativeTimeFormat {
        private static DateFormat dateFormat;
        private static DateFormat timeFormat;

        /**
         * Delegates to the outer relative-time logic, so anything a day or more away is shown as
         * an absolute date.
         */
        public static CharSequence formatRelative(Context context, Date date) {
            return getRelativeTimeString(context, date.getTime());
        }
    }

    public static class ShortDateFormat {
        private static DateFormat dateFormat;

        public static CharSequence formatDate(Date date) {
            return dateFormat.format(date);
        }
    }

    public static class DateTimeText {
        private static DateFormat dateFormat;

        /**
         * Uses the "hh:mm a, MMM dd" pattern, and a null date gives an empty string.
         */
        public static CharSequence formatDate(Date date) {
            if (date != null) {
                return dateFormat.format(date);
            }
            return "";
        }

        /**
         * Joins the outer locale-dependent date and time formatters with a literal " at ". A null
         * date yields an empty string.
         */
        public static CharSequence formatDateTime(Date date) {
            if (date != null) {
                return (DateHelper.dateFormat.format(date) + " at " + DateHelper.timeFormat.format(date));
            }
            return "";
        }
    }

    /**
     * Class to format scheduled dates
     */
    public static class ScheduledDateFormat {
        private static DateFormat dateFormat;
        private static DateFormat monthDayFormat;
        private static DateFormat timeFormat;
        private static DateFormat weekdayFormat;

        /**
         * Today and tomorrow use their own string resources, with only the time filled in and a
         * null date argument. Tomorrow is detected by moving the date back one day and testing
         * whether that is today. Other dates are compared with a cutoff seven days ahead whose
         * time fields are cleared: earlier dates show the abbreviated weekday and later ones the
         * long date.
         */
        public static CharSequence getScheduledText(@NonNull Context context, @NonNull Date scheduledDate) {
            int formatTag;
            CharSequence dateSequence = null;

            if (DateUtils.isToday(scheduledDate.getTime())) {
                formatTag = R.string.scheduled_date_today_format;
            } else if (DateUtils.isToday(scheduledDate.getTime() - DAY_IN_MILLIS)) {
                formatTag = R.string.scheduled_date_tomorrow_format;
            } else {
                formatTag = R.string.scheduled_date_format;
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.add(Calendar.DATE, 7);
                calendar.clear(Calendar.AM_PM);
                calendar.clear(Calendar.HOUR);
                calendar.clear(Calendar.HOUR_OF_DAY);
                calendar.clear(Calendar.MINUTE);
                calendar.clear(Calendar.SECOND);
                calendar.clear(Calendar.MILLISECOND);

                Date nextWeek = calendar.getTime();
                if (scheduledDate.before(nextWeek)) {
                    dateSequence = formatWeekday(scheduledDate);
                } else {
                    dateSequence = formatDate(scheduledDate);
                }
            }
            // The time is always the first format argument and the date text the second.
            return context.getString(formatTag, formatTime(scheduledDate), dateSequence);
        }

        public static CharSequence formatTime(@NonNull Date date) {
            return timeFormat.format(date);
        }

        public static CharSequence formatDate(@NonNull Date date) {
            return dateFormat.format(date);
        }

        public static CharSequence formatMonthDay(@NonNull Date date) {
            return monthDayFormat.format(date);
        }

        public static CharSequence formatWeekday(@NonNull Date date) {
            return weekdayFormat.format(date);
        }
    }
}
