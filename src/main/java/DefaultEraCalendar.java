final class DefaultEraCalendar extends Angle {
    public DefaultEraCalendar() {}
}
