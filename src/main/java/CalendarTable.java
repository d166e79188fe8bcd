/**
 * 暦日テーブルを表すクラスです。
 * 各年のデータを年の昇順に格納しています。
 */
public class CalendarTable {

	/**
	 * Rows are kept in ascending year order and more than one row may share a year. Unused slots
	 * at the end hold null, and size() ignores them.
	 */
	private DataEntry[] entries;
	
	/** 前回の検索で見つかったentries[]の配列インデックス。次の検索の起点に利用する */
	private static int cachedIndex = 0;
	
	/////////////////////////////////////////////////////////////////////////////////////////////////////
	
	
	/**
	 * 初期化(default)コンストラクタ
	 */
	private CalendarTable() {
		
		// Six slots are enough for what extractYear stores: at most five neighbouring rows plus a
		// null terminator, or one row plus a null when neighbours are not wanted.
		entries = new DataEntry[6];
		
	}

	
	/** 
	 * 初期化(from arrayobject)コンストラクタ 
	 * 
	 * @param arrayObj 格納するデータ配列
	 * */
	CalendarTable(DataEntry[] arrayObj) {
		
		// Keeps the caller's array reference as it is. The search in extractYear depends on this
		// array already being sorted by year.
		entries =  arrayObj;
		
	}

	
	
	/////////////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * 暦日のテーブルデータ行数を返す。
	 * @return 行数
	 */
	public int size() {
		
		int i;
		
		/* 配列の末尾から null でない要素を探し、その index+1 を使用数とする。
		 * index=0 まで null ならループを抜けて 0+1 = 1 となる。 */
		
		for(i=entries.length-1; (i>0 && entries[i]==null); i--);
		
		// Example: with length 6, rows in slots 0..3 and null in slots 4 and 5, the loop stops at
		// i=3, so the result is 4.
		return i+1;
	}


	
	/**
	 * series index に指定の年データを設定する
	 * @param indexSeries
	 * @param entry
	 */
	private void setEntry(int indexSeries, DataEntry entry) {
		
		// An index outside the array is ignored without any error, so the table is left unchanged.
		if( indexSeries>=0 && indexSeries<entries.length) {
			entries[indexSeries] = entry;
		}
		
	}	
	
	/**
	 * series index に指定の年データを返す(範囲外は null)
	 * @param indexSeries
	 * @return the Entry
	 */
	private DataEntry getEntry(int indexSeries) {
		
		DataEntry result;
		
		if( indexSeries>=0 && indexSeries<entries.length) {
			result = entries[indexSeries];
		} else {
			// With assertions disabled, execution falls through and the method returns null
			// instead of failing.
			assert( indexSeries>=0 && indexSeries<entries.length ) : "getDataInd("+ indexSeries +")  size="+ size() 
										+ " dim="+ entries.length + " : 暦日テーブルの範囲外にアクセスしようとした";
			
			result = null;
		}
		
		return result;
	}
	
	/**
	 * series index のデータの年を返す
	 * @param indexSeries
	 * @return 年
	 */
	private int getYearAt(int indexSeries) {
		int dataYear;
		
		// The index must name a filled slot, because a null from getEntry makes this call throw
		// NullPointerException.
		dataYear = getEntry(indexSeries).getYear();
		
		return dataYear;
	}
	
	/**
	 * 指定のフラグが立ってるかどうかを返す
	 * @param year 暦年
	 * @param flagId フラグID
	 * @return 値
	 */
	public final boolean isFlagSet(int year, int flagId) {
		// getFlag returns -1 when the year has no row, so both isFlagSet and isFlagClear are false
		// for a missing year.
		if (getFlag(year, flagId) == 1) {
			return true;
		}
		return false;
	}


	/**
	 * 指定のフラグが立ってないかどうかを返す
	 * @param year 暦年
	 * @param flagId フラグID
	 * @return 値
	 */	
	public final boolean isFlagClear(int year, int flagId) {
		if (getFlag(year, flagId) == 0) {
			return true;
		}
		return false;
	}			
	
	/**
	 * 指定年にデータが１件以上あるかどうかを返す
	 * @param year 暦年
	 * @return 値
	 */
	public final boolean hasItems(int year) {
		// getCount returns 0 for a missing year, so a missing year reports no items.
		if (getCount(year) > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * 指定範囲の配列要素のうち、年がyearと一致するもののindexを配列で返す。
	 * 一致したindexの後ろには -1 が入る。
	 * @param year
	 * @param indexStart the index where starts to search for year
	 * @param indexEnd the index >= indexStart.
	 * @return 一致したindexの配列(-1で終端)。年が範囲外なら null
	 */
	private int[] findAllYearIndices(int year, int indexStart, int indexEnd) {

		int[] foundIds;
		int dataCount = 0;
		int ii;
	
		CalendarRules.getInstance();
		// A year outside the CalendarRules min..max range skips the scan and reaches the null
		// return at the end.
		if( year >= CalendarRules.getMinYear() ) {
			CalendarRules.getInstance();
			if( year <= CalendarRules.getMaxYear() ) {
		
				assert( (indexStart >=0 && indexEnd <= size() && indexStart <= indexEnd) );
				
				// When assertions are off, bounds that are out of range are clamped to 0..size()-1
				// instead of stopping the scan.
				if( indexStart < 0 ) {
					indexStart = 0;
				}
				if( indexEnd >= size() ) {
					indexEnd = size() - 1;
				}
				

				// Six slots hold up to five matching indices plus the -1 terminator.
				foundIds = new int[6];
				
				
				for(ii=indexStart; ii <= indexEnd; ii++ ) {
					
					if( year == getYearAt(ii) )  {
							foundIds[dataCount] = ii;
							dataCount++;
						
						assert( dataCount <= foundIds.length ) : "データの数"+dataCount+"が"+foundIds.length+"を超えた";
					}
					
					
					// Each step also asserts that this row's year is not greater than the next
					// row's year. The check is skipped at the last row because it has no next row.
					if( (ii+1) != size() ) {
						/* データが年の昇順に並んでいることを確認する */
						assert( getYearAt(ii) <= getYearAt(ii+1) ) : "findAllYearInd(): RekijituTblData"+ "のデータが昇順になっていない "
																				+getYearAt(ii)+"年("+ii+") > "+getYearAt(ii+1)+"年("+(ii+1)+")" ;
					}		
					
				} /* for */
				
				assert( dataCount < foundIds.length ) : "データの数"+dataCount+"が"+foundIds.length+"を超えた";
				
				// Example: matches at indices 2 and 3 give {2, 3, -1, 0, 0, 0}. Callers stop
				// reading at the first negative value.
				foundIds[dataCount] = -1;
				
				
				return foundIds;
			}
		}
		
		assert( year>=CalendarRules.getMinYear() && year<=CalendarRules.getMaxYear() );
		
		return null;
	}


	
	/**
	 * 指定年のテーブルデータを返す(for date)。 対象なければ null
	 * @param year 暦年
	 * @return 
	 */
	public final DataEntry getDataForYear(int year) {
		
		CalendarTable onetabl = null;
		DataEntry dtdata = null;
		
		
		/* その年のデータだけを持つテーブルを得る。年一致なければ null */
		onetabl = extractYear(year, false);
		
		if(onetabl == null) {
			return null;
		}
		
		// Slot 0 of the extracted table holds the row found for the year, and slot 1 was set to
		// null.
		dtdata = onetabl.getEntry(0);
		

		return dtdata;
	}
	

	/**
	 * 指定年のデータを格納したテーブルを返す。対象なければ null
	 * @param year 暦年
	 * @param getnear 近傍の要素を含むなら、{@code true}
	 * @return 指定年のデータを格納したテーブル
	 */
	private CalendarTable extractYear(int year, boolean getnear) {

		CalendarTable resultArray;

		CalendarTable thisTbl = this;
		int index = -1;
		
		
		CalendarRules.getInstance();
		if( year < CalendarRules.getMinYear() ) {
			return null;
		}
		CalendarRules.getInstance();
		if( year > CalendarRules.getMaxYear() ) {
			return null;
		}
		
		// This is a fresh six-slot table that receives the extracted rows.
		resultArray = new CalendarTable();
		
		/* 前回見つかった位置を起点に、範囲を狭めながら指定年のindexを探す */
		int high = size() - 1;
		int low = 0;
		
		CalendarRules.getInstance();
		if( year >= CalendarRules.getMinYear() ) {
			CalendarRules.getInstance();
			if( year <= CalendarRules.getMaxYear() ) {
				
				// The search starts from cachedIndex, which is static and therefore shared by
				// every CalendarTable instance. A cached position at 0, or at or beyond high,
				// falls back to the middle of the table.
				int mid = cachedIndex;
				if( mid <= 0 || mid >= high ) {
					mid = high / 2;
				}
				
				assert( mid >= 0 && mid <= high );
				
				int midYear;
				// Each pass first tests both ends of the range, then moves one bound past mid
				// while the other bound steps inward by one. Example: rows 2000..2005 at indices
				// 0..5, searching 2004 from mid=2 (2002). The range becomes low=3, high=4, mid=3;
				// on the next pass high holds 2004, so mid=4.
				while( low < high && (midYear = thisTbl.getYearAt(mid)) != year ) {
					
					if( thisTbl.getYearAt(low) == year ) {
						mid = low;
						break;
					}
					if( thisTbl.getYearAt(high) == year ) {
						mid = high;
						break;
					}
					
					if( midYear > year ) {
						high = mid - 1;
						low++;
					}
					else {
						low = mid + 1;
						high--;
					}
					
					mid = (low + high) / 2;
					
					// The asserts re-check after each pass that the target year still lies between
					// the low and high rows, and that the rows are still in order.
					assert !( thisTbl.getYearAt(low) > year || thisTbl.getYearAt(high) < year )
							: "RekijituTblArray#findYearInd("+year+"):範囲縮小に失敗(バグ) "
							+ thisTbl.getYearAt(low)+"["+low+"]"+" .. "
							+ thisTbl.getYearAt(mid)+"["+mid+"]"+" .. "
							+ thisTbl.getYearAt(high)+"["+high+"]"+" "+" "
							+ CalendarRules.getMinYear()+".." + CalendarRules.getMaxYear();
					
					assert !( mid+1 < thisTbl.size() && thisTbl.getYearAt(mid) > thisTbl.getYearAt(mid+1) )
							: "findYearInd(): RekijituTblDataのデータが昇順になっていない "
							+ thisTbl.getYearAt(mid)+"年("+mid+") > "+thisTbl.getYearAt(mid+1)+"年("+(mid+1)+")";
				}
				
				if( thisTbl.getYearAt(mid) != year ) {
					
					assert false : "RekijituTblArray#findYearInd("+year+")"
							+ ": 途中で、抜けた年はないはず(多分、テーブルのデータが誤っている) : "
							+ thisTbl.getYearAt(low)+"["+low+"]"+" .. "
							+ thisTbl.getYearAt(mid)+"["+mid+"]"+" .. "
							+ thisTbl.getYearAt(high)+"["+high+"]"+" "
							+ CalendarRules.getMinYear()+".." + CalendarRules.getMaxYear();
					
					// A miss is encoded as -mid-1, which is always negative, so the check below
					// returns null.
					index = -mid - 1;
				}
				else {
					// Only a successful match updates the shared cache, and that cache seeds the
					// next search in any instance.
					cachedIndex = mid;
					
					assert( cachedIndex >= 0 && cachedIndex < thisTbl.entries.length );
					
					index = mid;
				}
			}
		}
		
		
		if( index < 0 ) {
			
			assert false : "RekijituTblArray.getData("+year+","+getnear+")"
							+ ": 一致する年を探してもないのは、プログラムのバグ : "
							+ index+"("+getYearAt(Math.abs(index))+")" +" *"+cachedIndex+"("+getYearAt(cachedIndex)+")"
							+ " "
							+ CalendarRules.getMinYear()+".." + CalendarRules.getMaxYear();
			
			return null;
		}
		
		
		// Without neighbours, the result holds only the matched row, followed by a null.
		if(getnear == false) {
			
			assert( getYearAt(index) == year ) : "RekijituTblArray.getData("+year+","+getnear+")"
												+ ": 途中で、抜けた年はないはず(多分、テーブルのデータが誤っている) : "
												+ index+"("+getYearAt(Math.abs(index))+")" +" *"+cachedIndex+"("+getYearAt(cachedIndex)+")"
												+ " "
												+ CalendarRules.getMinYear()+".." + CalendarRules.getMaxYear();
			
			/* 該当年の単数年エントリーだけを設定する */
			resultArray.setEntry(0, getEntry(index));
			resultArray.setEntry(1, null);

		}
		else {
			
			int preindex, postindex;					/* 近傍エントリー範囲 */

			// The neighbour window is two rows on each side, clamped to the table. Example: index
			// 0 in a 6-row table gives the window 0..2.
			preindex = index - 2;
			postindex = index + 2;
			
			if(preindex < 0) {
				preindex = 0;
			}
	
			if(postindex >= size())   {
				postindex = size() - 1;
			}
			
			assert( preindex < postindex );
			
			// The matches found in the window are copied into the result from slot 0 onward,
			// stopping at the -1 terminator.
			int[] indices = findAllYearIndices(year, preindex, postindex);
			int j;
			
			for(j=0; j<indices.length && indices[j]>=0; j++) {
				resultArray.setEntry(j, getEntry(indices[j]));				
				assert( j < resultArray.entries.length ) : "データの数"+j+"が"+resultArray.entries.length+"を超えた";
			}
			/* ループを抜けたとき j は格納した要素数 */
			assert( j > 0 && j < resultArray.entries.length);
			// A null is written after the last copied row. The whole copy relies on the year being
			// within CalendarRules' range, because findAllYearIndices returns null outside it.
			resultArray.setEntry(j, null);
			
		}
		
		return resultArray;
	}




	/**
	 * 指定年(近傍を含む)のデータから、名称が一致するものを返す(対象なければ null)。
	 * @param year 暦年
	 * @param name データの名称
	 * @return 一致したデータ
	 */
	private DataEntry findByName(int year, String name) {

		CalendarTable onetabl = null;
		DataEntry dtdata = null;

		/* 近傍データを含めてデータを用意する */
		onetabl = extractYear(year, true);
		
		// A null name, or one of length 0 or 1, is treated as no match.
		if(onetabl == null || name == null || name.length() <= 1) {
			return null;
		}
		
		
		for(int j=0; j<onetabl.size(); j++) {
			// The first row in the window whose name equals the given name is returned.
			if( name.equals(onetabl.getEntry(j).getName()) ) {
				
				dtdata = onetabl.getEntry(j);
				break;
			}
		}
		
		
		if(dtdata == null) {
			return null;
		}
		
		
		return dtdata;
	}

	

	/**
	 * 指定年の暦名の暦日ラベルを返す(対象なければ null)。
	 * @param year 暦年
	 * @param tblName 暦の暦名称(calenderId)
	 * @return 指定日付の暦日ラベル
	 */
	public final String getLabel(int year, String tblName) {
		
		DataEntry efound = null;
		String label;
		

		efound = findByName(year, tblName);
		
		if( efound ==null) {
			// The previous year's rows and their neighbours are searched the same way, by name.
			efound = findByName(year-1, tblName);				/* 見つからなければ前年のデータを探す */
		}
		
		if(efound ==null) {
			return null;
		}
		
		label = efound.getLabel();
		

		return label;
	}



	/**
	 * 指定年のフラグ値を返す
	 * @param year 暦年
	 * @param flagIndex
	 * @return 値(該当年がない場合 -1)
	 */
	private int getFlag(int year, int flagIndex) {

		int flagValue;
		DataEntry dtdata = null;

		
		// Only the first row for the year is consulted, through getDataForYear.
		dtdata = getDataForYear(year);
		if (dtdata == null) {
			return (-1);
		}
		flagValue = dtdata.getFlagValue(flagIndex);

	
		return flagValue;
	}


	
	/**
	 * 指定年のデータ個数を返す
	 * @return
	 */
	public final int getCount(int year) {
		int numbers;
		
		DataEntry dtdata = null;
		
		// A missing year counts as zero items.
		dtdata = getDataForYear(year);
		if (dtdata == null) {
			return (0);
		}
		
		numbers = dtdata.getCount();
		return numbers;
	}
	
	
	/**
	 * 指定年のデータ日数を返す
	 * @return
	 */
	public int getDays(int year) {
		
		int dayCount;
		
		DataEntry dtdata = null;
		
		// A missing year is reported as 0 days.
		dtdata = getDataForYear(year);
		if (dtdata == null) {
			return (0);
		}
		
		dayCount = dtdata.getDayCount();
		return dayCount;
		
	}

	/**
	 * 指定年の値の最大値を返す。
	 * @return
	 */
	public int getMaxDay(int year) {
		int max;
		
		DataEntry dtdata = null;
		
		// A missing year gives a maximum of 0.
		dtdata = getDataForYear(year);
		if (dtdata == null) {
			return (0);
		}
		
		max = dtdata.getMaxValue();

		return max;
	}
	
	/**
	 * 指定年のオフセット日数を返す
	 * @return
	 */
	public final int getOffset(int year) {
		// The year is looked up twice: once for the null check and once for the value.
		if (getDataForYear(year) == null) {
			return(0);
		}
		return getDataForYear(year).getOffset();
		
	}


	/**
	 * 年を指定して、日データを配列で返す
	 * @param year 年
	 * @return 日データ配列
	 */
	public final int[] getIndices(int year) {

		int[] values;

		DataEntry dtdata = null;
		
		// A missing year gives null rather than an empty array.
		dtdata = getDataForYear(year);
		if(dtdata == null) {
			return null;
		}
		
		values = dtdata.getIndices();
		return values;
	}

	/**
	 * 指定年の月を暦の順に返す(閏月は負の月数)。対象なければ null
	 * @param year 暦年
	 * @return 月の配列
	 */
	public final int[] getMonthNumbers(int year) {

		DataEntry dtdata = getDataForYear(year);
		if (dtdata == null) {
			return null;
		}
		int leapMonth = dtdata.getLeapMonth();
		// There is one slot per month counted in the row.
		int[] months = new int[dtdata.getCount()];
		for (int i = 0, month = 1; i < months.length; i++) {
			// The slot at position leapMonth gets the negative of the preceding month's number,
			// and the counter does not advance for it. Example: count 13 with leapMonth 4 gives
			// 1,2,3,4,-4,5,...,12. When leapMonth is 0 or less, the result is simply 1..count.
			months[i] = (leapMonth > 0 && i == leapMonth) ? -leapMonth : month++;
		}
		return months;
	}
	
}
