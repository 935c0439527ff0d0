/*
 * Holds a start value and a list of levels, each an upper bound with a score and an optional hex
 * color, kept sorted by bound. parse splits a '<' separated string into start, score and bound
 * parts and feeds them through setStart and addLevel, whose validate call sorts the list and
 * rejects a first bound below the start. parse then sets the two inclusive flags that decide how
 * appendTo writes the bounds back. appendDisplay, used by toString, prints a short range form for
 * one fixed four-score scale and a 'bound=score' list otherwise.
 */
package app.tags;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Splits a range of values into levels, each with an upper threshold, a score and an optional color,
 * and parses or formats them as a '<' delimited text.
 */
public class Thresholds implements java.io.Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Ordered by threshold alone, so two levels with equal bounds but different scores compare as
	 * equal; color is transient and is null after deserialization.
	 */
	public static class Threshold implements java.io.Serializable, Comparable<Threshold>
	{
		private static final long serialVersionUID = 1L;
		protected transient Integer color;
		protected double threshold;
		protected double score;

		protected Threshold()
		{ }

		public Threshold(double threshold, double score, Integer color)
		{
			this.threshold = threshold;
			this.score = score;
			this.color = color;
		}

		public Threshold clone()
		{
			return new Threshold(threshold, score, color);
		}

		public int compareTo(Threshold other)
		{
			return Double.compare(threshold, other.threshold);
		}

		public Integer getColor()
		{
			return color;
		}

		public double getThreshold()
		{
			return threshold;
		}

		public double getScore()
		{
			return score;
		}

		public void appendTo(StringBuilder output)
		{
			output.append(threshold).append("=").append(score);
		}

		@Override public int hashCode()
		{
			return new Double(threshold).hashCode() ^ new Double(score).hashCode();
		}

		@Override public String toString()
		{
			StringBuilder sb = new StringBuilder();
			appendTo(sb);
			return sb.toString();
		}
	}

	static
	{
		scoreMap();
		colorMap();
		List<Threshold> NACASS_BUCKETS = Collections.unmodifiableList(Arrays.asList(
				new Threshold( 0, 0, 0xFFFFFF ),
				new Threshold( 0.35, 0.2, 0x00FF00),
				new Threshold(0.65, 0.5, 0xFFFF00 ),
				new Threshold( 1, 0.8, 0xFF0000 )
			));
	}

	/**
	 * Builds a mapping of legacy string scoring values to their colors.
	 */
	private static Map<String, Integer> colorMap()
	{
		Map<String, Integer> colors = new HashMap<>();

		colors.put("no", 0xFFFFFF);
		colors.put("yes", 0xFF0000);
		colors.put("none", 0xFFFFFF);
		colors.put("low", 0x00FF00);
		colors.put("med", 0xFFFF00);
		colors.put("medium", 0xFFFF00);
		colors.put("high", 0xFF0000);
		return colors;
	}

	/**
	 * Builds a mapping of legacy string scoring values to their numeric equivalents.
	 */
	private static Map<String, Double> scoreMap()
	{
		Map<String, Double> scores = new HashMap<>();

		scores.put("no", 0.0);
		scores.put("yes", 0.8);
		scores.put("none", 0.0);
		scores.put("low", 0.2);
		scores.put("med", 0.5);
		scores.put("medium", 0.5);
		scores.put("high", 0.8);
		return scores;
	}
	
	/**
	 * Needs at least four parts (a start, two scores and at least one bound), otherwise it throws
	 * IllegalArgumentException. For '0<=0.2<=1<=0.8<=2' the parts are '0', '=0.2', '=1', '=0.8',
	 * '=2'; the loop runs twice, strips each leading '=', and adds levels (1, 0.2) and (2, 0.8).
	 * An empty part throws StringIndexOutOfBoundsException.
	 */
	public static Thresholds parse(String thresholds)
	{
		Thresholds level = null;

		
		/*
		 * Format: the start value, then alternating scores (optionally followed by ":#" and a hex color)
		 * and upper bounds, separated by '<' or "<=", e.g. "1<=2<=3<=4"
		 */
		if(thresholds == null)
		{
			throw new IllegalArgumentException("The thresholds parameter must not be null");
		}
		String[] results = thresholds.split("<");
		if(results.length > 3)
		{
			level = new Thresholds();
			level.setStart(Double.parseDouble(results[0])); // obtain start value
			int max_inclusive_count = 0;
			// loop to get each score and boundary
			for (int i = 0; i < results.length / 2; i++)
			{
				// score part
				if(results[i * 2 + 1].charAt(0) == '=')
				{
					results[i * 2 + 1] = results[i * 2 + 1].substring(1);

				}
				Integer color = null;
				double score;
				// '0.5:#FFFF00' gives score 0.5 and color 0xFFFF00; a ':#' at index 0 is not taken
				// as a color, so the whole part then fails number parsing.
				int colprefix = results[i * 2 + 1].indexOf(":#");
				if (colprefix > 0)
				{
					score = Double.parseDouble(results[i * 2 + 1].substring(0, colprefix));
					color = Integer.parseInt(results[i * 2 + 1].substring(colprefix + 2), 16);
				}
				else
				{
					score = Double.parseDouble(results[i * 2 + 1]);
				}
				double value;
				if(results.length > i * 2 + 2)
				{
					// upper bound part
					if(results[i *  2 + 2].charAt(0) == '=')
					{
						max_inclusive_count++;
						results[i * 2 + 2] = results[i * 2 + 2].substring(1);
					}
					value = Double.parseDouble(results[i * 2 + 2]);
					// Set on every bound read, so after the loop it records whether the final
					// score had a bound of its own.
					level.setLastInclusive(true);
				}
				else
				{
					// no upper bound given: use one past the highest threshold so far
					double maxVal = level.getLevels().get(level.getLevels().size()-1).getThreshold();
					level.setLastInclusive(false);
					value = maxVal + 1;
				}

					// A bound below the start makes this throw IllegalStateException rather than
					// IllegalArgumentException.
					level.addLevel(value, score, color); // add level

			}
			if(max_inclusive_count != 0 )
			{
				// Passes when every level is inclusive or all but one are, which covers a final
				// bound filled in above: two levels with one '<=' bound pass, three levels with
				// one fail.
				if (!(max_inclusive_count  == level.getLevels().size() || max_inclusive_count == level.getLevels().size()-1))
				{    // max_inclusive_count out of range
					throw new IllegalArgumentException("The thresholds '" + thresholds + "' should either be all max inc"
							+ "lusive or all not.");
				}
			}
			level.setAllInclusive(max_inclusive_count > 0);
		}
		else 
		{
			throw new IllegalArgumentException("The value '" + thresholds + "' is not a valid thresholds string.");
		}
			
		return level;
	}
	
	private void checkState(String message)
	{
		if (! initialized)
		{
			throw new IllegalStateException(message);
		}
	}

	private double start = 0;
	
	private List<Threshold> levels;
	
	private boolean lastInclusive = false;
	
	private boolean allInclusive = true;
	
	private boolean checked = true;
	
	private transient boolean initialized = false;
	
	/*
	 * Instance Methods 
	 */
	
	public void addLevel(double toValue, double score, Integer color)
	{
		if (levels == null)
		{
			levels = new ArrayList<Threshold>();
		}
		
		Threshold added = new Threshold(toValue, score, color);
		levels.add(added);

		try 
		{
			// validate sorts the list, so after this the new level may no longer be last;
			// it is therefore removed by reference.
			validate();
		}
		catch (IllegalStateException e)
		{
			// drop the level that failed validation
			levels.remove(added);
			
			throw e;
			
		}
		
		return;
	}
	
	public List<Threshold> getLevels()
	{
		return levels;
	}
	
	//NOTE BASIC checking 
	@Override public boolean equals(Object other)
	{
		if (this == other)
			return true;
		
		if (other instanceof Thresholds)
		{
			Thresholds otherTH = (Thresholds)other;
			// Colors are not compared, so sets that differ only in color count as equal.
			boolean equals = 
				(this.start == otherTH.start &&
				this.lastInclusive == otherTH.lastInclusive &&
				this.allInclusive == otherTH.allInclusive &&
				this.levels.size() == otherTH.levels.size() &&
				this.checked == otherTH.checked);
			
			if (equals)
			{
				for (int i = 0; equals && i < levels.size(); ++ i)
				{
					Threshold mine = levels.get(i);
					Threshold ther = otherTH.levels.get(i);
					
					equals = equals &&
						(mine.score == ther.score && mine.threshold == ther.threshold);
				}
			}
			return equals;
		}
		else
		{
			return false;
		}	
	}
		
		
	
	
	public void setLastInclusive(boolean flag)
	{
		lastInclusive = flag;
	}
	
	public void setAllInclusive(boolean flag)
	{
		allInclusive = flag;
	}
	
	public void setStart(Double value)
	{
		// A null start counts as 0; because validate runs afterwards, raising the start above the
		// lowest existing bound throws.
		start = (value != null?value.doubleValue():0);
		
		validate();
		
		return;
	}
	
	public void validate()
	{
		if(levels!= null && levels.size()> 0)
		{		
			// This sort keeps levels ordered for get(0) below, for the score check in
			// appendDisplay and for the output methods.
			Collections.sort(levels);
			Threshold first = levels.get(0);
			if (first.threshold < start)
			{
				StringBuilder sb = new StringBuilder();
				sb.append("Threshold [");
				appendTo(sb);

				checkState(sb.append("] is not valid.").toString());
			}
		}
		
		return;
	}
	
	//////////////////////////////////
	// Output methods
	//////////////////////////////////
	
	public void appendLevels(StringBuilder levelSB)
	{
		// Levels (1, 0.2) and (2, 0.8) give '1.0=0.2;2.0=0.8'; the trailing ';' is removed
		// afterwards, so at least one level is expected.
		for (Threshold lev : levels)
		{
			lev.appendTo(levelSB); levelSB.append(";");
		}
		levelSB.deleteCharAt(levelSB.length()-1);
	}
	
	public StringBuilder appendTo(StringBuilder p_sb)
	{
		// Start 0 with levels (1, 0.2) and (2, 0.8), lastInclusive false and allInclusive false
		// gives '0.0<=0.2<1.0<=0.8', which parse reads back to the same levels and flags.
		p_sb.append(start);
		
		for (int i = 0; i < levels.size(); ++ i)
		{
			Threshold level = levels.get(i);
			
			p_sb.append("<=");
			p_sb.append(level.getScore());
			if(level.getColor() != null)
			{
				// Hex is written without leading zeros, so 0x00FF00 becomes 'FF00', which parses
				// back to the same value.
				p_sb.append(":#").append(Integer.toString(level.color, 16).toUpperCase());
			}

			// Every bound except the last is written; the last is written only when lastInclusive
			// is set, matching how parse fills in a missing final bound.
			if (i < levels.size() - 1 || lastInclusive)
			{
				if(allInclusive)
				{
					p_sb.append("<=");
				}
				else
					p_sb.append('<');
				p_sb.append(level.getThreshold());
			}
		}
		

		return p_sb;
	}
	
	public void appendShortForm(StringBuilder p_sb)
	{
		// Sorts a copy, so levels keeps its order; an empty list throws at get(0).
		List<Threshold> toOutput = new ArrayList<Threshold>(levels);
		
		Collections.sort(toOutput);
		
		Threshold first = toOutput.get(0);
		
		// Start 0 with bounds 0.35, 0.65 and 1 gives '0.0 - 0.35 - 0.65 - 1.0'.
		if (start != 0 || first.getThreshold() != 0)
		{
			p_sb.append(start);
			p_sb.append(" - ");
		}
		
		p_sb.append(first.getThreshold());
		
		for (int i = 1; i < toOutput.size(); ++ i)
		{
			p_sb.append(" - ");
			p_sb.append(toOutput.get(i).getThreshold());
		}
		
		return;
	}
	
	public void appendDisplay(StringBuilder p_sb)
	{
		if (levels != null)
		{
			// Scores are compared exactly, in bound order, so only a scale scoring 0, 0.2, 0.5 and
			// 0.8 from lowest to highest bound gets the short form; a null list appends nothing.
			if (levels.size() == 4 && 
				levels.get(0).getScore() == 0 && 
				levels.get(1).getScore() == .2 && 
				levels.get(2).getScore() == .5 &&
				levels.get(3).getScore() ==.8)
			{
				appendShortForm(p_sb);
			}
			else
			{
				appendLevels(p_sb);
			}
		}
	}
		
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		appendDisplay(sb);
		return sb.toString();
	}

}
