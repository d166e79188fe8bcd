/**
 * Mutable pair of doubles whose package-visible fields subclasses such as CelestialPoint read
 * directly.
 */
class DoublePair {
	double first;
	double second;

	public DoublePair() {
		super();
		this.first = 0;
		this.second = 0;
	}

	public DoublePair(double first, double second) {
		super();
		this.first = first;
		this.second = second;
	}

}
