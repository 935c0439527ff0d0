/*
 * Finds two points on a gutter-connected greenhouse from its baseline. The start point moves along
 * the baseline bearing by whole panels. The end point moves from that start at right angles by a
 * number of post spacings, chosen by corridor and side. getEndPoint keeps just the second point.
 */
package app.bay;

import geo.track.GeoUtils;
import geometry.Coordinate;
import app.route.LocationFlags;

public class SectionPoints {

	public static Coordinate getEndPoint(GutterConnectedGreenhouseSpecV1 spec,
	        int panel, int corridor, LocationFlags.Side side) {

		Coordinate[] coords = computePoints(spec, panel, corridor, side);
		return coords[1];
	}

	public static Coordinate[] computePoints(
			GutterConnectedGreenhouseSpecV1 spec,int panel, int corridor, LocationFlags.Side side){
		double testSpan = 0;
		int section;
		// The turn is -90 degrees from the bearing; a baseline on top uses +90 and flips the side
		// as well.
		double corrdirection = -90;

		// The baseline point is the start; its direction is the bearing along the baseline.
		double startLon = spec.getBaseline().getLongitude();
		double startLat = spec.getBaseline().getLatitude();

		double span = spec.getBaseline().getDirection();

		GutterSpec gutterSpec = spec.getGreenhouseType();
		LocationFlags.Side sideModified ;

		if (spec.isBaseLineOnTop())
		{
			corrdirection = 90;

			sideModified = SectionPoints.flipSection(side);
		} else
			sideModified = side;


		// Panel numbers start at 1, so panel 1 sits at distance 0 along the baseline.
		panel--;
		// getting the correct cell size and the spacing size to calculate the end
		// point spacing = space between cols cellsize = width of panels

		section = SectionPoints.getSectionOffset(corridor,sideModified, spec);

		// Example: panel 3 becomes 2 after the decrement, so with cells of 4.8 the start lies 9.6
		// along the baseline; a section offset of 7 with spacing 4 puts the end 28 away at right
		// angles.
		testSpan = panel * gutterSpec.getCellSize();
		double width =  section * gutterSpec.getSpacing();
		// One wrap only: bearings from -360 to 720 end in 0 to 360, for example -30 becomes 330.
		if (span < 0)
			span = 360 + span;
		else if (span > 360)
			span = span - 360;

		Coordinate startCoord = GeoUtils.destination(startLat, startLon,
				testSpan, span);

		Coordinate endCoord = GeoUtils.destination(startCoord.getLongitude(),
				startCoord.getLatitude(), width, span + corrdirection);

		return new Coordinate[] { startCoord, endCoord };
	}

    /**
     * Example: with 10 posts to the first corridor and 6 between corridors, corridor 3 gives 7 on
     * the left and 10 + 3 + 6 - 1 = 18 on the right.
     */
    private static int getSectionOffset(int sectionNum, LocationFlags.Side side,
                                        GutterConnectedGreenhouseSpecV1 spec) {

        int offset = 0;
        int postToCorrLeft = spec.getPostsToFirstCorridor();
        switch (side) {
        case LEFT:
            offset = postToCorrLeft - sectionNum;
            break;
        case RIGHT:
            offset = postToCorrLeft + sectionNum
                    + spec.getPostsBetweenCorridors().intValue() - 1;
            break;
        case UNKNOWN:
            throw new IllegalArgumentException("Unknown greenhouse section");

        default:
            offset = sectionNum;
        }
        return offset;
    }

    /**
     * Only LEFT maps to RIGHT. RIGHT, UNKNOWN and any other side map to LEFT, so with the baseline
     * on top UNKNOWN never reaches the throw in getSectionOffset.
     */
    private static LocationFlags.Side flipSection(LocationFlags.Side side) {
        LocationFlags.Side retval = LocationFlags.Side.LEFT;
        if (side == LocationFlags.Side.LEFT)
            retval = LocationFlags.Side.RIGHT;
        return retval;
    }

}
