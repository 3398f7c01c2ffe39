/*
 * Builds a clock timezone command from the device's default Java time zone, using its short
 * display name for the current daylight state plus a UTC offset. When the name already contains a
 * colon, it is split into an abbreviation, a signed hour and minutes. Otherwise getTimezone
 * computes the offset from the zone's current offset. getBaseCommand always joins the parts with
 * spaces. getRequestCommand uses spaces for USB and slashes inside a level-15 configure URL for
 * other networks.
 */
package com.cisco.lighting.request;

import com.cisco.lighting.controller.model.NetworkType;
import com.cisco.lighting.controller.model.UsbAttributes;

import java.util.Date;
import java.util.TimeZone;

public class RequestSetTimezone extends AbstractConfigRequest {

    public RequestSetTimezone(Request inputMessage, NetworkType networkType) {
        super(inputMessage, networkType);
    }

    @Override
    protected String getBaseCommand() {
        String separator = " ";
        TimeZone timeZone = TimeZone.getDefault();
        String timeZoneName = timeZone.getDisplayName(timeZone.inDaylightTime(new Date()), TimeZone.SHORT);
        // Example: the name "GMT+05:30" splits into "GMT", "+05" and "30", giving "GMT +05 30"
        // with spaces.
        if (timeZoneName.contains(":")) {
            timeZoneName = getTimezoneAbr(timeZoneName) +
                    separator +
                    getHour(timeZoneName) +
                    separator +
                    getMinute(timeZoneName);
        } else {
            // Example: a name without a colon, such as "IST" at plus five and a half hours, gains
            // " 5 30", giving "IST 5 30".
            String timezone = getTimezone(timeZone, separator);
            timeZoneName += timezone;
        }
        return "clock timezone " + timeZoneName;
    }

    @Override
    public String getRequestCommand(NetworkType networkType) {
        // Slashes turn the name and offset parts into URL path segments, e.g. "IST/5/30".
        String separator = "/";
        if (networkType == NetworkType.NETWORK_USB) {
            separator = " ";
        }
        TimeZone timeZone = TimeZone.getDefault();
        String timeZoneName = timeZone.getDisplayName(timeZone.inDaylightTime(new Date()), TimeZone.SHORT);
        if (timeZoneName.contains(":")) {
            timeZoneName = getTimezoneAbr(timeZoneName) +
                    separator +
                    getHour(timeZoneName) +
                    separator +
                    getMinute(timeZoneName);
        } else {
            String timezone = getTimezone(timeZone, separator);
            timeZoneName += timezone;
        }
        if (networkType == NetworkType.NETWORK_USB) {
            return "clock timezone " + timeZoneName;
        } else {
            return "/level/15/configure/-/clock/timezone/" + timeZoneName;
        }
    }

    /**
     * Returns the hour with its sign, from the sign up to the colon. Without a sign it takes the
     * two characters before the colon, so "UTC05:00" gives "05".
     */
    private String getHour(String tzValue) {
        return tzValue == null ? "" :
                tzValue.contains("-") ? tzValue.substring(tzValue.indexOf("-"), tzValue.indexOf(":")) :
                        tzValue.contains("+") ? tzValue.substring(tzValue.indexOf("+"), tzValue.indexOf(":")) :
                                tzValue.substring(tzValue.indexOf(":") - 2, tzValue.indexOf(":"));
    }
    private String getMinute(String tzValue) {
        // Returns everything after the first colon, or an empty string when there is no colon.
        return tzValue == null ? "" : tzValue.contains(":") ? tzValue.substring(tzValue.indexOf(":") +1) : "";
    }
    private String getTimezoneAbr(String tzValue) {
        // Returns the text before the first plus, else before the first minus, else everything
        // before the two hour digits ahead of the colon.
        return tzValue == null ? "" :
                tzValue.contains("+") ? tzValue.substring(0,tzValue.indexOf("+")) :
                        tzValue.contains("-") ? tzValue.substring(0,tzValue.indexOf("-")) :
                                tzValue.substring(0,tzValue.indexOf(":") - 2);
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.REQUEST_SET_CLOCK;
    }

    @Override
    protected void parseWiFiResponse(String responseString) {

    }

    @Override
    protected void parseUsbResponse(String responseString) {

    }

    @Override
    public UsbAttributes.TerminalMode getTerminalMode() {
        return UsbAttributes.TerminalMode.CONFIG;
    }

    /**
     * Create the delta time in expected format.
     *
     * @param tz         Time zone instance for which time zone value to calculate.
     * @param separator space or url seperator (/).
     * @return offset from UTC in hours and minutes, each preceded by the separator.
     */
    private String getTimezone(TimeZone tz, String separator) {
        // The offset is in milliseconds at the current instant, so it includes any daylight saving
        // now in effect.
        int tzOffset = tz.getOffset(new Date().getTime());
        String tzMinHrs;
        if (tzOffset != 0) {
            StringBuilder deltaTime = new StringBuilder(separator);
            if (tzOffset < 0) {
                deltaTime.append("-");
            }

            tzOffset = Math.abs(tzOffset);
            // Example: 19,800,000 ms gives 5 hours and 30 minutes. The sign was written before the
            // absolute value was taken, so only the magnitude is split here.
            int hours = tzOffset / 1000 / 60 / 60;
            int minutes = (tzOffset / 1000 / 60) % 60;

            deltaTime.append(hours);

            if (minutes > 0) {
                deltaTime.append(separator);
                // Minutes below ten are padded to two digits, so 5 becomes "05".
                if (minutes < 10) {
                    deltaTime.append("0");
                }
                deltaTime.append(minutes);
            } else {
                // A whole-hour offset still gets a minute part, so minus eight hours gives "-8"
                // and then "00".
                deltaTime.append(separator + "00");
            }
            tzMinHrs = deltaTime.toString();
        } else {
            // A zero offset yields "0" and "00", e.g. " 0 00" with spaces.
            tzMinHrs = separator + "0" + separator + "00";
        }
        return tzMinHrs;
    }
}
