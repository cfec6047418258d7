package com.gs.db.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtil {

    /**
     * get time in long
     * @param date target time in date type
     * @return time in long type
     */
    public static long getTimeInMillis(Date date) {
        // 得到指定日期的毫秒数
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.getTimeInMillis();
    }

    /**
     * format date
     * @param date date to be formated
     * @param pattern format pattern
     * @return String
     */
    public static String formatDate(Date date, String pattern) {
        // A new formatter is made on every call because SimpleDateFormat instances are not
        // thread-safe, so don't share one as a static.
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        return formatter.format(date);
    }

    /**
     * parse a date string to date type by given pattern
     *
     * @param date date string
     * @param pattern
     * @return a date type contains date string, or null when the string is illegal
     */
    public static Date parseDate(String date, String pattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        
		Date ret = null;
		try {
			// Lenient parsing rolls out-of-range fields over instead of failing, e.g. month 13
			// becomes January of the following year. Any parse failure, including null input,
			// yields null.
			formatter.setLenient(true);
			ret = formatter.parse(date);
		} catch (Exception e) {

		}
		return ret;
    }

    public static Date parseDate(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.getTime();        
    }
    
    /**
     * get current month
     * @return string yyyyMM
     */
    public static String getMonth() {
        return getMonth(0);
    }

    /**
     * get any month
     * @param pos post months
     * @return string yyyyMM
     */
    public static String getMonth(int pos) {
        // pos counts months from now, and negative values go back, e.g. -1 is last month.
        return getMonth(Calendar.getInstance().getTime(), pos);
    }

    /**
     * get any month
     * @param date date time string
     * @return string yyyyMM
     */
    public static String getMonth(String date) {
        return getMonth(date, 0);
    }

    /**
     * get any month
     * @param date date time string
     * @param pos post months
     * @return string yyyyMM
     */
    public static String getMonth(String date,int pos){
        // The accepted text follows the JVM default locale's date-time style. Input it cannot
        // parse gives null.
        DateFormat nf = DateFormat.getDateTimeInstance();
        Date temp = null;
        try {
            nf.setLenient(true);
            temp = nf.parse(date);
        } catch (Exception e) {
            return null;
        }
        return getMonth(temp, pos);
    }

    /**
     * get any month
     * @param date date type
     * @return string yyyyMM
     */
    public static String getMonth(Date date) {
        return getMonth(date, 0);
    }
    
    /**
     * get any month
     * @param date date type
     * @param pos post months
     * @return string yyyyMM
     */
    public static String getMonth(Date date, int pos) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMM");
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // The day of month is clamped when the target month is shorter. Only yyyyMM is kept, so
        // the clamping never shows.
        cal.add(Calendar.MONTH, pos);
        try {
            return sf.format(cal.getTime());
        }catch(Exception ex){
            return null;
        }
    }

    /**
     * get the first date of this month - yyyy/MM/dd
     *
     * @return the first date of this month - yyyy/MM/dd
     */

    public static String getCurrentMonthFirst(){
              
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy/MM");
        // Always day 01 of the current month, in yyyy/MM/dd.
        String CurrentMonthFirst = sf.format(cal.getTime())+"/01";
        return CurrentMonthFirst;
        
    }
    
    /**
     * get the first date of previous month - yyyy/MM/dd
     *
     * @return the first date of previous month - yyyy/MM/dd
     */

    public static String getPreviousMonthFirst(){ 
        
    	String PreviousMonthFirst = "";
    	
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sf = new SimpleDateFormat("MM");
        String sMonth = sf.format(cal.getTime());
        sf = new SimpleDateFormat("yyyy");
        String sYear = sf.format(cal.getTime());
        int iMonth = Integer.parseInt(sMonth);
        // Month 1 wraps to month 12 of the previous year. Months 2 to 10 need a leading zero (10
        // gives "09"); 11 and 12 do not.
        if (iMonth == 1) {
            PreviousMonthFirst = Integer.toString(Integer.parseInt(sYear)-1)+"/12/01";
        } else if (iMonth < 11) {
            PreviousMonthFirst = sYear + "/0" + Integer.toString(iMonth - 1) + "/01";
        } else {
            PreviousMonthFirst = sYear + "/" + Integer.toString(iMonth - 1) + "/01";
        }
        
        return PreviousMonthFirst;
        
    }
    
    /**
     * get the current date of previous month - yyyy/MM/dd
     *
     * @return the current date of previous month - yyyy/MM/dd
     */

    public static String getPreviousMonthCurrent(){        
        
    	String PreviousMonthCurrent = "";
    	
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sf = new SimpleDateFormat("MM");
        String sMonth = sf.format(cal.getTime());
        sf = new SimpleDateFormat("yyyy");
        String sYear = sf.format(cal.getTime());
        sf = new SimpleDateFormat("dd");
        // The day is read after moving back one month, so it is clamped to that month's length,
        // e.g. day 31 of month 3 gives day 28 or 29.
        cal.add(Calendar.MONTH, -1);
        String sDay = sf.format(cal.getTime());
        // Year and month come from the unshifted date and are rebuilt by hand with the same rules
        // as getPreviousMonthFirst.
        int iMonth = Integer.parseInt(sMonth);
        if (iMonth == 1) {
            PreviousMonthCurrent = Integer.toString(Integer.parseInt(sYear)-1)+"/12/"+sDay;
        } else if (iMonth < 11) {
            PreviousMonthCurrent = sYear + "/0" + Integer.toString(iMonth - 1) + "/" + sDay;
        } else {
            PreviousMonthCurrent = sYear + "/" + Integer.toString(iMonth - 1) + "/" + sDay;
        }
        
        return PreviousMonthCurrent;
        
    }

    /**
     * get the current date of previous year - yyyy/MM/dd
     *
     * @return the current date of previous year - yyyy/MM/dd
     */ 
    
    public static String getPreviousYearCurrent(){
              
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy");
        String PreviousYearCurrent = sf.format(cal.getTime());
        String CurrentYear = PreviousYearCurrent;
        PreviousYearCurrent = Integer.toString(Integer.parseInt(CurrentYear)-1)+"/";
        sf = new SimpleDateFormat("MM/dd");
        // The year is the current year minus one, but MM/dd comes from the date shifted one year
        // back, so the 29th of February becomes 02/28.
        cal.add(Calendar.YEAR, -1);
        PreviousYearCurrent = PreviousYearCurrent + sf.format(cal.getTime());               
        
        return PreviousYearCurrent;	   
    }

    /**
     * get the first date of previous year current month - yyyy/MM/dd
     *
     * @return the current date of previous year current month - yyyy/MM/dd
     */ 
    
    public static String getPreviousYearCurrentMonthFirst(){
    	
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy");
        String PreviousYear = sf.format(cal.getTime());
        // The day is fixed at 01, so no leap-year clamping applies.
        PreviousYear = Integer.toString(Integer.parseInt(PreviousYear)-1)+"/";
        sf = new SimpleDateFormat("MM");
        String CurrentMonth = sf.format(cal.getTime());
        String PreviousYearCurrentMonthFirst = PreviousYear + CurrentMonth + "/01";
        
        return PreviousYearCurrentMonthFirst;
        
    }
        
    /**
     * get the Current date of next year current - yyyy/MM/dd
     *
     * @return the current date of next year current - yyyy/MM/dd
     */ 
    
    public static String getNextYearCurrent(){
              
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy");
        String NextYearCurrent = sf.format(cal.getTime());
	   String CurrentYear = NextYearCurrent;
	   NextYearCurrent = Integer.toString(Integer.parseInt(CurrentYear)+1)+"/";
        sf = new SimpleDateFormat("MM/dd");
        // Same clamping as getPreviousYearCurrent: the 29th of February gives 02/28 of next year.
        cal.add(Calendar.YEAR, 1);
	   NextYearCurrent = NextYearCurrent + sf.format(cal.getTime());               
        
        return NextYearCurrent;
        
    }   

    /**
     * add days to a date
     * @param date date type
     * @param d postive number (d > 0) indicates d days after the datom 
     * @return date type
     */
    public static Date getNextDate(Date date,int d){
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        // A negative d moves back. Month and year boundaries are handled by the calendar.
        calendar.add(Calendar.DATE,d);
        return calendar.getTime();
    }    
    

    /**
     * get day of week from a date
     * @param date date type
     * @return day of week number eg: 4
     */
    public static int getWeek(Date date){
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
	   // Returns the Calendar constants, from 1 for Sunday to 7 for Saturday, not ISO numbering.
	   return cal.get(Calendar.DAY_OF_WEEK);
    }
    
    /**
     * Prints the milliseconds elapsed since local midnight. Midnight is found by formatting
     * today's date and parsing it back with a zero time.
     */
    public static void main(String[] args) throws Exception {

        String midnight = formatDate(new Date(), "yyyy-MM-dd") + " 00:00:00";
        Date dmidnight = parseDate(midnight, "yyyy-MM-dd HH:mm:ss");
        long lmidnight = DateUtil.getTimeInMillis(dmidnight);
        System.out.println(dmidnight);
        System.out.println(lmidnight);
        System.out.println(System.currentTimeMillis());
        System.out.println(System.currentTimeMillis()-lmidnight);
    }
}
