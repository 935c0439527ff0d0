package app.flow;

import app.convert.Attribute;
import app.convert.Element;
import app.convert.ElementRegistry;
import app.format.Logger;
import app.format.StringUtils;
import app.host.SyncSession;
import app.messages.DataElement;
import app.messages.StoreElement;

/**
	Undo history of records bound to screens. Entries that are not from the
	current day are pruned.
*/
public abstract class BaseHistoryStore implements ScreenController
{
	///////////////////////////////////////////////////////////////////////////
	// Protected instance fields
	///////////////////////////////////////////////////////////////////////////

	/** Session that owns this controller. */
	protected SyncSession host;

	/** History entries. */
	protected StoreElement historyStore;

	/** Current record being tracked. */
	protected DataElement currentRecord;


	///////////////////////////////////////////////////////////////////////////
	// Public instance methods
	///////////////////////////////////////////////////////////////////////////

	/**
		Associate this controller with its owning session.

		@param	owner	Owning session.
	*/
	@Override
	public synchronized void setOwner(SyncSession owner)
	{
		this.host = owner;
		// Entries are loaded before pruning, so entries persisted on an earlier day are dropped as
		// soon as an owner is set.
		this.loadEntries();
		pruneStaleEntries();

		// Reset the current record.
		//
		this.currentRecord = null;
	}

	/**
		Called when the screen has updated. If a record is being tracked, the
		history is pruned and the record is released.

		@param	trace		Flag and timing for operation trace.
	*/
	@Override
	public synchronized void setScreen(
		FlowStackTimer trace)
	{
		// Pruning only happens once a record has been bound since the last screen update, so
		// screens with no bound record skip the scan.
		if (this.currentRecord != null)
		{
			trace.push(113);

			pruneStaleEntries();
			this.currentRecord = null;

			trace.pop();
		}
	}

	/**
		Add the given record to the history and track it as current.

		@param	control		Record to add.
		@param	trace		Flag and timing for operation trace.
	*/
	@Override
	public synchronized void bindControl(
		DataElement control,
		FlowStackTimer trace)
	{
		trace.push(112);

		this.historyStore.addRecord(control);
		this.currentRecord = control;

		trace.pop();
	}

	///////////////////////////////////////////////////////////////////////////
	// Protected instance methods
	///////////////////////////////////////////////////////////////////////////

	/**
		Construct a data element structure to hold the history.
	*/
	protected void initHistory()
	{
		ElementRegistry registry = new ElementRegistry();

		this.historyStore = new StoreElement();
		this.historyStore.setRefName("dHist");
		registry.attachRoot(this.historyStore, true);
		this.historyStore.createIndex("plot", "pest");
	}

	/**
		Get the history data element.

		@return	Internal data store holding undo history.
	*/
	@Override
	public StoreElement getModel()
	{
		return this.historyStore;
	}

	/**
		Load the stored history entries.
	*/
	protected abstract void loadEntries();

	/**
		Remove every entry whose timestamp is not from the current day.

		@return	Number of records pruned.
	*/
	protected int pruneStaleEntries()
	{
		int totalPruned = 0;
		Element store = this.historyStore;

		if (store != null && store.getChildCount() > 0)
		{
			String timestamp = StringUtils.formatTimestamp(
				System.currentTimeMillis(), false);
			// The first 10 characters of the formatted timestamp are taken as the date, so entry
			// timestamps must use the same layout for the comparison to work.
			String currentDate = timestamp.substring(0, 10);

			// Walking from the last child to the first keeps the lower indexes valid while
			// children are removed.
			for (int i = this.historyStore.getChildCount() - 1; i >= 0; --i)
			{
				DataElement e = (DataElement)this.historyStore.getChildAtIndex(i);
				Attribute at = e.getAttributeByName("timestamp");
				String entryDate = (at != null) ?
					at.getValue().substring(0, 10) : null;

				// Entries with no timestamp attribute are also removed.
				if (entryDate == null || !entryDate.equals(currentDate))
				{
					// The entry isn't from the current day, so remove it.
					//
					try
					{
						this.historyStore.removeRecordAt(i, true);
						totalPruned++;
					}
					catch (Exception e2)
					{
						// A failure is logged and the loop goes on, so one bad entry does not stop
						// the rest from being pruned, and it is not counted.
						Logger.error(FlowMessageCodes.logRemoveOldRecords, e2);
					}
				}
			}
		}

		return totalPruned;
	}

}
