package geo.track;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * An area.
 *
 */
public class Area implements Serializable, Comparable<Area>
{
   private static final long serialVersionUID = 1L;
   private final AreaUnit unit;
   private final double value;

   /**
    * Caches the formatted text. The value is final, so the cache never needs clearing.
    */
   private String formatted;

   /**
    * Returns an area for a given value in square meters.
    *
    * @param value the value in square meters.
    */
   @Deprecated
   public Area(final double value)
   {
      this(value, AreaUnit.SQUARE_METER);
   }

   /**
    * Returns an area with the given value and area unit.
    *
    * @param value the value.
    * @param unit unit, square meters if {@code null}.
    */
   public Area(final double value, final AreaUnit unit)
   {
      this.value = value;
      // A null unit falls back to square meters, so unit is never null.
      this.unit = unit == null ? AreaUnit.SQUARE_METER : unit;
   }

   @Deprecated
   private String formatValue()
   {
      if (formatted == null)
         formatted = new DecimalFormat("#,###,##0.00").format(value);
      return formatted;
   }

   /*
    * @see java.lang.Comparable#compareTo(java.lang.Object)
    */
   @Override
   public int compareTo(final Area other)
   {
      // The other area is first converted into this area's unit. For example, 1 ha compared with
      // 10000 m2 becomes 1.0 against 1.0 and returns 0.
      return Double.valueOf(value).compareTo(Double.valueOf(other.convertTo(unit).getValue()));
   }

   /**
    * @return the quantity in the area's unit.
    */
   public double getValue()
   {
      return value;
   }

   /**
    * @return the quantity in SquareMeters.
    */
   public double getSquareMeters()
   {
      // factor is the number of square meters in one unit. For example, 2 ha gives 2 * 10000 =
      // 20000 m2.
      return value * unit.factor;
   }

   /**
    * @param unit the area unit to convert to.
    * @return the new Area.
    */
   public Area convertTo(final AreaUnit unit)
   {
      // The same unit or a null unit returns this instance unchanged.
      if (this.unit == unit || unit == null)
         return this;
      // Converts through square meters. For example, 1 ac becomes 4046.85642 / 10000, about 0.4047
      // ha.
      return new Area(getSquareMeters() / unit.factor, unit);
   }

   /*
    * @see java.lang.Object#toString()
    */
   @Override
   public String toString()
   {
      return formatValue() + " " + unit.symbol;
   }

   /**
    * The area units.
    *
    */
   public static enum AreaUnit
   {
      SQUARE_METER("m2", 1.0),
      ARE("a", 100.0),
      DECARE("da", 1000.0),
      HECTARE("ha", 10000.0),
      ACRE("ac", 4046.85642),
      RAI("rai", 1600.0);

      public final String symbol;
      public final double factor;

      /**
       * Construct the area unit.
       *
       * @param unit the unit symbol.
       *
       * @param factor the factor to multiply to get square meters.
       */
      private AreaUnit(final String unit, final double factor)
      {
         symbol = unit;
         this.factor = factor;
      }

      /**
       * @param symbol the unit symbol to parse.
       * @param fallback the default unit if unable to parse.
       * @return the matching unit.
       */
      public static AreaUnit fromSymbol(final String symbol, final AreaUnit fallback)
      {
         // The symbol match is exact and case-sensitive. A null or unknown symbol returns
         // fallback, which may itself be null.
         for (final AreaUnit unit : AreaUnit.values())
            if (unit.symbol.equals(symbol))
               return unit;
         return fallback;
      }
   }
}
