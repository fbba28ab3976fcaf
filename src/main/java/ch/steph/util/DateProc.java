package ch.steph.util;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Date calculations.
 */
public class DateProc {
	/**
	 * @return the whole days from one date to the other, negative if to lies before from
	 */
	public static int getDiffDays(Date from, Date to) {
		return (int) TimeUnit.MILLISECONDS.toDays(to.getTime() - from.getTime());
	}
}
