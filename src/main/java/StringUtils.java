/*
 * Static helpers treat a null string like an empty one, and a null array like one with no usable
 * entries. removeEmptyEntries compacts an array in place, and firstNullIndex then gives its filled
 * length.
 */
import java.util.ArrayList;
import java.util.Iterator;

class StringUtils {

	public static boolean isNullOrEmpty(String theString) {
		if (theString == null)
			return true;

		if (theString.length() == 0)
			return true;

		return false;
	}

	public static boolean allNullOrEmpty(String[] theStringArray) {
		if (theStringArray == null)
			return true;

		for (int i = 0; i < theStringArray.length; i++) {
			if (!isNullOrEmpty(theStringArray[i]))
				return false;
		}
		return true;
	}

	public static boolean isNullOrBlank(String theString) {
		if (isNullOrEmpty(theString))
			return true;

		// trim removes leading and trailing characters up to a space, so a string made only of
		// spaces or control characters counts as blank.
		if (theString.trim().length() == 0)
			return true;

		return false;
	}
/**
 * @param theString string
 * @param theStringVector StringVector
 * @return boolean
 */
	public static boolean containsString(String theString, ArrayList theStringVector) {
		String varElement;

		if (isNullOrEmpty(theString))
			return false;

		if (theStringVector == null || theStringVector.size() <= 0)
			return false;
		// The list is raw, and each element is cast to String; a non-String element throws
		// ClassCastException.
		for (Iterator iterator = (theStringVector).iterator(); iterator.hasNext();) {
			varElement = (String) iterator.next();
			if (varElement != null && theString.equals(varElement))
				return true;
		}
		return false;
	}
	public static String nullToEmpty(final String theString) {
		if (theString == null)
			return "";
		return theString;
	}
	/**
	 * The result is the index of the first null, or the array length if there is none; a null
	 * array gives 0.
	 */
	public static int firstNullIndex(final String[] tags) {
		if (null == tags)
			return 0;

		for (int i = 0; i < tags.length; i++) {
			if (tags[i] == null)
				return i;
		}
		return tags.length;
	}
	public static int removeEmptyEntries(final String[] array) {

		// If every entry is null or empty, the array is left untouched and 0 is returned, so empty
		// strings stay in place.
		if (allNullOrEmpty(array))
			return 0;

		int j = 0;
		// For example, ["a", "", null, "b"] becomes ["a", "b", null, null] and the method returns
		// 2.
		for (int i = 0; i < array.length; i++) {
			if (isNullOrEmpty(array[i])) {
				array[i] = null;
			} else {
				if (j != i) {
					array[j] = array[i];
					array[i] = null;
				}
				j++;
			}
		}
		return j;
	}
}
