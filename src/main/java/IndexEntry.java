/**<p>Pair of a start key and a value.</p>
 */
class IndexEntry implements Comparable {

  /**<p>Key value.</p>
   */
  private int start = 0;

  /**<p>Index value.</p>
   */
  private int value = 0;

  /**<p>Creates a instance of this class on the specified start key and Index value.</p>
   */
  IndexEntry(int start, int value) {

    this.start = start;
    this.value = value;
  } 

  public final int getStart() { return this.start; }

  public final int getValue() { return this.value; }

  /* (non-Javadoc)
   * @see java.lang.Comparable#compareTo(java.lang.Object)
   */
  @Override
  public int compareTo(Object obj) {

    // Orders by value only; start plays no part.
    IndexEntry ie = (IndexEntry) obj;
    assert ie != null;
    return this.value - ie.value;
  }

  /**<p>Returns the first and last index of the entries whose value equals the key, or null. The entries must be sorted by value; equal values are all included.</p>
   */
  public static int[] findRange(IndexEntry[] entries, int key) {

    // Null or empty input has no range.
    if (entries == null || entries.length == 0) return null;

    int range[] = new int[2];

    if (entries.length == 1) {
      range[0] = 0;
      range[1] = 0;
    }

    int guard1 = 0;
    int guard2 = entries.length - 1;

    // A key outside the first and last values cannot match, so the search is skipped.
    if (entries[0].value > key) return null;
    if (entries[guard2].value < key) return null;

    int i = guard2 / 2;
    // Binary search on value; once any match is found, the range is widened over equal neighbours.
    for (; guard2 >= guard1; i = (guard1 + guard2) / 2) {
      if (entries[i].value == key) {

        int first = i;
        // For values {1, 3, 3, 3, 5} and key 3 this returns {1, 3}.
        while (first > 0 && entries[first - 1].value == key) {
          first--;
        }

        int last = i;
        while ( last < (entries.length - 1) && entries[last + 1].value == key) {
          last++;
        }

        range[0] = first;
        range[1] = last;
        return range;
      }
      else if (entries[i].value < key) {
        guard1 = i + 1;
      }
      else if (entries[i].value > key) {
        guard2 = i - 1;
      }
    }
    // The key lies within the value range but matches no entry.
    return null;
  }
}
