/*
 * Profiles a code path by recording, under a caller-chosen number, the milliseconds elapsed since
 * the previous checkpoint, and can pace a loop to a fixed interval. partEnds and waitSinceLastTime
 * share lastTime, so time spent sleeping is kept out of the next measured part. getLogString
 * reports the overall and waiting time, then count, average, max, min and total per checkpoint,
 * sorted by number.
 */
package ch.steph.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class TimeProbe implements Serializable
{
	private static final long serialVersionUID = -2949287848978535975L;

	private final Hashtable<Integer, TimeEntry> entries;
	private final long startTime;
	private long lastTime;
	private long waitedUntilTime;
	private long waitingTime;
	private long waitCounter;

	public TimeProbe()
	{
		entries = new Hashtable<Integer, TimeEntry>();
		startTime = new Date().getTime();
		lastTime = startTime;
		waitedUntilTime = startTime;
		waitingTime = 0;
		waitCounter = 0;
	}

	public void partEnds(int lineNo, String comment)
	{

		Integer key = lineNo;
		// Descriptions are capped at 30 characters, which the padding in getLogString relies on;
		// only the first comment given for a number is kept.
		if (comment.length() > 30) comment = comment.substring(0, 30);
		TimeEntry entry;
		if (entries.containsKey(key))
			entry = entries.get(key);
		else
		{
			entry = new TimeEntry(lineNo, comment);
			entries.put(key, entry);
		}
		entry.count++;
		long now = new Date().getTime();
		long diff = now - lastTime;
		lastTime = now;

		entry.sum += diff;
		if (diff < entry.min) entry.min = diff;
		if (diff > entry.max) entry.max = diff;
	}

	public void waitSinceLastTime(long millis)
	{
		long now = new Date().getTime();
		// The target advances from the previous target, not from now, so calls keep a fixed rate:
		// counting from start, a call at 300 ms with 1000 sleeps 700 ms, the next at 1200 ms
		// sleeps 800 ms, and a call already past its target does not sleep.
		waitedUntilTime += millis;
		if (now < waitedUntilTime)
		{
			long diff = waitedUntilTime - now;
			try
			{
				Thread.sleep(diff);
			} catch (InterruptedException e)
			{
			}
			waitCounter++;
			// Moving lastTime forward by the sleep keeps it out of the next part's duration.
			lastTime += diff;
			waitingTime += diff;
		}

	}

	public String getLogString()
	{
		// With no checkpoints the overall time runs to now; otherwise it ends at the last
		// checkpoint.
		if (entries.size() == 0)
			lastTime = new Date().getTime();
		StringBuilder ret = new StringBuilder(" Overall time: " + (lastTime - startTime) + "ms");
		if (waitingTime > 0L)
		{
			ret.append(", waited ");
			ret.append(waitCounter);
			ret.append(" times, waiting time: ");
			ret.append(waitingTime);
			ret.append("ms, running time: ");
			ret.append((lastTime - startTime) - waitingTime);
			ret.append("ms");
		}
		List<Integer> keys = new ArrayList<Integer>(entries.keySet());
		Collections.sort(keys);
		int nameLen = 0;
		TimeEntry entry;
		for (Iterator<Integer> iter = keys.iterator(); iter.hasNext(); )
		{
			entry = entries.get(iter.next());
			if (entry.description.length() > nameLen) nameLen = entry.description.length();
		}
		// descriptions are cut to 30 chars, padding needs one more
		String fill = "                               ";
		for (Iterator<Integer> iter = keys.iterator(); iter.hasNext(); )
		{
			entry = entries.get(iter.next());
			// Pads to the longest description plus one space; for example, longest 10 and this one
			// 4 gives 7 spaces.
			String fillUp = fill.substring(0, nameLen + 1 - entry.description.length());
			ret.append("\n");
			ret.append(entry.description);
			ret.append(fillUp);
			ret.append(": ");
			ret.append(entry.count);
			ret.append(" times avg: ");
			// count is at least 1 for every stored entry, because partEnds increments it right
			// after creating it.
			ret.append((entry.sum / entry.count));
			ret.append("ms, max: ");
			ret.append(entry.max);
			ret.append("ms, min: ");
			ret.append(entry.min);
			ret.append("ms, all: ");
			ret.append(entry.sum);
			ret.append("ms");
		}
		return ret.toString();
	}

	public long getTimeSinceStart()
	{
		long now = new Date().getTime();
		return (now - startTime);
	}

	protected static class TimeEntry
	{
		int sorter;
		String description;
		int count;
		long sum;
		long max;
		long min;

		TimeEntry(int lineNo, String description)
		{
			this.sorter = lineNo;
			this.description = description;
			this.count = 0;
			this.sum = 0;
			this.max = 0;
			this.min = Long.MAX_VALUE;
		}
	}
}
