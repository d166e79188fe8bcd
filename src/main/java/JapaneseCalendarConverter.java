/*
 * Builds, converts and formats dates across several calendar kinds (Gregorian, Julian, mixed,
 * lunar/old-calendar and Japanese-era) and picks stepped index ranges out of date arrays.
 * buildDate chooses the concrete date class from a DateKind and reports inconsistent era/year
 * input as excluded text on a DateModifier instead of throwing. convertTo repairs a partial date
 * (missing month or day) before handing it to DateConverter, then blanks those fields again in the
 * result. findMatchedRanges builds on findMatchedIndices to return a contiguous run of indices on
 * a fixed step grid, padded to a minimum width, and findGregorianRanges turns that run into
 * Gregorian dates. The remaining helpers return "0" or null for null or empty input and map day
 * counts to weekday names.
 */
import java.util.GregorianCalendar;

/**
 * カレンダ処理の扱いのクラス。
 */
class JapaneseCalendarConverter {

	//************************************************************************************
	// 初期化

	static {

		// Creating a DateModifier here runs its constructor once, when this class is first
		// initialized and before any static method below runs; the instance itself is discarded.
		new DateModifier();
	}


	//************************************************************************************
	// 暦の変換を行うメソッド

	// 現在の年月日時分秒を取得する
	//    時刻は時単位の小数で扱う
	public static GregorianDate getToday(){
		GregorianCalendar today = new GregorianCalendar();

		// The time of day becomes fractional hours, e.g. 13:30:36.000 gives 13 + 30/60 + 36/3600 =
		// 13.51.
		double currTime =
				today.get(GregorianCalendar.HOUR_OF_DAY) +
				today.get(GregorianCalendar.MINUTE) / 60.0 +
				today.get(GregorianCalendar.SECOND) / 3600.0 +
				today.get(GregorianCalendar.MILLISECOND) / 3600.0 / 1000.0;
		GregorianDate day = new GregorianDate();
		// GregorianCalendar months start at 0, so 1 is added to get 1 to 12.
		day.setDateTime(today.get(GregorianCalendar.YEAR),
				today.get(GregorianCalendar.MONTH) + 1, today.get(GregorianCalendar.DATE),
				currTime);
		return day;
	}


	/**
	 * 日付を作る <br>
	 * @param inpYear 年、西暦
	 * @param inpMonth 月
	 * @param inpDay 日
	 * @param calType 暦の種類
	 * @return CalendarDate 計算結果
     */
	public static CalendarDate createDate(int inpYear, int inpMonth, int inpDay, DateKind calType) {
		// No modifier, no era name, era year 0 and time 0 are passed, and only the base date is
		// returned, so any excluded text recorded during the build is lost.
		return buildDate(null, null, 0, inpYear, inpMonth, inpDay, 0, calType).getBaseDate();
	}

	/**
	 * 日付を作る<br>
	 *
	 * @param dm 計算結果を格納する変数オブジェクト 無いならnull
	 * @param eraName 元号の名前
	 * @param inpEraYear 元号年度(使わないなら0)
	 * @param inpYear 年、西暦
	 * @param inpMonth 月
	 * @param inpDay 日
	 * @param inpTime 時刻
	 * @param calType 暦の種類
	 * @return dm 計算結果を設定済のもの
	 */
	public static DateModifier buildDate(DateModifier dm, String eraName, int inpEraYear, int inpYear, int inpMonth, int inpDay, double inpTime, DateKind calType) {
		// When the caller passes null, a new modifier is filled and returned, so the return value
		// must always be used.
		if (dm == null) {
			dm = new DateModifier();
		}
		assert(dm!=null);
		CalendarDate prim = null;

		// An unknown kind is resolved from the year if it is nonzero, otherwise from the era name
		// and era year; if that still fails, Gregorian is used.
		if (calType == DateKind.DKkFUMEI) {
			if (inpYear != 0) {
				calType = EraNames.typeForYear(inpYear);
			} else {
				calType = EraNames.typeForName(eraName, inpEraYear);
			}
			if (calType == DateKind.DKkFUMEI) {
				calType = DateKind.DKkGREGORIO;
			}
		}
		switch (calType) {
		case DKkWAREKI :
			prim = new WarekiDate(inpYear,inpMonth,inpDay,inpTime);
			break;
		case DKkYURIUS :
			prim = new JulianDate(inpYear,inpMonth,inpDay,inpTime);
			break;
		case DKkYURIUS_GREGORIO :
			prim =  new MixedCalendarDate(inpYear,inpMonth,inpDay,inpTime);
			break;
		case DKkSAKUBOU :
		case DKkKYUREKI :
		{
			// With no era name, an era-based old-calendar date is built only for DKkKYUREKI with a
			// valid year; DKkSAKUBOU, year 0 or an invalid year give a plain LunarDate.
			if (StringUtils.isNullOrEmpty(eraName)) {
				OldCalendarDate eraDate = null;
				if (inpYear != 0) {
					// 代表年を元号年度に変換できたら、元号年度基準の設定にする
					CalendarRules rules = CalendarRules.getInstance();
					if (rules.isValidYear(inpYear) && calType == DateKind.DKkKYUREKI) {
						eraDate = new OldCalendarDate(inpYear,inpMonth,inpDay,inpTime);
						// If the default conversion fails, the era date is still kept as the
						// result and only the excluded text records the problem; the flags are
						// cleared only on success.
						if (eraDate.convertDefault() == null) {
							dm.setExcludedText("元号年度の値が異常(代表年を元号年度に変換できない) : " + formatDate(eraDate, 262205));
						} else {
							dm.clearGregorianFlag();
							dm.clearNightFlag();
						}
					}
				}
				if (eraDate != null) {
					prim = eraDate;
				} else {
					prim = new LunarDate(inpYear,inpMonth,inpDay,inpTime);
				}
			} else {
				OldCalendarDate eraDate = new OldCalendarDate(eraName,inpEraYear,inpYear,inpMonth,inpDay,inpTime);
				prim = eraDate;
				// A resolved year of 0 means the era name and era year could not be mapped to a
				// year.
				if (eraDate.resolveYear() == 0) {
					dm.setExcludedText("元号年度の値が異常(元号年度を旧暦代表年に変換できない) : " + toText(eraDate)
							+ " : " + inpYear + "年" + inpMonth + "月" + inpDay + "日" + " " + eraDate.getValue());
				} else if (prim.getYear() != inpYear && inpYear>0) {
					// For 天武 with input years 672 to 686, an off-by-one gap is accepted: the era
					// date is shifted onto the input year and kept if its era number equals
					// year-672 or year-673, e.g. input 680 against era year 679 shifts to 680 and
					// passes for number 8 or 7.
					boolean matched = false;

					// 天武の年の不一致の特別処理
					if (inpYear >= 672 && inpYear <= 686 && "天武".equals(eraName)) {
						if (Math.abs(eraDate.getYear()-inpYear)==1 ) {
							int diffYear = inpYear - eraDate.getYear();
							eraDate.shiftYear(diffYear);
							eraDate.getValueAt(diffYear);
							if (0==(eraDate.getYear() - 672) - eraDate.getNumber()
									|| 0==(eraDate.getYear() - 672 - 1) - eraDate.getNumber()) {
								matched = true;
							}
						}
					}
					if (!matched) {
						dm.setExcludedText("元号年度と旧暦代表年値の値が一致しない) : " + toText(eraDate)
								 + " : inpYear=" + inpYear + "年" + inpMonth + "月" + inpDay + "日");
					}
				}
				// The year flag is cleared whenever the era date has a nonzero year, even after a
				// mismatch was recorded above.
				if(0 != eraDate.getYear()) {
					dm.clearYearFlag();
				}
			}
		}
			break;
		case DKkNENGOU :
		// This mirrors the old-calendar branch with JapaneseEraDate and GregorianDate, but a year
		// mismatch is always recorded and has no 天武 exception.
		case DKkGREGORIO : {
			if (StringUtils.isNullOrEmpty(eraName)) {
				JapaneseEraDate eraDate = null;
				if (inpYear != 0) {
					// 代表年を元号年度に変換できたら、元号年度基準の設定にする
					CalendarRules rules = CalendarRules.getInstance();
					if (rules.isValidYear(inpYear) && calType == DateKind.DKkNENGOU) {
						eraDate = new JapaneseEraDate(inpYear,inpMonth,inpDay,inpTime);
						if (eraDate.convertDefault() == null) {
							dm.setExcludedText("元号年度の値が異常(代表年を元号年度に変換できない) : " + formatDate(eraDate, 262205));
						} else {
							dm.clearGregorianFlag();
							dm.clearNightFlag();
						}
					}
				}
				if (eraDate != null) {
					prim = eraDate;
				} else {
					prim = new GregorianDate(inpYear,inpMonth,inpDay,inpTime);
				}
			} else {
				JapaneseEraDate eraDate = new JapaneseEraDate(eraName,inpEraYear,inpYear,inpMonth,inpDay,inpTime);
				prim = eraDate;
				if (eraDate.resolveYear() == 0) {
					dm.setExcludedText("元号年度の値が異常(元号年度を代表年に変換できない) : " + toText(eraDate));
				} else if (prim.getYear() != inpYear && inpYear>0) {
					dm.setExcludedText("元号年度と代表年値の値が一致しない) : " + toText(eraDate)
							 + " : inp=" + inpYear + "年" + inpMonth + "月" + inpDay + "日");
				}
				if(0 != eraDate.getYear()) {
					dm.clearYearFlag();
				}
			}
		}
			break;
		// Reached only for a kind that no case above handles; the text names the kind and the
		// input date.
		default :
			dm.setExcludedText("暦の種類が正しくない : " + EraNames.formatEra(calType)  + " " + inpYear + "年" + inpMonth + "月" +  inpDay + "日 " );
			assert(calType == DateKind.DKkFUMEI) : "暦タイプは定義済の値を指定すること。よく判らない場合は、\"DKkFUMEI\"を指定する";
			break;
		}
		prim.setHour(inpTime);

		dm.setBaseDate(prim);
		// This runs after setBaseDate so the flags are synchronised with the date chosen above.
		dm.syncFlagsWithBase();
		return dm;
	}


	/**
	 * 暦情報複写
	 * @param orig 複写元
	 * @return 複写結果
	 */
	public static CalendarDate copyDate(CalendarDate orig) {
		// A null input yields null instead of a call on null.
		if (orig ==null) {
			return null;
		}
		return orig.copy();
	}

	/**
	 * 暦を変換する。範囲外の場合は代表年に変換して、再計算する
	 * @param date 暦情報
	 * @param calType 変換する暦
	 * @return 暦情報
	 */
	public static CalendarDate convertTo(CalendarDate date, DateKind calType) {
		// Null or empty input gives null.
		if (isNullOrEmpty(date)) {
			return null;
		}
		// 前提条件の確認
		assert (EraNames.normalizeType(DateKind.DKkKYUREKI) == DateKind.DKkSAKUBOU);
		assert (EraNames.normalizeType(DateKind.DKkNENGOU) == DateKind.DKkGREGORIO);
		// normalizeType maps the era-based kinds onto their base kinds (DKkKYUREKI to DKkSAKUBOU,
		// DKkNENGOU to DKkGREGORIO). When the normalized target already equals the date's type, a
		// copy is returned with no conversion.
		if (EraNames.normalizeType(calType) == date.getType()) {
			return date.copy();
		}

		boolean isOmittedMonth = false;
		boolean isOmittedDay = false;
		// An unusable date with year 0 cannot be converted. Otherwise a copy is repaired: a
		// missing month becomes 6/15 (mid-year) and a missing day becomes the 15th. For example,
		// 1600 with month 0 is converted as 1600-06-15, and the result's month and day are set
		// back to 0.
		if (!isUsable(date)) {
			if (date.getYear() == 0) {
				return null;
			} else {
				date = date.copy();
				if (date == null) {
					return null;
				}
				if (date.getMonth() == 0) {
					date.setMonth(6);
					date.setDay(15);
					isOmittedMonth = true;
					isOmittedDay = true;
				} else if (date.getDay() == 0) {
					date.setDay(15);
					isOmittedDay = true;
				}
				// Outside the supported range, if either side is the lunar calendar, only the year
				// is converted, giving a date with month and day 0.
				if (!CalendarRules.getInstance().isInRange(date)) {
					if (date.getType() == DateKind.DKkSAKUBOU
							 || EraNames.normalizeType(calType) == DateKind.DKkSAKUBOU) {
						return createDate(date.getYear(), 0, 0, calType);
					}
				}
				if (!date.isValid()) {
					if (date.getType() == DateKind.DKkSAKUBOU) {
						CalendarRules rules = CalendarRules.getInstance();
						rules.isInRange(date);
					}
					return null;
				}
			}
		}

		CalendarDate cdate = null;
		// The switch uses the un-normalized target, so the era kinds get their own converters; an
		// unlisted kind leaves the result null.
		switch (calType) {
		case DKkGREGORIO :
			cdate = DateConverter.toGregorian(date);
			break;
		case DKkSAKUBOU :
			cdate = DateConverter.toLunar(date);
			break;
		case DKkYURIUS :
			cdate = DateConverter.toJulian(date);
			break;
		case DKkNENGOU :
			cdate = DateConverter.toNengou(date);
			break;
		case DKkKYUREKI :
			cdate = DateConverter.toKyureki(date);
			break;
		case DKkWAREKI:
			cdate = DateConverter.toWareki(date);
			break;
		case DKkYURIUS_GREGORIO:
			cdate = DateConverter.toJulianGregorian(date);
			break;
		default:
			break;
		}
		// The fields filled in during repair are blanked again, so the result is as partial as the
		// input.
		if (cdate != null) {
			if (isOmittedMonth) {
				cdate.setMonth(0);
				cdate.setDay(0);
			} else if (isOmittedDay) {
				cdate.setDay(0);
			}
		}

		return cdate;
	}

	// ---------------------------------------------------------------------------------
	/**
	 * 範囲計算の共通処理
	 * @param dates 処理対象の日付の配列
	 * @param firstDay 範囲の始日
	 * @param endDay 範囲の終日
	 * @param firstIndex 処理開始のインデックス
	 * @param step 何日ずつ進めるか
	 * @return 範囲内の日のインデックスの配列
	 */
	private static int[] findMatchedIndices(CalendarDate[] dates, CalendarDate firstDay, CalendarDate endDay, int firstIndex, int step) {

		// Visits indices firstIndex, firstIndex+step, … and collects those whose non-empty date
		// lies between firstDay and endDay. It returns null when the arguments are bad or nothing
		// matches.
		assert (dates != null && firstDay != null && endDay != null);

		if (allNullOrEmpty(dates)) {
			assert false : "getMatchedRangeInd(): 引数が異常 : sakubouBiがnull(年月日の配列を渡す必要がある)";
			return null;
		}

		if (isNullOrEmpty(firstDay) || isNullOrEmpty(endDay)) {
			assert false : "getMatchedRangeInd(): 引数の範囲の指定が異常 : 範囲の指定は、必須";
			return null;
		}
		// A step of zero or less is treated as 1, which keeps the loop moving forward.
		if (step <= 0) {
			step = 1;
		}
		if (firstIndex >= 0 && firstIndex < dates.length) {
			// The buffer is sized for the worst case and then trimmed, e.g. 10 dates, first 1,
			// step 4 visit 1, 5 and 9; if 5 and 9 match, the result is {5, 9}.
			int[] indices = new int[dates.length];
			int indCount = 0;
			for (int i = firstIndex; i < dates.length; i += step) {
				if (!isNullOrEmpty(dates[i])) {
					if (dates[i].isBetween(firstDay, endDay)) {
						indices[indCount] = i;
						++indCount;
					}
				}
			}
			if (indCount <= 0) {
				return null;
			} else if (indCount < indices.length) {
				int[] trimmed = new int[indCount];
				for (int i = 0; i < indCount; i++) {
					trimmed[i] = indices[i];
				}
				return trimmed;
			} else {
				// The untrimmed buffer is returned only when every index matched, which needs step
				// 1 and first index 0.
				return indices;
			}
		} else {
			assert (firstIndex >= 0 && firstIndex < dates.length)
				: "getMatchedRangeInd(): 引数が異常(startは、0-" + (dates.length) + "で指定する) " + firstIndex;

				return null;
		}
	}

	/**
	 * 便宜上の範囲の処理(範囲外のデータも含む)
	 * @param dates 処理対象の日付の配列
	 * @param firstDay 範囲の始日
	 * @param endDay 範囲の終日
	 * @param firstItemIndex 処理開始のインデックス
	 * @param step 何日ずつ進めるか
	 * @param minPerRange 最小の幅
	 * @return 範囲内の日のインデックスの配列
	 */
	public static int[] findMatchedRanges(CalendarDate[] dates, CalendarDate firstDay, CalendarDate endDay, int firstItemIndex, int step, int minPerRange) {
		assert (dates != null && firstDay != null && endDay != null);

		if (firstItemIndex >= 0 && firstItemIndex < dates.length) {
			if (step <= 0) {
				step = 1;
			}
			// Every index returned lies on the grid firstItemIndex + k*step.
			int[] inds = findMatchedIndices(dates, firstDay, endDay, firstItemIndex, step);
			if (inds == null) {
				// When nothing matches, minLimit becomes the last index dated before the range and
				// maxLimit the first index dated after it.
				int minLimit = -1;
				int maxLimit = dates.length;

				for (int i = 0; i < dates.length; i++) {
					if (firstDay.isAfter(dates[i]) && minLimit < i) {
						minLimit = i;
					}
					if (endDay.isBefore(dates[i]) && maxLimit > i) {
						maxLimit = i;
					}
				}
				assert (minLimit <= maxLimit) : " 範囲=" + minLimit + " - " + maxLimit;

				// One fallback index is chosen on the grid offset firstItemIndex % step. With no
				// date before the range, it is the first grid slot. With no date after the range,
				// it is the last slot, e.g. length 10, step 4, first 1: (9/4)*4 + 1 = 9. Otherwise
				// maxLimit is rounded down to the grid, e.g. 6 becomes 5.
				inds = new int[1];
				if (minLimit < 0) {
					inds[0] = firstItemIndex % step;
				} else if (maxLimit >= dates.length) {
					inds[0] = (dates.length -1) / step;
					inds[0] = inds[0] * step + (firstItemIndex % step);
				} else {
					inds[0] = maxLimit / step;
					inds[0] = inds[0] * step + (firstItemIndex % step);
				}
				// 念の為、配列の範囲内に収める
				if (inds[0] >= dates.length) {
					inds[0] -= step;
					if (inds[0] < 0) {
						inds[0] = firstItemIndex % step;
					}
				}
			}

			// データの数不足のチェック(データ未存在時にも通る)
			int limit0 = inds.length;
			int newBeginIndex = inds[0];
			int newEndIndex = inds[inds.length -1];
			// More than two matches replace the minimum width with the match count, so padding
			// applies only when one or two indices were found.
			if (2 < limit0) {
				minPerRange = limit0;
			}
			// The indices must be consecutive grid slots, which is what findMatchedIndices
			// produces for a contiguous matching run.
			for (int i = 1; i < inds.length; ++i) {
				assert(inds[i-1] == inds[i] - step) : "getMatchedRangeInd(): データが連続していない "
						+ inds[i-1] + " " + (inds[i] - step); 
			}
			// Padding extends the end and shifts both ends back while the end is past the array.
			// With minimum 2 and step 4 on 10 dates, a lone 5 becomes {5, 9}, and a lone 9 first
			// reaches 13 and is shifted back to {5, 9}.
			if (limit0 < minPerRange) {
				assert (limit0 > 0);
				// 最低数以下の時は、終了側を延ばし、配列を越えた分は先頭側を戻すことで補う
				newEndIndex = newBeginIndex + (minPerRange - 1) * step;
				while (newEndIndex >= dates.length) {
					newEndIndex -= step;
					newBeginIndex -= step;
				}
			}
			// A start pushed below zero is reset to the first grid slot, and an end past the array
			// is clamped to the last element.
			if (newBeginIndex < 0) {
				newBeginIndex = firstItemIndex % step;
			}
			if (newEndIndex >= dates.length) {
				newEndIndex = dates.length -1;
			}
			assert (newBeginIndex >= firstItemIndex % step
					&& newBeginIndex <= newEndIndex && newEndIndex < dates.length);

			// 全範囲分を作成
			int[] newInds = new int[(newEndIndex - newBeginIndex) / step + 1];
			int ii = 0;
			// The result holds every grid slot from start to end, (end - start)/step + 1 entries.
			for (int i = newBeginIndex; i <= newEndIndex; i += step) {
				newInds[ii] = i;
				ii ++;
			}
			return newInds;
		} else {
			assert (firstItemIndex >= 0 && firstItemIndex < dates.length) :
			"getMatchedRangeInd(): 引数が異常(startは、0-" + (dates.length -1) + "で指定する) " + firstItemIndex;
			return null;
		}
	}

	/**
	 * 範囲を1つの配列に纏める、便宜上の範囲を作成する
	 * @param gYDates 処理対象の日付の配列
	 * @param firstDay 範囲の始日
	 * @param endDay 範囲の終日
	 * @param firstItemIndex 処理開始のインデックス
	 * @return 範囲内の日付(グレゴリオ暦)の配列
	 */
	public static GregorianDate[] findGregorianRanges(CalendarDate[] gYDates, CalendarDate firstDay, CalendarDate endDay, int firstItemIndex) {
		assert (gYDates != null && firstDay != null && endDay != null) : ""
				+ ((gYDates ==null)? " sakubouBi==null" : "")
				+ ((firstDay ==null)? " range0=null" : "")
				+ ((endDay ==null)? " range1=null" : "");		

		// The step of 4 and minimum width of 2 are fixed here, and each chosen entry is converted
		// to Gregorian.
		int[] datesIndices = findMatchedRanges(gYDates, firstDay, endDay, firstItemIndex, 4, 2);

		if (datesIndices == null) {
			return null;
		}
		// 使う部分のデータをコピー
		GregorianDate[] matchedDates = new GregorianDate[datesIndices.length];
		for(int i =0; i< datesIndices.length; ++i) {
			assert(datesIndices[i] >= 0 && datesIndices[i] < gYDates.length);
			matchedDates[i] = DateConverter.toGregorian(gYDates[datesIndices[i]]);
		}
		return matchedDates;
	}


	//************************************************************************************
	// 暦情報を文字列に表現
	/**
	 * 暦情報の文字列化
	 * @param cdate 暦情報
	 * @return 文字列
	 */
	public static String toText(CalendarDate cdate) {
		// A null date is rendered as "0", as in the formatting helpers below.
		if (cdate == null) {
			return "0";
		}
		return cdate.toString();
	}

	/**
	 * 暦情報の変換(フォーマットあり)
	 * @param cdate 暦情報
	 * @return 文字列
	 */
	public static String formatDate(CalendarDate cdate, int iFormatType){
		if (cdate == null) {
			return "0";
		}
		return cdate.format(iFormatType);
	}

	/**
	 * デフォルトの形の暦情報の出力
	 * @param cdate 暦情報
	 * @return 文字列
	 */
	public static String formatDefault(CalendarDate cdate) {
		if (cdate == null) {
			return "0";
		}
		return cdate.format(273913);
	}

	/**
	 * 配列の暦情報を文字列で繋ぐ
	 * @param defaultDates 暦情報
	 * @return 文字列
	 */
	public static String joinDates(CalendarDate[] defaultDates){
		// A null array, an empty array or an array of nulls gives "0". Otherwise the non-null
		// entries are joined with single spaces and the nulls are skipped.
		if (allNull(defaultDates)) {
			return "0";
		}

		// nullを飛ばして最初の要素を取得
		int i = 0;
		for (i = 0; i < defaultDates.length; i++) {
			if (defaultDates[i] != null) {
				break;
			}
		}
		if (i >= defaultDates.length) {
			return "0";
		}
		String result = defaultDates[i].toString();
		++i;

		// 区切り文字を入れつつ文字列化
		while(i < defaultDates.length) {
			if (defaultDates[i] != null) {
				result += " " + defaultDates[i].toString();
			}
			++i;
		}

		return result;
	}

	/**
	 * 配列の暦情報をフォーマットしながら文字列で繋ぐ
	 * @param defaultDates 暦情報
	 * @return 文字列
	 */
	public static String joinFormattedDates(CalendarDate[] defaultDates){
		// Works like joinDates, but each entry is rendered with format(273917) instead of
		// toString.
		if (allNull(defaultDates)) {
			return "0";
		}

		// nullを飛ばして最初の要素を取得
		int i = 0;
		for (i = 0; i < defaultDates.length; i++) {
			if (defaultDates[i] != null) {
				break;
			}
		}
		if (i >= defaultDates.length) {
			return "0";
		}
		String result = defaultDates[i].format(273917);
		++i;

		// 区切り文字を入れつつ文字列化
		while(i < defaultDates.length) {
			if (defaultDates[i] != null) {
				result += " " + defaultDates[i].format(273917);
			}
			++i;
		}

		return result;
	}

	/**
	 * 暦の情報が設定済を調べる
	 * @param cdate 暦情報
	 * @return true 無い false 有る
	 */
	public static boolean isNullOrEmpty(CalendarDate cdate) {
		// Empty means the date object exists but its isEmpty() returns true.
		if (cdate == null) {
			return true;
		}
		return cdate.isEmpty();
	}
	//************************************************************************************
	// 内部的な処理

	/**
	 * 全てnullか空ならtrue
	 */
	public static boolean allNullOrEmpty(CalendarDate[] defaultDates) {
		// True for a null array, a zero-length array, or one whose entries are all null or empty.
		if (defaultDates == null) {
			return true;
		}
		for(int i=0; i < defaultDates.length; ++i) {
			if (defaultDates[i] != null
					&& ! defaultDates[i].isEmpty()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 全てnullならtrue(EMPTYは異なる)
	 */
	private static boolean allNull(CalendarDate[] defaultDates){
		// Unlike allNullOrEmpty, an empty but non-null entry counts as present.
		if (defaultDates == null) {
			return true;
		}
		for(int i=0; i < defaultDates.length; ++i) {
			if (defaultDates[i] != null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 有効の値を適当な範囲以内から調べる
	 */
	public static boolean isUsable(CalendarDate base){
		// Usable means present, non-empty and passing isValid().
		if (isNullOrEmpty(base)) {
			return false;
		}
		return base.isValid();

	}
	public static String toDisplayString(CalendarDate base) {
		// With no date, all three parts (year, month, day) are reported as abnormal.
		if (base == null) {
			return("年が異常・月が異常・日が異常");
		}
		return base.getAbnormalText();
	}

	public static CalendarDate firstDayOf(CalendarDate anyDay) {
		if (isNullOrEmpty(anyDay)) {
			return null;
		}
		// Works on the result of copyDate and only sets the day to 1.
		CalendarDate first = copyDate(anyDay);
		first.setDay(1);
		return first;
	}

	// ---------------------------------------------------------------------------------
	// 曜日
	
	// 通算日から曜日(0が日曜日)を求める
	public static int dayOfWeek(long days) {
		// Day count 0 maps to 1, Monday, with 0 being Sunday. A negative remainder is shifted into
		// 0 to 6, e.g. -3 gives -2 % 7 = -2, plus 7 = 5.
		int wday = (int)((days + 1) % 7);
		if (wday < 0) {
			wday += 7;
		}
		return wday;
	}

	public static String weekdayNameOf(long day) {
		return weekdayName(dayOfWeek(day), true, false);
	}

	private static String weekdayName(int day, boolean isKanji, boolean isLong) {
		if (day < 0 || day >= 7) {
			return null;
		}
		// An out-of-range day gives null rather than an exception.
		return weekdayNameTable(isKanji, isLong)[day];
	}
	
	public static String[] getShortWeekdayNames() {
		return weekdayNameTable(true, false);
	}
	
	private static String[] weekdayNameTable(boolean isKanji, boolean isLong) {
		final String[][] weekDayNames = new String[][] {
			{ "sun",     "mon",      "tue",     "wed",       "thu",      "fri",    "sat"},
			{   "日",   "月",  "火", "水", "木","金", "土" },
			{ "sunday","monday","tuesday","wednesday","thursday","friday","saturday" },
			{ "にち", "げつ", "か", "すい", "もく", "きん", "ど" },
		};
		// isKanji adds 1 and isLong adds 2 to the row index, so the kanji+long row (3) holds the
		// hiragana readings.
		int arrayInd = (isKanji)? 1 : 0;
		arrayInd += (isLong  )? 2 : 0;
		return weekDayNames[arrayInd];
	}

	// ----------------------------------------------
	public static String parseWeekday(String value) {
// Returns the hiragana reading of the weekday, or null. For example, "wed" or "wednesday" gives
// "すい", "月曜日" gives "げつ", and "すい" itself matches by reading.
int day = -1;
if (!StringUtils.isNullOrEmpty(value)) {
	// A value of three characters, or a longer one whose fourth character is not 日, is first
	// matched on its first three characters against the lowercase English abbreviations, then on
	// its first character against the kanji.
	if (value.length() > 2 && (value.length() == 3 || value.charAt(3) != '日')) { // date format等の曜日表記
		for (int i = 0; i < 7; i++) {
			String en3Char = weekdayName(i, false, false);
			if (value.charAt(0) == en3Char.charAt(0)
					&& value.charAt(1) == en3Char.charAt(1)
					&& value.charAt(2) == en3Char.charAt(2)){
				day = i;
				break;
			}
			if (value.charAt(0) == weekdayName(i, true, false).charAt(0)) {
				day = i;
				break;
			}
		}
	} else {
		// Shorter values, and longer ones with 日 as the fourth character, are matched on the
		// leading kanji and then against the full hiragana reading.
		for (int i = 0; i < 7; i++) {
			if (value.charAt(0) == weekdayName(i, true, false).charAt(0)) {
				day = i;
				break;
			}
		}
		if (day < 0) {
			// 読みでも検査
			for (int i = 0; i < 7; i++) {
				if (weekdayName(i, true, true).equals(value)) {
					day = i;
					break;
				}
			}
		}
	}
}
		if (day < 0) {
			return null;
		}
		return weekdayName(day, true, true);
	}
}
