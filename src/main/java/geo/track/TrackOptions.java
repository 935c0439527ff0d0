package geo.track;

/**
 * Constraints for location updates.
 *
 */
public class TrackOptions
{
   /**
    * The no-argument constructor leaves every field at zero or null, unclamped. For example,
    * interval is 0 there, where setInterval would give 1.
    */
   protected Priority priority;
   protected int interval;
   protected int maxAge;
   protected int maxSpeed;
   /**
    * Stored clamped to 1 to 32 by setUpdates; getUpdates reports at least 1 even when the field is
    * still 0.
    */
   protected int updates;
   protected int minSatellites;
   protected int maxWait;
   protected String tag;
   
   public static enum Priority
   {
      NONE, LOW, MED, HIGH, HIGHEST; 
      
      Priority()
      {
         // The computed string is discarded, so this constructor has no effect.
         this.name().toLowerCase();
      }
   }
   
   /**
    * Creates an invalid {@link TrackOptions}, i.e. before using
    * constructor/chain calls.
    */
   public TrackOptions()
   {
   }

   /**
    * Creates and sets up valid {@link TrackOptions}.
    *
    * @param interval
    * @param priority
    * @param maxAge
    * @param updates
    * @param maxSpeed
    * @param minSatellites
    * @param maxWait
    * @see #interval
    * @see #priority
    * @see #maxAge
    * @see #maxSpeed
    * @see #minSatellites
    * @see #maxWait
    * @see #updates
    */
   public TrackOptions( //
            final int interval, //
            final Priority priority, //
            final int maxAge, //
            final int updates, //
            final int maxSpeed, //
            final int minSatellites, //
            final int maxWait)
   {
      // Setters are used so that each value is clamped into its allowed range. maxSpeed is stored
      // as given.
      setInterval(interval);
      this.priority = priority;
      setMaxAge(maxAge);
      setUpdates(updates);
      this.maxSpeed = maxSpeed;
      setMinSatellites(minSatellites);
      setMaxWait(maxWait);
   }
   
   /**
    * Copy constructor.
    *
    * @param from to copy constraints from.
    */
   public TrackOptions(final TrackOptions from)
   {
      // Every field is copied, including maxWait and tag. They are primitives, an enum or a
      // String, so the copy shares no mutable state.
      this.interval = from.interval;
      this.priority = from.priority;
      this.maxAge = from.maxAge;
      this.updates = from.updates;
      this.maxSpeed = from.maxSpeed;
      this.minSatellites = from.minSatellites;
      this.maxWait = from.maxWait;
      this.tag = from.tag;
   }
   
   /**
    * Rounds the interval.
    *
    * @param interval in seconds.
    * @return rounded value.
    */
   public static int roundInterval(final int interval)
   {
      // Values up to 60 are kept, values up to 300 are rounded to 30 s steps, and larger values to
      // 60 s steps. For example, 100 gives 90 and 400 gives 420.
      if (interval <= 60)
         return interval;
      // Halfway values round up: 75 gives 90, and 330 gives 360.
      if (interval <= 300)
         return Math.round(interval / 30f) * 30;
      return Math.round(interval / 60f) * 60;
   }
   
   /**
    * @param priority the priority.
    * @return the margin for the given priority.
    */
   public static int priorityMargin(final Priority priority)
   {
      // A null priority throws NullPointerException here, and the no-argument constructor leaves
      // priority null.
      switch (priority)
      {
         case HIGHEST:
         case HIGH:
            return 10;

         case MED:
            return 100;

         case LOW:
         case NONE:
            return 0;
      }
      
      // Java requires a return after a switch on an enum even when every constant is listed.
      return 0;
   }

   /**
    * @param priority the priority.
    * @return the window for the given priority.
    */
   public static int priorityWindow(final Priority priority)
   {
      switch (priority)
      {
         case HIGHEST:
         case HIGH:
            return 8;
         case MED:
            return 5;
         case LOW:
         case NONE:
            return 0;
      }
      
      return 0;
   }

   /**
    * Goes through the copy constructor instead of super.clone, so the class does not need to
    * implement Cloneable.
    */
   @Override
   public TrackOptions clone()
   {
      return new TrackOptions(this);
   }

   public Priority getPriority()
   {
      return priority;
   }

   /**
    * @return the interval in seconds between fixes.
    */
   public int getInterval()
   {
      return interval;
   }

   /**
    * @return the possible age of the location in seconds.
    */
   public int getMaxAge()
   {
      return maxAge;
   }

   /*
    * @see java.lang.Object#equals(java.lang.Object)
    */
   @Override
   public boolean equals(final Object o)
   {
      if (o == this)
         return true;

      // The instanceof check already rejects null.
      if (o == null || !(o instanceof TrackOptions))
         return false;

      final TrackOptions oc = (TrackOptions) o;

      if (interval != oc.interval)
         return false;

      if (priority != oc.priority)
         return false;

      if (updates != oc.updates)
         return false;

      if (maxAge != oc.maxAge)
         return false;

      if (maxSpeed != oc.maxSpeed)
         return false;

      if (minSatellites != oc.minSatellites)
         return false;

      // maxWait is not part of equality, so requests that differ only in maxWait are equal.
      if (tag != null ? !tag.equals(oc.tag) : oc.tag != null)
         return false;

      return true;
   }

   /*
    * @see java.lang.Object#hashCode()
    */
   @Override
   public int hashCode()
   {
      // Uses the same fields as equals and leaves out maxWait, so equal objects get equal hashes.
      int h = interval;
      h = 31 * h + (priority != null ? priority.hashCode() : 0);
      h = 31 * h + updates;
      h = 31 * h + maxAge;
      h = 31 * h + maxSpeed;
      h = 31 * h + minSatellites;
      h = 31 * h + (tag != null ? tag.hashCode() : 0);
      return h;
   }

   /**
    * @return max speed in m/sec. Values less than one - speed check is not applied.
    */
   public int getMaxSpeed()
   {
      return maxSpeed;
   }

   /**
    * @return the max count of the location updates per interval.
    */
   public int getUpdates()
   {
      // Values of 1 or less report 1.
      return updates <= 1 ? 1 : updates;
   }

   /**
    * @return the minimum number of satellites. Values less than four - number of sat check is not applied.
    */
   public int getMinSatellites()
   {
      return this.minSatellites;
   }

   /**
    * @return the acceptable location delay in seconds.
    */
   public int getMaxWait()
   {
      return this.maxWait;
   }

   /**
    * @return the rounded value of max waiting time for an acceptable fix.
    *
    * @see #getMaxWait()
    */
   public int getRoundedMaxWait()
   {
      // maxWait is at most 900 after its setter, so the result is at most 900. For example, 310
      // gives 300.
      return roundInterval(getMaxWait());
   }
   
   /**
    * Checks the fix including its age.
    *
    * @param fix the fix to check.
    * @param age of the fix in seconds.
    *
    * @return {@code true} if fix matches the config.
    */
   public boolean matchesFix(final LocationFix fix, final int age)
   {
      // Always applies the age check.
      return matchesFixWithCheck(fix, age, true);
   }
   
   /**
    * Same as {@link #matchesFix(LocationFix, int)} but with the option to exclude the age check.
    *
    * @param fix
    * @param age
    * @param checkAge if {@code false} - age is not checked.
    *
    * @see #matchesFix(LocationFix, int)
    *
    * @return {@code true} if fix matches the config.
    */
   public boolean matchesFixWithCheck(final LocationFix fix, final int age, final boolean checkAge)
   {
      // The age is only checked when maxAge is at least 4. Smaller limits, including 0, disable
      // the check.
      if (checkAge && maxAge >= 4 && age > maxAge)
         return false;
      
      // When a speed limit is set, a fix without a positive speed is rejected.
      if (maxSpeed >= 1 && (!fix.hasSpeed() || fix.getSpeed() > maxSpeed))
         return false;
      
      // A minimum below 4 disables the satellite check.
      if (minSatellites >= 4 && fix.getSatellites() < minSatellites)
         return false;

      // Reached when every enabled check passed. With the speed and satellite checks both off, the
      // fix is never read, so even a null fix matches.
      return true;
   }
   
   /**
    * Every n-th second the location is sampled.
    *
    * @param interval in seconds.
    */
   public void setInterval(final int interval)
   {
      // Clamped into the range 1 to 300 seconds.
      if (interval >= 1 && interval <= 300)
         this.interval = interval;
      else if (interval < 1)
         this.interval = 1;
      else
         this.interval = 300;
   }

   /**
    * @param maxLocationAge in seconds.
    */
   public void setMaxAge(final int maxLocationAge)
   {
      // Capped at 30 minutes (1800 s). Negative values pass through unchanged.
      if (maxLocationAge > 30 * 60)
         maxAge = 30 * 60;
      else
         maxAge = maxLocationAge;
   }

   /**
    * @param updates not more updates per time.
    */
   public void setUpdates(final int updates)
   {
      // Clamped into the range 1 to 32.
      if (updates >= 1 && updates <= 32)
         this.updates = updates;
      else if (updates < 1)
         this.updates = 1;
      else
         this.updates = 32;
   }

   /**
    * @param minSatellites the minimum acceptable number of satellites. less than 4 - any number is acceptable.
    */
   public void setMinSatellites(final int minSatellites)
   {
      // Capped at 12. There is no lower bound.
      if (minSatellites > 12)
         this.minSatellites = 12;
      else
         this.minSatellites = minSatellites;
   }

   /**
    * @param maxWait in seconds.
    */
   public void setMaxWait(final int maxWait)
   {
      // Capped at 15 minutes (900 s).
      if (maxWait > 15 * 60)
         this.maxWait = 15 * 60;
      else
         this.maxWait = maxWait;
   }

   /**
    * @param tag the tag to use.
    */
   public void setTag(final String tag)
   {
      // A null tag is allowed; equals and hashCode treat null tags as equal to each other.
      this.tag = tag;
   }

   /*
    * @see java.lang.Object#toString()
    */
   @Override
   public String toString()
   {
      final StringBuilder b = new StringBuilder();
      // The tag is not included in this text.
      b.append("int:").append(interval).append(',');
      // The priority prints as its enum name, or as null when it is unset.
      b.append("acc:").append(priority).append(',');
      b.append("mupd:").append(updates).append(',');
      b.append("mage:").append(maxAge).append(',');
      b.append("mmet:").append(maxSpeed).append(',');
      b.append("msat:").append(minSatellites).append(',');
      b.append("rwt:").append(maxWait);
      return b.toString();
   }
   
}
