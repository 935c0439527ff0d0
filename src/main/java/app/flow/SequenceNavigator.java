package app.flow;

import app.convert.ExpressionContext;
import app.convert.TextParseException;
import app.host.SyncException;
import app.messages.DataElement;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
	Manage the screen navigation state. This class tracks the current step,
	the known sequences and screens, and the history of all steps visited.
*/
public abstract class SequenceNavigator implements ScreenFactory
{
	///////////////////////////////////////////////////////////////////////////
	// Protected instance fields
	///////////////////////////////////////////////////////////////////////////

	/** The main screen sequence. */
	protected ScreenSequenceBuilder defaultSequence;

	/** The current screen. */
	protected Screen currentStep;

	/** The active sequence. */
	protected String activeSequenceName;

	/** The sequences indexed by '.'-prefixed name. */
	protected Hashtable sequencesByName;

	/** The screens indexed by qualified name. */
	protected Hashtable screensByName;

	/** A list of all the steps visited so far. */
	protected Vector stepHistory;


	///////////////////////////////////////////////////////////////////////////
	// Constructors
	///////////////////////////////////////////////////////////////////////////

	/**
		Create a new screen navigator.

		@param	context	Screen context (not used).
	*/
	public SequenceNavigator(ScreenContext context)
	{
		this.sequencesByName = new Hashtable();
		this.screensByName = new Hashtable();
		this.stepHistory = new Vector();
	}


	///////////////////////////////////////////////////////////////////////////
	// Private instance methods
	///////////////////////////////////////////////////////////////////////////

	private void removeScreensOf(
		String sequenceName)
	{
		Enumeration keys = this.screensByName.keys();

		while (keys.hasMoreElements())
		{
			String key = (String)keys.nextElement();
			// Keys are expected to be the sequence name with one leading character and a trailing
			// '.', e.g. ".route.stop1" for sequence "route"; a match anywhere else is ignored.
			int delimiterAt = key.indexOf(sequenceName);

			if (delimiterAt == 1)
			{
				if (key.charAt(delimiterAt + sequenceName.length()) == '.')
				{
					// This removes from the table while its keys enumeration is still open;
					// Hashtable enumerations do not throw on this, but a key may be missed or
					// repeated.
					this.screensByName.remove(key);
				}
			}
		}
	}

	private void applyActiveSequence(
		Screen screen)
	{
		if (this.activeSequenceName != null)
		{
			boolean result = screen.getScreen().getContainer().getScreenName().equals(
				this.activeSequenceName);

			// A screen becomes cacheable only when it belongs to the active sequence; with no
			// active sequence its flag is left as it is.
			screen.setCacheable(result);
		}
	}

	private void moveTo(
		Screen screen,
		boolean preserveEntry)
	{
		if (!preserveEntry)
		{
			// Unless the entry is preserved, the target step takes over the controls of the
			// current step before becoming current.
			screen.setControls(this.currentStep.getControls());
		}

		this.currentStep = screen;
	}

	private void discardAfter(
		int historyIndex)
	{
		// Later steps are only marked finished and stay in the history vector, so positions and
		// screen ids remain stable.
		for (int i = this.stepHistory.size() - 1; i > historyIndex; --i)
		{
			Screen nextStep = (Screen)this.stepHistory.elementAt(i);

			// Finish every step after the given index.
			//
			nextStep.finish();
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// Protected instance methods
	///////////////////////////////////////////////////////////////////////////

	/**
		Append a step to the history.

		@param nextStep  - step to append
	*/
	protected void pushStep(
		Screen nextStep)
	{
		try
		{
			// The id is the position of the step in the history.
			//
			nextStep.setScreenId(this.stepHistory.size());
			this.stepHistory.addElement(nextStep);
		}
		catch (Exception e)
		{
			throw new IllegalStateException("Failed to save step: " + e.getMessage());
		}
	}

	protected abstract void writeEntries() throws IOException;

	protected abstract void writeState() throws IOException;

	@Override
	public Screen createScreen(boolean preselectLast,
		boolean resetSequence, FlowStackTimer trace)
	{
		trace.push(102);

		Screen rtn = null;
		int historyIndex = this.stepHistory.size() - 1;

		try
		{
			// The search goes from the newest step back to the oldest; if no step qualifies, null
			// is returned and the current step is left unchanged.
			while (historyIndex > -1)
			{
				Screen nextStep = (Screen)this.stepHistory.elementAt(historyIndex);

				// Return to the latest modal step, skipping cacheable ones when
				// the sequence is being reset.
				//
				if (nextStep.isModal() && !(resetSequence && nextStep.isCacheable()))
				{
					rtn = (Screen)this.stepHistory.elementAt(historyIndex);
					discardAfter(historyIndex);
					moveTo(rtn, preselectLast);
					break;
				}

				historyIndex--;
			}

			// The reset runs even when no modal step was found; with no active sequence (a screen
			// set's screen) there is no sequence to forget.
			if (resetSequence && this.activeSequenceName != null)
			{
				// Forget the active sequence and its screens.
				//
				removeScreensOf(this.activeSequenceName);
				this.sequencesByName.remove("." + this.activeSequenceName);
				this.activeSequenceName = null;
			}
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("Failed to update history: " + e.getMessage());
		}

		trace.pop();

		return rtn;
	}


	@Override
	public Screen createScreenWithoutArgs(boolean updateCurrent, FlowStackTimer trace)
	{
		trace.push(98);

		// The flag is only ever set to true here, never cleared.
		if (updateCurrent) this.currentStep.setEnabled(updateCurrent);
		ScreenNode curNode = this.currentStep.getScreen();
		Screen nextStep;

		if (curNode.getContainer() instanceof ScreenSequenceBuilder)
		{
			ScreenSequenceBuilder seq = (ScreenSequenceBuilder)curNode.getContainer();
			ScreenNode nextNode = seq.getNextScreen(curNode.getIndex());

			// The next step keeps the controls of the current step.
			//
			nextStep = new Screen(nextNode, this.currentStep.getControls());
		}
		else
		{
			throw new IllegalStateException("Current screen is not part of a sequence.");
		}

		applyActiveSequence(nextStep);
		pushStep(nextStep);
		this.currentStep = nextStep;

		trace.pop();

		return this.currentStep;
	}

	@Override
	public ScreenNode findScreen(String id)
	{
		return (ScreenNode)this.screensByName.get(id);
	}


	@Override
	public Screen createControlScreen(
		String seqName,
		boolean replaceSequence,
		DataElement[] controls,
		boolean updateCurrent,
		FlowStackTimer trace)
	{
		trace.push(97);

		ScreenSequenceBuilder seq = null;

		// The default sequence is matched with or without the '.' prefix, while other names must
		// already carry the prefix used as the table key.
		if (seqName.equals("def") ||
			seqName.equals(".def"))
		{
			seq = this.defaultSequence;
		}
		else
		{
			seq = (ScreenSequenceBuilder)this.sequencesByName.get(seqName);
		}

		if (seq != null)
		{
			if (replaceSequence)
			{
				this.activeSequenceName = seq.getScreenName();

				// The repeated replaceSequence test is always true at this point; only the null
				// check on the current step matters.
				if (replaceSequence && this.currentStep != null)
				{
					this.currentStep.setModal(true);
				}
			}

			ScreenNode screen = seq.getScreenAt(0);

			if (screen != null)
			{
				if (updateCurrent && this.currentStep != null)
					this.currentStep.setEnabled(updateCurrent);

				if (controls == null || controls.length == 0)
				{
					// Re-use controls from last screen if none specified.
					//
					controls = (this.currentStep != null) ?
						this.currentStep.getControls() :
						new DataElement[0];
				}

				Screen nextStep = new Screen(screen, controls);
				// Steps opened as a replacement sequence are marked cacheable, so a later reset
				// can skip them when looking for a modal step.
				nextStep.setCacheable(replaceSequence);

				pushStep(nextStep);
				this.currentStep = nextStep;
			}
			else
			{
				throw new IllegalStateException("Sequence '" + seqName + "' must have at least one screen.");
			}
		}
		else
		{
			throw new IllegalStateException("Sequence '" + seqName + "' is not defined.");
		}

		trace.pop();

		return this.currentStep;
	}

	@Override
	public boolean hasScreen(
		String name)
	{
		boolean rtn = false;

		if (this.stepHistory != null && this.stepHistory.size() > 0)
		{
			for (int i = 0; i < this.stepHistory.size(); ++i)
			{
				Screen hist = (Screen)this.stepHistory.elementAt(i);

				// Finished steps stay in the history, so they are skipped so that only live
				// screens count.
				if (!hist.isFinished())
				{
					if (hist.getScreen().getQualifiedName().equals(name))
					{
						rtn = true;
						break;
					}
				}
			}
		}
		return rtn;
	}

	@Override
	public void clearScreens()
	{
		clearEntries();
		clearState();
	}

	@Override
	public Screen createScreenFlagged(
		String mainScreenId,
		boolean restartTransition,
		boolean hasMoreSequence,
		FlowStackTimer trace)
	{
		return createScreenWithControls(mainScreenId, this.currentStep.getControls(),
			restartTransition, hasMoreSequence, trace);
	}

	@Override
	public void addScreen(
		ScreenNode screen)
	{
		this.screensByName.put(screen.getQualifiedName(), screen);
	}

	@Override
	public Screen createScreenOptional(
		boolean keepExisting,
		FlowStackTimer trace)
	{
		trace.push(99);

		DataElement[] controlList = (keepExisting) ?
			null : this.currentStep.getControls();

		// When existing controls are kept, null is passed so the previous step keeps its own
		// controls. With an empty history the current step becomes null.
		this.currentStep = popToPrevious(controlList);
		trace.pop();

		return this.currentStep;
	}

	@Override
	public Screen createScreenWithControls(
		String mainScreenId,
		DataElement[] controls,
		boolean restartTransition,
		boolean hasMoreSequence,
		FlowStackTimer trace)
	{
		trace.push(100);

		ScreenNode screen = (ScreenNode)this.screensByName.get(mainScreenId);

		if (screen != null)
		{
			Screen nextStep = new Screen(screen, controls);
			applyActiveSequence(nextStep);
			// The new step is appended before the step being left is flagged, but the flags always
			// apply to the old current step.
			pushStep(nextStep);

			if (this.currentStep != null)
			{
				// Flag the step that is being left.
				//
				if (restartTransition) this.currentStep.setModal(restartTransition);

				if (hasMoreSequence) this.currentStep.setEnabled(hasMoreSequence);
			}

			this.currentStep = nextStep;

			trace.pop();
			return this.currentStep;
		}
		else
		{
			trace.pop();
			return null;
		}
	}

	@Override
	public void registerSequence(
		ScreenSequenceBuilder seq)
	{
		String key = "." + seq.getScreenName();

		// The '.'-prefixed key is the one createControlScreen looks up and a reset removes.
		this.sequencesByName.put(key, seq);
	}

	@Override
	public Screen createScreenForControls(
		DataElement[] controlList,
		FlowStackTimer trace)
	{
		trace.push(96);

		ScreenNode screen = this.defaultSequence.getScreenAt(0);

		if (screen != null)
		{
			Screen nextStep = new Screen(screen, controlList);
			pushStep(nextStep);
			this.currentStep = nextStep;
		}
		else
		{
			throw new IllegalStateException("Default sequence must have at least one screen.");
		}

		trace.pop();
		return this.currentStep;
	}

	@Override
	public DataElement[] getControlList()
	{
		return this.currentStep.getControls();
	}

	@Override
	public Screen createDefaultScreen()
	{
		if (this.currentStep == null)
		{
			if (this.stepHistory.size() > 0)
			{
				// Use the last step in the history when there is no current one.
				//
				this.currentStep = (Screen)this.stepHistory.elementAt(this.stepHistory.size() - 1);
			}
		}
		return this.currentStep;
	}

	@Override
	public Screen createScreenNamed(
		String name,
		boolean preselectLast,
		FlowStackTimer trace)
	{
		trace.push(101);
		Screen rtn = null;

		try
		{
			int j = this.stepHistory.size() - 1;

			while (j >= 0)
			{
				Screen hist = (Screen)this.stepHistory.elementAt(j);

				if (hist.getScreen().getQualifiedName().equals(name))
				{
					rtn = (Screen)this.stepHistory.elementAt(j);
					discardAfter(j);
					moveTo(rtn, preselectLast);
					break;
				}

				j--;
			}
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("Failed to update history: " + e.getMessage());
		}

		trace.pop();
		return rtn;
	}

	@Override
	public void setDefaultSequence(
		ScreenSequenceBuilder seq)
	{
		this.defaultSequence = seq;
	}

	@Override
	public Screen createScreenQuiet(
		boolean preselectLast,
		FlowStackTimer trace)
	{
		trace.push(106);
		Screen rtn = null;

		try
		{
			if (this.stepHistory.size() > 0)
			{
				rtn = (Screen)this.stepHistory.elementAt(0);

				// Returning to the first step is a no-op when it is already current.
				if (rtn != this.currentStep)
				{
					discardAfter(0);
					moveTo(rtn, preselectLast);
				}
			}
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("Failed to update history: " + e.getMessage());
		}

		trace.pop();
		return rtn;
	}

	@Override
	public boolean isLoaded()
	{
		// The history counts as loaded only once it holds more than the initial step.
		return (this.stepHistory.size() > 1);
	}

	@Override
	public void setCallback(
		FlowStackTimer trace)
	{
		trace.push(104);

		try
		{
			writeEntries();
			writeState();
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("Failed to save history: " + e.getMessage());
		}

		trace.pop();
	}

	@Override
	public void execute(
		ExpressionContext ctx,
		boolean safePluginInvoke,
		FlowStackTimer trace)
		throws SyncException
	{
		trace.push(105);

		try
		{
			readEntries();
			readState();
		}
		catch (Exception e)
		{
			// Read failures are ignored unless safePluginInvoke is set, so a bad stored history
			// otherwise leaves whatever state was partly read.
			if (safePluginInvoke)
				throw new SyncException(e.getMessage());
		}

		trace.pop();
	}


	/**
		Clear all stored history entries.
	*/
	protected abstract void clearEntries();

	/**
		Clear the stored navigation state.
	*/
	protected abstract void clearState();

	/**
		Load the history entries from the persistent store.

		@throws	TextParseException		Stored data could not be parsed.
		@throws	IOException			I/O error occurred.
	*/
	protected abstract void readEntries() throws TextParseException, IOException;

	/**
		Load the navigation state from the persistent store.

		@throws	IOException	I/O error occurred.
	*/
	protected abstract void readState() throws IOException;

	protected Screen popToPrevious(DataElement[] controls)
	{
		if (this.stepHistory.size() == 0)
		{
			return null;
		}

		try
		{
			Screen current = (Screen)this.stepHistory.elementAt(this.stepHistory.size() - 1);

			// Finish and remove the last step.
			//
			current.finish();
			this.stepHistory.removeElementAt(this.stepHistory.size() - 1);
			current = null;

			// With a single step, that step is finished and null is returned.
			if (this.stepHistory.size() > 0)
			{
				current = (Screen)this.stepHistory.elementAt(this.stepHistory.size() - 1);

				// Hand the given controls to the step before it.
				//
				if (controls != null) current.setControls(controls);
			}

			return current;
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("Failed to update history: " + e.getMessage());
		}
	}


}
