package com.valberia.marbleblast.pngpath;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of points. A position is a float index: the integer part is the segment start
 * and the fraction is how far along that segment. Past the last index, positions extend along the
 * end point's rotation at one coordinate unit per index unit. Below 0 they extend the same way
 * opposite the start rotation.
 */
public class PointPath {

	public static class Point {
		public final float x, y;
		public float rotation = 0;

		public Point(final float pX, final float pY) {
			this.x = pX;
			this.y = pY;
		}

		public final void setRotation(final float pRotation) {
			rotation = pRotation;
		}
	}

	/**
	 * The next position of the marble
	 * 
	 */
	public static class Position {
		public final float pos, x, y, rotation, dead;

		public Position(final float pPos, final float pX, final float pY,
				final float pRotation, final float pDead) {
			pos = pPos;
			x = pX;
			y = pY;
			rotation = pRotation;
			dead = pDead;
		}

		public final boolean isDead() {
			return dead >= 1;
		}
	}

	private final List<Point> mPoints = new ArrayList<Point>(5000);

	public PointPath() {

	}

	public final int getPointsCount() {
		return mPoints.size();
	}

	public final void addPoint(Point p) {
		mPoints.add(p);
	}

	/**
	 * get the point/destination at a specific index.
	 * 
	 * @param i
	 *            index
	 * @return the position at a specific index on the path.
	 */
	public final Point getPoint(final int i) {
		Point p;
		// Indices past the end clamp to the last point. Negative indices are projected |i| units
		// back from the start, and the projected point has rotation 0.
		if (i >= mPoints.size()){
			p = mPoints.get(mPoints.size() - 1); // End point
		} else if (i < 0) {
			// Points before the starting point
			final Point startPoint = getPoint(0);

			final float distance = (float)Math.abs(i);
			// Degrees to radians after reversing, e.g. a start rotation of 90 gives 270 degrees,
			// which is 3π/2.
			final float rotation = (float) (((startPoint.rotation + 180) % 360) / 180f * Math.PI);
			final float x = (float) (startPoint.x + distance * Math.cos(rotation));
			final float y = (float) (startPoint.y + distance * Math.sin(rotation));

			p = new Point(x, y);
		} else {
			p = mPoints.get(i);
		}
		return p;
	}

	/**
	 * @return the next position of the path according to the current position
	 * 
	 *         and the distance to go
	 */
	public final Position getNextPos(final float thisPos, final float distance) {
		float nextPos = thisPos;
		// A distance of zero counts as forward.
		int sign = (distance >= 0) ? 1 : -1;

		int globalPos = (int) thisPos;// explicit cast truncates
		// toward zero here

		float restInterpolantRelativeFrac = thisPos - globalPos;

		// Example: thisPos 3.25 with points 3 and 4 ten units apart gives restGoneDist 2.5 and
		// restLeftDist 7.5.
		Point currentPoint = getPoint(globalPos); 
		Point nextPoint = getPoint(globalPos + 1);

		float pointDist = getPointDist(currentPoint, nextPoint);
		float restGoneDist = pointDist * restInterpolantRelativeFrac;
		float restLeftDist = pointDist - restGoneDist;

		if (sign > 0) { // Move forward
			// From the last index on the distance is added one to one, matching the extrapolation in
			// getPosition.
			if (thisPos >= (getPointsCount() - 1)){ // the marble is out of the plate
				nextPos = thisPos + distance;
			} else if (restLeftDist > distance) { 
				// The up-coming point (the point on the @distance) is between globalPos and globalPos+1
				nextPos = thisPos + distance/pointDist;
			} else { 
				// The up-coming point is after globalPos+1
				float tmpDist = distance - restLeftDist;

				currentPoint = nextPoint;
				globalPos = globalPos + 1;
				nextPos = globalPos;

				int i = globalPos + 1;
				for (; i < getPointsCount() && tmpDist > 0; i++) {
					nextPoint = getPoint(i);

					pointDist = getPointDist(currentPoint, nextPoint);

					if (pointDist >= tmpDist) {
						nextPos = globalPos + tmpDist / pointDist;
						break;
					} else {
						tmpDist = tmpDist - pointDist;
						globalPos = i;
					}
					currentPoint = nextPoint;
				}

				// Reached only when the points ran out. The remaining distance is then added one
				// to one beyond globalPos.
				if (i >= getPointsCount()) {
					nextPos = globalPos + Math.max(0, tmpDist);
				}
			}
		} else { // Move backward
			if (restGoneDist > Math.abs(distance)) {
				// The target lies between globalPos and thisPos
				nextPos = thisPos + distance/pointDist;
			} else  {
				// go to previous points
				float tmpDist = distance + restGoneDist;

				// First uses up the overshoot beyond the last index, then continues walking back
				// from the last point.
				if (thisPos > (getPointsCount() - 1)){ // the marble is out of the plate
					float restPlateFactor = thisPos - (getPointsCount() - 1);

					if (restPlateFactor > Math.abs(tmpDist)) {
						nextPos = thisPos + tmpDist;

						// Skip further process
						return getPosition(nextPos);
					} else {
						nextPos = thisPos - restPlateFactor;
						tmpDist = tmpDist + restPlateFactor;

						globalPos = getPointsCount() - 1;
					}
				}

				nextPos = globalPos;
				int i = globalPos - 1;

				for (; i >= 0 && i < getPointsCount() && tmpDist < 0; i--) {
					nextPoint = getPoint(i);

					pointDist = getPointDist(currentPoint, nextPoint);

					if (pointDist >= Math.abs(tmpDist)) {
						nextPos = globalPos + tmpDist / pointDist;
						break;
					} else {
						tmpDist = tmpDist + pointDist;
						globalPos = i;
					}

					currentPoint = nextPoint;
				}

				// The walk passed the start, so the remainder becomes a negative index one to one.
				// This matches the projection in getPoint.
				if (i < 0 || i >= getPointsCount()) {
					nextPos = globalPos + tmpDist;
				}
			}
		}

		return getPosition(nextPos);
	}

	private float getPointDist(Point p1, Point p2) {
		final float dx = p2.x - p1.x;
		final float dy = p2.y - p1.y;

		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	private Position getPosition(final float nextPos) {
		final int globalPos = (int) nextPos;
		final float restInterpolantRelativeFrac = nextPos - globalPos;

		final Point p1 = getPoint(globalPos);
		final Point p2 = getPoint(globalPos + 1);

		// Linear interpolation
		float x = p1.x + (p2.x - p1.x) * restInterpolantRelativeFrac;
		float y = p1.y + (p2.y - p1.y) * restInterpolantRelativeFrac;
		float rotation = 0;
		float dead = 0;

		// Wraps across 0/360. For example, 10 to 350 at a fraction of 0.5 gives 0 rather than 180.
		// The result is not normalised and may go below 0 or past 360.
		if (p1.rotation < 90 && p2.rotation > 270) {
			rotation = p1.rotation + (p2.rotation - 360 - p1.rotation)
					* restInterpolantRelativeFrac;
		} else if (p2.rotation < 90 && p1.rotation > 270) {
			rotation = p1.rotation + (p2.rotation + 360 - p1.rotation)
					* restInterpolantRelativeFrac;
		} else {
			rotation = p1.rotation + (p2.rotation - p1.rotation)
					* restInterpolantRelativeFrac;
		}

		// Beyond the end the marble is dead. Here rotation becomes the end point's heading in
		// radians.
		if (nextPos > (getPointsCount() - 1)) { // the marble is out of the plate
			dead = (nextPos > (getPointsCount() - 1)) ? 1 : 0;

			Point endPoint = getPoint(getPointsCount() - 1);

			float distance = (nextPos - (getPointsCount() - 1));
			rotation = (float) (endPoint.rotation / 180 * Math.PI);
			x = (float) (endPoint.x + distance * Math.cos(rotation));
			y = (float) (endPoint.y + distance * Math.sin(rotation));

		} else if (nextPos < 0) {// the marble is moving out the start point
			Point startPoint = getPoint(0);

			float distance = Math.abs(nextPos);
			rotation = (float) (((startPoint.rotation + 180) % 360) / 180 * Math.PI);
			x = (float) (startPoint.x + distance * Math.cos(rotation));
			y = (float) (startPoint.y + distance * Math.sin(rotation));
		}

		return new Position(nextPos, x, y, rotation, dead);
	}
}
