/*
 * Track record that additionally holds a location fix, a finished flag and the distance from the
 * fix to a destination; update sets the label, the flag and, when possible, the distance.
 */
package geo.track;

import geometry.Coordinate;
import geometry.Geodesy;

/**
 * A track point.
 *
 */
public class TrackPoint extends TrackRecord
{
   private boolean finished;
   /**
    * Stays -1 until update is called with both a fix and a destination.
    */
   private Double distance = -1.;
   private LocationFix fix;
   
   public TrackPoint(final TrackOptions config, final LocationFix fix)
   {
      super(config);
      this.fix = fix;
   }
   
   public void setElapsed(final long elapsed)
   {
   }
   
   public Double getDistance()
   {
      return this.distance;
   }
   
   public LocationFix getFix()
   {
      return this.fix;
   }
   
   public boolean isFinished()
   {
      return this.finished;
   }
   
   public void update(final String color, final String arrow, final boolean finished, final Coordinate destination)
   {
      super.setLabel(color, arrow);
      this.finished = finished;
      
      // Without a fix or a destination, the previous distance is kept unchanged.
      if (this.fix != null && destination != null)
         this.distance = Geodesy.distance( //
                  this.fix.getLongitude(), this.fix.getLatitude(), //
                  destination.getLatitude(), destination.getLongitude());
   }
}
