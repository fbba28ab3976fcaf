package ch.steph.util;

public class StrProc
{

	/**
	 * Null or empty input, or a null replacement, returns str unchanged. The loop rescans from the
	 * start after each replacement, so replacements can form new matches: "aab" with "ab" replaced
	 * by "b" gives "b", where String.replace gives "ab".
	 */
	public static String replaceAll(String str, String oldStr, String newStr)
	{
		if (str == null || str.length() == 0 || oldStr == null || oldStr.length() == 0)
			return str;
		if (newStr == null)
			return str;
		// rescanning from the start would never end if the replacement contains the searched string
		if (newStr.contains(oldStr))
			return str.replace(oldStr, newStr);
		String s1, s2;
		while (str.contains(oldStr))
		{
			s1 = str.substring(0, str.indexOf(oldStr));
			s2 = str.substring(s1.length() + oldStr.length());
			str = s1 + newStr + s2;
		}
		return str;
	}

	public static boolean hasUpperChar(String str)
	{
		for (int i = 0; i < str.length(); i++)
			if (Character.isUpperCase(str.charAt(i)))
				return true;
		return false;
	}

	/**
	 * @param ignoreCase
	 *		if true for the comparison all strings will converted to lower case
	 *
	 * @param source
	 *		the string in which has to be searched for the pattern
	 *
	 * @param pattern
	 *		pattern to search for; may contain wildcard asterisk '*'
	 *
	 * @return a Result with matches set to true and the found start and end positions
	 *         if the pattern was found, otherwise matches is false
	 */
	public static Result wildCardMatch(boolean ignoreCase, String source, String pattern)
	{
		Result result = new Result(-1,-1);
		if (source == null || source.length() == 0 || pattern == null || pattern.length() == 0)
			return result;
		if (ignoreCase)
		{
			source = source.toLowerCase();
			pattern = pattern.toLowerCase();
		}
		// Pieces must occur in order, each one after the previous, and any text is allowed around
		// them. A leading '*' gives an empty first piece found at 0, so start becomes 0. A pattern
		// of only '*' yields no pieces and matches with start -1.
		String[] arr = pattern.split("\\*");
		int pos = -1;
		for (int i = 0; i < arr.length; i++)
		{
			String s = arr[i];
			pos = source.indexOf(s);
			if (pos == -1)
				return result;
			if (result.start == -1)
			{
				result.start = pos;
				result.end = 0;
			}
			// pos is relative to the shortened source, so the running sum is the exclusive end in
			// the original: "xabyc" with "ab*c" gives start 1 and end 5.
			result.end = result.end + pos + s.length();
			source = source.substring(pos + s.length());
		}
		result.matches = true;
		return result;
	}
	public static class Result
	{
		public int start;
		public int end;
		public boolean matches;

		public Result(int start, int end)
		{
			this.start = start;
			this.end = end;
			matches = false;
		}
	}

}
