/**
 * このクラスでは、和暦の西暦への変換などを担う。
 * This class is responsible for converting Japanese Calendar to Gregorian Calendar, etc.
 */
abstract class JapaneseDate extends CalendarDate {
	
	protected EraList value;
	
	
	public final EraList getValue() {
		return value;
	}
	
	public final String getText() {
		if(value == null) return null;
		return value.firstName();
	}
	
	public final int getNumber() {
		if(value == null) return 0;
		return value.firstYear();
	}
	
	
	// 変換中の場合は true. 変換中の再入を防ぐ。
	static boolean converting = false;
	
	/**
	 * 参照値から変換して値を置き換える
	 * @param cdate 参照する日付
	 */
	@Override
	public void assignFrom(CalendarDate cdate) {
		if (cdate == null) {
			this.clear();
			return;
		}
		
		// A source of the same kind is copied directly, era list included; the cast means a
		// same-kind source must itself be a JapaneseDate.
		if (this.getType() == cdate.getType()) {
			this.copyFrom((JapaneseDate) cdate);
			return;
		}
		
		// Otherwise the converter builds a date of this kind from the source, and its result is
		// also used as a JapaneseDate.
		CalendarDate date = JapaneseCalendarConverter.convertTo(cdate, this.getType());
		if(date != null) {
			copyFrom((JapaneseDate)date);
			return;
		}
		
		// 変換できなかった場合
		this.clear();
		// A failed conversion leaves this date cleared, and with assertions enabled it also stops
		// with the source's formatted text.
		assert false : "Nengappi__.set(Nengappi_ ymd)でエラー :"+cdate.format(272445);
	}
	
	
	/**
	 * 現在日付を、引数の日付で置き換える
	 * @param date  参照する日付
	 */
	protected final void copyFrom(JapaneseDate date) {
		// Base fields are copied before the era list, even for a null source, so the two parts are
		// always updated together.
		super.copyValuesFrom(date);
		
		// A null source keeps the existing list object but empties it.
		if(date == null) {
			if(value != null) value.clear();
			return;
		}
		
		// With no list yet, one is created, but it is filled only when the source's first era name
		// has text; otherwise the new list stays empty.
		if(value == null) {
			value = new EraList();
			
			// date の先頭の名前が空の場合は値を写さない
			if(date.value!=null && date.value.size()>0
				&& !StringUtils.isNullOrEmpty(date.value.nameAt(0))) {
				
			} else {
				return;
			}
		}
		// An existing list is refilled from the source's list with no check on its first name.
		value.setFrom(date.value);
	}
	/**
	 *  JapaneseDate の場合は copyFrom() で値ごと写す。
	 */
	@Override
	protected final void copyValuesFrom(CalendarDate cdate) {
		// JapaneseDate sources go through copyFrom so that their era list is copied as well.
		if (cdate instanceof JapaneseDate) {
			copyFrom((JapaneseDate)cdate);
			return;
		}
		
		// Other calendar dates carry no era list, so old era names are emptied after the base copy
		// rather than left describing the previous date.
		super.copyValuesFrom(cdate);
		if(value != null) value.clear();
	}
	
	/**
	 * value を用意し、名前をリセットする。
	 */
	public final void prepareValue() {
		if(value == null) {
			value = new EraList();
		}
		// Names are reset only when the current first name has visible text; a blank or missing
		// name leaves the list as it is.
		if (StringUtils.isNullOrBlank(getText())) return;
		
		value.resetNames();
	}
	/**
	 * value を用意し、年に -1 を入れる。
	 */
	public final void resetValue() {
		if(value == null) {
			value = new EraList();
		}
		
		// The year -1 is written only when EraEntry accepts it as a year.
		if(!EraEntry.isValidYear(-1)) return;
		value.setYear(-1);
	}
	
	
	public final void formatSimplified(String text, int year) {
		// The list must already exist, for example from prepareValue; this is checked only by the
		// assert.
		assert value != null;
		value.set(text, year);
	}
	
	public final int getValueAt(int direction) {
		// value must exist here; with a null list this call throws NullPointerException.
		return value.shiftYears(direction);
	}
	
	/**
	 * 値を消去して未入力状態にする。
	 */
	@Override
	public final void clear() {
		// Base fields are reset through the base copy with a null source, the same path
		// copyFrom(null) takes, and the list object is kept but emptied.
		super.copyValuesFrom(null);
		if(value != null) value.clear();
	}
	
	
	@Override
	public boolean isEmpty() {
		// Empty only when both the era list and the base date are empty; era names alone make the
		// date non-empty.
		if(EraList.isNullOrEmpty(value) && super.isEmpty()) return true;
		return false;
	}
	
	/**
	 * value に格納された元号で日付を書式化する。
	 */
	public final String formatField(int flag) {
		// Bit 8 is removed and bit 4 added for the date part, and Gregorian dates also get 0x8000;
		// the era text is added separately below.
		int fieldFlag = CalendarConstants.removeFlag8(flag);
		fieldFlag |= 4;
		
		if (getType() == DateKind.DKkGREGORIO) {
			fieldFlag |= 0x8000;
		}
		String cdateStr = formatWithFlags(fieldFlag);
		
		// Only when the caller's flag has bit 8 is era text added; without it the date part is
		// returned alone.
		if (CalendarConstants.hasFlag(flag, 8)) {
			String nengouStr = value.format(fieldFlag, getYear());
			// 置き換え
			if (!StringUtils.isNullOrEmpty(nengouStr)) {
				// cdateが空の場合と、先頭文字が「?」の場合
				if (StringUtils.isNullOrEmpty(cdateStr) || cdateStr.charAt(0) == '?') {
					// A missing date part, or one starting with '?', is rebuilt from
					// toFormattedString or toAlternateString; with bits 1 and 2 both set the
					// alternate wins because it runs last, and with neither set only the era text
					// is returned.
					cdateStr = "";
					if ((fieldFlag & 1) != 0) {
						cdateStr = this.toFormattedString();
					}
					
					if ((fieldFlag & 2) != 0) {
						cdateStr = this.toAlternateString();
					}
				}
				
				cdateStr = nengouStr + cdateStr;
				
			} else {
				// 空文字列 または "?" をセットする
				if (StringUtils.isNullOrEmpty(cdateStr) || cdateStr.charAt(0) == '?') {
					// With no era text and no usable date part the result is "?" rather than
					// empty.
					cdateStr = "?";
				}
				// それ以外は初期値のまま
			}
		}
		
		return cdateStr;
	}
	
	/**
	 * 返し値の toString は、形式用。単純な文字列として扱わないこと。
	 */
	@Override
	public String toString() {
		// Era formatting is used only for OldCalendarDate or JapaneseEraDate instances that hold
		// era names.
		if (EraList.isNullOrEmpty( value ))
			return super.toString();
		else if (this instanceof OldCalendarDate || this instanceof JapaneseEraDate)
			return format(262204);
		else
			return super.toString();
	}
	
	/**
	 * 返し値の toString は、形式用。単純な文字列として扱わないこと。
	 * @param shortText  短縮形用メッセージを使用する場合は true
	 * @return 表示用文字列
	 */
	@Override
	public final String toStringDetailed(boolean shortText)
	{
		// The short or long flag is chosen first; bit 4 is added only on the era path.
		int flag = shortText ? 272440 : 262200;
		
		if (EraList.isNullOrEmpty( value ))
			return super.format(flag);
		else if (this instanceof OldCalendarDate || this instanceof JapaneseEraDate)
			return format(flag | 4);
		else
			return super.format(flag);
	}
	
	
	/**
	 * 返し値の toString は、形式用。単純な文字列として扱わないこと。
	 */
	@Override
	public String format(int flag) {
		// First decides whether era names should be used, from the date kind and bits 0x1000 or
		// 0x800, computing missing names through convertDefault where needed.
		boolean isSpecialYear = false;
		if (DateKind.DKkSAKUBOU == getType()) {
			if ((flag & 0x1000) != 0) {
				// For SAKUBOU with 0x1000, only years before the Meiji first year that
				// CalendarRules accepts qualify.
				if (getYear() < EraCalendar.getMeijiFirstYear() &&  CalendarRules.getInstance().isValidYear(getYear())) {
					if(!EraList.isNullOrEmpty( value )) isSpecialYear = true;
					else if(getYear() != 0 && !converting) {
						// The static flag is shared by all instances, so a format call nested
						// inside this conversion will not start another one.
						converting = true;
						convertDefault();
						converting = false;
						isSpecialYear = true;
					}
				}
			}
			else if ((flag & 0x800) != 0) {
				if(!EraList.isNullOrEmpty( value )) isSpecialYear = true;
				else if(getYear() != 0 && !converting && CalendarRules.getInstance().isValidYear(getYear())) {
					converting = true;
					convertDefault();
					converting = false;
					isSpecialYear = true;
				}
			}
			else {
				// With neither bit set, existing names count only for pre-Meiji years of an
				// originally KYUREKI date, and no conversion is made.
				if (getYear() < EraCalendar.getMeijiFirstYear()) {
					if (DateKind.DKkKYUREKI == getOriginalType() && !EraList.isNullOrEmpty( value ))
						isSpecialYear = true;
				}
			}
		}
		else if (DateKind.DKkNENGOU == getOriginalType()) {
			// For an original NENGOU date the 0x1000 case covers the Meiji first year and later,
			// the reverse of the SAKUBOU case.
			if ((flag & 0x1000) != 0) {
				if (getYear() >= EraCalendar.getMeijiFirstYear()) {
					boolean isSpecial = false;
					if(!EraList.isNullOrEmpty(value)) {
						isSpecial = true;
					}
					else if(getYear() != 0 && !converting) {
						if (CalendarRules.getInstance().isValidYear(getYear())) {
							converting = true;
							convertDefault();
							converting = false;
							isSpecial = true;
						}
					}
					if (isSpecial) isSpecialYear = true;
				}
			}
			else if ((flag & 0x800) != 0) {
				boolean isSpecial = false;
				if(!EraList.isNullOrEmpty(value)) {
					isSpecial = true;
				}
				else if(getYear() != 0 && !converting) {
					if (CalendarRules.getInstance().isValidYear(getYear())) {
						converting = true;
						convertDefault();
						converting = false;
						isSpecial = true;
					}
				}
				if (isSpecial) isSpecialYear = true;
				
			}
			else {
				if (getYear() >= EraCalendar.getMeijiFirstYear() ) {
					if(!EraList.isNullOrEmpty( value )) isSpecialYear = true;
				}
				
			}
		}
		// A conversion that left the list empty cancels the special-year choice.
		if(EraList.isNullOrEmpty( value )) isSpecialYear = false;
		
		boolean is_d_kkKYUREKI = (DateKind.DKkKYUREKI == getOriginalType());
		boolean is_d_kkNENGOU  = (DateKind.DKkNENGOU == getOriginalType());
		// Without 0x10000 or 0x20000, and unless this is a special year of a KYUREKI or NENGOU
		// original, the base formatting is used with the flag unchanged.
		if ((flag & 0x10000) == 0 && (flag & 0x20000) == 0
			&& (!isSpecialYear || !(is_d_kkKYUREKI || is_d_kkNENGOU))
			) {
			return formatWithFlags(flag);
		}
		
		String formattedDate;
		// From here bit 4 is always set; under 0x20000 bit 8 is dropped, so the main part carries
		// no era text.
		int temp = flag | 4;
		if ((temp & 0x20000) != 0) {
			if ((temp & 8) != 0)
				temp -= 8;
			formattedDate = formatWithFlags(temp);
		}
		else if (isSpecialYear && this instanceof JapaneseDate && value != null) {
			if ((temp & 8) != 0) {
				formattedDate = formatField(temp);
			} else {
				formattedDate = formatWithFlags(temp);
			}
		}
		else {
			formattedDate = formatWithFlags(temp);
		}
		
		// 別の暦の日付を併記する
		if ((temp & 0x10000) != 0 || (temp & 0x20000) != 0) {
			if ((temp & 0x10000) != 0)
				temp -= 0x10000;
			
			if (DateKind.DKkSAKUBOU == getType()) {
				if ((temp & 0x800) != 0)
					temp -= 0x800;
				JapaneseDate date = (JapaneseDate)JapaneseCalendarConverter.convertTo(this, DateKind.DKkGREGORIO);
				if (date != null) {
					// With 0x20000 the converted date leads and this date goes in brackets, as
					// "sub(main)"; otherwise this date leads and the converted one follows in
					// brackets without bit 8.
					if ((temp & 0x20000) != 0) {
						int t = temp - 0x20000;
						String subDate;
						if ((t & 0x800) != 0 && !converting) {
							converting = true;
							date.convertDefault();
							converting = false;
							assert date.value != null;
							
							if ((t & 8) != 0) {
								subDate = date.formatField(t);
							} else {
								subDate = date.formatWithFlags(t);
							}
						} else {
							subDate = date.formatWithFlags(t | 8);
						}
						// An empty main text gives the converted date alone.
						if (!StringUtils.isNullOrEmpty(formattedDate))
							formattedDate = subDate + "(" + formattedDate + ")";
						else
							formattedDate = subDate;
					}
					else {
						if ((temp & 8) != 0)
							temp -= 8;
						formattedDate = formattedDate + "(" + date.formatWithFlags(temp) + ")";
					}
				}
			}
			else {
				JapaneseDate date = (JapaneseDate)JapaneseCalendarConverter.convertTo(this, DateKind.DKkSAKUBOU);
				if (date != null) {
					// The SAKUBOU copy gets era names for 0x800, or for 0x1000 only when its year
					// is before the Meiji first year and valid.
					if ((temp & 0x800) != 0 && !converting) {
						converting = true;
						date.convertDefault();
						converting = false;
					}
					else if ((temp & 0x1000) != 0
							&& !converting
							&& date.getYear() < EraCalendar.getMeijiFirstYear()) {
						if (CalendarRules.getInstance().isValidYear(date.getYear())) {
							converting = true;
							date.convertDefault();
							converting = false;
						}
					}
					
					if ((temp & 0x800) != 0)
						temp -= 0x800;
					if ((temp & 0x1000) != 0)
						temp -= 0x1000;
					if ((temp & 0x20000) != 0) {
						// Additive binds tighter than bitwise OR, so this is (temp - 0x20000) | 8;
						// an empty main text here leaves it unchanged, unlike the SAKUBOU branch.
						int t = temp - 0x20000 | 8;
						if (!StringUtils.isNullOrEmpty(formattedDate))
							formattedDate = date.format(t) + "(" + formattedDate + ")";
					} else {
						if ((temp & 8) != 0)
							temp -= 8;
						formattedDate = formattedDate + "(" + date.formatWithFlags(temp) + ")";
					}
				}
			}
		}
		
		return formattedDate;
		
	}
	
	
	/**
	 * value の元号名と年から年を求め、設定する。
	 *
	 * @return 求めた年. 100 未満の場合は設定せず 0.
	 */
	public final int resolveYear() {
		// value のテキストと数値を取り出す
		String nengouStr = value.firstName();
		int nengouIndex = value.firstYear();
		
		// The table maps the first era name and its year to an absolute year; results under 100
		// count as failure, and the year is then left unchanged.
		nengouIndex = EraTable.getInstance().findYearAt(nengouStr, nengouIndex);
		if (nengouIndex < 100) return 0;
		this.setYear( nengouIndex );
		
		return nengouIndex;
	}
	
	
	
	/**
	 * 日付から value を求め直す。
	 *
	 * @return 求めた値. 失敗した場合は null.
	 */
	public final EraList convertDefault() {
		// A nonzero year is required, checked only by the assert; year index 1 is always used.
		assert getYear() != 0 : "" + this.format(272445);
		return convert(1);
	}
	
	
	/**
	 * Shared by all instances, true only while collectNames runs inside convert.
	 */
	private static boolean loading = false;
	/**
	 * 日付から value を求め直して置き換える。
	 *
	 * @return 求めた値. 失敗した場合や変換中の場合は null.
	 */
	public final EraList convert(int yearIndex)
	{
		// Returns null with value untouched only when it is re-entered during collectNames while a
		// format-driven conversion is active; a null table result also keeps the old list.
		if(loading && converting) return null;
		loading = true;
		EraList converted = EraTable.getInstance().collectNames( this, yearIndex );
		if(converted == null) {
			loading = false;
			return null;
		}
		
		
		// value gets a new list built from the result, while the caller receives the table's own
		// result.
		value = new EraList(converted);
		
		loading = false;
		
		return converted;
	}
}
