/*
 * Formats durations given in whole seconds as zero-padded clock strings, and formats epoch-second
 * strings as dates and times. The three public duration methods split the value by range and
 * divide out days and hours. They pass the leftover to the private minute and second helpers,
 * which pad each part to two digits. Negative input yields the string "-1".
 */
package com.lanrenia.welfareh5sdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    /**
     * Returns HH:MM:SS below one day. From one day on it returns whole days plus "天", followed by
     * the remainder formatted by transformTime; e.g. 90061 is one day and 3661 seconds, giving
     * "1天01:01:01".
     */
    public static String transformAllTime(int time) {
        if (time >= 0) {
            if (0 <= time && time < 10) {
                return "00:00:0" + time;
            } else if (10 <= time && time < 60) {
                return "00:00:" + String.valueOf(time);
            } else if (60 <= time && time < 600) {
                return "00:0" + time / 60 + ":"
                        + transformSecondsTime(time % 60);
            } else if (600 <= time && time < 3600) {
                return "00:" + time / 60 + ":"
                        + transformSecondsTime(time % 60);
            } else if (3600 <= time && time < 36000) {
                // Hours below 10 get a leading zero, e.g. 3725 becomes "0" + 1 + ":" +
                // transformMinutesTime(125), which is "02:05", so the result is "01:02:05".
                return "0" + time / 3600 + ":"
                        + transformMinutesTime(time % 3600);
            } else if (36000 <= time && time < 24 * 3600) {
                return time / 3600 + ":"
                        + transformMinutesTime(time % 3600);
            } else if (24 * 3600 <= time) {
               // The remainder is always below one day, so transformTime never reaches its
               // days-only branch from here.
               return time / (24* 3600) + "天"
                       + transformTime(time % (24* 3600));
            }
        } else if (time == 0) {
            return "00:00:00";
        }

        return "-1";

    }
    /**
     * Matches transformAllTime below one day, but from one day on it returns only the whole-day
     * count with "天" and drops the hours, minutes and seconds.
     */
    public static String transformTime(int time) {
        if (time >= 0) {
            if (0 <= time && time < 10) {
                return "00:00:0" + time;
            } else if (10 <= time && time < 60) {
                return "00:00:" + String.valueOf(time);
            } else if (60 <= time && time < 600) {
                return "00:0" + time / 60 + ":"
                        + transformSecondsTime(time % 60);
            } else if (600 <= time && time < 3600) {
                return "00:" + time / 60 + ":"
                        + transformSecondsTime(time % 60);
            } else if (3600 <= time && time < 36000) {
                return "0" + time / 3600 + ":"
                        + transformMinutesTime(time % 3600);
            } else if (36000 <= time && time < 24 * 3600) {
                return time / 3600 + ":"
                        + transformMinutesTime(time % 3600);
            } else if (24 * 3600 <= time) {
                return time / (24* 3600) + "天";
            }
        } else if (time == 0) {
            return "00:00:00";
        }

        return "-1";

    }

    /**
     * Leaves out the hour field below one hour, so 75 gives "01:15". From one hour on it gives
     * HH:MM:SS, and from one day on only whole days.
     */
    public static String transformMinuteTime(int time) {
        if (time >= 0) {
            if (0 <= time && time < 10) {
                return "00:0" +  time;
            } else if (10 <= time && time < 60) {
                return "00:"+ String.valueOf(time) ;
            } else if (60 <= time && time < 10*60) {
                return "0"+ time/60 + ":"+transformSecondsTime(time%60);
            } else if (10 * 60 <= time && time < 3600) {
                return  time/60 + ":"+transformSecondsTime(time%60);
            }else if (3600 <= time&&time < 10*3600) {
                return  "0"+time/3600 + ":"+ transformMinutesTime(time%3600);
            } else if ((10 * 3600 <= time && time < 24 * 3600)) {
                return  time/3600+ ":"+ transformMinutesTime(time%3600);
            }else if(24*3600<= time){
                return  time/(24*3600)+ "天";
            }
        } else if (time == 0) {
            return "00:00:00";
        }

        return "-1";

    }


    /**
     * Formats a remainder of 0 to 3599 seconds as MM:SS. Callers pass time % 3600, which stays in
     * that range for non-negative time.
     */
    private static String transformMinutesTime(int time) {
        if (time >= 0) {
            if (0 <= time && time < 10) {
                return "00:0" +  time;
            } else if (10 <= time && time < 60) {
                return "00:"+ String.valueOf(time) ;
            } else if (60 <= time && time < 10*60) {
                return "0"+ time/60 + ":"+transformSecondsTime(time%60);
            } else if (10 * 60 <= time && time < 3600) {
                return  time/60 + ":"+transformSecondsTime(time%60);
            } else {
                return "-1";
            }
        }
        return "-1";

    }

    /**
     * Pads a value from 0 to 59 to two digits, e.g. 7 gives "07". Callers pass time % 60.
     */
    private static String transformSecondsTime(int time) {
        if (0 <= time && time < 10) {
            return "0" + time;
        } else if (0 <= time && time < 60) {
            return "" + time;
        }
        return "-1";

    }

    /**
     * The argument is epoch seconds as text, and appending "000" turns it into milliseconds, so
     * "12" becomes 12000. Non-numeric text makes Long.parseLong throw NumberFormatException. The
     * result uses the default time zone.
     */
    public static String transformDate(String time) {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // callers.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(new Date(Long.parseLong(time+"000")));

    }
    public static String transformTimeWithoutSecounds(String time) {
        // HH gives a 24-hour clock, so only hours and minutes of the day appear, without the date.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        return simpleDateFormat.format(new Date(Long.parseLong(time+"000")));

    }
    public static String transformDateTime(String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(new Date(Long.parseLong(time+"000")));

    }
}
