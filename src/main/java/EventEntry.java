/*
 * Holds one entry with four dated slots, a reading, a name, a remark, a flags number, a list of
 * one-character code values and an optional list of child entries, and renders it as a line of
 * text whose parts are picked by a bit mask. Code values move between the list form and a
 * marker-prefixed number string through parseCodes, splitHeader, buildCode and encodeValues, and
 * mergeInto keeps those lists free of duplicates. Entries are ordered by compareTo under the
 * static sortMode and reversed pair, which getSortedGroup switches for one sort and then restores.
 * overlaps, matchesEntry and hashCode serve list-level work: flattenChildren lifts nested children
 * into the list and mergeDuplicates collapses matching entries into one.
 */
import java.util.ArrayList;
import java.util.Arrays;

/** 人物表 */
abstract class EventEntry implements Comparable {
	/**
	 * Marker character of the concrete entry; hashCode expects '#', '$' or '%', and it prefixes
	 * every encoded code value.
	 */
	abstract char getKind();
	/**
	 * Characters that may start a code string; parseCodes rejects text that starts with anything
	 * else, and splitHeader cuts a line at the first of them.
	 */
	static final char markers[] = {'#', '$', '%'};
	/**
	 * Code values as Character objects; getValues puts '\0' at the head when empty, so a used list
	 * always starts with that placeholder.
	 */
	ArrayList values = new ArrayList();
	/**
	 * '\0' disables filtering in matchesFilter; any other value must appear in the tested list.
	 */
	private static char filterChar = '\0';
	private static ArrayList filterList = null;
	private String name;
	/**
	 * Four date slots: by validate's messages index 0 is the start, 1 the end, 2 the display start
	 * and 3 the display end.
	 */
	DateModifier[] slots = new DateModifier[4];
	String reading;
	String remark;
	/**
	 * Compared exactly by matchesEntry, compared by magnitude in overlaps, and used as |flags|
	 * years by computeSpan mode 2.
	 */
	int flags;
	/**
	 * Stays null until addChild; getChildCount reports null as zero, so readers check the count
	 * before iterating.
	 */
	private ArrayList children = null;
	/**
	 * Last result of validate, reset to null at the start of each call.
	 */
	String errorMessage = null;
	public static String defaultLabel = null;
	/**
	 * Every slot starts as an empty DateModifier; setDate, clearYear and setSlotLabel rely on this
	 * and dereference the slot without a null check.
	 */
	public EventEntry() {
		for (int i1 = 0; i1 < slots.length; i1++) {
			slots[i1] = new DateModifier();
		}
	}
	public final String getName() {return name;}
	abstract EventEntry getBase();
	abstract String getCode();
	abstract String getText();
	abstract ArrayList splitList(ArrayList list);
	abstract boolean isSet(int type);
	/**
	 * Gathers the names of this entry, its children and their children in group order into one
	 * colon-separated list. Names of "_" or "-" are skipped, each name is split into single names
	 * through NamePair, and a name is added only if it is not already a substring of the text
	 * built so far.
	 */
	private String joinNames() {
		String altName = "";
		for (EventEntry li : (ArrayList<EventEntry>) getSortedGroup(0)) {
			if (!StringUtils.isNullOrEmpty(li.name) && !li.name.equals("_") && !li.name.equals("-")) {
				if (altName.indexOf(li.name) < 0) for (String srName : NamePair.toNames(NamePair.parseList(li.name))) {
					if (altName.indexOf(srName) < 0) {
						if (altName.length() > 0) {
							altName += ":";
						}
						altName += srName;
					}
				}
			}
		}
		return altName;
	}
	public final String getReading() {return reading;}
	@Override
	public String toString() {return format(431, 262200, null);}
	public final String formatFull() {return format(131072, 263228, null);}
	public final String formatWith(int type, int dateFormat) {return format(type, dateFormat, null);}
	/** @param refDate 年齢計算と強調表示の基準日 */
	public final String format(int type, int dateFormat, CalendarDate refDate) {
		String ageText = "";
		String remarks = "";
		String nameText = "";
		// Reading is added under bit 2 unless it is empty or a "_" or "-" placeholder; bit 0x800
		// rewrites a name list into colon-joined single names.
		if (((type & 0x20000) != 0 || (type & 2) != 0) && reading != null && reading.length() > 0 && !reading.equals("_") && !reading.equals("-")) {
			if ((type & 0x800) != 0) {
				nameText += "" + StringTokens.joinWithSeparator(NamePair.toNames(NamePair.parseList(reading)), ":");
			} else {
				nameText += "" + reading;
			}
		}
		// Quotes are added even when the reading part is empty, giving "\"\"".
		if ((type & 0x4000) != 0) {
			nameText = "\"" + nameText + "\"";
		}
		String altName = "";
		// The placeholder test looks at the entry's own name even when bit 0x10000 substitutes the
		// joined group names, so a "_" own name hides the joined list too.
		if ((type & 0x20000) != 0 || (type & 1) != 0) {
			String name2;
			if ((type & 0x10000) != 0) {
				name2 = joinNames();
			} else {
				name2 = name;
			}
			if (name != null && name.length() > 0 && !name.equals("_") && !name.equals("-")) {
				if ((type & 0x800) != 0) {
					altName += "" + StringTokens.joinWithSeparator(NamePair.toNames(NamePair.parseList(name2)), ":");
				} else {
					altName += name2;
				}
			}
			// Bit 0x1000 appends direct children's names; placeholder names are kept unless bit
			// 0x800 is also set.
			if ((type & 0x1000) != 0 && children != null) {
				for (EventEntry li : (ArrayList<EventEntry>) children) {
					assert li != null;
					if (li.name != null && li.name.length() > 0) {
						if ((type & 0x800) == 0 || (!"_".equals(li.name) && !"-".equals(li.name))) {
							if (altName.length() <= 0) {
								altName += li.name;
							} else {
								altName += ":" + li.name;
							}
						}
					}
				}
			}
			// Normalising again after children are appended splits and rejoins the combined list.
			if ((type & 0x800) != 0) {
				altName = StringTokens.joinWithSeparator(NamePair.toNames(NamePair.parseList(altName)), ":");
			}
		}
		// Appends code values after the name. For name "Foo", kind '#' and values ['\0', 3],
		// encodeKeys gives "#0#3", buildCode finds no marker in "Foo", parses "#0#3" back to
		// ['\0', 3] and returns "Foo#0#3".
		if ((type & 0x20000) != 0 || (type & 0x10) != 0) {
			altName = buildCode(altName, encodeKeys());
		}
		if ((type & 0x4000) != 0) {
			altName = "\"" + altName + "\"";
		}
		// Age is the computeSpan mode 3 count from the display start to refDate; -1 (no display
		// start) or -2 (no reference year) shows as "?歳".
		if (refDate != null && (type & 0x400) != 0) {
			int age = computeSpan(3, refDate);
			if (age >= 0) {
				ageText += "" + age + "歳";
			} else {
				ageText += "?歳";
			}
		}
		// refDate is tested against this entry's base and then each child's base; the first hit
		// stops the search and adds the blue HTML prefix.
		if (refDate != null) {
			boolean contained = containsDate(refDate, getBase());
			if (!contained && children != null) {
				for (EventEntry li : (ArrayList<EventEntry>) children) {
					assert li != null;
					if (contained = containsDate(refDate, li.getBase())) {
						break;
					}
				}
			}
			if (contained) {
				ageText = "<html><font color=blue>" + ageText;
			}
		}
		String text;
		// Bit 0x8000 puts the reading before the name; otherwise the name comes first.
		if ((type & 0x8000) != 0) {
			if (ageText.length() > 0) {
				ageText += " ";
			}
			text = ageText + nameText + " " + altName;
		} else {
			if (ageText.length() > 0) {
				ageText += " ";
			}
			String head = ageText + altName;
			if (head.length() > 0) {
				head += " ";
			}
			text = head + nameText;
		}
		// Each of the four slots adds one token: the formatted date with its marks, or " 0" when
		// the slot has no date, so slot positions stay fixed in the output.
		if ((type & 0x20000) != 0 || (type & 4) != 0) {
			for (int i1 = 0; i1 < slots.length; i1++) {
				if (slots[i1] != null && slots[i1].getBaseDate() != null && !slots[i1].getBaseDate().isEmpty()) {
					String dateText = JapaneseCalendarConverter.formatDate(slots[i1].getBaseDate(), dateFormat);
					text += " " + dateText;
					if ((type & 0x20000) != 0 || (type & 0x100) != 0) {
						// All three marks may be appended together, unlike getDateSuffix, which
						// picks only one.
						if (isApproximate(i1)) {
							text += "?";
						}
						if (isBefore(i1)) {
							text += ">";
						}
						if (isAfter(i1)) {
							text += "<";
						}
					}
					if ((type & 0x20000) != 0 || (type & 0x2000) != 0) {
						if (hasYearMark(i1)) {
							text += "y";
						}
						if (hasMonthMark(i1)) {
							text += "m";
						}
						if (hasDayMark(i1)) {
							text += "d";
						}
					}
				} else {
					text += " 0";
				}
			}
		}
		if ((type & 0x20000) != 0 || (type & 8) != 0) {
			text += " " + flags;
		}
		if ((type & 0x20000) != 0 || (type & 0x80) != 0) {
			text += " //";
		}
		// Only the first 20 characters of the remark are shown.
		if (((type & 0x20000) != 0 || (type & 0x20) != 0) && !StringUtils.isNullOrEmpty(remark)) {
			String sRemark = remark;
			if (sRemark.length() > 20) {
				sRemark = remark.substring(0, 20);
			}
			text += " " + sRemark.trim();
		}
		// Non-blank slot texts are joined as " : a : b"; trimming drops the leading colon.
		if ((type & 0x20000) != 0 || (type & 0x40) != 0) {
			for (int i1 = 0; i1 < slots.length; i1++) {
				if (slots[i1] != null && slots[i1].getText() != null && slots[i1].getText().trim().length() > 0) {
					remarks += " : " + StringUtils.nullToEmpty(slots[i1].getText().trim());
				}
			}
			text += " " + remarks.trim();
		}
		// Final trim removes the leading or trailing space left by parts that were empty.
		return text.trim();
	}
	public final DateModifier[] getSlots() {
		assert slots != null;
		return slots;
	}
	/**
	 * An out-of-range index gives null; the assert stops execution only when assertions are
	 * enabled.
	 */
	private DateModifier getSlot(int index) {
		if (index < 0 || index >= slots.length) {
			assert index >= 0 && index < slots.length;
			return null;
		}
		assert slots != null;
		return slots[index];
	}
	/** @param mode 0=自身のみ, bit2=子を含め最初の値, bit1=最大, それ以外=最小 */
	private DateModifier findSlot(int index, int mode) {
		DateModifier slot = getSlot(index);
		if (slot == null) {
			return null;
		}
		CalendarDate date = slot.getBaseDate();
		if (date == null) {
			return null;
		}
		if (mode == 0) {
			return slot;
		}
		int year = date.getYear();
		// With bit 4 a known own year wins outright; without it the own year competes with the
		// children.
		if (year != 0 && (mode & 4) != 0) {
			return slot;
		}
		if (getChildCount() == 0) {
			if (year == 0) {
				return null;
			}
			return slot;
		}
		int minYear = year;
		int maxYear = year;
		DateModifier minSlot = slot;
		DateModifier maxSlot = slot;
		for (EventEntry li : (ArrayList<EventEntry>) children) {
			DateModifier childSlot;
			CalendarDate childDate;
			int childYear;
			// Children with no slot, no date or year 0 are skipped.
			if ((childSlot = li.getSlot(index)) != null && (childDate = childSlot.getBaseDate()) != null && (childYear = childDate.getYear()) != 0) {
				if ((mode & 4) != 0) {
					return childSlot;
				}
				// An own year of 0 is replaced by the first child year found, which then seeds
				// both the minimum and the maximum.
				if (minYear != 0) {
					if (minYear > childYear) {
						minYear = childYear;
						minSlot = childSlot;
					} else {
						CalendarDate minDate;
						if (minYear == childYear && (minDate = minSlot.getBaseDate()) != null && minDate.getMonth() != 0) {
							if (minDate.getMonth() > childDate.getMonth()) {
								minYear = childYear;
								minSlot = childSlot;
							} else if (minDate.getMonth() == childDate.getMonth() && minDate.getDay() != 0 && minDate.getDay() > childDate.getDay()) {
								minYear = childYear;
								minSlot = childSlot;
							}
						}
					}
					if (maxYear < childYear) {
						maxYear = childYear;
						maxSlot = childSlot;
					} else {
						CalendarDate maxDate;
						if (maxYear == childYear && (maxDate = maxSlot.getBaseDate()) != null && maxDate.getMonth() != 0) {
							if (maxDate.getMonth() > childDate.getMonth()) {
								maxYear = childYear;
								maxSlot = childSlot;
							} else if (maxDate.getMonth() == childDate.getMonth() && maxDate.getDay() != 0 && maxDate.getDay() > childDate.getDay()) {
								maxYear = childYear;
								maxSlot = childSlot;
							}
						}
					}
				} else {
					minYear = childYear;
					maxYear = childYear;
					minSlot = childSlot;
					maxSlot = childSlot;
				}
			}
		}
		if ((mode & 2) != 0) {
			return maxSlot;
		}
		return minSlot;
	}
	/**
	 * Returns the stored base date, while getAltDate returns the date DateModifier.computeDate
	 * derives.
	 */
	public final CalendarDate getDate(int index) {
		if (index < 0 || index >= slots.length) {
			assert index >= 0 && index < slots.length;
			return null;
		}
		assert slots != null;
		if (slots[index] == null) {
			return null;
		}
		return slots[index].getBaseDate();
	}
	public final CalendarDate getAltDate(int index) {
		if (index < 0 || index >= slots.length) {
			assert index >= 0 && index < slots.length;
			return null;
		}
		assert slots != null;
		if (slots[index] == null) {
			return null;
		}
		return slots[index].computeDate();
	}
	/**
	 * Year of the slot's base date, or 0 when the index, slot or date is missing; 0 throughout
	 * means "no year".
	 */
	public final int getHeadValue(int i1) {
		if (i1 < 0 || i1 >= slots.length) {
			assert i1 >= 0 && i1 < slots.length;
			return 0;
		}
		assert slots != null;
		if (slots[i1] == null) {
			return 0;
		} else if (slots[i1].getBaseDate() == null) {
			return 0;
		} else return slots[i1].getBaseDate().getYear();
	}
	/** @param mode 0=自身のみ, bit2=子を含め最初の値, bit0=最小, bit1=最大 */
	private int getHeadValue(int i1, int mode) {
		int year = getHeadValue(i1);
		if (year == 0) {
			return 0;
		} else if (mode == 0) {
			return year;
		}
		if (year != 0 && (mode & 4) != 0) {
			return year;
		} else if (getChildCount() == 0) {
			return year;
		} else {
			int minYear = year;
			int maxYear = year;
			for (EventEntry li : (ArrayList<EventEntry>) children) {
				year = li.getHeadValue(i1);
				if (year != 0) {
					if ((mode & 4) != 0) {
						return year;
					} else if (minYear == 0) {
						maxYear = minYear = year;
					} else {
						if (minYear > year) {
							minYear = year;
						}
						if (maxYear < year) {
							maxYear = year;
						}
					}
				}
			}
			if ((mode & 1) != 0) {
				return minYear;
			} else if ((mode & 2) != 0) {
				return maxYear;
			}
			return year;
		}
	}
	/**
	 * Month and day are read from slot 0 only, with 0 when missing.
	 */
	public final int getHeadMonth() {
		if (0 >= slots.length) {
			assert 0 < slots.length;
			return 0;
		}
		assert slots != null;
		if (slots[0] == null) {
			return 0;
		} else if (slots[0].getBaseDate() == null) {
			return 0;
		} else return slots[0].getBaseDate().getMonth();
	}
	public final int getHeadDay() {
		if (0 >= slots.length) {
			assert 0 < slots.length;
			return 0;
		}
		assert slots != null;
		if (slots[0] == null) {
			return 0;
		} else if (slots[0].getBaseDate() == null) {
			return 0;
		} else return slots[0].getBaseDate().getDay();
	}
	/**
	 * True when the slot carries an approximate, before or after mark, or when it is excluded and
	 * its base year, month and day are all 0.
	 */
	public final boolean isAbsent(int i1) {
		if (isApproximate(i1) || isBefore(i1) || isAfter(i1)) {
			return true;
		} else if (isUndated(i1)) {
			if (slots[i1] == null) {
				return true; 
			} else if (slots[i1].getBaseYear() == 0 && slots[i1].getBaseMonth() == 0 && slots[i1].getBaseDay() == 0) {
				return true;
			}
			return false;
		}
		return false;
	}
	/**
	 * A null slot counts as approximate here, while isEstimated runs the same test but returns
	 * false for a null slot.
	 */
	public final boolean isApproximate(int index) {
		if (index < 0 || index >= slots.length) {
			assert index >= 0 && index < slots.length;
			return false;
		}
		assert slots != null;
		if (slots[index] == null) {
			return true;
		}
		return slots[index].isAmbiguous();
	}
	public final boolean isBefore(int i1) {
		if (i1 < 0 || i1 >= slots.length) {
			assert i1 >= 0 && i1 < slots.length;
			return false;
		}
		assert slots != null;
		if (slots[i1] == null) {
			return false;
		}
		return slots[i1].isBefore();
	}
	public final boolean isAfter(int i1) {
		if (i1 < 0 || i1 >= slots.length) {
			assert i1 >= 0 && i1 < slots.length;
			return false;
		}
		assert slots != null;
		if (slots[i1] == null) {
			return false;
		}
		return slots[i1].isAfter();
	}
	/**
	 * A null slot counts as undated.
	 */
	public final boolean isUndated(int i1) {
		if (i1 < 0 || i1 >= slots.length) {
			assert i1 >= 0 && i1 < slots.length;
			return false;
		}
		assert slots != null;
		if (slots[i1] == null) {
			return true;
		}
		return slots[i1].isExcluded();
	}
	public final boolean isEstimated(int i1) {
		if (i1 < 0 || i1 >= slots.length) {
			assert i1 >= 0 && i1 < slots.length;
			return false;
		}
		assert slots != null;
		if (slots[i1] == null) {
			return false;
		}
		return slots[i1].isAmbiguous();
	}
	public final boolean hasYearMark(int i1) {
		if (i1 < 0 || i1 >= slots.length) {
			assert i1 >= 0 && i1 < slots.length;
			return false;
		}
		assert slots != null;
		if (slots[i1] == null) {
			return false;
		}
		return slots[i1].hasYear();
	}
	public final boolean hasMonthMark(int i1) {
		if (i1 < 0 || i1 >= slots.length) {
			assert i1 >= 0 && i1 < slots.length;
			return false;
		}
		assert slots != null;
		if (slots[i1] == null) {
			return false;
		}
		return slots[i1].hasMonth();
	}
	public final boolean hasDayMark(int i1) {
		if (i1 < 0 || i1 >= slots.length) {
			assert i1 >= 0 && i1 < slots.length;
			return false;
		}
		assert slots != null;
		if (slots[i1] == null) {
			return false;
		}
		return slots[i1].hasDay();
	}
	/**
	 * Marks the slot ambiguous rather than removing its date.
	 */
	public final void clearSlot(int index) {
		if (index < 0 || index >= slots.length) {
			assert index >= 0 && index < slots.length;
		} else {
			slots[index].setAmbiguous();
		}
	}
	public final void normalizeSlots() {
		for (DateModifier lal : slots) {
			if (lal != null) {
				lal.syncFlagsWithBase();
			}
		}
	}
	public final int getFlags() {return flags;}
	public final String getRemark() {
		if (remark == null) {
			return "";
		}
		return remark;
	}
	public final void setName(String name) {this.name = name;}
	public final void setReading(String reading) {this.reading = reading;}
	/**
	 * A null argument is replaced with a fresh DateModifier, so no slot ever becomes null through
	 * this setter.
	 */
	public final void setSlot(DateModifier al, int index) {
		if (index < 0 || index >= slots.length) {
			assert index >= 0 && index < slots.length;
		} else {
			if (al == null) {
				slots[index] = new DateModifier();
			} else {
				slots[index] = al;
			}
		}
	}
	public final void setDate(CalendarDate lr, int index) {
		if (index < 0 || index >= slots.length) {
			assert index >= 0 && index < slots.length;
		} else {slots[index].setBaseDate(lr);}
	}
	/** 年が設定済みの印を消す(年は日付に残す) */
	public final void clearYear(int index) {
		if (index < 0 || index >= slots.length) {
			assert index >= 0 && index < slots.length;
		} else {slots[index].clearYearFlag();}
	}
	public final void setSlotLabel(String text, int index) {
		if (index < 0 || index >= slots.length) {
			assert index >= 0 && index < slots.length;
		} else {slots[index].setText(text);}
	}
	public final void setFlags(int nFlags) {this.flags = nFlags;}
	/**
	 * Encodes only this entry's values, while encodeCollected merges the values of the whole group
	 * first.
	 */
	private String encodeKeys() {return encodeValues(getKind(), getValues());}
	public final String encodeCollected() {return encodeValues(getKind(), collectValues());}
	/**
	 * Writes each value as the marker followed by its decimal character code, for example '#' with
	 * ['\0', 5] gives "#0#5"; an empty list gives "".
	 */
	private static String encodeValues(char marker, ArrayList values) {
		StringBuilder builder = new StringBuilder();
		if (values.size() <= 0) {
			return "";
		}
		for (int i1 = 0; i1 < values.size(); i1++) {
			builder.append("" + Character.toString(marker) + "" + (int) ((Character) values.get(i1)).charValue());
		}
		return builder.toString();
	}
	/**
	 * Adds the '\0' head to an empty list in place, so the call can change the entry.
	 */
	public final ArrayList getValues() {
		assert values != null;
		if (values.size() == 0) {
			values.add('\0');
		}
		return values;
	}
	/**
	 * Union of the values of this entry, its children and their children in group order, without
	 * duplicates and headed by '\0'.
	 */
	public final ArrayList collectValues() {
		assert values != null;
		ArrayList list;
		list = new ArrayList();
		for (EventEntry li : (ArrayList<EventEntry>) getSortedGroup(0)) {
			mergeInto(list, li.getValues(), false);
		}
		return list;
	}
	/**
	 * Returns false when the text does not start with a marker. Otherwise the parsed list is
	 * [marker, '\0', numbers...] and the marker is skipped while merging. Example: "#3#5" adds 3
	 * and 5 to values, and values already present are not added again.
	 */
	public final boolean parseValues(String text) {
		ArrayList codes = parseCodes(text);
		if (codes == null || codes.size() <= 0) {
			return false;
		}
		assert (Character) codes.get(0) == getKind();
		if (codes.size() >= 2) {
			mergeInto(this.values, codes, true);
		}
		return true;
	}
	/** 重複しない値だけを list に加える */
	public static ArrayList mergeInto(ArrayList list, ArrayList values, boolean skipHead) {
		if (values == null || values.size() <= 0) {
			assert values != null && values.size() > 0;
			return null;
		}
		if (list == null) {
			list = new ArrayList();
		}
		assert list != null;
		if (list.size() <= 0) {
			list.add('\0');
		}
		int start = 0;
		if (skipHead) {
			start = 1;
		}
		for (int srcIndex = start; srcIndex < values.size(); srcIndex++) {
			for (int dstIndex = 0; dstIndex < list.size(); dstIndex++) {
				if (list.get(dstIndex).equals(values.get(srcIndex))) {
					break;
				} else if (dstIndex >= list.size() - 1) {
					list.add((Character) values.get(srcIndex));
					break;
				}
			}
		}
		return list;
	}
	public static char getFilterChar() {return filterChar;}
	/**
	 * Created on first use with a '\0' head, like the value lists.
	 */
	public static ArrayList getFilterList() {
		if (filterList == null) {
			filterList = new ArrayList();
			filterList.add('\0');
		}
		return filterList;
	}
	/**
	 * Negative values are refused; larger ones keep only the low 16 bits through the char cast.
	 */
	public static boolean setFilterChar(int value) {
		if (value < 0) {
			return false;
		}
		filterChar = (char) value;
		return true;
	}
	/** 記号で区切られた番号列を, 先頭記号・'\0'・番号の順の一覧にする */
	private static ArrayList parseCodes(String text) {
		ArrayList list = new ArrayList();
		if (StringUtils.isNullOrEmpty(text)) {
			list.add('#');
			list.add('\0');
			return list;
		}
		char mark = text.charAt(0);
		boolean labelled = String.copyValueOf(markers).indexOf(mark) >= 0;
		if (!labelled) {
			return null;
		}
		list.add(text.charAt(0));
		list.add('\0');
		boolean pending = false;
		int value = 0;
		for (int count = 1; count < text.length(); ++count) {
			if (Character.isDigit(text.charAt(count))) {
				value = value * 10 + Character.digit(text.charAt(count), 10);
				pending = true;
				// The last digit falls through to the check below so that a number at the end of
				// the text is still recorded.
				if (count < text.length() - 1) {
					continue;
				}
			}
			if (!Character.isDigit(text.charAt(count)) && text.charAt(count) != (Character) list.get(0)) {
				return null;
			}
			for (int i = 1; i < list.size(); ++i) {
				if (value == (Character) list.get(i)) {
					pending = false;
					break;
				}
			}
			if (pending) {
				list.add((char) value);
			}
			pending = false;
			value = 0;
		}
		if (pending) {
			assert !pending;
			for (int i = 1; i < list.size(); ++i) {
				if (value == (Character) list.get(i)) {
					pending = false;
					break;
				}
			}
			if (pending) {
				list.add((char) value);
			}
			return list;
		}
		return list;
	}
	/**
	 * Same as parseCodes without the leading marker, so the result starts with '\0'.
	 */
	private static ArrayList parseNumbers(String s) {
		ArrayList list = new ArrayList();
		ArrayList values = parseCodes(s);
		if (values == null) {
			return null;
		}
		for (int i = 1; i < values.size(); ++i) {
			list.add(values.get(i));
		}
		assert list.size() > 0;
		return list;
	}
	public static int getSortMode() {return sortMode;}
	/**
	 * Modes outside 0..8 are ignored and the current mode is kept.
	 */
	public static void setSortMode(int nSortMode) {
		if (nSortMode >= 0 && nSortMode <= 8) {
			sortMode = nSortMode;
		}
	}
	public static void toggleReversed() {reversed = !reversed;}
	public static boolean matchesFilter(ArrayList values) {
		if (filterChar == '\0') {
			return true;
		}
		for (Character value : (ArrayList<Character>) values) {
			if (value == filterChar) {
				return true;
			}
		}
		return false;
	}
	/** @return ヘッダ, データ */
	public static ArrayList splitHeader(String line) {
		if (StringUtils.isNullOrEmpty(line)) {
			return null;
		}
		String name = "";
		String text = "";
		int posEnd = line.length();
		for (int i1 = 0; i1 < markers.length; i1++) {
			int markPos = line.indexOf(i1 >= 0 && i1 < markers.length ? markers[i1] : markers[0]);
			if (markPos >= 0) {
				if (markPos < posEnd) {
					posEnd = markPos;
				}
			}
		}
		if (posEnd < line.length()) {
			if (posEnd == 0) {
				name = "_";
				text = line;
			} else {
				name = line.substring(0, posEnd);
				text = line.substring(posEnd);
			}
			int nDigits = text.length();
			if (nDigits % 2 == 1) {
				if (nDigits == 1) {
					text += "0";
				} else if (nDigits >= 3) {
					text = text.substring(0, nDigits - 1);
				}
			}
		} else {name = line;}
		ArrayList result = new ArrayList();
		result.add(name);
		result.add(text);
		return result;
	}
	/**
	 * Joins the code part found in nameText with codes, reparses the result so duplicates
	 * collapse, and re-encodes it after the name. The marker is the first character of the joined
	 * text; when that fails to parse, name + "#" is returned.
	 */
	private static String buildCode(String nameText, String codes) {
		ArrayList elems = splitHeader(nameText);
		String name = "";
		if (elems != null) {name = (String) elems.get(0);}
		String text = "";
		if (elems != null) {
			assert elems.size() >= 2;
			text = (String) elems.get(1);
			assert text != null && text.length() % 2 == 0;
		}
		String cells = text + codes;
		char mark = '#';
		if (cells.length() > 0) {mark = cells.charAt(0);}
		ArrayList list = parseNumbers(cells);
		if (list == null || list.size() <= 0) {
			return name + '#';
		}
		return name + encodeValues(mark, list);
	}
	/**
	 * 28 scaled by content width over 200, but never below 28; a width of 400 gives 56.
	 */
	private static int getLineHeight() {
		int nHeaderLine = 28 * ScreenLayout.getContentWidth() / 200;
		if (nHeaderLine > 28) {
			return nHeaderLine;
		}
		return 28;
	}
	/** 指定された幅で文章を分割する */
	public static ArrayList wrapLines(ArrayList texts) {
		ArrayList list = new ArrayList();
		boolean tooLong = false;
		int maxWidth = 150;
		int fontWidth = 150 * ScreenLayout.getFrameWidth() / 320 / 10;
		if (fontWidth > 150) {
			maxWidth = fontWidth;
		}
		for (String entry : (ArrayList<String>) texts) {
			if (entry.getBytes().length > maxWidth) {
				tooLong = true;
				break;
			}
		}
		if (!tooLong) {
			return texts;
		}
		for (String entry : (ArrayList<String>) texts) {
			while (entry.getBytes().length > maxWidth) {
				int span = entry.length() * maxWidth / entry.getBytes().length;
				assert span <= entry.length();
				if (span < entry.length() && span > 0) {
					list.add(entry.substring(0, span));
					entry = "\u3000" + entry.substring(span);
				}
			}
			if (entry.length() > 0) {list.add(entry);}
		}
		return list;
	}
	/** 自身・子・孫を並べた一覧を返す
	 * @param mode 0=そのままの順, それ以外=その整序モードで並べ替える */
	public final ArrayList getSortedGroup(int mode) {
		ArrayList list = new ArrayList();
		list.add(this);
		if (getChildCount() > 0) {
			for (EventEntry li2 : (ArrayList<EventEntry>) children) {
				list.add(li2);
				if (li2.getChildCount() > 0) {list.addAll(li2.children);}
			}
			assert list.size() > 1;
			// Sorting changes the shared static sortMode for the duration of Arrays.sort and then
			// restores both it and reversed, so other sorts running at the same time would see the
			// temporary mode.
			if (mode != 0 && list.size() > 1) {
				int nSavedMode = sortMode;
				boolean isReversed = reversed;
				setSortMode(mode);
				EventEntry[] entries = toArray(list);
				assert entries != null && entries.length > 0;
				Arrays.sort(entries);
				list = toList(entries);
				setSortMode(nSavedMode);
				reversed = isReversed;
			}
		}
		return list;
	}
	
	public final int getChildCount() {
		if (children == null) {
			return 0;
		}
		return children.size();
	}
	public final void clearChildren() {children = null;}
	/**
	 * Null is ignored. The first child is added without checks. A later child is dropped when it
	 * is the same instance as an existing child, or matches one by matchesEntry and has an equal
	 * remark. When exactly one of the two remarks is empty or null they never count as the same;
	 * when both are null, matchesEntry alone decides.
	 */
	public final void addChild(EventEntry li) {
		if (li == null) {
			return;
		}
		if (children == null) {children = new ArrayList();} else {
			for (EventEntry li2 : (ArrayList<EventEntry>) children) {
				if (li2 != li) {
					boolean same;
					if (li2.remark != null && li.remark != null) {
						same = li2.remark.equals(li.remark) && li2.matchesEntry(li);
					} else if (((li2.remark == null || li2.remark.length() == 0) && li.remark != null && li.remark.length() != 0) || (li2.remark != null && li2.remark.length() != 0 && (li.remark == null || li.remark.length() == 0))) {
						same = false;
					} else {
						same = li2.matchesEntry(li);
					}
					if (!same) {
						continue;
					}
				}
				return;
			}
		}
		children.add(li);
	}
	/** @return bit0, bit1=暦の種類の不一致フラグ */
	public final int computeFlags() {
		int mode = 0;
		for (int i1 = 0; i1 < slots.length; i1++) {
			if (!JapaneseCalendarConverter.isNullOrEmpty(getDate(i1))) {
				if (EraCalendar.isInKyuurekiOfWareki(getDate(i1))) {
					if (EraNames.typeOf(getDate(i1)) != DateKind.DKkSAKUBOU) {
						mode |= 0x1;
					}
				} else if (EraNames.typeOf(getDate(i1)) == DateKind.DKkSAKUBOU) {
					mode |= 0x2;
				}
			}
		}
		return mode;
	}
	
	/** @return 子を含めた項目数 */
	public static int countNodes(ArrayList list) {
		int nEntries = 0;
		for (EventEntry li : (ArrayList<EventEntry>) list) {
			nEntries += li.getChildCount() + 1;
		}
		return nEntries;
	}
	/** @param mode 年数の計算方法 @param refDate 基準日 */
	public final int computeSpan(int mode, CalendarDate refDate) {
		int span = -1;
		switch (mode) {
		case 0:
			if (getHeadValue(0) != 0) {
				if (getHeadValue(1) != 0) {
					span = getHeadValue(1) - getHeadValue(0) + 1;
				} else if (getHeadValue(3) != 0) {
					span = getHeadValue(3) - getHeadValue(0) + 1;
				}
			} else {span = -1;}
			break;
		case 1:
			if (refDate == null || refDate.getYear() == 0) {
				span = -2;
			} else if (getHeadValue(0) != 0) {
				span = refDate.getYear() - getHeadValue(0) + 1;
			} else {span = -1;}
			break;
		case 2:
			if (flags != 0) {
				span = Math.abs(flags);
			} else if (getHeadValue(2) != 0) {
				span = spanBetween(getDate(2), getDate(3));
			} else {span = -1;}
			break;
		case 3:
			if (refDate == null || refDate.getYear() == 0) {
				span = -2;
			} else if (getHeadValue(2) != 0) {
				span = spanBetween(getDate(2), refDate);
			}
			break;
		default:
			span = -1;
		}
		if (span >= 150) {
			return 0;
		}
		return span;
	}

	/** lr から refDate までの年数を計算する 
	@return <0 = エラー */
	public static int spanBetween(CalendarDate lr, CalendarDate refDate) {
		int span;
		if (lr == null || lr.getYear() == 0 || refDate == null || refDate.getYear() == 0) {
			return -2;
		} else if (refDate.getType() == DateKind.DKkSAKUBOU) {
			span = refDate.getYear() - lr.getYear() + 1;
		} else {
			CalendarDate lr2 = lr;
			if (lr.getMonth() != 0 && lr.getType() != refDate.getType()) {
				lr2 = JapaneseCalendarConverter.convertTo(lr, refDate.getType());
				if (lr2 == null) {lr2 = lr;}
			}
			span = refDate.getYear() - lr2.getYear() + 1;
			if (refDate.getMonth() == 0 || lr2.getMonth() == 0) {--span;}
			else if (refDate.getMonth() < lr2.getMonth() || refDate.getMonth() == lr2.getMonth() && (refDate.getDay() == 0 || lr2.getDay() == 0 || refDate.getDay() < lr2.getDay())) {
				--span;
			}
		}
		return span;
	}
	
	/**
	 * Two entries match when kind, reading, all four slots, name and flags agree. A null and an
	 * empty reading or name count as equal.
	 */
	private boolean matchesEntry(EventEntry li) {
		if (li == null) {
			assert li != null;
			return false;
		} else if (this == li) {
			return true;
		} else if (getKind() != li.getKind()) {
			return false;
		}
		if (reading != null && li.reading != null) {
			if (!reading.equals(li.reading)) {
				return false;
			}
		} else {
			assert reading != null && li.reading != null;
			if (((reading == null || reading.length() == 0) && li.reading != null && li.reading.length() != 0) || (reading != null && reading.length() != 0 && (li.reading == null || li.reading.length() == 0))) {
				return false;
			}
		}
		for (int i1 = 0; i1 < slots.length; i1++) {
			DateModifier slot = slots[i1];
			DateModifier otherSlot = li.slots[i1];
			if (slot == null || otherSlot == null) {
				assert slot != null && otherSlot != null;
				continue;
			}
			// A missing date equals the other slot only if that slot's date is also missing or all
			// zero.
			if (slot.getBaseDate() == null || otherSlot.getBaseDate() == null) {
				if (otherSlot.getBaseDate() != null && (otherSlot.getBaseDate().getYear() != 0 || otherSlot.getBaseDate().getMonth() != 0 || otherSlot.getBaseDate().getDay() != 0)) {
					return false;
				} else if (slot.getBaseDate() != null && (slot.getBaseDate().getYear() != 0 || slot.getBaseDate().getMonth() != 0 || slot.getBaseDate().getDay() != 0)) {
					return false;
				}
				continue;
			}
			// A year, month or day value is compared only when neither slot carries that mark; if
			// just one slot carries it the entries differ.
			if (!slot.hasYear()) {
				if (otherSlot.hasYear()) {return false;} else if (slot.getBaseDate().getYear() != otherSlot.getBaseDate().getYear()) {
					return false;
				}
			} else if (!otherSlot.hasYear()) {return false;}
			if (!slot.hasMonth()) {
				if (otherSlot.hasMonth()) {return false;} else if (slot.getBaseDate().getMonth() != otherSlot.getBaseDate().getMonth()) {
					return false;
				}
			} else if (!otherSlot.hasMonth()) {
				return false;
			}
			if (!slot.hasDay()) {
				if (otherSlot.hasDay()) {
					return false;
				} else if (slot.getBaseDate().getDay() != otherSlot.getBaseDate().getDay()) {
					return false;
				}
			} else if (!otherSlot.hasDay()) {
				return false;
			}
			if (slot.getBaseDate().getOriginalType() != otherSlot.getBaseDate().getOriginalType()) {
				return false;
			}
		}
		if (name == null || li.name == null) {
			assert name != null && li.name != null;
			if (((name == null || name.length() == 0) && li.name != null && li.name.length() != 0) || (name != null && name.length() != 0 && (li.name == null || li.name.length() == 0))) {
				return false;
			}
		} else {
			if (!name.equals(li.name)) {
				return false;
			}
		}
		if (flags != li.flags) {
			return false;
		}
		return true;
	}
	
	/** 年代と読みから同一の記録でありうるかを調べる */
	public final boolean overlaps(EventEntry li) {
		for (EventEntry mine : (ArrayList<EventEntry>) getSortedGroup(0)) {
			for (EventEntry other : (ArrayList<EventEntry>) li.getSortedGroup(0)) {
				boolean rel;
				check: {
					if (other == null) {
						rel = false;
					} else if (mine.flags != 0 && other.flags != 0 && Math.abs(Math.abs(mine.flags) - Math.abs(other.flags)) > 2) {
						rel = false;
					} else {
						int shownStart = mine.getHeadValue(2);
						int otherShownStart = other.getHeadValue(2);
						int start = mine.getHeadValue(0);
						int otherStart = other.getHeadValue(0);
						// A display start marked "before" is treated as a start bound: it replaces
						// a later or missing start, and the display start itself is then ignored.
						if (shownStart != 0 && mine.isBefore(2)) {
							start = start == 0 || start > shownStart ? shownStart : start;
							shownStart = 0;
							assert start != 0;
						}
						if (otherShownStart != 0 && other.isBefore(2)) {
							otherStart = otherStart == 0 || otherStart > otherShownStart ? otherShownStart : otherStart;
							otherShownStart = 0;
							assert otherStart != 0;
						}
						// With only this side's display start known, each of the other entry's
						// slot years, slot 2 excepted, must lie from 2 years before it to under
						// 150 years after it. For example 1597 against 1600 gives -3, which rules
						// the pair out.
						if (shownStart != 0) {
							if (otherShownStart == 0) {
								for (int i1 = 0; i1 < mine.slots.length; i1++) {
									int year;
									if (i1 != 2 && (year = other.getHeadValue(i1)) != 0 && (year - shownStart < -2 || year - shownStart >= 150)) {
										rel = false;
										break check;
									}
								}
							} else if (Math.abs(shownStart - otherShownStart) > 2) {
								if (Math.abs(shownStart - otherShownStart) > 150) {
									rel = false;
									break check;
								}
								if (!mine.isBefore(2) && !mine.isAfter(2) && !other.isBefore(2) && !other.isAfter(2)) {
									rel = false;
									break check;
								}
								if (mine.isAfter(2)) {
									if (!other.isBefore(2) && !other.isAfter(2) && shownStart - otherShownStart > 2) {
										rel = false;
										break check;
									}
									other.isAfter(2);
									if (other.isBefore(2) && otherShownStart - shownStart < 2) {
										rel = false;
										break check;
									}
								}
							}
						}
						int shownEnd = mine.getHeadValue(3);
						int otherShownEnd = other.getHeadValue(3);
						int end = mine.getHeadValue(1);
						int otherEnd = other.getHeadValue(1);
						// Display-end checks mirror the display-start checks with the direction
						// reversed, and a display end marked "after" becomes an end bound.
						if (shownEnd != 0 && mine.isAfter(3)) {
							end = end == 0 || end < shownEnd ? shownEnd : end;
							shownEnd = 0;
							assert end != 0;
						}
						if (otherShownEnd != 0 && other.isAfter(3)) {
							otherEnd = otherEnd == 0 || otherEnd < otherShownEnd ? otherShownEnd : otherEnd;
							otherShownEnd = 0;
							assert otherEnd != 0;
						}
						if (shownEnd != 0) {
							if (otherShownEnd == 0) {
								for (int i2 = 0; i2 < mine.slots.length; i2++) {
									int year;
									if (i2 != 3 && (year = other.getHeadValue(i2)) != 0 && (shownEnd - year < -2 || shownEnd - year >= 150)) {
										rel = false;
										break check;
									}
								}
							} else if (Math.abs(shownEnd - otherShownEnd) > 2) {
								if (Math.abs(shownEnd - otherShownEnd) > 150) {
									rel = false;
									break check;
								}
								if (!mine.isBefore(3) && !mine.isAfter(3) && !other.isBefore(3) && !other.isAfter(3)) {
									rel = false;
									break check;
								}
								if (mine.isBefore(3)) {
									if (!other.isBefore(3) && !other.isAfter(3) && otherShownEnd - shownEnd > 2) {
										rel = false;
										break check;
									}
									other.isBefore(3);
									if (other.isAfter(3) && shownEnd - otherShownEnd < 2) {
										rel = false;
										break check;
									}
								}
							}
						}
						// The other side's display dates must sit from 2 years before to under 150
						// years after this entry's start and end.
						if (otherShownStart != 0) {
							if (start != 0 && (start - otherShownStart < -2 || start - otherShownStart >= 150)) {
								rel = false;
								break check;
							}
							if (end != 0 && (end - otherShownStart < -2 || end - otherShownStart >= 150)) {
								rel = false;
								break check;
							}
						}
						if (otherShownEnd != 0) {
							if (start != 0 && (otherShownEnd - start < -2 || otherShownEnd - start >= 150)) {
								rel = false;
								break check;
							}
							if (end != 0 && (otherShownEnd - end < -2 || otherShownEnd - end >= 150)) {
								rel = false;
								break check;
							}
						}
						// When any display date is missing, starts and ends of the two entries
						// must be under 150 years apart.
						if (shownStart == 0 || shownEnd == 0 || otherShownStart == 0 || otherShownEnd == 0) {
							if (start != 0) {
								if (otherStart != 0 && Math.abs(start - otherStart) >= 150) {
									rel = false;
									break check;
								}
								if (otherEnd != 0 && Math.abs(start - otherEnd) >= 150) {
									rel = false;
									break check;
								}
							}
							if (end != 0) {
								if (otherStart != 0 && Math.abs(end - otherStart) >= 150) {
									rel = false;
									break check;
								}
								if (otherEnd != 0 && Math.abs(end - otherEnd) >= 150) {
									rel = false;
									break check;
								}
							}
						}
						String otherReading = other != null ? other.reading : null;
						String myReading = mine.reading;
						if (otherReading == null || !(otherReading.length() > 0 && !"_".equals(otherReading) && !"-".equals(otherReading))) {
							rel = false;
						} else if (myReading == null || !(myReading.length() > 0 && !"_".equals(myReading) && !"-".equals(myReading))) {
							// Reading comparison is strict only when both sides have display
							// starts or both have display ends.
							rel = false;
						} else rel = shownStart != 0 && otherShownStart != 0 || shownEnd != 0 && otherShownEnd != 0 ? NamePair.matches(myReading, otherReading, true) : NamePair.matches(myReading, otherReading, false);
					}
				}
				if (!rel) {return false;}
			}
		}
		return true;
	}
	
	/**
	 * Returns null for a null or empty input, and toArray does the same, so callers must check for
	 * null.
	 */
	public static ArrayList toList(EventEntry[] entries) {
		if (entries != null && entries.length > 0) {
			ArrayList list = new ArrayList(entries.length);
			for (EventEntry entry : entries) {
				list.add(entry);
			}
			return list;
		}
		return null;
	}
	public static EventEntry[] toArray(ArrayList all) {
		if (all != null && all.size() > 0) {
			EventEntry[] entries = new EventEntry[all.size()];
			int i1 = 0;
			for (Object entry : all) {
				entries[i1] = (EventEntry) entry;
				++i1;
			}
			return entries;
		}
		return null;
	}
	/** @return 始まり・終わりおよび暦を換算した日付の配列 */
	public static CalendarDate[] collectRangeDates(EventEntry li, int mode) {
		if (li == null) {
			return null;
		}
		CalendarDate start = null;
		CalendarDate end = null;
		if ((mode & 0x1) != 0) {
			if (!JapaneseCalendarConverter.isNullOrEmpty(li.getDate(2))) {
				start = li.getDate(2);
				if (!JapaneseCalendarConverter.isNullOrEmpty(li.getDate(3))) {
					end = li.getDate(3);
				} else if (!JapaneseCalendarConverter.isNullOrEmpty(li.getDate(1))) {
					end = li.getDate(1);
				} else if (!JapaneseCalendarConverter.isNullOrEmpty(li.getDate(0))) {
					end = li.getDate(0);
				} else {
					end = start;
				}
			} else if (!JapaneseCalendarConverter.isNullOrEmpty(li.getDate(0))) {
				start = li.getDate(0);
				if (!JapaneseCalendarConverter.isNullOrEmpty(li.getDate(3))) {
					end = li.getDate(3);
				} else if (!JapaneseCalendarConverter.isNullOrEmpty(li.getDate(1))) {
					end = li.getDate(1);
				} else {
					end = start;
				}
			} else if (!JapaneseCalendarConverter.isNullOrEmpty(li.getDate(1))) {
				start = li.getDate(1);
				if (!JapaneseCalendarConverter.isNullOrEmpty(li.getDate(3))) {
					end = li.getDate(3);
				} else {
					end = start;
				}
			} else if (!JapaneseCalendarConverter.isNullOrEmpty(li.getDate(3))) {
				end = start = li.getDate(3);
			}
		} else if (!JapaneseCalendarConverter.isNullOrEmpty(li.getDate(0))) {
			start = li.getDate(0);
			if (!JapaneseCalendarConverter.isNullOrEmpty(li.getDate(1))) {
				end = li.getDate(1);
			} else if (!JapaneseCalendarConverter.isNullOrEmpty(li.getDate(3))) {
				end = li.getDate(3);
			} else {end = start;}
		} else if (!JapaneseCalendarConverter.isNullOrEmpty(li.getDate(1))) {end = start = li.getDate(1);}
		if (JapaneseCalendarConverter.isNullOrEmpty(start) || JapaneseCalendarConverter.isNullOrEmpty(end)) {
			return null;
		} else if (start.getYear() > end.getYear()) {return null;}
		CalendarDate[] lrs = new CalendarDate[4];
		lrs[0] = start;
		lrs[1] = end;
		if (EraNames.typeOf(start) != EraNames.typeOf(end)) {
			CalendarDate equiv = JapaneseCalendarConverter.convertTo(start, end.getOriginalType());
			if (equiv == null) {
				equiv = JapaneseCalendarConverter.createDate(start.getYear(), 0, 0, end.getType());
			}
			lrs[2] = equiv;
			CalendarDate equiv2 = JapaneseCalendarConverter.convertTo(end, start.getOriginalType());
			if (equiv2 == null) {
				equiv2 = JapaneseCalendarConverter.createDate(end.getYear(), 0, 0, start.getOriginalType());
			}
			lrs[3] = equiv2;
		}
		return lrs;
	}
	/** 期間が date を含むとき true を返す */
	public static boolean containsDate(CalendarDate date, EventEntry li) {
		if (date == null || li == null) {
			assert date != null && li != null;
			return false;
		}
		// For kinds '%' and '$' all four dates are expected to exist.
		assert (li.getKind() != '%' && li.getKind() != '$') || (li.getDate(0) != null && li.getDate(1) != null && li.getDate(2) != null && li.getDate(3) != null) : li.toString();
		CalendarDate[] ranges = collectRangeDates(li, 2);
		if (ranges == null) {
			return false;
		}
		if (CalendarDate.isInRangeArray(date, ranges)) {
			return true;
		}
		return false;
	}
	/**
	 * Shared by every instance; compareTo reads them, so changing them changes the order of every
	 * later sort.
	 */
	private static int sortMode = 0;
	private static boolean reversed = false;
	/**
	 * A null reading sorts before any non-null one; two nulls are equal.
	 */
	private int compareReading(EventEntry li) {
		assert li != null;
		if (reading != null) {
			return (li.reading == null) ? 1 : reading.compareTo(li.reading);
		} else if (li.reading == null) {
			return 0;
		}
		return -1;
	}
	private int compareKind(EventEntry li) {
		char chr = getKind();
		char chr2 = li.getKind();
		if (chr < chr2) {
			return -1;
		} else if (chr > chr2) {
			return 1;
		}
		return 0;
	}
	/**
	 * Joins each side's own name with its direct children's names, leaving out "_" and "-".
	 * Returns 0 when NamePair.matches accepts the two loosely, otherwise the plain string order.
	 */
	private int compareNames(EventEntry li) {
		assert li != null;
		String myNames = "";
		String otherNames = "";
		if (name != null && !"_".equals(name) && !"-".equals(name)) {
			myNames = name;
		}
		if (children != null) {
			for (EventEntry li2 : (ArrayList<EventEntry>) children) {
				assert li2 != null;
				if (li2.name != null && !"_".equals(li2.name) && !"-".equals(li2.name)) {
					if (myNames.length() <= 0) {
						myNames = li2.name;
					} else {myNames += ":" + li2.name;}
				}
			}
		}
		if (li.name != null && !"_".equals(li.name) && !"-".equals(li.name)) {
			otherNames = li.name;
		}
		if (li.children != null) {
			for (EventEntry li2 : (ArrayList<EventEntry>) li.children) {
				assert li2 != null;
				if (li2.name == null) {continue;}
				if (!"_".equals(li2.name) && !"-".equals(li2.name)) {
					if (otherNames.length() <= 0) {
						otherNames = li2.name;
					} else {otherNames += ":" + li2.name;}
				}
			}
		}
		if (NamePair.matches(myNames, otherNames, false)) {
			return 0;
		}
		return myNames.compareTo(otherNames);
	}
	/**
	 * Compares start slots found by findSlot (mode 4 when useFirstFound). Any missing slot, date
	 * or zero year gives 0 so that the next key decides.
	 */
	private int compareYears(EventEntry li, boolean useFirstFound) {
		assert li != null;
		int param = 0;
		if (useFirstFound) {
			param = 4;
		}
		DateModifier lal = findSlot(0, param);
		if (lal == null) {
			return 0;
		}
		DateModifier otherSlot = li.findSlot(0, param);
		if (otherSlot == null) {
			return 0;
		}
		CalendarDate lr = lal.getBaseDate();
		if (lr == null) {
			return 0;
		}
		CalendarDate lr2 = otherSlot.getBaseDate();
		if (lr2 == null) {
			return 0;
		}
		if (lr.getYear() == 0) {return 0;} else if (lr2.getYear() == 0) {
			return 0;
		}
		return lr.compareTo(lr2);
	}
	/** 表示開始日で比較する. 表示開始日がなければ他の日付の年から 20 を引いて比較する */
	private int compareFallbackYears(EventEntry li) {
		assert li != null;
		int myYear = getHeadValue(2, 4);
		int otherYear = li.getHeadValue(2, 4);
		if (myYear != 0 && otherYear != 0) {
			if (Math.abs(myYear - otherYear) > 1) {
				return myYear - otherYear;
			}
			CalendarDate lr = getDate(2);
			CalendarDate lr2 = li.getDate(2);
			if (lr == null || lr.getYear() == 0) {
				assert getChildCount() > 0;
				for (EventEntry li2 : (ArrayList<EventEntry>) children) {
					assert li2 != null;
					if (li2.getHeadValue(2) != 0) {
						lr = li2.getDate(2);
						assert lr != null;
						break;
					}
				}
			}
			if (lr2 == null || lr2.getYear() == 0) {
				assert li.getChildCount() > 0;
				for (EventEntry li2 : (ArrayList<EventEntry>) li.children) {
					assert li2 != null;
					if (li2.getHeadValue(2) != 0) {
						lr2 = li2.getDate(2);
						assert lr2 != null;
						break;
					}
				}
			}
			assert lr != null && lr2 != null;
			if (lr.getMonth() != 0 && lr.getDay() != 0 && lr2.getMonth() != 0 && lr2.getDay() != 0) {
				return lr.compareTo(lr2);
			}
			int diff = myYear - otherYear;
			if (diff == 0 && lr.getMonth() != 0 && lr2.getMonth() != 0) {
				return Math.abs(lr.getMonth()) - Math.abs(lr2.getMonth());
			}
			return diff;
		}
		if (myYear == 0) {
			myYear = getHeadValue(0, 1);
			if (myYear == 0) {
				myYear = getHeadValue(1, 1);
			}
			if (myYear == 0) {
				myYear = getHeadValue(3, 1);
			}
			if (myYear != 0) {
				myYear -= 20;
			}
		}
		if (otherYear == 0) {
			otherYear = li.getHeadValue(0, 1);
			if (otherYear == 0) {
				otherYear = li.getHeadValue(1, 1);
			}
			if (otherYear == 0) {
				otherYear = li.getHeadValue(3, 1);
			}
			if (otherYear != 0) {
				otherYear -= 20;
			}
		}
		return myYear - otherYear;
	}
	/** 表示終了日で比較する. 表示終了日がなければ他の日付の年で比較する */
	private int compareDays(EventEntry li) {
		assert li != null;
		int myYear = getHeadValue(3, 4);
		int otherYear = li.getHeadValue(3, 4);
		if (myYear != 0 && otherYear != 0) {
			if (Math.abs(myYear - otherYear) > 1) {
				return myYear - otherYear;
			}
			CalendarDate lr = getDate(3);
			CalendarDate lr2 = li.getDate(3);
			if (lr == null || lr.getYear() == 0) {
				assert getChildCount() > 0;
				for (EventEntry li2 : (ArrayList<EventEntry>) children) {
					assert li2 != null;
					if (li2.getHeadValue(3) != 0) {
						lr = li2.getDate(3);
						assert lr != null;
						break;
					}
				}
			}
			if (lr2 == null || lr2.getYear() == 0) {
				assert li.getChildCount() > 0;
				for (EventEntry li2 : (ArrayList<EventEntry>) li.children) {
					assert li2 != null;
					if (li2.getHeadValue(3) != 0) {
						lr2 = li2.getDate(3);
						assert lr2 != null;
						break;
					}
				}
			}
			if (lr.getMonth() != 0 && lr.getDay() != 0 && lr2.getMonth() != 0 && lr2.getDay() != 0) {
				return lr.compareTo(lr2);
			}
			int diff = myYear - otherYear;
			if (diff == 0 && lr.getMonth() != 0 && lr2.getMonth() != 0) {
				return Math.abs(lr.getMonth()) - Math.abs(lr2.getMonth());
			}
			return diff;
		}
		if (myYear == 0 && (myYear = getHeadValue(1, 2)) == 0 && (myYear = getHeadValue(0, 2)) == 0) {
			myYear = getHeadValue(2, 2);
		}
		if (otherYear == 0 && (otherYear = li.getHeadValue(1, 2)) == 0 && (otherYear = li.getHeadValue(0, 2)) == 0) {
			otherYear = li.getHeadValue(2, 2);
		}
		assert myYear != 0 && otherYear != 0;
		return myYear - otherYear;
	}
	@Override
	public int compareTo(Object obj) {
		int altRel = 0;
		if (obj == null) {
			return 0;
		}
		EventEntry li2 = (EventEntry) obj;
		if (sortMode == 0) {
			return 0;
		} else if (sortMode == 1) {
			altRel = compareKind(li2);
			if (altRel != 0) {
				return altRel;
			}
			altRel = compareReading(li2);
			if (altRel == 0) {
				altRel = compareFallbackYears(li2);
				if (altRel == 0) {altRel = compareNames(li2);}
			}
			return reversed ? -altRel : altRel;
		} else if (sortMode == 2) {
			altRel = compareKind(li2);
			if (altRel != 0) {
				return altRel;
			}
			altRel = compareNames(li2);
			if (altRel == 0) {
				altRel = compareYears(li2, false);
				if (altRel == 0) {altRel = compareFallbackYears(li2);}
			}
			return reversed ? -altRel : altRel;
		} else if (sortMode == 3 || sortMode == 4) {
			altRel = compareKind(li2);
			if (altRel != 0) {
				return altRel;
			}
			altRel = compareYears(li2, sortMode == 4);
			if (altRel == 0) {
				altRel = compareFallbackYears(li2);
				if (altRel == 0) {altRel = compareReading(li2);}
			}
			return reversed ? -altRel : altRel;
		} else if (sortMode == 5 || sortMode == 6) {
			altRel = compareKind(li2);
			if (altRel != 0) {
				return altRel;
			}
			boolean useFirstFound = sortMode == 6;
			assert li2 != null;
			int prm = 0;
			if (useFirstFound) {
				prm = 4;
			}
			DateModifier slot, otherSlot;
			CalendarDate lr, lr2;
			// Compares end slots as compareYears does start slots; any missing part gives 0 and
			// passes to the fallback keys.
			altRel = (slot = findSlot(1, prm)) == null ? 0 : (otherSlot = li2.findSlot(1, prm)) == null ? 0 : (lr = slot.getBaseDate()) == null ? 0 : (lr2 = otherSlot.getBaseDate()) == null ? 0 :
			(lr.getYear() == 0) ? 0 :
			(lr2.getYear() == 0) ? 0 :
			(lr.compareTo(lr2));
			if (altRel == 0) {
				altRel = compareFallbackYears(li2);
				if (altRel == 0) {
					altRel = compareReading(li2);
					if (altRel == 0) {altRel = compareNames(li2);}
				}
			}
			return reversed ? -altRel : altRel;
		} else if (sortMode == 7) {
			altRel = compareKind(li2);
			if (altRel != 0) {
				return altRel;
			}
			altRel = compareFallbackYears(li2);
			if (altRel == 0) {
				altRel = compareReading(li2);
				if (altRel == 0) {altRel = compareNames(li2);}
			}
			return reversed ? -altRel : altRel;
		} else if (sortMode == 8) {
			altRel = compareKind(li2);
			if (altRel != 0) {
				return altRel;
			}
			altRel = compareDays(li2);
			if (altRel == 0) {
				altRel = compareFallbackYears(li2);
				if (altRel == 0) {
					altRel = compareReading(li2);
					if (altRel == 0) {altRel = compareNames(li2);}
				}
			}
			return reversed ? -altRel : altRel;
		} else {
			return 0;
		}
	}
	/**
	 * Formats the date with a fixed mask plus its suffix, or "?" when the slot has no date.
	 */
	final String formatDateAt(int index) {
		if (this != null && getDate(index) != null) {
			String text = JapaneseCalendarConverter.formatDate(getDate(index), 342078);
			return text + getDateSuffix(index);
		}
		assert this != null : ("formatDate(): " + index);
		return "?";
	}
	/**
	 * Only one suffix is used, chosen in the order approximate, before, after.
	 */
	final String getDateSuffix(int index) {
		String suffix = "";
		if (getDate(index) != null && !JapaneseCalendarConverter.isNullOrEmpty(getDate(index))) {
			if (isApproximate(index)) {
				suffix = "?";
			} else if (isBefore(index)) {
				suffix = "(これ以前)";
			} else if (isAfter(index)) {
				suffix = "(これ以降)";
			}
		}
		return suffix;
	}
	/** HTML ヘッダを飛ばし, 備考を付けて表示幅に収まるよう切り詰める
	 * @param line 表示行 */
	protected final String truncateText(String line) {
		int chapter = 0;
		String text = "";
		if (StringUtils.isNullOrEmpty(line)) {
			text = "";
			chapter = 0;
		} else {
			text = line.trim();
			if (StringUtils.isNullOrEmpty(text)) {
				chapter = 0;
			} else {
				String tag = "<HTML";
				int offset = 0;
				int depth = 1;
				if (text.length() > tag.length()) {
					int tagPos = text.toUpperCase().indexOf(tag);
					if (tagPos >= 0) {
						for (int i1 = offset = tagPos + tag.length(); i1 < text.length(); i1++) {
							if (text.charAt(i1) == '<') {
								depth++;
							} else if (text.charAt(i1) == '>' && --depth <= 0) {
								for (offset = i1 + 1; offset < text.length() && text.charAt(offset) == ' '; offset++) {}
								if (offset >= text.length() || text.charAt(offset) != '<') {
									break;
								}
								depth++;
								i1 = offset;
							}
						}
					} else {
						offset = 0;
					}
				}
				assert offset >= 0 && offset < text.length() : ("JinbutuTbl#getHTMLheaderOffset(): off=" + offset + " \t文字列長=" + text.length() + " " + text);
				chapter = offset;
			}
		}
		int nRemarkHead = chapter;
		String line2;
		if (!StringUtils.isNullOrEmpty(line2 = getRemark())) {
			text += "\u3000" + line2;
		}
		if (nRemarkHead >= text.length()) {
			return "";
		}
		line2 = text.substring(nRemarkHead);
		// The visible part is capped at getLineHeight characters. When it still takes that many
		// bytes, the character count is scaled by characters per byte. Example: limit 28 with 28
		// characters in 56 bytes keeps 28 / 1.5 = 18 characters after the header, which stays in
		// the result.
		if (line2.length() > getLineHeight()) {
			line2 = line2.substring(0, getLineHeight());
		}
		if (line2.getBytes().length >= getLineHeight()) {
			return text.substring(0, nRemarkHead + Math.min((int) ((double) getLineHeight() / (2 - (double) line2.length() / line2.getBytes().length)), line2
					.length()));
		}
		return text;
	}
	/**
	 * Collects getText of each entry; an empty or null input gives [""] so callers always get at
	 * least one line.
	 */
	public static ArrayList extractReadings(ArrayList entries) {
		ArrayList texts = new ArrayList();
		if (entries != null && entries.size() > 0) {
			for (int i1 = 0; i1 < entries.size(); i1++) {
				texts.add(((EventEntry) entries.get(i1)).getText());
			}
		}
		if (texts.size() <= 0) {
			texts.add("");
		}
		return texts;
	}
	/**
	 * "e:" marks an error and "w:" a warning. The missing-date error applies in every mode. Mode
	 * 32 stops there, and mode 16 also warns when the collected codes hold nothing above '\0'.
	 */
	String checkSetting(int mode) {
		if (JapaneseCalendarConverter.isNullOrEmpty(getDate(0)) && JapaneseCalendarConverter.isNullOrEmpty(getDate(1)) && JapaneseCalendarConverter.isNullOrEmpty(getDate(2)) && JapaneseCalendarConverter.isNullOrEmpty(getDate(3))) {
			return "e:年月日データが一つも設定されていない";
		} else if (mode == 32) {
			return null;
		} else if (mode == 16) {
			ArrayList codes = collectValues();
			if (codes == null && codes.size() <= 0) {
				return "w:表示画面番号が設定されていない";
			}
			for (Character code : (ArrayList<Character>) codes) {
				if (code > '\0') {
					return null;
				}
			}
			return "w:標準画面以外の表示画面番号が設定されていない";
		} else {
			return null;
		}
	}
	/** @return エラーメッセージ, 問題がなければ null */
	final String validate() {
		errorMessage = null;
		CalendarDate start = getDate(0);
		CalendarDate end = getDate(1);
		CalendarDate displayStart = getDate(2);
		CalendarDate displayEnd = getDate(3);
		assert start != null && start.getYear() != 0 && start.getMonth() != 0 && start.getDay() != 0 : ("JinbutuTbl#isValidDataBase(): 開始日x=" + JapaneseCalendarConverter.toText(start) + " 終了日=" + JapaneseCalendarConverter.toText(end) + " 表示開始日=" + JapaneseCalendarConverter.toText(displayStart) + " 表示終了日=" + JapaneseCalendarConverter.toText(displayEnd));
		assert end != null && end.getYear() != 0 && end.getMonth() != 0 && end.getDay() != 0 : ("JinbutuTbl#isValidDataBase(): 開始日=" + JapaneseCalendarConverter.toText(start) + " 終了日x=" + JapaneseCalendarConverter.toText(end) + " 表示開始日=" + JapaneseCalendarConverter.toText(displayStart) + " 表示終了日=" + JapaneseCalendarConverter.toText(displayEnd));
		assert displayStart != null && displayStart.getYear() != 0 && displayStart.getMonth() != 0 && displayStart.getDay() != 0 : ("JinbutuTbl#isValidDataBase(): 開始日=" + JapaneseCalendarConverter.toText(start) + " 終了日=" + JapaneseCalendarConverter.toText(end) + " 表示開始日x=" + JapaneseCalendarConverter.toText(displayStart) + " 表示終了日=" + JapaneseCalendarConverter.toText(displayEnd));
		assert displayEnd != null && displayEnd.getYear() != 0 && displayEnd.getMonth() != 0 && displayEnd.getDay() != 0 : ("JinbutuTbl#isValidDataBase(): 開始日=" + JapaneseCalendarConverter.toText(start) + " 終了日=" + JapaneseCalendarConverter.toText(end) + " 表示開始日=" + JapaneseCalendarConverter.toText(displayStart) + " 表示終了日x=" + JapaneseCalendarConverter.toText(displayEnd));
		if (start.isAfter(end)) {
			String message = "e:イベント開始日が終了日よりも後 : ";
			// Kind '$' gets its own wording for the same start-after-end error.
			if (getKind() == '$') {
				message = "e:出来事の開始日が終了日よりも後 : ";
			}
			errorMessage = message + JapaneseCalendarConverter.formatDate(start, 273917) + " " + JapaneseCalendarConverter.formatDate(end, 273917) + " " + JapaneseCalendarConverter.formatDate(displayStart, 273917) + " " + JapaneseCalendarConverter.formatDate(displayEnd, 273917);
			return errorMessage;
		}
		assert displayStart.getYear() != 0 : ("JinbutuTbl#isValidDataBase(): 就任日=" + JapaneseCalendarConverter.toText(start) + " 終了日=" + JapaneseCalendarConverter.toText(end) + " 表示開始日=" + JapaneseCalendarConverter.toText(displayStart) + " 表示終了日=" + JapaneseCalendarConverter.toText(displayEnd));
		if (displayStart.isAfter(displayEnd)) {
			errorMessage = "e:表示開始日が終了日よりも後 ;  " + JapaneseCalendarConverter.formatDate(start, 273917) + " " + JapaneseCalendarConverter.formatDate(end, 273917) + " " + JapaneseCalendarConverter.formatDate(displayStart, 273917) + " " + JapaneseCalendarConverter.formatDate(displayEnd, 273917);
			return errorMessage;
		}
		assert slots != null;
		for (int i1 = 0; i1 < slots.length; i1++) {
			CalendarDate lr;
			int errorFlags;
			if (slots[i1] != null && (lr = slots[i1].getBaseDate()) != null && (errorFlags = lr.getAbnormalFlags()) != 0) {
				if ((errorFlags & 0x4) != 0) {
					errorMessage = "e:年の値が異常 年=" + lr.getYear() + " " + formatWith(33071, 272446);
				}
				if ((errorFlags & 0x2) != 0) {
					errorMessage = "e:月の値が異常 月=" + lr.getMonth() + " " + formatWith(33071, 272446);
				}
				if ((errorFlags & 0x1) != 0) {
					errorMessage = "e:日の値が異常 日=" + lr.getDay() + " " + formatWith(33071, 272446);
				}
			}
		}
		return errorMessage;
	}
	/** 子を親から外して元の一覧の末尾に加える
	@return 引数の一覧 */
	public static ArrayList flattenChildren(ArrayList entries) {
		ArrayList depth = new ArrayList();
		ArrayList nodes = new ArrayList();
		for (EventEntry li : (ArrayList<EventEntry>) entries) {
			assert li != null;
			if (li.getChildCount() > 0) {
				nodes = flattenChildren(li.children);
				for (EventEntry li2 : (ArrayList<EventEntry>) nodes) {
					li2.children = null;
				}
				depth.addAll(nodes);
				li.children = null;
			}
		}
		if (depth.size() > 0) {entries.addAll(depth);}
		return entries;
	}
	/** 子を展開したうえで, 同じ内容の項目を一つにまとめる */
	public static ArrayList mergeDuplicates(ArrayList entries) {
		ArrayList all = flattenChildren(entries);
		IndexEntry[] indexEntries = new IndexEntry[all.size()];
		for (int i1 = 0; i1 < indexEntries.length; i1++) {
			indexEntries[i1] = new IndexEntry(i1, ((EventEntry) all.get(i1)).hashCode());
		}
		Arrays.sort(indexEntries);
		ArrayList result = new ArrayList();
		boolean[] merged = new boolean[all.size()];
		for (int i1 = 0; i1 < indexEntries.length; ++i1) {
			if (merged[i1]) {
				continue;
			}
			EventEntry li = (EventEntry) all.get(indexEntries[i1].getStart());
			// Takes the first and last sorted positions holding the same hash, and the loop treats
			// both as inclusive.
			int[] indexRange = IndexEntry.findRange(indexEntries, indexEntries[i1].getValue());
			if (indexRange == null) {
				continue;
			}
			for (int i2 = indexRange[0]; i2 <= indexRange[1]; ++i2) {
				if (merged[i2]) {
					continue;
				}
				EventEntry li2 = (EventEntry) all.get(indexEntries[i2].getStart());
				if (li == li2 || li.getKind() != li2.getKind()) {
					continue;
				}
				assert li != null && li2 != null;
				EventEntry li4;
				if (li.matchesEntry(li2)) {
					if (li2.getRemark() == null || li2.getRemark().length() == 0) {
						li4 = li;
					} else if (li.getRemark() == null || li.getRemark().length() == 0) {
						li4 = li2;
					} else if (li.getRemark().length() == li2.getRemark().length()) {
						li4 = li2.getRemark().equals(li.getRemark()) ? li2 : null;
					} else if (li.getRemark().length() < li2.getRemark().length()) {
						li4 = li2.getRemark().indexOf(li.getRemark()) >= 0 ? li2 : null;
					} else {
						li4 = li.getRemark().indexOf(li2.getRemark()) >= 0 ? li : null;
					}
				} else {
					li4 = null;
				}
				if (li4 != null) {
					// Kept entries are added once and both positions are marked, so neither is
					// compared again.
					if (li4 == li) {
						if (!merged[i1]) {result.add(li);}
					} else {
						assert li4 == li2;
						assert !merged[i2];
						result.add(li2);
					}
					merged[i1] = true;
					merged[i2] = true;
				}
			}
			if (!merged[i1]) {
				merged[i1] = true;
				result.add(li);
			}
		}
		return result;
	}
	@Override
	public int hashCode() {
		int rel = 0;
		if (getKind() == '#') {
			if (getHeadValue(3) != 0) {
				rel = getHeadValue(3);
			} else if (getHeadValue(2) != 0) {
				rel = getHeadValue(2);
			} else if (getHeadValue(0) != 0) {
				rel = getHeadValue(0);
			} else if (getHeadValue(1) != 0) {
				rel = getHeadValue(1);
			}
		} else if (getKind() == '$') {
			if (getHeadValue(0) != 0) {
				rel = getHeadValue(0);
			} else if (getHeadValue(2) != 0) {
				rel = getHeadValue(2);
			}
		} else if (getKind() == '%') {
			if (getHeadValue(0) != 0) {
				rel = getHeadValue(0);
			} else if (getHeadValue(2) != 0) {
				rel = getHeadValue(2);
			}
		} else {
			assert getKind() == '#' || getKind() == '$' || getKind() == '%';
		}
		return rel;
	}
}
