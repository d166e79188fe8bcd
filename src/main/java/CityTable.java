/**
 * Holds a fixed table of named places, filled once by the static initializer, and answers lookups
 * by index, by name and for the 東京 entry. The table has 94 slots, of which only the first 88 are
 * filled, and cityCount covers just the first 86. So getCityNames lists fewer places than getCity
 * and findCity can reach. findCity matches either the short name or the full name, depending on
 * whether the query holds a katakana middle dot, the separator getCityNames puts between the two
 * names. Assertion checks run only when assertions are enabled for this class.
 */
final class CityTable
{
  /**
   * Slots 88..93 stay null after initialization; the scanning loops stop at the first null slot.
   */
  private static final GeoPlace
    cities[] = new GeoPlace[94];
  
  /**
   * Stays 0 until the static initializer sets it to 86, after the first 86 places are filled and
   * before the last two.
   */
  private static int cityCount = 0;
  
  /**
   * Must name the slot whose secondary name is 東京; the initializer sets it to 27 right after
   * filling that slot.
   */
  private static int tokyoIndex = 0;
  
  public static int getCityCount()
  {
    // With assertions enabled, a count of 0 or less fails here.
    if (!assertionsDisabled && cityCount <= 0)
      throw new AssertionError();
    return cityCount;
  }
  
  public static GeoPlace getTokyo()
  {
    // Reads whatever slot tokyoIndex names; the assertion below catches a table edit that moves 東京
    // without updating the index.
    GeoPlace tokyo = cities[tokyoIndex];
    if (!assertionsDisabled && !"東京".equals(tokyo.secondaryName))
      throw new AssertionError();
    return tokyo;
  }
  
  public static GeoPlace getCity(int index)
  {
    // Returns null both for indices outside 0..93 and for the unfilled slots 88..93.
    if (index >= 0 && index < cities.length)
      return cities[index];
    else
      return null;
  }
  
  public static GeoPlace findCity(String name)
  {
    // Null or empty names never match anything.
    if (name == null || name.length() == 0)
      return null;
    
    // 0x30fb is the katakana middle dot; a query containing it is compared with full names, and
    // one without it with the secondary name alone, e.g. 札幌 matches slot 0 in the first branch.
    if (name.indexOf(0x30fb) < 0)
    {   //nameには都道府県が含まれていない
      // Returns the first slot in table order whose secondary name equals the query exactly; the
      // scan runs up to the first null slot, so slots 86 and 87 are searched too.
      for (int i = 0; i < cities.length && (cities[i] != null); i++)
        if (name.equals(cities[i].secondaryName))
          return cities[i];
    }
    else
    {   //都道府県が含まれている
      // Same scan, but against getFullName(); a dotted query that matches no full name returns
      // null rather than falling back to the short-name search.
      for (int i = 0; i < cities.length && (cities[i] != null); i++)
        if (name.equals(cities[i].getFullName()))
          return cities[i];
    }
    return null;
  }
  
  public static String[] getCityNames()
  {
    // Sized by getCityCount(), so only slots 0..85 are listed; the two places added after
    // cityCount is set are left out.
    String[] result = new String[getCityCount()];
    for (int i = 0; i < result.length; i++)
      result[i] = cities[i].primaryName + "\u30fb" + cities[i].secondaryName;
    return result;
  }

  /**
   * Runs once when the class is initialized. Each entry is a GeoPlace built from a primary name, a
   * secondary name and three numbers; the first two numbers are given either as decimals or as a
   * whole part plus a part over 60.
   */
  static
  {
    cities[0] = new GeoPlace("北海道", "札幌", 43.05833333333333, 141. + 19.70 / 60.,
      17.2);
    
    // Example of the over-60 form: 41. + 48.90 / 60. = 41.815 and 140. + 45.20 / 60. = 140.7533...
    cities[1] = new GeoPlace("北海道", "箱館", (41. + 48.90 / 60.),
      (140. + 45.20 / 60.), 35.);
    
    
    // Here the fraction is nested twice: (45. + 24.0/60)/60 = 45.4/60, giving about 43.7567.
    cities[2] = new GeoPlace("北海道", "旭川", (43. + (45. + 24.0 / 60) / 60),
      142.37166666666667, 120.);
    
    cities[3] = new GeoPlace("北海道", "釧路", (42. + 59.1 / 60),
      (144. + 22.6 / 60), 4.5);
    
    // The leading 42 is an int literal, but adding 55.2 / 60 promotes the sum to double, so the
    // value is 42.92.
    cities[4] = new GeoPlace("北海道", "帯広", (42 + 55.2 / 60),
      (143. + 12.7 / 60), 38.4);
    
    cities[5] = new GeoPlace("北海道", "網走",
      44.016666666666666,
      144.27833333333334, 37.6);
    
    cities[6] = new GeoPlace("北海道", "留萌", (43. + 56.7 / 60),
      (141. + 37.9 / 60), 23.6);
    
    cities[7] = new GeoPlace("北海道", "稚内", (45. + 24.9 / 60),
      (141. + 40.7 / 60), 2.8);
    
    cities[8] = new GeoPlace("北海道", "根室", (43. + 19.8 / 60),
      (145. + 35.1 / 60), 25.2);
    
    cities[9] = new GeoPlace("北海道", "寿都", (42. + 47.7 / 60),
      (140. + 13.4 / 60), 33.4);
    
    cities[10] = new GeoPlace("北海道", "浦河",
      42.16166666666667,
      142.77666666666667,
      32.5);
    
    cities[11] = new GeoPlace("青森県","青森", (40. + 49.3/60),
      (140. + 46.1/60), 2.8);
    
    cities[12] = new GeoPlace("岩手県","盛岡", (39. + 41.9/60),
        (141. + 9.9/60), 155.2);
    
    cities[13] = new GeoPlace("岩手県","宮古", (39. + 38.8/60),
        (141. + 57.9/60), 42.5);
    
    cities[14] = new GeoPlace("宮城県","仙台",(38.+15.7/60),
        (140.+53.8/60), 38.9);
    
    cities[15] = new GeoPlace("秋田県","秋田", (39. + 43.0/60),
        (140. + 5.9/60), 6.3);
    
    cities[16] = new GeoPlace("山形県","山形", (38. + 15.3/60),
        (140. + 20.7/60), 152.5);
    
    cities[17] = new GeoPlace("山形県","酒田", (38. + 54.5/60),
        (139. + 50.6/60), 3.1);
    
    cities[18] = new GeoPlace("福島県","福島", (37. + 45.5/60),
        (140. + 28.2/60), 67.4);
    
    cities[19] = new GeoPlace("福島県","小名浜", (36. + 56.8/60),
        (140. + 54.2/60), 3.3);
    
    cities[20] = new GeoPlace("茨城県","水戸", (36. + 22.8/60),
        (140. + 28.0/60), 29.3);
    
    cities[21] = new GeoPlace("栃木県","宇都宮", (36. + 32.9/60),
        (139. + 52.1/60), 119.4);
    
    cities[22] = new GeoPlace("群馬県","前橋", (36. + 24.3/60),
        (139. + 3.6/60), 112.1);
    
    cities[23] = new GeoPlace("埼玉県","熊谷", (36. + 9.0/60),
        (139. + 22.8/60), 30.0);
    
    cities[24] = new GeoPlace("埼玉県","さいたま", 35.85,
        139.65, 0);
    
    cities[25] = new GeoPlace("千葉県","銚子", (35. + 44.3/60),
        (140. + 51.4/60), 20.1);
    
    cities[26] = new GeoPlace("千葉県","千葉", (35. + 36.0/60),
        (140. + 7.0/60), 0.0);
    
    cities[27] = new GeoPlace("東京都","東京", (35. + 41.4/60),
        (139. + 45.6/60), 6.1);
    
    // Must stay equal to the slot assigned just above, since getTokyo reads this index and, with
    // assertions on, checks that the entry there is 東京.
    tokyoIndex = 27;
    
    cities[28] = new GeoPlace("東京都","小笠原", (27. + 05.0/60),
        (142. + 11.0/60), 6.1);
    
    cities[29] = new GeoPlace("東京都","大島", (34. + 44.9/60),
        (139. + 21.7/60), 74.0);
    
    cities[30] = new GeoPlace("東京都","八丈島", (33. + 7.3/60),
        (139. + 46.7/60), 151.4);
    
    cities[31] = new GeoPlace("神奈川県","横浜", (35. + 26.3/60),
        (139. + 39.1/60), 39.1);
    
    cities[32] = new GeoPlace("新潟県","新潟", (37. + 54.7/60),
        (139. + 2.8/60), 1.9);
    
    cities[33] = new GeoPlace("新潟県","高田", (37. + 6.3/60),
        (138. + 14.8/60), 12.9);
    
    cities[34] = new GeoPlace("新潟県","相川", (38. + 1.7/60),
        (138. + 14.3/60), 5.5);
    
    cities[35] = new GeoPlace("富山県","富山", (36. + 42.5/60),
        (137. + 12.1/60), 8.6);
    
    cities[36] = new GeoPlace("石川県","金沢", (36. + 35.3/60),
        (136. + 38.0/60), 5.7);
    
    cities[37] = new GeoPlace("石川県","輪島", (37. + 23.5/60),
        (136. + 53.7/60), 5.2);
    
    cities[38] = new GeoPlace("福井県","福井", (36. + 3.3/60),
        (136. + 13.3/60), 8.8);
    
    cities[39] = new GeoPlace("福井県","敦賀", (35. + 39.2/60),
        (136. + 3.7/60), 1.6);
    
    cities[40] = new GeoPlace("山梨県","甲府", (35. + 40.0/60),
        (138. + 33.2/60), 272.8);
    
    cities[41] = new GeoPlace("長野県","長野", (36. + 39.7/60),
        (138. + 11.5/60), 418.2);
    
    cities[42] = new GeoPlace("長野県","松本", (36. + 14.7/60),
        (137. + 58.2/60), 610.0);
    
    cities[43] = new GeoPlace("長野県","飯田", 35.52333333333333,
        (137. + 49.3/60),	516.4);
    
    cities[44] = new GeoPlace("長野県","軽井沢", (36. + 20.5/60),
        (138. + 32.8/60), 999.1);
    
    cities[45] = new GeoPlace("岐阜県","岐阜", 35.4,
        (136. + 45.7/60), 12.7);
    
    cities[46] = new GeoPlace("岐阜県","高山", 36.155,
        (137. + 15.2/60), 560.1);
    
    cities[47] = new GeoPlace("静岡県","静岡", (34. + 58.5/60),
        (138. + 24.2/60), 14.1);
    
    cities[48] = new GeoPlace("静岡県","浜松", (34. + 42.5/60),
        (137. + 43.1/60), 31.7);
    
    cities[49] = new GeoPlace("愛知県","名古屋", 35.166666666666664,
        (136. + 57.9/60), 51.1);
    
    cities[50] = new GeoPlace("三重県","津", (34. + 44.0/60),
        (136. + 31.2/60), 2.7);
    
    cities[51] = new GeoPlace("三重県","尾鷲", (34. + 4.2/60),
        (136. + 11.6/60), 15.3);
    
    cities[52] = new GeoPlace("滋賀県","大津", 35.0,
        (135. + 52.0/60), 0.0);
    
    cities[53] = new GeoPlace("滋賀県","彦根", (35. + 16.5/60),
        (136. + 14.6/60), 87.3);
    
    cities[54] = new GeoPlace("京都府","京都", (35. + .9/60),
        (135. + 43.9/60), 41.4);
    
    cities[55] = new GeoPlace("大阪府","大阪", 34.681666666666665,
        (135. + 31.1/60), 23.0);
    
    cities[56] = new GeoPlace("兵庫県","神戸", (34. + 41.8/60),
        (135. + 12.7/60), 0.5);
    
    cities[57] = new GeoPlace("兵庫県","明石", (35. + 0.0/60),
        (135. + 0.0/60), 0);
    
    cities[58] = new GeoPlace("奈良県","奈良", (34. + 41.6/60),
        (135. + 49.6/60), 104.4);
    
    cities[59] = new GeoPlace("和歌山県","和歌山", (34. + 13.7/60),
        (135. + 9.8/60), 13.9);
    
    cities[60] = new GeoPlace("和歌山県","潮岬", 33.45,
        (135. + 45.6/60), 73);
    
    cities[61] = new GeoPlace("鳥取県","鳥取", (35. + 29.2/60),
        (134. + 14.2/60), 7.1);
    
    cities[62] = new GeoPlace("島根県","松江", (35. + 27.4/60),
        (133. + 3.9/60), 16.9);
    
    cities[63] = new GeoPlace("島根県","浜田", (34. + 53.8/60),
        (132. + 4.2/60), 19.0);
    
    cities[64] = new GeoPlace("島根県","西郷", (36. + 12.2/60),
        (133. + 20.0/60), 26.5);
    
    cities[65] = new GeoPlace("岡山県","岡山", (34. + 39.6/60),
        (133. + 55.0/60), 2.8);
    
    cities[66] = new GeoPlace("広島県","広島", (34. + 23.9/60),
        (132. + 27.7/60), 3.6);
    
    cities[67] = new GeoPlace("山口県","山口", (34. + 11.0/60),
        131.46666666666667, 0);
    
    cities[68] = new GeoPlace("山口県","下関", (33. + 56.9/60),
        (130. + 55.5/60), 3.3);
    
    cities[69] = new GeoPlace("徳島県","徳島", 34.06666666666667,
        134.57333333333332, 1.6);
    
    cities[70] = new GeoPlace("香川県","高松", (34. + 19.0/60),
        (134. + 3.2/60), 8.7);
    
    cities[71] = new GeoPlace("愛媛県","松山",(33. + 50.6/60),
        (132. + 46.6/60), 32.2);
    
    cities[72] = new GeoPlace("高知県","高知", 33.56666666666667,
        (133. + 32.9/60), 0.5);
    
    cities[73] = new GeoPlace("高知県","室戸岬", (33. + 15.1/60),
        (134. + 10.6/60), 185);
    
    cities[74] = new GeoPlace("高知県","清水", (32. + 43.3/60),
        (133. + 0.6/60), 31.0);
    
    cities[75] = new GeoPlace("福岡県","福岡", (33. + 34.9/60),
        (130. + 22.5/60), 2.5);
    
    cities[76] = new GeoPlace("佐賀県","佐賀", (33. + 15.9/60),
        (130. + 18.3/60), 5.5);
    
    cities[77] = new GeoPlace("長崎県","長崎", 32.733333333333334,
        129.86666666666667, 26.9);
    
    cities[78] = new GeoPlace("長崎県","厳原", (34. + 11.8/60),
        (129. + 17.5/60), 3.7);
    
    cities[79] = new GeoPlace("長崎県","福江", (32. + 41.6/60),
        (128. + 49.6/60), 25.1);
    
    cities[80] = new GeoPlace("熊本県","熊本", 32.81333333333333,
        (130. + 42.4/60), 37.7);
    
    cities[81] = new GeoPlace("大分県","大分", (33. + 14.1/60),
        (131. + 37.1/60), 4.6);
    
    cities[82] = new GeoPlace("宮崎県","宮崎", (31. + 56.3/60),
        (131. + 24.8/60), 9.2);
    
    cities[83] = new GeoPlace("鹿児島県","鹿児島", 31.553333333333335,
        130.54666666666665, 3.9);
    
    cities[84] = new GeoPlace("鹿児島県","名瀬", (28. + 22.7/60),
        (129. + 29.7/60), 2.8);
    
    cities[85] = new GeoPlace("沖縄県","那覇", (26. + 12.4/60),
        (127. + 41.1/60), 28.1);

    // Set here, before slots 86 and 87, so those two entries are reachable through getCity and
    // findCity but are not counted by getCityCount or listed by getCityNames.
    cityCount = 86;

    cities[86] = new GeoPlace("山梨県・静岡県","富士山", 35.36, 138.72666666666666,
      3775.1);

    // 南極
    cities[87] = new GeoPlace("南極","昭和基地", -69.005, 39.58, 18.4);

    
  }

  /**
   * True when assertions are disabled for CityTable, which skips every check guarded by it; it is
   * assigned after the static block, which does not read it.
   */
  private static boolean assertionsDisabled =
    !CityTable.class.desiredAssertionStatus();
}
