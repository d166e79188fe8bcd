/**
 * Subclass of Angle that adds nothing beyond an empty constructor.
 */
final class DegreeAngle extends Angle {
    public DegreeAngle() {}
}
