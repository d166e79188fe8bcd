/**
 * ユリウス世紀による年
 */
class YuriusEpoch
{
	/** 日付 */
	GregorianDate date;
	/** ユリウス世紀による年 */
	double yuriusValue;

public YuriusEpoch()
{
	// The no-argument form leaves yuriusValue at 0 until setDate or convertDate is called.
	date = new GregorianDate();
}

public YuriusEpoch(GregorianDate gDateG)
{
	date = new GregorianDate();
	date.set(gDateG);
	recalculate();
}

public void setDate(GregorianDate gDate)
{
	// The given date is copied into this instance's own date through set, and then the cached
	// value is recomputed so the two match.
	date.set(gDate);
	recalculate();
}

/**
 * 日付のコピーを返す
 */
public final GregorianDate getCalendarDate()
{
	return GregorianDate.copyWithOffset(date);
}

/**
 * ユリウス世紀による時刻を取得
 */
public final double getYuriusValue()
{
	return yuriusValue;
}


/**
 * ユリウス年数に変換
 * 
 * @param gDate
 * 	年月日
 * @return
 * 	ユリウス世紀による年数
 */
public final double convertDate(GregorianDate gDate)
{
	assert gDate != null : "KeikaYurius#toKeikaYuriusJ():-> 引数のNengappiGがnull ";
	
	// Changes this instance's date and cached value as well as returning the new value.
	setDate(gDate);
	return yuriusValue;
}

/**
 * ユリウス年数に変換
 * 
 * @return
 * 	ユリウス世紀による年数
 */
public double recalculate()
{
	return yuriusValue = toYuriusYears( this.date );
}

/**
 * ユリウス世紀による時刻を計算
 * @param gDateT
 * 	年月日 
 * @return
 * 	ユリウス世紀による時刻
 */
public static double toYuriusYears(GregorianDate gDateT)
{
	final GregorianDate date = gDateT;
	assert date != null : "KeikaYurius#toKeikaYuriusNenJ():-> 引数のNengappiGがnull  基準年="+2000;

	final long JD = DateConverter.julianDayOf(date);

	assert JD > 0 : "年月日の値が異常:"+date.format(263672);
	
	double T;

	if( JD == 0 ) T = 0;
	else T = (JD-2451545.5+(date.getHour()-9.0)/24.0)/365.25;		// 年の単位（ユリウス世紀ではない）
		
	assert T>-2000.0 && T<150.0 : "KeikaYurius#toKeikaYuriusNenJ(): Tの値が異常 : T="+T+" "+date.toString();
	return T;
}


/**
 * 表示用
 */
public String toString()
{
	if( date == null )
		return "年月日=null ユリウス世紀="+yuriusValue;
	else
		return date.format(263672)+ " ユリウス世紀="+yuriusValue;
}

}
