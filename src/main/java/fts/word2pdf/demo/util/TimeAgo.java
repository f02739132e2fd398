/*
 * Turns a millisecond timestamp into a rough English phrase for how long ago it was, such as "5
 * minutes ago". formatTimeAgo formats the timestamp as local time to the minute and parses it
 * back, then places the minutes elapsed since then into fixed ranges. Timestamps in the future, or
 * at or before the epoch, give null.
 */
package fts.word2pdf.demo.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * This class is to calculate time difference into human
 * readable format
 */
public class TimeAgo {
  
  public static String formatTimeAgo(long timestamp) {    
    String timeAgo = null;
    TimeZone tz = Calendar.getInstance().getTimeZone();
    // The round trip through this pattern drops seconds and milliseconds, so 10:15:42 becomes
    // 10:15:00.
    SimpleDateFormat dateFormatLocal = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
    dateFormatLocal.setTimeZone(tz);
    String time = dateFormatLocal.format(new Date(timestamp));
    // If parsing fails, this current time remains, and the result is "less than a minute ago".
    Date oldTime = new Date();
    try {
      oldTime = dateFormatLocal.parse(time);
    } catch(ParseException e) {
      e.printStackTrace();
    }
    // Check if oldTime is not NULL
    if(oldTime != null) {
      long msOldTime = oldTime.getTime();
      long msTimeNow = now().getTime();
      // Check if time is in the past
      if(msOldTime <= msTimeNow && msOldTime > 0) {
        // Calculate elapsed minutes
        int elapsedMinutes = minutesSince(msOldTime);
        // Less than a minute
        if(elapsedMinutes == 0) {
          timeAgo = "less than a minute";
        } else if(elapsedMinutes == 1) {
          // Returned without the ' ago' suffix
          return "1 minute";
        } // 2 - 44 minutes
        else if(elapsedMinutes >= 2 && elapsedMinutes <= 44) {
          timeAgo = elapsedMinutes + " minutes";
        } // 45 - 89 minutes
        else if(elapsedMinutes >= 45 && elapsedMinutes <= 89) {
          timeAgo = "about an hour";
        } // 90 - 1439 minutes
        else if(elapsedMinutes >= 90 && elapsedMinutes <= 1439) {
          // 150 minutes gives 2.5, which rounds to "about 3 hours ago".
          timeAgo = "about " + (Math.round(elapsedMinutes / 60.0)) + " hours";
        } // 1440 - 2519 minutes
        else if(elapsedMinutes >= 1440 && elapsedMinutes <= 2519) {
          timeAgo = "1 day";
        } // 2520 - 43199 minutes
        else if(elapsedMinutes >= 2520 && elapsedMinutes <= 43199) {
          // 2520 minutes gives 1.75, which rounds to "2 days ago".
          timeAgo = (Math.round(elapsedMinutes / 1440.0)) + " days";
        } // 43200 - 86399 minutes
        else if(elapsedMinutes >= 43200 && elapsedMinutes <= 86399) {
          timeAgo = "about a month";
        } // 86400 - 525599 minutes
        else if(elapsedMinutes >= 86400 && elapsedMinutes <= 525599) {
          // 100000 minutes gives about 2.31, so "2 months ago".
          timeAgo = (Math.round(elapsedMinutes / 43200.0)) + " months";
        } // 525600 - 655199 minutes
        else if(elapsedMinutes >= 525600 && elapsedMinutes <= 655199) {
          timeAgo = "about a year";
        } // 655200 - 914399 minutes
        else if(elapsedMinutes >= 655200 && elapsedMinutes <= 914399) {
          timeAgo = "over a year";
        } // 914400 - 1051199 minutes
        else if(elapsedMinutes >= 914400 && elapsedMinutes <= 1051199) {
          timeAgo = "almost 2 years";
        } // Over 2 years
        else {
          // 1,100,000 minutes gives about 2.09, so "about 2 years ago".
          timeAgo = "about " + (Math.round(elapsedMinutes / 525600.0)) + " years";
        }
        timeAgo += " ago"; // Append 'ago'
      }
    }
    // Null when the timestamp was not in the past.
    return timeAgo;
  }
  
  public static Date now() {
    return Calendar.getInstance().getTime();
  }
  
  private static int minutesSince(long epoch) {
    // Integer division truncates before rounding, so 119,999 ms counts as 1 minute.
    return Math.round(Math.abs(now().getTime() - epoch) / 1000 / 60);
  }
  
}
