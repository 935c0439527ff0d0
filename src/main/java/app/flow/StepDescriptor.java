/*
 * Mutable description of a step that pairs a source and a target screen element with a command,
 * naming fields, a trigger string, an option list and a condition entry. Each field is read and
 * written through plain accessors, and the copy constructor carries one descriptor's settings into
 * a new one.
 */
package app.flow;

import app.action.Command;
import app.flow2.ChoiceEntry;
import app.messages.DataElement;
import app.messages.ParamList;

/**
	Describes a step: its screens, session, names, trigger, options and
	condition.
*/
public class StepDescriptor
{
	///////////////////////////////////////////////////////////////////////////
	// Protected instance fields
	///////////////////////////////////////////////////////////////////////////

	protected DataElement fromScreen;
	protected DataElement toScreen;
	/**
	 * Starts true, so only the two-argument constructor, the copy constructor or setEnabled can
	 * produce a disabled step.
	 */
	protected boolean enabled = true;
	protected Command session;
	protected String sequenceName;
	protected String label;
	protected String transitionName;
	protected String trigger;
	protected ParamList options;
	protected ChoiceEntry condition;

	///////////////////////////////////////////////////////////////////////////
	// Constructors
	///////////////////////////////////////////////////////////////////////////

	public StepDescriptor()
	{
		// no-op
	}


	public StepDescriptor(
		Command session)
	{
		this.session = session;
	}


	/**
	 * Copies every field except fromScreen and toScreen, which stay null; the command, option list
	 * and condition are shared by reference, so changes to those objects show in both descriptors.
	 */
	public StepDescriptor(
		StepDescriptor srcSeg)
	{
		this.sequenceName = srcSeg.sequenceName;
		this.label = srcSeg.label;
		this.transitionName = srcSeg.transitionName;
		this.session = srcSeg.session;
		this.trigger = srcSeg.trigger;
		this.options = srcSeg.options;
		this.enabled = srcSeg.enabled;
		this.condition = srcSeg.condition;
	}


	public StepDescriptor(
		String trigger)
	{
		this.trigger = trigger;
	}


	/**
	 * The verb becomes the trigger, the same field the one-string constructor sets.
	 */
	public StepDescriptor(
		String verb,
		boolean enabled)
	{
		this.trigger = verb;
		this.enabled = enabled;
	}

	///////////////////////////////////////////////////////////////////////////
	// Public instance methods
	///////////////////////////////////////////////////////////////////////////

	public ParamList getOptions()
	{
		return this.options;
	}

	public DataElement getFromScreen()
	{
		return this.fromScreen;
	}

	public DataElement getToScreen()
	{
		return this.toScreen;
	}

	public String getLabel()
	{
		return this.label;
	}

	public String getSequenceName()
	{
		return this.sequenceName;
	}

	public ChoiceEntry getCondition()
	{
		return this.condition;
	}

	public Command getSession()
	{
		return this.session;
	}

	public String getTrigger()
	{
		return this.trigger;
	}

	/**
	 * Tests only for null, so an empty option list still counts as having options.
	 */
	public boolean hasOptions()
	{
		return (this.options != null);
	}

	public boolean isEnabled()
	{
		return this.enabled;
	}

	/**
	 * Passing null makes hasOptions return false.
	 */
	public void setOptions(
		ParamList options)
	{
		this.options = options;
	}

	/**
	 * Ignores the given code; a subclass can override this to act on it.
	 */
	public void onSelect(
		String code)
	{
		// Does nothing by default.
	}

	public void setTransitionName(
		String transitionName)
	{
		this.transitionName = transitionName;
	}

	public void setFromScreen(DataElement fromScreen)
	{
		this.fromScreen = fromScreen;
	}

	public void setToScreen(DataElement toScreen)
	{
		this.toScreen = toScreen;
	}

	/**
	 * Sets both screens in one call, the same as calling setFromScreen and then setToScreen.
	 */
	public void setScreens(DataElement fromScreen, DataElement toScreen)
	{
		this.fromScreen = fromScreen;
		this.toScreen = toScreen;
	}

	public void setLabel(
		String label)
	{
		this.label = label;
	}

	public void setSequenceName(
		String sequenceName)
	{
		this.sequenceName = sequenceName;
	}

	public void setCondition(
		ChoiceEntry condition)
	{
		this.condition = condition;
	}

	public void setEnabled(
		boolean enabled)
	{
		this.enabled = enabled;
	}

	public void setSession(
		Command session)
	{
		this.session = session;
	}

	public void setTrigger(
		String trigger)
	{
		this.trigger = trigger;
	}

}
