/*
 * Represents a person's office record with dates in four slots: 0 appointment, 1 leaving office, 2
 * birth and 3 death. The age at death is held in the flags value. splitList turns the record into
 * display lines showing tenure year, term length, current age and age at death, each with a marker
 * when a date is only a bound, estimated or undated. getCode checks the dates for bad values and
 * contradictions, and checkSetting warns about missing data according to a selection bit mask.
 * isSet tests whether the dates fall within the registry's year range. normalize, called from
 * getCode, isSet and getBase, fills a missing birth year, death year or age from the other two and
 * changes this record itself.
 */
import java.util.ArrayList;
import java.util.Iterator;

// 役職履歴 (Kind='*')
class OfficialRecord extends EventEntry {
    public OfficialRecord() {
        // Each record starts with one extra NUL character entry in the inherited values list.
        values.add(Character.valueOf('\0'));
    }

    @Override
    public final char getKind() {
        // The kind comes from the first element of the inherited markers array, not from values.
        return markers[0];
    }

    @Override
    public final String getText() {
        // Formats with the current or default calendar and two fixed flag arguments, then shortens
        // the text with truncateText.
        String text = format(101891, 263228, CalendarRegistry.getCurrentOrDefaultCalendar());
        return this.truncateText(text);
    }

    // 表示用の行を displayList に追加して返す
    @Override
    public final ArrayList splitList(ArrayList displayList) {
        // A null list is replaced by a new one, so a caller may pass null and use the returned
        // list.
        if (displayList==null) {
            displayList = new ArrayList();
        }

        // The four spans use kinds 1, 0, 3 and 2. A negative result leaves its part out of the
        // lines below, and tenureYear must also be above zero.
        int tenureYear = this.computeSpan(1, CalendarRegistry.getCurrentOrDefaultCalendar());
        int tenureSpan = this.computeSpan(0, CalendarRegistry.getCurrentOrDefaultCalendar());
        int currentAge = this.computeSpan(3, CalendarRegistry.getCurrentOrDefaultCalendar());
        int ageAtDeath = this.computeSpan(2, CalendarRegistry.getCurrentOrDefaultCalendar());

        String temp[] = new String[4];
        temp[0] = this.getName();
        // A name that is null, "_" or "-" is shown as empty but keeps the two-space indent.
        if (temp[0] == null || "_".equals(temp[0]) || "-".equals(temp[0])) {
            temp[0] = "";
        }
        temp[0] = "　　"+temp[0];
        temp[1] = this.getReading();

        // Only the first entry added to an empty list carries encodeCollected, so repeated calls
        // on a shared list add it once.
        if (displayList.size() <= 0) {
            // 一覧の先頭行にだけ付け加える
            temp[1] += "　　"+ encodeCollected();
        }

        temp[2] = "就任="+ this.formatDateAt(0);
        temp[2] += "　　離職="+ this.formatDateAt(1);

        // For the appointment date, isAfter gives もっと小 and isBefore gives もっと大, with isBefore
        // winning when both hold. The "?" stays when the date is estimated or undated.
        String after = "?";
        if (this.isAfter(0)) {
            after = "(もっと小)";
        }
        if (this.isBefore(0)) {
            after = "(もっと大)";
        }
        if (tenureYear > 0) {
            if (after.equals("?") && !this.isApproximate(0) && !this.isUndated(0)) {
                // 大小の補正が無く、推定でもなく、不明でもなければ、比較記号は不要。
                after = "";
            }

            String yearInfo0 = "";
            // Example: tenureYear 5 with tenureSpan 3 shows 就任(5)年目, while a tenureSpan of -1 or 5
            // shows 就任5年目.
            if (tenureSpan >= 0 && tenureSpan < tenureYear) {
                // 就任期間が経過年数より短い場合は括弧で示す
                yearInfo0 = "　　就任("+ tenureYear +")年目"+ after;
            } else {
                yearInfo0 = "　　就任"+ tenureYear +"年目"+ after;
            }
            temp[2] += yearInfo0;
        }

        String q1 = "?";
        if (tenureSpan >= 0) {
            // A missing leaving date, or one with year 0, counts as still in office, so the term
            // is marked as possibly shorter.
            if (this.getDate(1) == null || this.getDate(1).getYear() == 0) {
                // 現職の場合
                q1 = "(もっと小?)";
            } else {
                // Here isAfter gives もっと大 and isBefore gives もっと小, the reverse of the appointment
                // rule, and isAfter wins.
                if (this.isAfter(1)) {
                    q1 = "(もっと大)";
                } else if (this.isBefore(1)) {
                    q1 = "(もっと小)";
                } else {
                    // 比較記号が?のまま、もしも推定もなく不明でもなければ、空文字にする。
                    if (q1.equals("?") && !this.isApproximate(1) && !this.isUndated(1)) {
                        q1 = "";
                    }
                }
            }

            String yearInfo1 = "";
            yearInfo1 = "　　就任期間="+ tenureSpan +"年間"+ q1;
            temp[2] += yearInfo1;
        }

        // 生没期間(推定含む)
        String nennrei2 = "?";

        temp[3] = "誕生="+ this.formatDateAt(2);
        temp[3] += "　　死亡="+ this.formatDateAt(3);

        // For birth, isAfter is tested first and wins, unlike the appointment date.
        if (this.isAfter(2)) {
            nennrei2 = "(もっと小)";
        } else if (this.isBefore(2)) {
            nennrei2 = "(もっと大)";
        }
        if (currentAge >= 0) {
            if (nennrei2.equals("?") && !this.isApproximate(2) && !this.isUndated(2)) {
                // 大小の補正が無く、推定でもなく、不明でもなければ、比較記号は不要。
                nennrei2 = "";
            }
            String yearInfo2 = "　　現年齢="+ currentAge +"歳"+ nennrei2;
            temp[3] += yearInfo2;
        }

        String nennrei3 = "?";
        if (ageAtDeath >= 0) {
            // Any non-zero age in the flags, whether positive or stored negated by normalize,
            // drops the marker.
            if (this.getFlags() != 0) {
                nennrei3 = "";
            } else {
                if (this.isAfter(3)) {
                    nennrei3 = "(もっと大)";
                } else if (this.isBefore(3)) {
                    nennrei3 = "(もっと小)";
                } else {
                    // 比較記号が?のまま、もしも推定もなく不明でもなければ、空文字にする。
                    if (
                            nennrei3.equals("?") &&
                            !this.isApproximate(2) && !this.isUndated(2) &&
                            nennrei3.equals("?") &&
                            !this.isApproximate(3) && !this.isUndated(3)) {
                        nennrei3 = "";
                    }
                }
            }

            String yearInfo3 = "　　没年齢="+ ageAtDeath +"歳"+ nennrei3;
            temp[3] += yearInfo3;
        }

        // The header line is always added, while each date line is skipped when
        // StringUtils.containsString finds it already in the list.
        displayList.add(temp[0] +"　"+ temp[1]);
        for (int i = 2; i < temp.length; i++) {
            if (temp[i]==null) {
                continue;
            }
            if (StringUtils.containsString(temp[i], displayList)) {
                // 同じ行が既にあれば追加しない。
            } else {
                displayList.add(temp[i]);
            }
        }

        // 「。」で区切って1文ずつ追加する。
        String remark = this.getRemark();
        // Each sentence of the remark is appended unless an equal string is already present.
        String temp2[] = StringTokens.splitToArray(remark, "。");
        for (int i = 0; (temp2 != null) && (i < temp2.length); i++) {
            if (temp2[i]==null) {continue;}
            temp2[i] = ""+ temp2[i];
            boolean containedFlag = false;
            // The search covers the whole list, including lines added earlier in this call, so a
            // repeated sentence appears once.
            for (Iterator iter = displayList.iterator(); iter.hasNext();) {
                String memo;
                if ( (memo = (String)iter.next()) != null) {
                    // 重複を登録しないようにする。
                    if (temp2[i].equals(memo)) {
                        containedFlag = true;
                        break;
                    }
                }
            }
            // 重複がなければ、表示
            if (!containedFlag) {
                displayList.add(temp2[i]);
            }
        }

        return displayList;
    }

    // 日付の整合性を検査し、異常があればメッセージを返す
    @Override
    public final String getCode() {
        // 死亡年齢が150以上の場合はエラーにする。
        if (Math.abs(this.getFlags()) >= 150) {
            // The absolute value is used because normalize stores a derived age as a negative
            // number.
            return "e:死亡年齢が異常: 死亡年齢="+ this.getFlags() +" " + formatWith(33071, 272446);
        }

        String subtotal=null;
        assert (slots != null);
        // Each slot's base date is checked for abnormal bits 4 (year), 2 (month) and 1 (day). The
        // message is overwritten on each hit, so the last slot with a problem wins, and within a
        // slot the day message wins.
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) {continue;}
            CalendarDate solar = slots[i].getBaseDate();
            if (solar == null) {continue;}
            int invalidBits = solar.getAbnormalFlags();
            if (invalidBits != 0) {
                if ((invalidBits&4) != 0) {
                    subtotal = "年の値が異常 年="+ solar.getYear() +" "+ formatWith(33071, 272446);
                }
                if ((invalidBits&2) != 0) {
                    subtotal = "月の値が異常 月="+ solar.getMonth() +" "+ formatWith(33071, 272446);
                }
                if ((invalidBits&1) != 0) {
                    subtotal = "日の値が異常 日="+ solar.getDay() +" "+ formatWith(33071, 272446);
                }
            }
        }
        if (subtotal != null) {
            return subtotal;
        }

        // 生没年と就任年期の日付異常チェック
        OfficialRecord former = this.normalize();
        if (former != null && former.getSlots() != null) {
            if (Math.abs(former.getFlags()) >= 150) {
                return "e:死亡年齢が異常: 死亡年齢="+ former.getFlags() +" "+ former.formatWith(33071, 263220);
            }

            // The checks below treat a head value of 0 as absent.
            int birthFullYear = former.getHeadValue(2);
            int deathFullYear = former.getHeadValue(3);
            int tenureLength = former.getHeadValue(0);
            int departureYear = former.getHeadValue(1);
            int minimalSpan = Math.abs(former.getFlags());

            // 生年または没年の一方しか無い場合は、死亡年齢から推定する
            if (minimalSpan != 0) {
                if (birthFullYear == 0 && deathFullYear != 0) {
                    birthFullYear = deathFullYear - minimalSpan + 1;
                }
                if (deathFullYear == 0 && birthFullYear != 0) {
                    deathFullYear = birthFullYear + minimalSpan;
                }
            }

            if (birthFullYear != 0) {
                // 生没年の矛盾を検出
                if (deathFullYear != 0) {
                    // A gap outside 0 to 150 is an error, and so is a stored age more than 2 off
                    // the gap. Example: birth 1500 and death 1560 give a gap of 60, so an age of
                    // 57 is off by 3 and fails.
                    int deathSuuNennrei = deathFullYear - birthFullYear;
                    if (deathSuuNennrei < 0 || deathSuuNennrei > 150) {
                        return "e:死亡年齢が異常 "+ deathSuuNennrei +"?"+" "+ former.formatFull();
                    }
                    if (minimalSpan != 0 && Math.abs(deathSuuNennrei - minimalSpan) > 2) {
                        return "e:生没年と死亡年齢が合わない : "+deathSuuNennrei+" != "+minimalSpan+" "+ former.formatFull();
                    }
                }

                // 就任年・退職年が生年より2年以上前ならエラーにする。
                if (tenureLength != 0 && (tenureLength < (birthFullYear -2))) {
                    return "e:誕生日より、就任日が早い : "+ former.formatFull();
                }
                if (departureYear != 0 && (departureYear < (birthFullYear -2))) {
                    return "e:誕生日より、退職日が早い : "+ former.formatFull();
                }
            }

            // 就任年・退職年が没年より2年以上後ならエラーにする。
            if (deathFullYear != 0) {
                // The same 2-year margin applies after the death year.
                if (tenureLength != 0 && tenureLength > (deathFullYear +2)) {
                    return "e:死亡日より、就任日が遅い : "+ former.formatFull();
                }
                if (departureYear != 0 && departureYear > (deathFullYear +2)) {
                    return "e:死亡日より、退職日が遅い : "+ former.formatFull();
                }
            }

            // 就任年期の矛盾を検出
            if (tenureLength != 0 && departureYear != 0) {
                // An appointment after leaving fails first; otherwise a term over 150 years fails.
                if (tenureLength > departureYear) {
                    return "e:退職日より、就任日が遅い : "+ former.formatFull();
                } else {
                    if (departureYear - tenureLength > 150) {
                        return "e:在職期間が異常に長い : "+ former.formatWith(33071, 263220);
                    }
                }
            }
        }

        return null;
    }

    // 生没年と死亡年齢のうち、欠けている方を補う
    private OfficialRecord normalize() {
        // With no stored age, one is computed from the birth and death dates. It is kept only from
        // 0 to 149 and is stored negated.
        if (this.getFlags() == 0) {
            // 生年と没年がともにあれば、死亡年齢を求めて設定する。
            if (!JapaneseCalendarConverter.isNullOrEmpty(this.getDate(2)) && !JapaneseCalendarConverter.isNullOrEmpty(this.getDate(3))) {
                this.getHeadValue(3); this.getHeadValue(2);

                int ageAtDeath= spanBetween(this.getDate(2), this.getDate(3));
                if (ageAtDeath >= 0 && ageAtDeath < 150) {
                    this.setFlags(0 - ageAtDeath);
                }
            }
        } else {
            // 死亡年齢が設定されている。
            if (
                    (!JapaneseCalendarConverter.isNullOrEmpty(this.getDate(2)) && !this.isAbsent(2)) &&
                    (!JapaneseCalendarConverter.isNullOrEmpty(this.getDate(3)) && !this.isAbsent(3))) {
                // 生年・没年とも設定されているので、何もしない。
            } else if (
                    (!JapaneseCalendarConverter.isNullOrEmpty(this.getDate(2)) && !this.isAbsent(2)) &&
                    ((!JapaneseCalendarConverter.isNullOrEmpty(this.getDate(3)) && !this.isAbsent(3)) == false)) {
                // 生年と死亡年齢から没年を求める。
                int deathYear = 0;
                // Example: a DKkSAKUBOU birth in 1200 with age 60 gives death in 1259, while other
                // kinds give 1260.
                if (this.getDate(2).getType() == DateKind.DKkSAKUBOU) {
                    deathYear = this.getHeadValue(2) +Math.abs(this.getFlags()) -1;
                } else {
                    deathYear = this.getHeadValue(2) +Math.abs(this.getFlags());
                }

                // EraNames.typeForYear chooses between a GregorianDate and a LunarDate, with month
                // and day 0, for the derived year. clearSlot(3) is then called on that slot.
                if (EraNames.typeForYear(deathYear) == DateKind.DKkGREGORIO) {
                    this.setDate(new GregorianDate(deathYear, 0, 0), 3);
                } else {
                    this.setDate(new LunarDate(deathYear, 0, 0), 3);
                }
                this.clearSlot(3);
            } else if (
                    ((!JapaneseCalendarConverter.isNullOrEmpty(this.getDate(2)) && !this.isAbsent(2)) == false) &&
                    (!JapaneseCalendarConverter.isNullOrEmpty(this.getDate(3)) && !this.isAbsent(3))) {
                // 没年と死亡年齢から生年を求める。
                int birthYear = 0;
                // Example: a DKkSAKUBOU death in 1259 with age 60 gives birth in 1200, while other
                // kinds give 1199.
                if (this.getDate(3).getType() == DateKind.DKkSAKUBOU) {
                    birthYear = this.getHeadValue(3) -Math.abs(this.getFlags()) +1;
                } else {
                    birthYear = this.getHeadValue(3) -Math.abs(this.getFlags());
                }

                if (EraNames.typeForYear(birthYear) == DateKind.DKkGREGORIO) {
                    this.setDate(new GregorianDate(birthYear, 0, 0), 2);
                } else {
                    this.setDate(new LunarDate(birthYear, 0, 0), 2);
                }
                this.clearSlot(2);
            }
        }

        return this;
    }

    // 設定の不足を検査し、警告があれば返す
    @Override
    public final String checkSetting(int selState) {
        // The base class checks first, and its message is returned unchanged.
        String errMsg = super.checkSetting(selState);
        if (errMsg != null) {
            return errMsg;
        }

        String total = "";
        // Selection states 32 and 16 need no further checks.
        if (selState == 32 || selState == 16) {
            return null;
        }

        // With bit 8 set, warnings collect into one string.
        if ((selState & 8) != 0) {
            if (!JapaneseCalendarConverter.isNullOrEmpty(this.getDate(0)) &&
                    (!JapaneseCalendarConverter.isNullOrEmpty(this.getDate(1)) || !JapaneseCalendarConverter.isNullOrEmpty(this.getDate(3)))) {
                // 就任期間は設定済み
            } else {
                total += "w:就任期間が設定されていない ";
            }

            // A complete birth and death pair clears any tenure warning so far. Otherwise a
            // life-range warning is added when the appointment or birth is missing, when both
            // leaving and death are missing, or when birth is only a bound.
            if (!JapaneseCalendarConverter.isNullOrEmpty(this.getDate(2)) && !JapaneseCalendarConverter.isNullOrEmpty(this.getDate(3))) {
                total = "";
            } else if (JapaneseCalendarConverter.isNullOrEmpty(this.getDate(0)) ||
                    JapaneseCalendarConverter.isNullOrEmpty(this.getDate(1)) && JapaneseCalendarConverter.isNullOrEmpty(this.getDate(3)) ||
                    JapaneseCalendarConverter.isNullOrEmpty(this.getDate(2)) ||
                    isBefore(2) || isAfter(2)) {
                total += "w:生存範囲が設定されていない ";
            }

            if (!StringUtils.isNullOrEmpty(this.getName()) && !StringUtils.isNullOrEmpty(this.getReading())
                    && !"_".equals(this.getReading())) {
                "-".equals(this.getReading());
            }

            // Only when no warning is pending is the name checked against the post words, and a
            // name containing none of them gets a warning.
            if (total.length() == 0) {
                // 名前に含まれていれば役職とみなす語
                String yakushokuname[] = new String[] {
                    "天皇", "院政", "摂政",
                    "大臣", "太政",
                    "法王", "内臣", "関白", "将軍",
                    "別当", "執権", "連署", "守護",
                    "探題", "評定",
                    "頭人", "執事", "管領", "公方",
                    "老中", "大老", "若年寄",
                    "所司代", "城代", "奉行", "総裁",
                    "議定",
                    "三職", "参与",
                    "議長", "大輔",
                    "省卿", "参議", "長官",
                };

                boolean noListedPost = true;
                for (String yname : yakushokuname) {
                    // This is a substring match, so any name containing a listed word counts.
                    int position = StringUtils.nullToEmpty(this.getName()).indexOf(yname);
                    if (position >= 0) {
                        noListedPost = false;
                        break;
                    }
                }

                if (noListedPost) {
                    total += "w:特定の役職に就いていない";
                }
            }

            if (total.length() == 0) {
                return null;
            } else {
                return total;
            }
        } else {
            // Without bit 8, bits 2, 4 and 1 choose which checks apply, and the first failing
            // check returns its single warning.
            boolean hasTenure = false;
            if (!JapaneseCalendarConverter.isNullOrEmpty(this.getDate(0)) && !JapaneseCalendarConverter.isNullOrEmpty(this.getDate(1))) {
                hasTenure = true;
            } else {
                hasTenure = false;
            }
            if ((hasTenure == false) && (selState & 2) != 0) {
                return "w:役職就任期間が設定されていない";
            }

            boolean hasLifespan = false;
            // A lifespan counts when at least one of birth or death is given and, if one is
            // missing, an age is stored to fill it.
            if (
                !((JapaneseCalendarConverter.isNullOrEmpty(this.getDate(2)) || JapaneseCalendarConverter.isNullOrEmpty(this.getDate(3))) &&
                    (this.getFlags() == 0)) &&
                ((!JapaneseCalendarConverter.isNullOrEmpty(this.getDate(2)) || !JapaneseCalendarConverter.isNullOrEmpty(this.getDate(3))))) {
                hasLifespan = true;
            } else {
                hasLifespan = false;
            }
            if ((hasLifespan == false) && (selState & 4) != 0) {
                return "w:生没年期間が設定されていない";
            }

            // With bit 1 set and neither range complete, the record passes only if it has a start
            // year (appointment or birth) and an end year (leaving or death). It still fails when
            // birth is a bound with no appointment and neither the death nor the leaving year is
            // after the birth year.
            if (((selState & 1) != 0) && (!hasTenure && !hasLifespan)) {
                // b1: 始まり側の年, b2: 終わり側の年, b3: 生年と他の年の矛盾
                int b1,b2,b3;
                b1 = b2 = b3 = 0;
                if (!JapaneseCalendarConverter.isNullOrEmpty(this.getDate(0))) b1 = 1;
                if (!JapaneseCalendarConverter.isNullOrEmpty(this.getDate(1))) b2 = 1;
                if (!JapaneseCalendarConverter.isNullOrEmpty(this.getDate(2))) {
                    if ((this.isBefore(2) || this.isAfter(2))
                            && JapaneseCalendarConverter.isNullOrEmpty(this.getDate(0))
                            && (this.getHeadValue(3) - this.getHeadValue(2)) <= 0
                            && (this.getHeadValue(1) - this.getHeadValue(2)) <= 0) {
                        b3 = 1;
                    }
                    b1 = 1;
                }
                if (!JapaneseCalendarConverter.isNullOrEmpty(this.getDate(3))) b2 = 1;
                if (b1 == 0 || b2 == 0 || b3 != 0) {
                    return "w:生没年範囲を特定できない";
                }
            }

            return null;
        }
    }

    @Override
    public final boolean isSet(int selectState) {
        // The normalized record supplies the dates chosen by selectState. No dates means not set;
        // otherwise CalendarDate.isRangeWithin tests them against the registry's year range.
        EventEntry basef = this.normalize();
        CalendarDate[] rangeArv = collectRangeDates(basef, selectState);
        if (rangeArv == null) {
            return false;
        }
        return CalendarDate.isRangeWithin(rangeArv, CalendarRegistry.getRangeCalendarYear());
    }

    @Override
    public final EventEntry getBase() {
        // The base is this same record after normalize has filled derived values.
        return this.normalize();
    }
}
