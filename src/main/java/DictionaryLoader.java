/*
 * Reads text files line by line, each file paired with an optional encoding, and turns each data
 * line into one of three entry kinds chosen by a type marker in the second field. Accepted entries
 * go into a history list. Short lines, comment lines and rejected lines are logged with their line
 * numbers into diagnostic buffers, which are printed only when dumping is on. After all files are
 * read, mergeEntries groups '#' entries whose hashes match and that overlap under one
 * representative. A summary is then printed and stored in EventEntry.defaultLabel. parseLine and
 * loadFiles share currentEntry and lastError, and lastError supplies the detail for parse-error
 * messages.
 */
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

final class DictionaryLoader
{
	/**
	 * Stored list that addEntries appends to and deduplicates, filterEntries reads and clear
	 * empties; the constructor leaves it as an empty list.
	 */
	private ArrayList entries;
	
	/**
	 * Result of parseLine for the line loadFiles is currently handling.
	 */
	private EventEntry currentEntry;
	/**
	 * Reset to null at the start of every parseLine call and set once the entry's kind is known,
	 * so after a null result it is non-null only if parsing got past the type split.
	 */
	private EventEntry lastError;
	
	/**
	 * Static and checked before computeFlags is called for the old-calendar warning.
	 */
	private static boolean warnEnabled = true;
	/**
	 * Static, so it is shared by all loaders; when true, loadFiles prints the buffers after
	 * merging.
	 */
	private static boolean dumpEnabled = false;
	
	//--------------------------------
	
	DictionaryLoader() {
		this.entries = null;

		if (this.entries == null) {
			this.entries = new ArrayList();
		}
	}	
	
	//--------------------------------
	
	public final int getCount(){
		// Uses countNodes rather than size(); loadFiles compares these two counts to decide its
		// summary format.
		return EventEntry.countNodes(this.entries);
	}
	
	//--------------------------------

	static void setDumpEnabled(boolean b){
		dumpEnabled = b;
	}

	//--------------------------------
	
	public final void addEntries(ArrayList list)
	{
		// Null or empty input returns early, so no merge pass runs.
		if (list == null || list.size() <= 0) {
			return;
		}

		if (this.entries == null) {
			this.entries = new ArrayList();
		}

		this.entries.addAll(list);
		// The list returned by mergeDuplicates replaces the stored reference.
		this.entries = EventEntry.mergeDuplicates(this.entries);
	}
	
	//--------------------------------

	public final void clear()
	{
		// Empties the current list object in place.
		this.entries.clear();
	}

	//--------------------------------

	public final ArrayList filterEntries(int kind){
		// Returns null both when nothing is stored and when nothing matches, never an empty list.
		if (this.entries == null) {
			return null;
		}
		
		ArrayList matches = new ArrayList();
		for (int i = 0; i < this.entries.size(); ++i)
		{
			EventEntry entry = (EventEntry)(this.entries.get(i));
			ArrayList ary = entry.collectValues();
			// An entry must pass EventEntry's static filter on its collected values and also have
			// the requested kind bit set.
			if (EventEntry.matchesFilter(ary)){
				assert(entry != null);
				if (entry.isSet(kind)){
					matches.add(entry);
				}
			}			
		}
		
		if (matches.size() <= 0){
			return null;
		}
		
		// Matches go through the same merge that loadFiles applies to its history.
		return mergeEntries(matches);
	}

	//--------------------------------
	
	private static ArrayList mergeEntries(ArrayList list)
	{
		// Null or empty input is returned as the same reference.
		if (list == null || list.size() <= 0)
			{ return list; }

		ArrayList flat = EventEntry.flattenChildren(list);		

		// 実データのハッシュで索引を作る
		IndexEntry[] hashMap = new IndexEntry[flat.size()];
		{
			for (int i = 0; i < hashMap.length; ++i)
			{
				EventEntry q = (EventEntry)flat.get(i);
				// Pairs each position in flat with that entry's hash; after sorting, getStart()
				// maps a sorted slot back to its position in flat.
				hashMap[i] = new IndexEntry(i, q.hashCode());
			}

			Arrays.sort(hashMap);
		}
		
		// ソートされたデータのマージ

		ArrayList buffer = new ArrayList();

		// Indexed by sorted slot (i, j), not by position in flat.
		boolean[] used = new boolean[flat.size()];
		
		for (int i = 0; i < flat.size(); ++i)
		{
			if (used[i]){ continue; }
			
			EventEntry tophit = (EventEntry)flat.get(hashMap[i].getStart());

			// candidates
			int[] r = IndexEntry.findRange(hashMap, hashMap[i].getValue());
			// When findRange finds no range, this top entry is skipped without being added to
			// buffer.
			if (r == null){
				continue;
			}
			
			// r[0]..r[1] is treated as an inclusive range of sorted slots.
			int j = r[0];                // 前方
			while (j <= r[1])
			{
				if (used[j]){ ++j; continue; }
				
				EventEntry f = (EventEntry)flat.get(hashMap[j].getStart());
				
				// tophit != f keeps the top from absorbing itself. Example: three same-hash
				// entries of kinds '#', '#', '$' where the first two overlap; the second becomes a
				// child of the first, and the '$' entry stays separate and becomes a top on its
				// own turn.
				if (tophit != f &&
				    tophit.getKind() == f.getKind() &&
				    f.getKind() == '#' &&
				    tophit.overlaps(f))
				{
					// 同一と判定
					tophit.addChild(f);
					used[j] = true;
				}

				++j;
			}
			
			if (used[i] == false){
				// トップヒットを追加
				used[i] = true;
				buffer.add(tophit);
			}
			
		}

		// best the top
		for (int i = 0; i < buffer.size(); ++i)
		{
			// If getSortedGroup returns [C, A, B], C replaces A in buffer, and A and B, with their
			// own children cleared, are added as C's children.
			if (((EventEntry)buffer.get(i)).getChildCount() > 0)
			{
				ArrayList children = ((EventEntry)buffer.get(i)).getSortedGroup(3);
				buffer.set(i, children.get(0));
				if (children.size() == 1){
					((EventEntry)buffer.get(i)).clearChildren();
				} else {
					for (int j = 1; j < children.size(); ++j){
						((EventEntry)children.get(j)).clearChildren();
						((EventEntry)buffer.get(i)).addChild((EventEntry)children.get(j));
					}
				}
			}

		}

		return buffer;
	}
	//--------------------------------
	
	public final ArrayList loadFile(String filename, int month){
		if (StringUtils.isNullOrEmpty(filename)){
			return null;
		} else {           
			// local file
			ArrayList temp = new ArrayList();
			// Builds a single name/encoding pair with a null encoding, so the encoding in effect
			// is used.
			temp.add(filename);
			temp.add(null);
			return loadFiles(temp, month);
		}

	}

	//--------------------------------
	
	public final ArrayList loadFiles(ArrayList files, int month)
	{
		// files is a flat list of pairs: the name at an even index and its encoding at the next
		// odd index.
		if (files == null) {
			return null;
		}

		DateBuffers buffers = new DateBuffers();
		int validfiles = 0;
		int totalLineCount = 0;
		int errorsum = 0;
		String mesfiles = "";
			
		// ファイルを順に処理	
		String preferredEncoding = CharsetNames.getDefaultCharset(); // 初期設定ではここに入っている
		for (int filecount = 0; filecount < files.size(); filecount += 2)
		{
			String fname = (String)files.get(filecount);
			// The bounds check lets an odd-length list end with a name that has no encoding.
			if ( filecount +1 < files.size() && StringUtils.isNullOrEmpty((String)files.get(filecount +1)) == false){
				preferredEncoding = (String)files.get(filecount +1);
			}
				
			BufferedReader reader = null;
			FileInputStream stream = null;
				
			// オープン
			int linecount = 0;
			int errorcount = 0;

			// Prints the pair index, so filecount 4 prints "2:".
			System.err.println((filecount/2)+":"+fname);

			try {
				// stream is assigned inside the expression so finally can close it if the
				// InputStreamReader constructor throws, for example UnsupportedEncodingException
				// for an unknown encoding name.
				reader = new BufferedReader( new InputStreamReader( stream = new FileInputStream(fname), preferredEncoding ) );
				String data;

				while ((data = reader.readLine()) != null){
					String curr = data.trim();
					// Trimmed lines of two characters or fewer count as non-data; this also keeps
					// the charAt(1) below in range.
					if (curr.length() <= 2){
						// ヘッダ等
						buffers.dayBuffer.addEntry(linecount, curr);
						++ errorcount;
						++ linecount;
						continue;
					}

					if (curr.charAt(0)=='/' && curr.charAt(1)=='/'){
						buffers.dayBuffer.addEntry(linecount, curr);
						++ errorcount;
						++ linecount;
						continue;
					}

					// データ本体
					this.currentEntry = parseLine(curr);

					if (this.currentEntry != null)
					{ // 解釈OK
						assert(this.currentEntry.slots != null);
							
						// Holiday ('%') entries skip the warning; bit 2 of computeFlags triggers
						// it.
						if ('%' != this.currentEntry.getKind()){
							if (warnEnabled){// 警告
								int ovrFlag = this.currentEntry.computeFlags();
								if (ovrFlag != 0 && (ovrFlag & 2) != 0){
									System.err.println("w: 新暦に旧暦タイプ年月日:"+linecount+"; "+curr);
								}
							}
						}
						
						String code = this.currentEntry.getCode();
						// A non-null code rejects the entry: the line goes into monthBuffer and
						// the code into yearBuffer under the same line number, keeping the two
						// buffers in step for printResults.
						if ( code != null )
						{
							buffers.monthBuffer.addEntry(linecount, curr );
							buffers.yearBuffer.addEntry(linecount, code);
							++ errorcount;
						}
						else
						{

							// 年月日処理
							String mes = this.currentEntry.checkSetting(month);
							// A non-null message from checkSetting rejects the entry; otherwise it
							// joins history and its values are merged into EventEntry's shared
							// filter list.
							if ( mes != null ){
								buffers.monthBuffer.addEntry(linecount, curr );
								buffers.yearBuffer.addEntry(linecount, mes );
								++ errorcount;
							} else {
								buffers.history.add(this.currentEntry);

								ArrayList check = this.currentEntry.getValues();
									
								EventEntry.mergeInto(EventEntry.getFilterList(), check, false);
							}
						}
					}
					else
					{  // 解釈ERROR
						buffers.monthBuffer.addEntry(linecount, curr );
						++ errorcount; 
						String mes = "e:人物データとして解釈できない";
						// lastError is non-null only if parseLine reached the type split, so early
						// failures get only the base message.
						if (this.lastError != null){
							mes +=": " + this.lastError.formatWith(49647, 8);
						}
						buffers.yearBuffer.addEntry(linecount, mes );
					} 
					// linecount counts every line, and errorcount counts those not added to
					// history.
					++ linecount;
				} // while
			}
			catch(FileNotFoundException e){
				System.err.println("e:選択されたファイルが見付かりません："+fname);
				// A missing file aborts the whole call with null, discarding entries from earlier
				// files; finally still runs first.
				return null;
			}
			catch(IOException e){
				e.printStackTrace();
				EventEntry.defaultLabel = "e:ファイルが読込めません："+fname;
				return null;
			}
			finally{
				try{
					// Closing the reader also closes the stream beneath it; the stream is closed
					// directly only when the reader was never built.
					if(reader!=null) reader.close();
					else if(stream!=null) stream.close();
				}
				catch(IOException e){
					e.printStackTrace();
				}
					
				// Files with no lines don't advance validfiles. Example: 10 lines with 3 non-data
				// lines adds "0:7行読込んだ(10-3)".
				if (linecount > 0){
					mesfiles=mesfiles +" "+ validfiles +":"+ (linecount - errorcount) +"行読込んだ("+ (linecount) +"-"+ (errorcount) +")";
					++ validfiles;
					totalLineCount += linecount;
					errorsum+=errorcount;
				}
			}

			// ファイルの処理ここまで
		} // for

		// Merging runs once after all files, so duplicates from different files can group
		// together.
		buffers.history = mergeEntries(buffers.history);
			
		if (DictionaryLoader.dumpEnabled){
			printResults(buffers);
		}
		
		String mes;

		// When node count equals list size, only one number is shown; otherwise the list size
		// follows in parentheses.
		if ( EventEntry.countNodes(buffers.history) == buffers.history.size() ){
			mes = "合計"+EventEntry.countNodes(buffers.history)+"行読込んだ("+totalLineCount+"-"+errorsum+")";
		} else {
			mes = "合計"+EventEntry.countNodes(buffers.history)+"("+buffers.history.size()+")"+"行読込んだ("+totalLineCount+"-"+errorsum+")";
		}
		
		// The per-file breakdown is appended only when more than one file had lines.
		if (validfiles > 1){
			mes += " :: "+mesfiles;
		}
		
		System.err.println(mes);
		// Shares defaultLabel with the read-error message set above.
		EventEntry.defaultLabel = mes;
		return buffers.history;
	}

	//--------------------------------
	
	private static void printResults(DateBuffers buffers)
	{
		// DEBUG
		for (int monthcounter = 0; monthcounter < buffers.monthBuffer.entries.size(); ++monthcounter){
			// Walks monthBuffer and yearBuffer by the same index; an empty yearBuffer message
			// prints only the line.
			String mes = ""+monthcounter+"/"+ buffers.monthBuffer.getEntryKey(monthcounter) + ": ";
			if (buffers.monthBuffer.getEntryKey(monthcounter) == buffers.yearBuffer.getEntryKey(monthcounter)){
				if (StringUtils.isNullOrEmpty((String)buffers.yearBuffer.getEntryValue(monthcounter))){
					; // acceptable
				} else {
					mes += (String)buffers.yearBuffer.getEntryValue(monthcounter) +" : ";
				}
			} else {
				assert(false);
			}

			mes += (String)buffers.monthBuffer.getEntryValue(monthcounter);
			System.out.println(mes);
		}			
		// DEBUG
	}
	
	//--------------------------------

	private EventEntry parseLine(String data)
	{
		// Cleared first so a stale entry is never reported for a line that fails early.
		this.lastError = null;
		if (StringUtils.isNullOrEmpty(data))
			{ return null; }

		ArrayList tlist = StringTokens.splitBracketedToList(
			data,  NamePair.separators(),
			null, null, null);

		if (tlist == null || tlist.size() == 0){
			return null;
		}
		if (((String)tlist.get(0)).length()>=2 && ((String)tlist.get(0)).charAt(0)=='/' && ((String)tlist.get(0)).charAt(1)=='/'){
			return null;
		}

		// min. elements + extra
		if (tlist.size() < 3) {
			return null;
		} else if (StringUtils.isNullOrEmpty((String)tlist.get(0)) ||
		           (tlist.size() >=2 && StringUtils.isNullOrEmpty( (String)tlist.get(1))))
		{		
			return null;
		} else if (((String)tlist.get(0)).length() <= 1 && ((String)tlist.get(0)).charAt(0) <= ' ') {
			return null;
		} else if (tlist.size() <= 2 || (
		    (tlist.size() <= 3 &&
		            ((String)tlist.get(2)).length() <= 2 &&
		            FormulaParser.parseNumber((String)tlist.get(2), true) == 0) ||
		    (tlist.size() <= 4 &&
		     (       ((String)tlist.get(2)).length() <= 2 &&
		              FormulaParser.parseNumber((String)tlist.get(2), true) == 0 &&
		        ((String)tlist.get(3)).length() <= 2 &&
		              FormulaParser.parseNumber((String)tlist.get(3), true) == 0
		     )) ||
		    (tlist.size() <= 5 &&
		     (       ((String)tlist.get(2)).length() <= 2 &&
		              FormulaParser.parseNumber((String)tlist.get(2), true) == 0 &&
		        ((String)tlist.get(3)).length() <= 2 &&
		              FormulaParser.parseNumber((String)tlist.get(3), true) == 0 &&
		        ((String)tlist.get(4)).length() <= 2 &&
		              FormulaParser.parseNumber((String)tlist.get(4), true) == 0
		     )) ||
		    (tlist.size() <= 6 &&
		     (       ((String)tlist.get(2)).length() <= 2 &&
		              FormulaParser.parseNumber((String)tlist.get(2), true) == 0 &&
		        ((String)tlist.get(3)).length() <= 2 &&
		              FormulaParser.parseNumber((String)tlist.get(3), true) == 0 &&
		        ((String)tlist.get(4)).length() <= 2 &&
		              FormulaParser.parseNumber((String)tlist.get(4), true) == 0 &&
		        ((String)tlist.get(5)).length() <= 2 &&
		              FormulaParser.parseNumber((String)tlist.get(5), true) == 0
		     ))) )
		{
			return null;
		}

		final String KANAKEY = (String)tlist.get(0);
		prescan:
		{
			// A one-character reading at or below '@' is rejected, which covers ASCII digits,
			// space and most punctuation.
			if (StringUtils.isNullOrEmpty(KANAKEY) ||
			    (KANAKEY.length() == 1 && KANAKEY.charAt(0) <= (int)'@')) {
				return null;
			}
			
			FormulaParser.parseNumber(KANAKEY);
			// hasFailed reflects the most recent parseNumber call, so it must be read right after
			// that call.
			if (FormulaParser.hasFailed() == false) {
				// 数値として読める文字列は読み飛ばし対象
				return null;
			}
		} // prescan

		int tpos = 0;

		tpos++; // 第１
		if (tpos >= tlist.size()) {
			return null;
		}

		// 漢字表記と型を分離
		String KANJI = "";
		String TYPE = "";
		// A null split leaves KANJI empty, which the check below rejects.
		ArrayList bra0 = EventEntry.splitHeader((String)tlist.get(1));
		if (null != bra0){
			assert(bra0.size() >= 2);
			KANJI = (String)bra0.get(0);
			TYPE  = (String)bra0.get(1);
		} else {
			KANJI = "";
			TYPE  = "";
		}

		tpos++; // 第２
		if (tpos >= tlist.size())
			{ return null; }

		if (StringUtils.isNullOrEmpty(KANJI) ||
		    (KANJI.length() == 1 && KANJI.charAt(0) <= (int)'@')) {
			return null;
		}

		FormulaParser.parseNumber(KANJI);
		if (FormulaParser.hasFailed() == false)	{		
			// 漢字表記が数値
			return null;
		}

		EventEntry history;

		// 行データ解析
		{

			if (StringUtils.isNullOrEmpty(TYPE))
			{
				// An empty type defaults to "#0", which takes the OfficialRecord branch.
				TYPE = "" + '#' + "0";
			}
			
			switch (TYPE.charAt(0))
			{
			case '$':
				history = new PersonEntry();
				break;
			case '%':
				history = new HolidayEntry();
				break;
			default: // '#' etc
				history = new OfficialRecord();
				break;
			}
			
			// Set before the setters run, so failures from here on report this entry.
			this.lastError = history;

			history.setReading(KANAKEY);
			history.setName(KANJI);
			history.parseValues(TYPE);
				
			boolean stop = false;

			// 年月日設定
			for (int counter = 0; counter < 4; ++counter)
			{ // 最大へ固定展開(4)

				// Fills up to four date slots from consecutive tokens. Example: with two date
				// tokens and nothing after them, slots 0 and 1 are parsed, slots 2 and 3 get empty
				// DateModifiers, and stop is set.
				DateModifier dbuf = DateParser.parse((String)tlist.get(tpos));
				
				history.setSlot(new DateModifier(dbuf), counter);

				// An undated slot with no date gets DateParser's default label.
				if (history.isUndated(counter) && (history.getDate(counter) == null || history.getDate(counter).isEmpty())) { // 未了項目
					history.setSlotLabel(new String(DateParser.getDefault()), counter);
				}

				++tpos;
				
				// その他の情報の確認
				if (tpos >= tlist.size() ||
				    ( ((String)tlist.get(tpos)).length() >= 2 && ((String)tlist.get(tpos)).charAt(0)=='/' && ((String)tlist.get(tpos)).charAt(1)=='/' )){
					stop = true;
					for (int i = counter + 1; i < 4; ++i){
						history.setSlot(new DateModifier(), i);
					}
					break;
				}
			} // for 年月日設定

			// フラグ設定
			if (stop ||
			    (((String)tlist.get(tpos)).length() >= 2 &&
			    ((String)tlist.get(tpos)).charAt(0)=='/' &&
			    ((String)tlist.get(tpos)).charAt(1)=='/'))
			{
				history.flags = 0;
			} else {
				// A parse failure rejects the entry unless the failing character at a position
				// above 0 is '?', '歳' or '才'. Example: "3?" fails at index 1 and is kept.
				history.flags = FormulaParser.parseNumber((String)tlist.get(tpos), true);
				if (FormulaParser.hasFailed())
				{	// 項目異常
					boolean skipEntry = true;
					int ePos = FormulaParser.getErrorIndex();
					if (ePos > 0){
						char c = ((String)tlist.get(tpos)).charAt(ePos);
						switch (c){
						case '?':
						case '歳':
						case '才':
							skipEntry = false;
							break;
						default: break; // nop
						}
					}

					if (skipEntry){
						return null;
					}
				}
				++tpos;
			}
			
			if (tpos < tlist.size())
			{
				// コメント処理一般
				int commentMarked = 0;
				int c = 0;
				
				// A "//" token starts the remark: a bare "//" moves to the next token, and
				// "//note" is trimmed to "note".
				if( ((String)tlist.get(tpos)).length() >= 2 && ((String)tlist.get(tpos)).charAt(0)=='/' && ((String)tlist.get(tpos)).charAt(1)=='/' ){
					commentMarked = 1;
					if (((String)tlist.get(tpos)).length() == 2){
						++tpos;
					} else {
						tlist.set(tpos, ((String)tlist.get(tpos)).substring(2));
					}
					c = tpos;
				}

				// Without a marker, a token longer than four characters that parses to nonzero is
				// skipped, and a "//" token right after it begins the remark.
				if (commentMarked == 0 && tpos < tlist.size() && ((String)tlist.get(tpos)).length() > 4)
				{
					if (FormulaParser.parseNumber((String)tlist.get(tpos)) != 0)
					{
						++tpos;
						if( tpos < tlist.size() && ((String)tlist.get(tpos)).length() >= 2 && ((String)tlist.get(tpos)).charAt(0)=='/' && ((String)tlist.get(tpos)).charAt(1)=='/' ){
							if (((String)tlist.get(tpos)).length() == 2){
								++tpos;
							} else {
								tlist.set(tpos, ((String)tlist.get(tpos)).substring(2));
							}
							c = tpos;
						}
					}
				}

				// c stays 0 when no marker is found, so no remark is set; a trailing bare "//"
				// leaves c equal to the list size, which also sets none.
				if (c > 0 && c < tlist.size())
				{
					history.remark = StringTokens.joinListFromIndex(tlist, c);
				}
			}

			if (history.getKind() == '$' &&
			    history.getHeadValue(0) != 0)
			{
				history.clearYear(0);
			}
			// Runs last, after all slots, flags and the remark are set.
			history.normalizeSlots();
		}

		return history;
	}
	
}
