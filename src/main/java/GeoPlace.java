/**
 * Holds a named place with latitude, longitude and elevation. getFullName and toString join the
 * two names with ・, and toString prints each number with three decimals, so latitude 35.6812 shows
 * as 35.681.
 */
final class GeoPlace {
    public GeoPlace() {
    }

    public GeoPlace(String primaryName, String secondaryName, double latitude, double longitude, double elevation) {
        this.primaryName = primaryName;
        this.secondaryName = secondaryName;
        this.longitude = longitude;
        this.latitude = latitude;
        this.elevation = elevation;
    }

    String primaryName;
    String secondaryName;

    double longitude;
    double latitude;
    double elevation;            // 標高

    public final String getFullName() {
        // A null name is concatenated as the text null.
        return primaryName + "・" + secondaryName;
    }

    @Override
    public final String toString() {
        return "" + primaryName + "・" + secondaryName
                + " 緯度=" + String.format("%5.3f", latitude)
                + " 経度=" + String.format("%5.3f", longitude)
                + " 標高=" + String.format("%5.3f", elevation);
    }
}
