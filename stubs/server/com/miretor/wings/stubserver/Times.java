// Stand-in for the app's delivery platform API, which is not available here: date formats.
package com.miretor.wings.stubserver;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

/**
 * Date-times go out as UTC ISO-8601 with milliseconds ("2025-06-10T05:00:00.000Z", the pattern the
 * app's Gson is set to), times of day as "HH:mm:ss". Incoming dates are read leniently: ISO dates
 * and date-times with or without offset, "yyyy-MM-dd HH:mm[:ss]", "dd/MM/yyyy", "dd-MM-yyyy" and
 * epoch milliseconds.
 */
final class Times {

    static final DateTimeFormatter OUT = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

    private Times() {
    }

    static String format(Instant instant) {
        return instant == null ? null : OUT.format(instant);
    }

    static String time(LocalTime t) {
        return TIME.format(t);
    }

    /** A date-time in the given zone when it carries no offset; null when unreadable. */
    static Instant parseInstant(String text, ZoneId zone) {
        if (text == null || text.trim().isEmpty() || "null".equals(text)) {
            return null;
        }
        String s = text.trim();
        if (s.matches("-?\\d{10,}")) {
            return Instant.ofEpochMilli(Long.parseLong(s));
        }
        try {
            return OffsetDateTime.parse(s).toInstant();
        } catch (DateTimeParseException ignored) {
            // try the next form
        }
        try {
            return ZonedDateTime.parse(s).toInstant();
        } catch (DateTimeParseException ignored) {
            // try the next form
        }
        try {
            return LocalDateTime.parse(s.replace(' ', 'T')).atZone(zone).toInstant();
        } catch (DateTimeParseException ignored) {
            // try the next form
        }
        LocalDate d = parseDate(s);
        return d == null ? null : d.atStartOfDay(zone).toInstant();
    }

    /** A calendar date; a date-time gives its date. Null when unreadable. */
    static LocalDate parseDate(String text) {
        if (text == null || text.trim().isEmpty() || "null".equals(text)) {
            return null;
        }
        String s = text.trim();
        if (s.matches("-?\\d{10,}")) {
            return Instant.ofEpochMilli(Long.parseLong(s)).atZone(ZoneOffset.UTC).toLocalDate();
        }
        String[] patterns = {"yyyy-MM-dd", "dd/MM/yyyy", "dd-MM-yyyy", "yyyy/MM/dd", "dd.MM.yyyy"};
        String datePart = s.length() >= 10 ? s.substring(0, 10) : s;
        for (String p : patterns) {
            try {
                return LocalDate.parse(datePart, DateTimeFormatter.ofPattern(p));
            } catch (DateTimeParseException ignored) {
                // try the next pattern
            }
        }
        return null;
    }
}
