/**
 * 解を探す範囲(開始と終了)
 */
final class HourRange {
	double start;
	double end;

	/**
	 * set stores both bounds as given, without putting them in order.
	 */
	void set(double start, double end) {
		this.start = start;
		this.end = end;
	}
}
