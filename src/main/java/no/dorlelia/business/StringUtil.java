package no.dorlelia.business;

public class StringUtil {

	/**
	 * Example: "  oSLO  airport" becomes "Oslo Airport". Runs of spaces collapse to one, and
	 * leading and trailing spaces are dropped.
	 */
	public static String getCapitalizedWords(String someString) {

		if (someString == null || someString.trim().length() == 0) {
			return someString; // null or nothing to do
		}

		StringBuilder sb = new StringBuilder();
		String[] words = someString.split(" ");

		for (String s : words) {
			if (s.length() > 0) {
				sb.append(s.substring(0, 1).toUpperCase()); // first letter
				if (s.length() > 1) {
					sb.append(s.substring(1).toLowerCase()); // rest of word
				}
				sb.append(" ");
			}
		}

		if (sb.length() == 0) { // if no word was appended above, fill sb
								// with someString
			sb.append(someString);
		}

		someString = sb.toString().trim();
		return someString;
	}
}
