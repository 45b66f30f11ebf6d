/*
 * Extends GregorianCalendar in the default time zone with helpers for the current time, short age
 * labels and a fixed timestamp format. formatAge and getAge turn a time into minutes or hours if
 * it is today, and into days otherwise, relying on isToday, getDaysAgo and isInPast. copy, which
 * clone also uses, rebuilds a calendar from its fields.
 */
package run.brief.util;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class BriefCalendar extends GregorianCalendar{

	public BriefCalendar(){
		this.setTimeInMillis(new Date().getTime());
	}
	
	public BriefCalendar(int year, int month, int day, int hour, int minute, int second){
		// month is zero-based as in Calendar; the milliseconds keep the current-time value set by
		// the superclass constructor.
		this.set(year, month, day, hour, minute, second);
	}
	
	public BriefCalendar(long time){
		this.setTimeInMillis(time);
	}
	
	public static String formatAge(BriefCalendar date){
		String age;
		// A time later today gives a negative delta and reads as "secs"; 135 minutes gives 135/60
		// = 2, so "2h".
		if(date == null) age = "?";
		else if(date.isToday()){
			long delta = (BriefCalendar.currentMillis() - date.getTimeInMillis())/  1000 / 60;		
			if(delta > 59){
				long hours = delta / 60;
				if(hours < 2)
					age = hours+"h";
				else age = hours+"h";
			}
			else if(delta < 1) age = "secs";
			else if(delta < 2) age = delta+"m";
			else  age = delta+"m";
		}
		else
			age = date.getDaysAgo()+"d";
		return age;
	}
	
	public static BriefCalendar now(){
		return new BriefCalendar();
	}
	
	public static BriefCalendar of(long time){
		return new BriefCalendar(time);
	}

	public static long currentMillis(){
		return (new Date()).getTime();
	}
	
	public String getAge(){
		return formatAge(this);
	}
	
	public boolean isToday(){
		BriefCalendar today = new BriefCalendar(BriefCalendar.currentMillis());
		 return (today.get(BriefCalendar.YEAR) == this.get(BriefCalendar.YEAR) && today.get(BriefCalendar.DAY_OF_YEAR) == this.get(BriefCalendar.DAY_OF_YEAR));
	}

	public int getMonth(){
		// Calendar months run 0 to 11; this returns 1 to 12.
		return 1 + this.get(BriefCalendar.MONTH);
	}
	
	/**
	 * Day-of-year difference, and 0 for future times. An earlier year counts as the days it has, for
	 * example Dec 31 (365) to Jan 2 (2) gives 2.
	 */
	public int getDaysAgo(){
		
		int days = 0;
		
		if(this.isInPast()){
			BriefCalendar time = new BriefCalendar();
			int day = time.get(BriefCalendar.DAY_OF_YEAR);
			int old = this.get(BriefCalendar.DAY_OF_YEAR);
			// For an earlier year, getActualMaximum is taken on this, the older calendar, so a
			// leap year counts 366 days.
			if(time.get(BriefCalendar.YEAR) > this.get(BriefCalendar.YEAR))
				days = this.getActualMaximum(BriefCalendar.DAY_OF_YEAR) - old + day;
			else
				days = day - old;
		}
		
		return days;
	}
	
	DecimalFormat twoDigit = new DecimalFormat("#00");
	
	public String formatTimestamp(){

		int dayOfMonth = this.get(BriefCalendar.DAY_OF_MONTH);
		int month = this.getMonth();
		int year = this.get(BriefCalendar.YEAR);
		int hour = this.get(BriefCalendar.HOUR_OF_DAY);
		int minutes =  this.get(BriefCalendar.MINUTE);
		int seconds = this.get(BriefCalendar.SECOND);
		
		// twoDigit pads each field to two digits, so month 3 prints as 03; the result reads
		// year-MM-dd HH:mm:ss on a 24-hour clock.
		return year+"-"+twoDigit.format(month)+"-"+twoDigit.format(dayOfMonth)+" "+
		twoDigit.format(hour)+":"+twoDigit.format(minutes)+":"+twoDigit.format(seconds );
		
	}
	
	public boolean isInPast(){
		return this.getTimeInMillis() < BriefCalendar.currentMillis() ;
	}
	
	public BriefCalendar copy(){
		// Copies the fields down to the second; the new calendar's milliseconds come from the
		// moment the copy is made.
		return new BriefCalendar(this.get(BriefCalendar.YEAR), this.get(BriefCalendar.MONTH), 
				this.get(BriefCalendar.DAY_OF_MONTH), this.get(BriefCalendar.HOUR_OF_DAY), 
				this.get(BriefCalendar.MINUTE), this.get(BriefCalendar.SECOND));
	}
	
	@Override
	public Object clone(){
		return this.copy();
	}

}
