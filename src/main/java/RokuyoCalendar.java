/**
 * 六曜暦（旧暦）から六曜を取得するクラス
 */
class RokuyoCalendar
{

/**
 * Rows are ordered so that (month-1 + day-1) mod 6 picks the row. Rows with no alias hold an empty
 * string at [2], so getRokuyoAlias returns "" for them.
 */
private static final String[][] dayNames =
	{
		{"先勝", "せんかち", "せんしょう"},
		{"友引", "ともびき", ""},
		{"先負", "せんまけ", "せんぶ", "さきまけ"},     // [0]正名称, [1]読み, [2]別名
		{"仏滅", "ぶつめつ", ""},
		{"大安", "たいあん", "だいあん"},
		{"赤口", "しゃっく", "しゃっこう"}
	};


/**
 * 旧暦月日から該当する六曜の名称と読み、別名を取得する
 * <p>
 * うるう月の場合は、そのときの旧暦月数を用いる
 * @param date 旧暦月日
 * @return 名称0,読み1,別名2の3要素を含む文字列配列
 */
private static String[] selectReadings(LunarDate date)
{
	int index;

	if( JapaneseCalendarConverter.isNullOrEmpty(date) )
		return null;
	if( !date.isValid() )		// 旧暦日付が不正
		return null;

	// The shared instance is requested before isInRange is called, and its return value is not
	// kept.
	CalendarRules.getInstance();

	if( !CalendarRules.isInRange(date) )
		return null;
	
	int month, day;
	
	// For a leap month the number comes from getLeapMonthNumber, so a leap month gets the same
	// index as the regular month with that number.
	if( date.isLeapMonth() ){
		month = date.getLeapMonthNumber();
		assert month != 0   &&  ( date.getLeapMonthNumber() == month || date.getMonth() == 0 ) : "閏月の指定が違う";
	}else{
		month = date.getMonth();
	}
	day = date.getDay();

	assert month > 0 && month <= 12 : date.toString();
	
	// Example: month 3, day 5 gives (2+4)%6 = 0, 先勝, and month 2, day 1 gives 1, 友引. A negative
	// sum, as from a day below 1, is wrapped into 0..5.
	index = (month - 1 + day - 1)%6;
	if( index < 0 )
		index += 6;
	
	return dayNames[index];

}


/**
 * 六曜名称を得る
 * 
 * @param t 計算対象日時
 * @return 六曜名称 旧暦情報が得られない場合は空文字列
 */
public static String getRokuyo(long t)
{
	String s;
	
	// If the time cannot be turned into a lunar date, the result is the empty string instead of a
	// name.
	final LunarDate r = DateConverter.toLunar(t);
	
	if( r == null )
		s = "";
	else
		s = getRokuyoName(r);	// 六曜 
	
	return s;
}


public static String getRokuyoName(LunarDate r)
{
	String names[];
	
	names = selectReadings(r);
	
	if( names == null )
		return "";
	else
		return names[0];
}

public static String getRokuyoReading(LunarDate r)
{
	String names[];
	
	names = selectReadings(r);
	
	if( names == null )
		return "";
	else
		return names[1];
}

public static String getRokuyoAlias(LunarDate r)
{
	String names[];
	
	names = selectReadings(r);
	
	if( names == null )
		return "";
	else
		return names[2];
}

}
