/*
 * Shows message-store alerts in a RecyclerView and lets the user pin, expand, delete with undo,
 * filter, sort and act on them. The adapter keeps the item lists and a single expanded row index.
 * Each holder binds one row: its age text, title, priority colour, pin icon, body when expanded,
 * and up to two JSON actions. The adapter wires the delete, swipe and arrow listeners around that
 * binding. New or replaced alerts wait in a pending queue and are put at the top only while no row
 * is expanded. Every insert, removal and move adjusts expandedPosition, so the open row stays the
 * same item.
 */
package com.welretix.tms.droid.tasker.alerts;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.host.MessageItem;
import app.host.MessageStore;
import app.flow.StepDescriptor;
import app.tags.TagLibrary;
import app.action.GotoAction;
import app.selection.contract.SelectionSink;
import app.camera.capture.ThemeUtils;
import app.format.Logger;
import app.convert.ElementParser;
import app.convert.ElementRegistry;
import app.convert.TextParseException;
import app.messages.DataElement;

import com.google.android.material.snackbar.Snackbar;
import com.welretix.droid.views.DeleteSwipeView;
import com.welretix.droid.views.SwipeLayout;
import com.welretix.droid.views.callback.StatusCallbacks;
import com.welretix.tms.droid.tasker.AttrResourceIds;
import com.welretix.tms.droid.tasker.ColorRes;
import com.welretix.tms.droid.tasker.DrawerBaseActivity;
import com.welretix.tms.droid.tasker.FontResources;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.PluralResources;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.TaskerFlowCodes;
import com.welretix.tms.droid.tasker.dialog.ConfirmDialog;
import com.welretix.tms.droid.tasker.plnex.PlnexActivity;
import com.welretix.tms.droid.tasker.plnex.scouting.PlannedActivity;
import com.welretix.tms.droid.tasker.plnex.store.PlanActivityRepository;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds two lists. allAlerts is everything loaded, and visibleAlerts is what is shown. With no
 * query they are the same list object, so edits to one show in the other, until a flush with a
 * limit copies the capped visibleAlerts. expandedPosition is -1 when no row is expanded.
 */
public class AlertsAdapter extends RecyclerView.Adapter<AlertsAdapter.AlertViewHolder> implements SelectionSink {

	/**
	 * Each holder keeps the row it inflated. Recycling is off and getItemViewType returns the
	 * position, so every position gets a holder of its own.
	 */
	public class AlertViewHolder extends RecyclerView.ViewHolder {
		private View rowView;
		
		public AlertViewHolder(View itemView) {
			super(itemView);
			rowView = itemView;
			//turn off recycling for this holder
			setIsRecyclable(false);
		}

		/**
		 * Dispatches on parameters.type. "screen" parses the dTemp and dDone strings into elements
		 * and tags the done element with the alert id. It then passes a goto step for the named
		 * screen to app.applyPlotData with locCode. "tasks" opens the task list, "task" opens a
		 * stored plan, and any other type does nothing. A missing key makes getString throw
		 * JSONException, which reaches bindAction's click handler.
		 */
		private void runActions(JSONObject alertData) throws TextParseException, IOException, JSONException {
			DrawerBaseActivity activity = (DrawerBaseActivity) app.getCurrentActivity();
			JSONObject parameters = alertData.getJSONObject("parameters");
			String type = parameters.getString("type");
			if (type.equals("screen")) {
				String dTemp = parameters.getString("dTemp");
				String dDone = parameters.getString("dDone");
				String screenName = parameters.getString("screenName");
				String locCode = parameters.getString("locCode");
				ElementParser elementParser = new ElementParser(new TagLibrary(new ElementRegistry()));
				DataElement toScreen = (DataElement) elementParser.parseString(dTemp);
				DataElement fromScreen = (DataElement) elementParser.parseString(dDone);
				fromScreen.addAttribute("alert_id", alertData.getString("id"));
				// For example, screenName "orders" gives the target ".def.orders".
				String targetScreen = ".def." + screenName;
				GotoAction gotoAction = new GotoAction(targetScreen);
				StepDescriptor descriptor = new StepDescriptor(gotoAction);
				descriptor.setScreens(fromScreen, toScreen);
				app.applyPlotData(locCode, activity, descriptor);
			} else if (type.equals("tasks")) {
				activity.openTasks();
			}
			else if (type.equals("task")) {
				// The id arrives as a string; a non-numeric value throws NumberFormatException,
				// which the click handler catches and logs.
				long id = Long.parseLong(parameters.getString("id"));
				PlanActivityRepository repo = (PlanActivityRepository) app.getRequestListener();
				PlannedActivity activityPlan;
				try {
					activityPlan = repo.loadEntry(id, false);
				} catch (CursorIndexOutOfBoundsException e) {
					// loadEntry throws for a task that is not stored
					activityPlan = null;
				}
				// The map opens only for a stored plan that has stops; a missing plan and a plan
				// without stops both go to the dialog.
				if (activityPlan != null && activityPlan.hasStops()) {
					PlnexActivity.openMapActivity(app.getCurrentActivity(), activityPlan);
				}
				else{
					// Confirming calls app.reset, and cancelling opens the task list instead.
					ConfirmDialog.showFull(activity, StringIds.No_task_warning_title, StringIds.No_task_warning_text,
							StringIds.No_task_resync_action,
							StringIds.No_task_cancel_action,
							new ConfirmDialog.Listener() {
						@Override
						public void onConfirmed() {
							app.reset();
						}

						@Override
						public void onCanceled() {
							activity.openTasks();
						}
					});
				}
			}
		}

		/**
		 * Keeps expandedPosition on the same item across a move. Moving 5 to 2 shifts rows 2..4
		 * down, so an open row at 3 becomes 4; moving 2 to 5 shifts rows 3..5 up, so 4 becomes 3.
		 * When open is true, the list scrolls to the new position.
		 */
		private void moveItem(int fromPosition, int toPosition, boolean open) {
			if (toPosition==fromPosition)
				return;

			if (expandedPosition>=0) {
				if (expandedPosition == fromPosition)
					expandedPosition = toPosition;
				else if (fromPosition > toPosition) {
					if (expandedPosition < fromPosition && expandedPosition >= toPosition)
						expandedPosition++;
				} else {
					if (expandedPosition > fromPosition && expandedPosition <= toPosition)
						expandedPosition--;
				}
			}
			notifyItemMoved(fromPosition, toPosition);
			// Every row in the moved range is rebound, because the listeners and the top divider
			// depend on the position captured at bind time.
			for (int pos = Math.min(fromPosition, toPosition); pos <= Math.max(fromPosition, toPosition); pos++)
				notifyItemChanged(pos);
			if (open)
				layoutManager.scrollToPosition(toPosition);
		}

		/**
		 * The title goes into the theme's alertActionHtml string and is shown as HTML. A click
		 * runs the action, and any exception is only logged, so the user sees nothing.
		 */
		private void bindAction(TextView view, JSONObject actionObj) throws JSONException {
			String label = actionObj.getString("title");
			int resId = ThemeUtils.resolveResId(AttrResourceIds.alertActionHtml, context.getTheme());
			view.setText(Html.fromHtml(String.format(context.getResources().getString(resId, label))));
			view.setVisibility(View.VISIBLE);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						runActions(actionObj);
					} catch (Exception e) {
						Logger.debugImmediate(
								TaskerFlowCodes.executeActionsFlow, "Exception when trying to execute actions: " + e.getMessage(), e);
					}
				}
			});
		}

		/**
		 * true gives the light gray background, false gives white.
		 */
		private void highlight(boolean highlight) {
		    rowView.findViewById(ResourceIds.alertRightContainer).setBackgroundColor(
		            context.getResources().getColor(highlight ? ColorRes.alert_light_gray : ColorRes.white));
        }

		/**
		 * Records the view in views by position, then fills the row. The pin listener flips the
		 * stored flag and, under a pin-aware order, re-sorts and moves the row.
		 */
		public void bind(final MessageItem item, final int position) {
			views.put(new Integer(position), itemView);
			TextView alertItemInterval = (TextView) rowView.findViewById(ResourceIds.alertItemInterval);
			TextView alertItemTitle = (TextView) rowView.findViewById(ResourceIds.alertItemTitle);
			TextView decorationText = (TextView) rowView.findViewById(ResourceIds.alertHeaderDecoration);

			final ImageView pin = (ImageView) rowView.findViewById(ResourceIds.alertPin);
			// Only the first row shows the top divider.
			rowView.findViewById(ResourceIds.alertDividerTop).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
			updatePinIcon(context, pin, item);
            pin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MessageStore store = app.getMessageStore();
                    store.setFlag(item, !item.isFlagged());
                    updatePinIcon(context, pin, item);
                    // LATEST_FIRST ignores pins, so the order cannot change. Other orders put
                    // pinned items first. The open row is collapsed before sorting because
                    // collapseExpanded looks up its view by the old position.
                    if (sortOrder != SortOrder.LATEST_FIRST) {
						collapseExpanded();
                    	// position is the one captured when this row was last bound; moveItem
                    	// rebinds the shifted range so later clicks see fresh positions.
                    	int newPosition = sortAndFindPosition(sortOrder, position);
						moveItem(position, newPosition, item.isFlagged());
                    }
                }
            });

			alertItemInterval.setText(formatInterval(app, item.getDate()));

			alertItemTitle.setText(item.getTitle());

			applyDecoration(decorationText, item.getPriority(), context);

			// State READ or later picks the light font and, unless the row is expanded, the gray
			// background; earlier states use the medium font on white.
			boolean isRead = item.getState().isReadOrLater();
			Typeface typeface = androidx.core.content.res.ResourcesCompat.getFont(context,
                    isRead
						? FontResources.roboto_light
						: FontResources.roboto_medium);
			alertItemInterval.setTypeface(typeface);
			alertItemTitle.setTypeface(typeface);
			highlight(isRead && expandedPosition != position);
			// The row shows as the adapter holds it (a new view after the list's adapter came back): unfolded at
			// expandedPosition, folded elsewhere, as the arrow's click leaves it.
			boolean expanded = expandedPosition == position;
			rowView.findViewById(ResourceIds.alertExpanded).setVisibility(expanded ? View.VISIBLE : View.GONE);
			alertItemTitle.setSingleLine(!expanded);
			alertItemTitle.setEllipsize(expanded ? null : TextUtils.TruncateAt.END);
			rowView.findViewById(ResourceIds.alertGroupIndicator).setRotationX(expanded ? 180 : 0);
			if (expanded)
				((TextView) rowView.findViewById(ResourceIds.alertBody)).setText(Html.fromHtml(item.getBody()));

			// With no actions, the action views are left exactly as inflated.
			if (item.getActions() == null || item.getActions().isEmpty()) return;

			try {
				// The actions are a JSON array. Only the first two are shown, and any parse
				// error is logged and skipped.
				JSONArray alertActions = new JSONArray(item.getActions());
				if (alertActions.length() > 0) {
					bindAction((TextView) rowView.findViewById(ResourceIds.alertAction1),
							   alertActions.getJSONObject(0));

					if (alertActions.length() > 1)
						bindAction((TextView) rowView.findViewById(ResourceIds.alertAction2),
								   alertActions.getJSONObject(1));
				}
			} catch(Exception e) {
				Logger.debugImmediate(
						TaskerFlowCodes.parseActionsFlow, "Exception when trying to parse actions: " + e.getMessage(), e);
			}
		}
	}

	/**
	 * One instance serves as both the snackbar's undo click and its dismiss callback. The store is
	 * changed only on dismissal, and only when undo was not pressed. Pressing the action also
	 * dismisses the snackbar, so undone keeps onDismissed from clearing the alert.
	 */
	class UndoDeleteHandler extends Snackbar.Callback implements View.OnClickListener {

		private MessageItem alert;
		private int position;
		private boolean undone;

		public UndoDeleteHandler(MessageItem alert, int position) {
			this.alert = alert;
			this.position = position;
			this.undone = false;
		}

		@Override
		public void onDismissed(Snackbar snackbar, int event) {
			super.onDismissed(snackbar, event);
			if (!undone)
				app.getMessageStore().updateState(alert, MessageItem.MessageState.CLEARED);
		}

		@Override
		public void onClick(View v) {
			undone = true;
			// Puts the alert back at its old index and shifts the open row down when it was at or
			// after that index, reversing rowRemoved.
			visibleAlerts.add(position, alert);
			if (expandedPosition >= position) expandedPosition++;
			notifyDataSetChanged();
		}
	}

	/**
	 * Arguments are swapped, so the latest date comes first.
	 */
	public static final Comparator latestFirst = new Comparator<MessageItem>() {
		@Override
		public int compare(MessageItem a1, MessageItem a2) {
			return compareTime(a2.getDate(), a1.getDate())
					;
		}
	};

	/**
	 * Pinned items come first. Then items whose state is not yet read come before read ones, and
	 * ties fall back to latest date first.
	 */
	public static final Comparator unreadFirst = new Comparator<MessageItem>() {
		@Override
		public int compare(MessageItem a1, MessageItem a2) {
			int res = comparePinned(a1, a2);
			if (res != 0) return res;

			// These flags are true when the item is read or later. For example, a1 read and a2
			// unread returns 1, so a1 goes after a2.
			boolean unread1 = a1.getState().isReadOrLater();
			boolean unread2 = a2.getState().isReadOrLater();
			if (unread1 == unread2)
				return compareTime(a2.getDate(), a1.getDate())
						;
			else
				return unread1 ? 1 : -1; //sort read items to the back
		}
	};

	/**
	 * Pinned items come first, then higher priority numbers, then latest date.
	 */
	public static final Comparator byPriority = new Comparator<MessageItem>() {
		@Override
		public int compare(MessageItem a1, MessageItem a2) {
			int res = comparePinned(a1, a2);
			if (res != 0) return res;

			// For example, priority 2 against 0 returns -1, so the priority 2 item sorts first.
			int p1 = a1.getPriority(), p2 = a2.getPriority();
			if (p1 == p2)
				return compareTime(a2.getDate(), a1.getDate());
			else
				return p1 > p2 ? -1 : 1;
		}
	};

	/**
	 * Current order, reused by setFilter and by pin clicks to re-sort.
	 */
	private SortOrder sortOrder;
	/**
	 * When true, an added alert is flushed at once and a collapse flushes with a full refresh;
	 * otherwise alerts wait in pending.
	 */
	private final boolean autoRefresh;
	private final Context context;
	RecyclerView.LayoutManager layoutManager;
	final TaskerApp app;
	private List<MessageItem> allAlerts;
	private List<MessageItem> visibleAlerts;
	private String query = "";
	/**
	 * Alerts received but not yet put in the lists; they are flushed to the front.
	 */
	private List<MessageItem> pending = new ArrayList<>();
	/**
	 * Filled by bind with each bound row view, keyed by position.
	 */
	private Map<Integer, View> views = new HashMap<>();
	private int expandedPosition = -1;
	/**
	 * Cap on rows; zero or less means no cap.
	 */
	private int limit = -1;
	/**
	 * Set and cleared only through addItem.
	 */
	private Integer filterId = null;
	/**
	 * Set while attached and used as the snackbar's anchor; null after detach.
	 */
	private RecyclerView recyclerView;

    /**
     * Matches on getId. Removes only the first match and returns
     * whether it was flagged. Returns false when nothing matches.
     */
    private static boolean removeById(Collection<MessageItem> items, long id) {
		Iterator<MessageItem> it = items.iterator();
		while (it.hasNext()) {
			MessageItem item = it.next();
			if (item.getId() == id) {
				it.remove();
				return item.isFlagged();
			}
		}
		return false;
	}

    private static void applyDecoration(View decoration, int priority, Context context) {
		Resources res = context.getResources();
		// 0 is normal and 1 is warn; any other value, negative or above 1, is urgent.
		int colorRes = priority == 0
				? ColorRes.alert_decoration_normal
				: priority == 1
					? ColorRes.alert_decoration_warn
					: ColorRes.alert_decoration_urgent;
		decoration.setBackgroundColor(res.getColor(colorRes))
		;
    }

	private static void updatePinIcon(Context context, ImageView pin, MessageItem item) {
		int resId = ThemeUtils.resolveResId(
				item.isFlagged()
					? AttrResourceIds.alertPinnedIcon
					: AttrResourceIds.alertUnPinnedIcon,
				context.getTheme());
		pin.setImageResource(resId);
	}

	/**
	 * Returns -1, 0 or 1 by comparison, without subtracting, so large timestamps cannot overflow
	 * the result.
	 */
	public static int compareTime(long x, long y) {
		return (x < y) ? -1 : ((x == y) ? 0 : 1);
	}

	/**
	 * A flagged item sorts before an unflagged one; two flagged or two unflagged items tie at 0.
	 */
	public static int comparePinned(MessageItem x, MessageItem y) {
		return x.isFlagged()
				? y.isFlagged() ? 0 : -1
				: y.isFlagged() ? 1 : 0;
	}

	/**
	 * Buckets the age. Under 5 minutes, or any future timestamp, gives "now". Under an hour gives
	 * minutes, so 17 minutes shows 17. Under 24 hours gives hours, at least 1. Under 48 hours
	 * gives "yesterday". Anything older gives whole days, at least 2, so 50 hours shows 2 days.
	 */
	public static String formatInterval(TaskerApp app, long timestamp) {
        long interval = System.currentTimeMillis() - timestamp;
        if (interval < 5 * 60 * 1000)
            return app.getString(StringIds.interval_now);
        else if (interval < 60 * 60 * 1000) {
            // The int cast applies before the division; it cannot overflow here because the
            // interval is under one hour.
            int minutes = (int)interval / (60 * 1000);
            return app.getResources().getQuantityString(
                    TaskerApp.useAlternateWording
							? PluralResources.biobest_interval_minutes_ago
							: PluralResources.interval_minutes_ago,
                    minutes, minutes);
        }
        else if (interval < 24 * 60 * 60 * 1000) {
            int hours = (int)(interval / (60 * 60 * 1000));
            if (hours < 1) hours = 1;
            return app.getResources().getQuantityString(PluralResources.interval_hours_ago, hours, hours);
        }
        else if (interval < 48 * 60 * 60 * 1000  )
            return app.getString(StringIds.interval_yesterday);
        else {
            int days = (int)(interval / (24 * 60 * 60 * 1000));
            if (days < 2) days = 2;
            return app.getResources().getQuantityString(PluralResources.interval_days_ago, days, days);
        }
    }

	/**
	 * Loads every stored message and, with a positive limit, keeps the first limit of them in
	 * store order. For example, limit 5 with 12 alerts keeps 5. sortOrder starts as LATEST_FIRST,
	 * but nothing is sorted until sortBy runs.
	 */
	public AlertsAdapter(Activity activity, RecyclerView.LayoutManager layoutManager, boolean autoRefresh, int limit) {
		this.limit = limit;
		this.autoRefresh = autoRefresh;
		sortOrder = SortOrder.LATEST_FIRST;
		context = activity;
		this.layoutManager = layoutManager;
		app = (TaskerApp) activity.getApplication();
		allAlerts = app.getMessageStore().getAll();
		if (limit > 0)
			allAlerts = allAlerts.subList(0, Math.min(limit, allAlerts.size()));
		visibleAlerts = allAlerts;
	}

	/**
	 * Returns false when the filter is unchanged. Otherwise it matches the text literally and
	 * case-insensitively against title or body, then re-sorts. A null filter throws.
	 */
	public boolean setFilter(String filter) {
		// query starts as "", so an empty filter on a fresh adapter returns false and changes
		// nothing.
		if (filter.equals(query)) return false;

		collapseExpanded();
		query = filter;
		if (query.isEmpty()) visibleAlerts = allAlerts;
		else visibleAlerts = new ArrayList<>();
		if (!query.isEmpty()) {
            // quote makes the text literal, so "a.b" matches only "a.b" and not "axb".
            Pattern pattern = Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE);
            for (MessageItem alert : allAlerts) {
				if (pattern.matcher(alert.getTitle()).find() || pattern.matcher(alert.getBody()).find())
					visibleAlerts.add(alert);
            }
        }
		// With no query this sorts allAlerts too, as both names then hold the same list. Nothing
		// is notified here, so the caller must refresh the view.
		sortBy(sortOrder);
		return true;
	}

	enum SortOrder {
		LATEST_FIRST(StringIds.alerts_sort_latest_first),
		UNREAD_FIRST(StringIds.alerts_sort_unread_first),
		BY_PRIORITY(StringIds.alerts_sort_by_priority);

		private static SortOrder[] VALUES = values();

		public int labelRes;

		SortOrder(int labelRes) {
			this.labelRes = labelRes;
		}

		/**
		 * An index past the end falls back to LATEST_FIRST; a negative index throws
		 * ArrayIndexOutOfBoundsException.
		 */
		public static SortOrder fromIndex(int value) {
			return value >= VALUES.length ? LATEST_FIRST : VALUES[value];
		}
	}

	/**
	 * Finds the item again by id after sorting. If it is not found, the old position is
	 * returned.
	 */
	public int sortAndFindPosition(SortOrder order, int currentPosition) {
		// The item is taken before sorting so it can be found again by id afterwards.
		MessageItem currentItem = visibleAlerts.get(currentPosition);
		int position = 0;
		sortBy(order);
		for (MessageItem item : visibleAlerts) {
			if (item.getId() == currentItem.getId()) {
				return position;
			}
			position++;
		}
		return currentPosition;
	}

	/**
	 * Sorts visibleAlerts in place without notifying. Collections.sort is stable, so items that
	 * compare equal keep their current order.
	 */
	public void sortBy(SortOrder sortOrder) {
		this.sortOrder = sortOrder;
		Comparator comparator = null;
		switch (sortOrder) {
			case LATEST_FIRST:
				comparator = latestFirst;
				break;
			case UNREAD_FIRST:
				comparator = unreadFirst;
				break;
			case BY_PRIORITY:
				comparator = byPriority;
				break;
		}
		Collections.sort(visibleAlerts, comparator);
	}


	@Override
	public int getItemCount() {
		return visibleAlerts.size();
	}

	@Override
	public long getItemId(int position) {
		// The item's hashCode serves as its id, so the id follows the item object, not the
		// position.
		return visibleAlerts.get(position).hashCode();
	}

	@Override
	public int getItemViewType(int position) {
		// Each position becomes its own view type, so a holder bound for one position is never
		// handed to another.
		return position;
	}

	@Override
	public void addItem(String caption, boolean selected, Integer itemCode, Integer itemSequence) {
		if (itemCode != null) {
			filterId = itemCode;
		}
		else if (caption == null && itemSequence == null)
			filterId = null;
	}

	@Override
	public void setItemLabel(int selectedItem, String caption) {

	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		this.recyclerView = recyclerView;
	}

	@Override
	public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
		this.recyclerView = null;
	}

	/**
	 * A positive id means the alert replaces an existing one. The open row is collapsed first,
	 * then the old copy is removed from pending, else visibleAlerts, else allAlerts. removeById
	 * returns the pinned flag, not whether it found a match, so an unpinned match lets the search
	 * go on to the next list. The new alert is queued, and it is flushed at once for a replacement
	 * or when autoRefresh is on.
	 */
	public void updateAlert(MessageItem alert, long id) {
		if (id > 0) {
			collapseExpanded();
			if (removeById(pending, id) ||
					removeById(visibleAlerts, id) ||
					removeById(allAlerts, id))
				//If the replaced item was pinned, the new one is pinned too
				app.getMessageStore().setFlag(alert, true);
		}
        pending.add(alert);
		if (id > 0 || autoRefresh)
			flushPending(true);
	}

	/**
	 * Returns 1 after a flush and 0 when nothing was pending or a row is open. Pending alerts go
	 * to the front of allAlerts, and also to the front of a separate filtered list without being
	 * matched against the query. For example, limit 10 with 9 visible and 3 pending gives 12, cut
	 * to 10.
	 */
	public int flushPending(boolean forceNotify) {
		if (pending.size() == 0) return 0;
		if (expandedPosition > -1) return 0; //do not change layout when something is expanded
		int inserted = pending.size();
		allAlerts.addAll(0, pending);
		if (visibleAlerts != allAlerts)	visibleAlerts.addAll(0, pending);
		if (limit > 0)
			visibleAlerts = new ArrayList<>(visibleAlerts.subList(0, Math.min(limit, visibleAlerts.size())));
		pending.clear();
		// forceNotify redraws everything; otherwise only the inserted rows at the top are
		// announced.
		if (forceNotify) notifyDataSetChanged();
		else notifyItemRangeInserted(0, inserted);
		return 1;
	}

	/**
	 * Closes the open row by resetting its widgets directly, animating the arrow back, then
	 * marking the position changed so bind redraws it.
	 */
	public void collapseExpanded() {
		if (expandedPosition < 0) return;
		DeleteSwipeView alertView = (DeleteSwipeView) layoutManager.findViewByPosition(expandedPosition);
		// With no view laid out at that position, expandedPosition stays set, and flushPending
		// stays blocked.
		if (alertView == null) return;
		alertView.closeImmediately();
		TextView alertItemTitle = (TextView) alertView.findViewById(ResourceIds.alertItemTitle);
		alertItemTitle.setEllipsize(TextUtils.TruncateAt.END);
		alertItemTitle.setSingleLine(true);
		alertView.findViewById(ResourceIds.alertExpanded).setVisibility(View.GONE);
		alertView.findViewById(ResourceIds.alertGroupIndicator).animate().setDuration(200).
				setInterpolator(new LinearInterpolator()).
				rotationX(0);
		int collapsedPosition = expandedPosition;
		expandedPosition = -1;

        // Expanding marks the item read, so the collapsed row gets the read background.
        alertView.findViewById(ResourceIds.alertRightContainer).setBackgroundColor(
				context.getResources().getColor(ColorRes.alert_light_gray));
        notifyItemChanged(collapsedPosition);
	}

	public SortOrder getSortOrder() {
		return sortOrder;
	}

	/**
	 * Raises only states below READ, so later states are kept; the options menu is invalidated in
	 * every case.
	 */
	public void markRead(int position) {
		MessageItem alert = visibleAlerts.get(position);
		if (alert.getState().ordinal() < MessageItem.MessageState.READ.ordinal())
			app.getMessageStore().updateState(alert, MessageItem.MessageState.READ);
		app.invalidateMenu();
	}

	@Override
	public void onBindViewHolder(final AlertViewHolder holder, final int position) {
		final MessageItem item = visibleAlerts.get(position);
		holder.bind(item, position);
		final DeleteSwipeView swipeView = (DeleteSwipeView) holder.itemView;
		swipeView.setDeleteClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The handler is made before the removal, so it keeps the item's original index
				// for undo.
				final UndoDeleteHandler undoHandler = new UndoDeleteHandler(item, position);

                // Only visibleAlerts loses the item here, and allAlerts too when the two share one
                // list. The store is left alone until the snackbar is dismissed.
                visibleAlerts.remove(item);
                rowRemoved(position);
                notifyDataSetChanged();

                Resources res = context.getResources();
                String message = res.getString(StringIds.alerts_undo_delete_message_text, 1);
                SpannableStringBuilder sText = new SpannableStringBuilder().append(message);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                        ThemeUtils.resolveColor(AttrResourceIds.alertsUndoDeleteMessageTextColor, context.getTheme()));
                sText.setSpan(colorSpan, 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Anchored on the attached RecyclerView, so this needs the adapter to be attached
                // when delete is clicked.
                Snackbar snackbar = Snackbar.make(recyclerView, sText, Snackbar.LENGTH_LONG);
                snackbar.setActionTextColor(ThemeUtils.resolveColor(AttrResourceIds.alertsUndoDeleteActionTextColor, context.getTheme()));
                snackbar
                        .setAction(res.getString(StringIds.alerts_undo_delete_action_text), undoHandler)
                        .getView().setBackgroundColor(ThemeUtils.resolveColor(AttrResourceIds.alertsUndoDeleteBackgroundColor, context.getTheme()));
                // The same handler gets the undo click and the dismissal, so undo can stop the
                // CLEARED update.
                snackbar.addCallback(undoHandler);
                snackbar.show();
			}
		});

		swipeView.setOnSwipedListener(new StatusCallbacks() {
			@Override
			public void onConfirm() {

			}

			@Override
			public void onCancel() {
				// Closes every other row that has a view on screen with animation; positions
				// without a view are skipped.
				for (int pos = 0; pos < getItemCount(); pos++) {
					SwipeLayout view = (DeleteSwipeView) layoutManager.findViewByPosition(pos);
					if (view != swipeView && view != null) {
						view.closeAnimated();
					}
				}
			}

			@Override
			public void onSkip() {

			}
		});
		swipeView.findViewById(ResourceIds.alertGroupIndicator).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				// collapse is true when the arrow of the already open row is clicked.
				boolean collapse = position == expandedPosition;

				// Any other open row is closed first, so at most one row is expanded.
				if (!collapse) collapseExpanded();

				View expandedView = swipeView.findViewById(ResourceIds.alertExpanded);
				TextView alertBody = (TextView) expandedView.findViewById(ResourceIds.alertBody);
				TextView alertItemTitle = (TextView) swipeView.findViewById(ResourceIds.alertItemTitle);

				ImageView arrow = (ImageView) swipeView.findViewById(ResourceIds.alertGroupIndicator);
				arrow.animate().setDuration(200).
						setInterpolator(new LinearInterpolator()).
						rotationX(holder.getAdapterPosition() == expandedPosition ? 0 : 180);
				if (collapse) {
					alertItemTitle.setEllipsize(TextUtils.TruncateAt.END);
					alertItemTitle.setSingleLine(true);
					expandedView.setVisibility(View.GONE);
					expandedPosition = -1;
				} else {
					// Opening a row marks it read, which is why a collapsed row gets the gray
					// highlight.
					markRead(position);
					// The expanded body renders the body field as HTML.
					alertBody.setText(android.text.Html.fromHtml(item.getBody()));
					alertItemTitle.setEllipsize(null);
					alertItemTitle.setSingleLine(false);
					expandedView.setVisibility(View.VISIBLE);
					expandedPosition = position;
					layoutManager.scrollToPosition(position);
				}
				// A closed row is highlighted as read, and the open row stays white.
				holder.highlight(collapse);
				notifyItemChanged(position);
				// Alerts held back while a row was open are flushed as soon as nothing is
				// expanded.
				if (expandedPosition == -1)
					flushPending(autoRefresh);
			}
		});
	}

	@Override
	public AlertViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View cardView = inflater.inflate(Layouts.alert_header, parent, false);
		return new AlertViewHolder(cardView);
	}

	/** The open row closes when it is the one removed, and moves up with the rows below it. */
	private void rowRemoved(int position) {
		if (expandedPosition == position) expandedPosition = -1;
		else if (expandedPosition > position) expandedPosition--;
	}

	/**
	 * Removes the first visible alert with the id, moving expandedPosition by its index first. The
	 * loop breaks right after the removal, so the iterator is never advanced over the changed
	 * list. pending is not touched, and neither is allAlerts while a filter has given
	 * visibleAlerts its own list.
	 */
	public void removeAlert(long msgId) {
		for (MessageItem alert : visibleAlerts) {
			if (alert.getId() == msgId) {
				rowRemoved(visibleAlerts.indexOf(alert));
				visibleAlerts.remove(alert);
				this.notifyDataSetChanged();
				break;
			}
		}
	}
}
