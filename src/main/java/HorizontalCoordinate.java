/**
 * 地平座標を扱うクラス
 * (アジメス＝方位角=ある地点を原点とした、その地点の北方向を0度としてそこから測った、物体がある方向の角度)
 */
final class HorizontalCoordinate extends DoublePair {

public HorizontalCoordinate()
{
}

/**
 * The azimuth is normalized with Angle.normalizeDegrees and the height with
 * Angle.normalizeLatitude before both are stored as the pair's first and second values.
 */
public HorizontalCoordinate(double azimuthA, double heightH)
{
	super(Angle.normalizeDegrees(azimuthA),Angle.normalizeLatitude(heightH));
}

public final String toString()
{
	return "地平座標(方位A"+String.format("%4.2f",first)+",高度h"+String.format("%4.2f",second)+")";
}
}
