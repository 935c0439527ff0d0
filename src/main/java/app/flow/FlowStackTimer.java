package app.flow;

import app.format.NumberFormats;

/**
 * Tracks the flow run times and making log of the active block. Responsible 
 * for logging the call stack.
 */
public class FlowStackTimer
{
	/**
	 * Measures run time in nanoseconds and keeps a bounded stack of command entries, each timed in
	 * milliseconds.
	 */
	private long     startNanos, endNanos;
	
	// Let's make it big, so that we don't have to worry
	// about the stack size during evaluation
	private int[][]  stackEntries = new int[256][2];
	private long[]   startMillis = new long[256];
	private StringBuffer log;
	private int      depth;
	
	public FlowStackTimer()
	{
		log = new StringBuffer();
		this.depth = 0;
	}
	
	private void appendEntry(int[] nums, StringBuffer sb)
	{
		// First, add flow command
		sb.append((nums[0] > 15)?NumberFormats.HEX_DIGITS[(nums[0] >> 4) & 0x0F]:'0');
		sb.append(NumberFormats.HEX_DIGITS[nums[0] & 0x0F]);
		// Add node child ID
		if (nums[1] > 0)
		{
			sb.append("+");
			// Only the low hex digit of the child ID is shown, so IDs 1 and 17 look the same.
			sb.append(NumberFormats.HEX_DIGITS[nums[1] & 0x0F]);
		}
	}
	
	public String getLog()
	{
		return log.toString();
	}
	
    public long elapsedNanos()
    {
        return (endNanos-startNanos);
    }
	
	public synchronized void markEnd()
	{
		endNanos = System.nanoTime();
	}
	
	public synchronized void markStart()
	{
		startNanos = System.nanoTime();
	}
	
	public synchronized void pop()
	{
		long lnow;
		
		// Calls must be paired with push; an extra pop drives depth negative and fails on the
		// array index.
		depth--;
		lnow = System.currentTimeMillis();
		appendEntry(stackEntries[depth], log);
		log.append(":").append(lnow - startMillis[depth]).append(" ");
		// The command slot is left as is, because the next push overwrites both slots.
		stackEntries[depth][1] = 0;
	}
	
	public void push(int command)
	{
		pushEntry(command, 0);
	}
	
	public synchronized void pushEntry(int command, int subId)
	{
		// The cap is 256 nested entries; beyond that push throws instead of growing the arrays.
		if (depth >= stackEntries.length)
			throw new IllegalStateException("Flow stack is full");
		stackEntries[depth][0] = command;
		stackEntries[depth][1] = subId;
		startMillis[depth] = System.currentTimeMillis();
		depth++;
	}
	
	@Override
	public String toString()
	{
		StringBuffer sb; 
		int           cnt;
		
		sb = new StringBuffer();
		sb.append("[");
		synchronized (this)
		{
			for (cnt = 0; cnt < depth; cnt++)
			{
				appendEntry(stackEntries[cnt], sb);
				sb.append('>');
			}
			// Drop the trailing separator
			if (depth > 0)
				sb.deleteCharAt(sb.length() - 1);
		}
		sb.append("]");
		
		return sb.toString();
	}
}
