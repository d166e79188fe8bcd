/**
 * 1次方程式の解を求める
 */
abstract class RootFinder {

	/**
	 * tolerance is the relative stopping width that findRoots uses (0.001); splitRatio (0.1)
	 * decides when a bracket step takes an extra probe; maxRoots caps how many roots findRoots
	 * stores.
	 */
	private double tolerance;
	private double splitRatio;
	private int maxRoots;
	private double[] roots;
	/**
	 * Each solveBracket exit sets this field, and findRoots copies it into rootFlags for that
	 * root: true when the function goes from negative to positive across the root.
	 */
	private boolean endSignNegative;
	private boolean[] rootFlags;
	private int iterationCount;
	private int maxIterationCount;

	RootFinder() {
		tolerance = 0.001;
		splitRatio = 0.1;
		maxRoots = 5;
		roots = null;
		endSignNegative = true;
		rootFlags = null;
		iterationCount = 0;
		maxIterationCount = 0;
	}

	/**
	 * @param nRow int - 解の番号
	 * @return boolean - その解で関数値が増加していれば true
	 */
	public final boolean isRising(int nRow) {
		// Before findRoots has run there are no flags, and any index, including an out-of-range
		// one, answers false.
		if (rootFlags == null) {
			return false;
		}
		if (nRow < 0 || nRow >= rootFlags.length ) return false;

		return rootFlags[nRow];
	}

	abstract double evaluate(double x);

	final double solve(double x1, double x2) {
		// Passing y1 = y2 = 0 makes solveBracket evaluate both ends itself; this path uses a fixed
		// relative tolerance of 0.0001 rather than the field.
		return solveBracket(x1, x2, 0, 0, 0.0001);
	}

	/**
	 * 2分法,3分法
	 *
	 * @param x1 double - x 下限
	 * @param x2 double - x 上限
	 * @param y1 double - y x=x1 におけるy
	 * @param y2 double - x=x2 におけるy
	 * @param tolerance double
	 * @return double - y=0 になるxの値
	 */
	private double solveBracket(double x1, double x2, double y1, double y2, double tolerance) {

		final double dx = x2 - x1;

		assert x1 <= x2 : "HouteisikiKaihou1ji#solve():引数のx1は、x2より小さくなければいけない : x1=" + x1 + " x2=" + x2;

		if (x1 == x2)
			return x1;

		// A zero y is read as "not supplied", so the function is evaluated there; a genuine zero
		// at an end is then caught by the checks below.
		if (y1 == 0.0) {
			y1 = evaluate(x1);
		}

		if (y2 == 0.0) {
			y2 = evaluate(x2);
		}

		// If the root is at x1, the direction is read from y2, or from the midpoint when both ends
		// are zero, and x1 is returned.
		if (y1 == 0.0) {
			if (y2 == 0.0) {
				y2 = evaluate(0.5 * (x1 + x2));
			}
			if (y2 > 0.0) {
				endSignNegative = true;
			} else {
				endSignNegative = false;
			}
			return x1;
		}
		if (y2 == 0.0) {
			assert y1 != 0.0;
			if (y1 > 0.0) {
				endSignNegative = false;
			} else {
				endSignNegative = true;
			}
			return x2;
		}

		if (tolerance == 0.0)
			tolerance = this.tolerance;
		assert tolerance > 0.0 && tolerance < 1.0;

		// When both ends have the same sign there is no bracket; after the assert, x1 is returned
		// unchanged.
		if ((y1 * y2) > 0.0) {
			assert (y1 * y2) < 0.0 : "HouteisikiKaihou1ji#solve():x1..x2=" + x1 + ".." + x2 + " y1..y2=" + y1 + ".." + y2 + " この間に解があるはずなので、+ と - でなければいけない";
			return x1;
		}

		iterationCount = 0;
		// The loop runs until the bracket is a tolerance fraction of the starting width dx; for
		// example, with dx = 2 and tolerance 0.001 it stops once the width is 0.002 or less.
		while ((x2 - x1) / dx > tolerance) {
			double x0;
			double y0;

			// rate is the false-position fraction; for y1 = -1 and y2 = 3, rate = 1/4, so the
			// probe lands a quarter of the way from x1.
			double rate = Math.abs(y1 / (y2 - y1)); // 0 <= rate <= 1.0
			// A rate within splitRatio of either end would creep slowly, so an extra probe is made
			// at twice the distance from that end (0.05 becomes 0.1, 0.95 becomes 0.9), and the
			// next rate becomes 0.8 or 0.2, or is recomputed.
			if (rate < splitRatio || rate > (1.0 - splitRatio)) { // 3分法 <- 2回評価
				if (rate < splitRatio)
					rate *= 2.0; // 0.2 以下
				else if (rate > 1.0 - splitRatio)
					rate = rate * 2.0 - 1.0; // 0.8 以上
				assert rate < 1.0 : "HouteisikiKaihou1ji#solve(): rateが1より大きい(バグ) " + rate;

				x0 = x1 + (x2 - x1) * rate;
				y0 = evaluate(x0);
				if (y0 * y1 < 0) {
					x2 = x0;
					y2 = y0;
					if (rate > 0.5)
						rate = 0.8;
					else
						rate = Math.abs(y1 / (y2 - y1));
				} else {
					x1 = x0;
					y1 = y0;
					if (rate < 0.5)
						rate = 0.2;
					else
						rate = Math.abs(y1 / (y2 - y1));
				}
			}

			x0 = x1 + (x2 - x1) * rate;
			y0 = evaluate(x0);

			if (y0 == 0.0) {
				if (y1 > 0.0)
					endSignNegative = false;
				else
					endSignNegative = true;
				return x0;
			}

			if ((y1 * y0) < 0.0) {
				x2 = x0;
				y2 = y0;
			} else {
				x1 = x0;
				y1 = y0;
			}
			assert x1 <= x2;

			// The counter caps the loop at about a thousand bisection steps; past that the loop
			// breaks with the current bracket.
			if (iterationCount <= 1000) {
				iterationCount++;
			} else {
				assert iterationCount < 1000 : "HouteisikiKaihou1ji#solve(): 収束しない(" + iterationCount + ") : x1..x2=" + x1 + ".." + x2 + " y1..y2=" + y1 + ".." + y2 + "";
				break;
			}
		} // while

		assert ((x1 <= x2) && (y1 * y2) <= 0.0) : "HouteisikiKaihou1ji#solve(): x1..x2=" + x1 + ".." + x2 + " y1..y2=" + y1 + ".." + y2 + " 範囲が異常";

		// The final answer is a linear interpolation inside the last bracket; the flag is true
		// only when y1 ≤ 0 and y2 ≥ 0, that is, when the function rises.
		final double xOut = x1 + (x2 - x1) * Math.abs(y1 / (y2 - y1));
		if (y1 > 0 || y2 < 0) {
			endSignNegative = false;
		} else {
			endSignNegative = true;
		}

		return xOut;
	}

	/**
	 * x=0 から幅 2 の区間を 12 個調べ、符号の変わる区間ごとに解を求める。
	 * 最後の解の次の要素は 0.0 になる。
	 */
	final double[] findRoots() {
		// There is one extra slot so that a 0.0 terminator fits after the last root.
		roots = new double[maxRoots + 1];
		rootFlags = new boolean[maxRoots + 1];

		int nRoot = 0;

		final double tolerance = this.tolerance;
		assert tolerance > 0.0 && tolerance < 1.0;

		double x1 = 0.0;
		double y1 = evaluate(0.0);

		maxIterationCount = 0;

		// The scan covers x from 0 to 24 in twelve steps of width 2 and passes the known end
		// values on, so each grid point is evaluated once; a grid point whose value is exactly 0
		// gives a product of 0 and starts no search.
		for (int i = 0; i < 12; i++) {
			double x2 = x1 + 2.0;

			double y2 = evaluate(x2);

			if ((y1 * y2) < 0.0) {
				if (nRoot >= maxRoots) {
					assert nRoot < maxRoots : "解の数が多すぎる 解の数>=" + nRoot;
					return roots;
				}
				roots[nRoot] = solveBracket(x1, x2, y1, y2, tolerance);

				if (iterationCount >= maxIterationCount) {
					maxIterationCount = iterationCount;
				}

				rootFlags[nRoot] = endSignNegative;

				nRoot++;
			}
			x1 = x2;
			y1 = y2;
		} // for

		assert nRoot < maxRoots;
		roots[nRoot] = 0.0;

		return roots;
	}
}
