/*
 * Models a path over a BedLayout as a stored start/end PatchLocation pair, a direction and a
 * forward flag, and, once all three are known, as an ordered list of Segment pairs of ring/offset
 * coordinates. Callers set the ends with setLocations or setLocationsAuto and the flags with
 * setDirection and setForward. Each setForward call, direct or from setLocations, runs buildRoute,
 * which walks nextSegment/previousSegment section by section from the first pair, or records just
 * that pair when it already sits at the circuit's end. Queries and move methods use the segment
 * list when it exists, otherwise they compare against the stored ends and direction. The move
 * methods rewrite the PatchLocation objects passed in, and zero ring and offset mark an open side
 * of a pair.
 */
package app.route;

import java.util.ArrayList;
import java.util.List;

public class Route {

	/**
	 * Supplies divisions, pair validation and ordering for every computation; final, so a Route
	 * stays bound to one layout.
	 */
	final BedLayout circuit;
	/**
	 * When true, stepping alternates between mirroring a pair and advancing it, and a pair may
	 * also match the stored ends through mirrored bed numbers.
	 */
	final boolean loop;
	/**
	 * Assigned by setLocations from circuit.orderPair, so start is the first element of the
	 * ordered pair; either end may be null for an open side.
	 */
	PatchLocation start;
	PatchLocation end;
	/**
	 * Null until chosen; buildRoute uses it as the reversed flag of the first segment, and the
	 * queries without segments read it in its place.
	 */
	Boolean direction;
	/**
	 * Written only by setDirection in loop mode; when true, buildRoute adds no mirrored pairs and
	 * starts stepping without the mirror phase.
	 */
	boolean fixed;
	/**
	 * Null until buildRoute runs with ends, direction and forward all set; addSegment keeps each
	 * entry's index equal to its list position, and hasSegments switches every query between
	 * segment lookup and end matching.
	 */
	ArrayList<Segment> segments;
	/**
	 * Null until setForward; true makes buildRoute step up until a ring passes getSections, false
	 * makes it step down until a ring reaches 0.
	 */
	Boolean forward;

	/**
	 * Ends, direction, forward and segments start null, so nothing is built until setLocations or
	 * setForward supplies them.
	 */
	public Route(BedLayout circuit, boolean loop) {
		this.circuit = circuit;
		this.loop =loop;
	}
	
	/**
	 * Jumps the pair to a neighboring bed pair and writes its section and bed into start_ and
	 * end_, returning false when no neighbor exists. With segments, the neighbor is the adjacent
	 * list entry (next when keepDirection, previous otherwise); without them only the mirrored
	 * pair on the same strip is reachable. A non-null anchor then pins each non-open patch to 1 or
	 * to the division's patch count.
	 */
	private boolean moveEndsAnchored(PatchLocation start_,PatchLocation end_,boolean keepDirection,Anchor anchor) {
		if ((start_==null)||(end_==null))
			throw new IllegalArgumentException("Both locations must be not null");
		// Incomplete locations are treated as open ends.
		PatchLocation validStart = start_;
		PatchLocation validEnd = end_;
		// A location with any zero component counts as open only for validation and ordering;
		// start_ and end_ themselves are still the objects rewritten below.
		if ((start_.getSection()==0)||(start_.getBed()==0)||(start_.getPatch()==0))
			validStart=null;
		if ((end_.getSection()==0)||(end_.getBed()==0)||(end_.getPatch()==0))
			validEnd=null;
		circuit.validatePair(validStart, validEnd);
		PatchLocation[] ordered = circuit.orderPair(validStart, validEnd);
		// True when the caller's start_ ended up second after ordering; this later swaps which
		// argument receives which end of the new pair.
		boolean flipped=validStart==ordered[1];
		// The first non-null ordered location fixes the division whose counts and bed side are
		// used from here on.
		PatchLocation arrayZero = (ordered[0]!=null)?ordered[0]:ordered[1];
 		Division voi = circuit.divisionAt(arrayZero.getSection());
		Segment actual;
		if (hasSegments()) {
			// Simple circuit route.
			Segment sg = findSegment(ordered[0],ordered[1]);
			if (sg==null)
				throw new IllegalArgumentException("The given location pair does not belong to the route");
			// Example: a match at index 2 moves to entry 3 forward or entry 1 backward; index 0
			// backward, or the last entry forward, returns false without touching the locations.
			int idx = sg.index+((keepDirection)?1:-1);
				if ((idx<0)||(idx>segments.size()-1))
					return false;
				else
					actual=segments.get(idx);
		} else {
			// Generic route.
			if ((!containsLocations(start_, end_))||(!hasDirection()))
				return false;
			// Compares against whichever stored end exists; when the beds differ there is no
			// mirrored pair to move to and false is returned.
			PatchLocation target = (start==null)?end:start;
			boolean sameStrip = arrayZero.getBed()==target.getBed();
			boolean inverted = (sameStrip)?direction:!direction;
			if (!sameStrip) return false;
			// Create the segment.
			int sBeads = 0;
			// Mirror the beds: with 8 beds, bed 3 becomes 8 - 3 + 1 = 6, while a zero bed stays 0.
			// Since only the same strip reaches here, the new pair's reversed flag is the opposite
			// of the stored direction.
			if (start_.getBed()>0)
				sBeads = voi.getBedCount() - start_.getBed() + 1;
			int eBeads = 0;
			if (end_.getBed()>0)
				eBeads = voi.getBedCount() - end_.getBed() + 1;
			actual = new Segment(start_.getSection(),sBeads,end_.getSection(),eBeads,!inverted);	
		}
		// Move the locations to the next/previous area.
		if (actual!=null) {
			// Take a real coordinate of the new pair, because one of its sides may be open with
			// ring and offset 0.
			int nRing = (actual.startRing>0)?actual.startRing:actual.endRing;
			int nBeads = (actual.startOffset>0)?actual.startOffset:actual.endOffset;
			Division myDiv = circuit.divisionAt(nRing);
			// If the old and new pairs lie on the same bed side the ends keep their order unless
			// flipped, otherwise the order is inverted once more. Example: same side with flipped
			// false gives invAB true, so start_ takes the pair's end coordinates.
			boolean invAB = (voi.isLeftBed(arrayZero.getBed())==myDiv.isLeftBed(nBeads))?!flipped:flipped;
			if (invAB) {
				start_.setSection(actual.endRing); 
				start_.setBed(actual.endOffset);
				end_.setSection(actual.startRing);
				end_.setBed(actual.startOffset);
			} else {
				start_.setSection(actual.startRing); 
				start_.setBed(actual.startOffset);
				end_.setSection(actual.endRing);
				end_.setBed(actual.endOffset);
			}
		}
		// Apply normalization.
		if (start_.getSection()==0)
			start_.setPatch(0);
		// A location that landed on an open side (section 0), here and just above, also gets patch
		// 0, keeping the all-zero open-end form.
		if (end_.getSection()==0)
			end_.setPatch(0);
		if (anchor!=null) {
			// Anchor the given end of the route to the corresponding end. 
			int cp = ((actual.isReversed()^(anchor==Anchor.LAST))?1:voi.getPatchCount());
			if (start_.getPatch()!=0) start_.setPatch(cp);
			if (end_.getPatch()!=0) end_.setPatch(cp);
		}
		return true;
	}
	
	/**
	 * Steps the pair one patch along its current bed pair and writes the same new patch into both
	 * objects. Only when the step leaves 1..patchCount does it cross to a neighboring pair,
	 * keeping the old patch number. Returns false when that neighbor does not exist or, without
	 * segments, when the step would pass the patch count.
	 */
	private boolean moveEnds(PatchLocation start_,PatchLocation end_,boolean keepDirection) {
		if ((start_==null)||(end_==null))
			throw new IllegalArgumentException("Both locations must be not null");
		// Incomplete locations are treated as open ends.
		PatchLocation validStart = start_;
		PatchLocation validEnd = end_;
		if ((start_.getSection()==0)||(start_.getBed()==0)||(start_.getPatch()==0))
			validStart=null;
		if ((end_.getSection()==0)||(end_.getBed()==0)||(end_.getPatch()==0))
			validEnd=null;
		circuit.validatePair(validStart, validEnd);
		PatchLocation[] ordered = circuit.orderPair(validStart, validEnd);
		boolean flipped = validStart==ordered[1];
		
		PatchLocation arrayZero = (ordered[0]!=null)?ordered[0]:ordered[1];
		Division voi = circuit.divisionAt(arrayZero.getSection());
		int newPatch;
		Segment actual = null;
		if (this.hasSegments()) {
			// Simple circuit route.
			Segment sg = findSegment(ordered[0],ordered[1]);
			if (sg==null)
				throw new IllegalArgumentException("The given location pair does not belong to the route");
			// The step is +1 when the segment's reversed flag differs from !keepDirection, else
			// -1. Example: reversed false and keepDirection true give -1, so patch 3 becomes 2,
			// while patch 1 becomes 0 and triggers the move to entry index + 1.
			int deltaAux = (sg.reversed^!keepDirection)?1:-1;
			int delta = deltaAux;
			int tempPatch = arrayZero.getPatch() + delta;
			if (tempPatch>voi.getPatchCount()) {
				// Overflow past the patch count moves to the next entry for reversed segments and
				// to the previous entry for the others; underflow below 1 in the next branch makes
				// the opposite choice.
				int idx = (sg.reversed)?sg.index+1:sg.index-1;
				if ((idx<0)||(idx>segments.size()-1))
					return false;
				else
					actual=segments.get(idx);
				newPatch = arrayZero.getPatch();
			} else {	
				if (tempPatch <=0) {
					int idx = (!sg.reversed)?sg.index+1:sg.index-1;
					if ((idx<0)||(idx>segments.size()-1))
						return false;
					else
						actual=segments.get(idx);
					newPatch = arrayZero.getPatch();
				} else {
					newPatch = tempPatch;
				}
			}
		} else {
			// Generic route.
			if ((!containsLocations(start_, end_))||(!hasDirection()))
				return false;
			// Without segments the stored direction, inverted when the beds differ, takes the
			// place of the segment's reversed flag.
			PatchLocation target = (start==null)?end:start;
			boolean sameStrip = arrayZero.getBed()==target.getBed();
			boolean inverted = (sameStrip)?direction:!direction;
			int deltaAux = (inverted^!keepDirection)?1:-1;
			int delta = deltaAux;
			int tempPatch = arrayZero.getPatch()+delta;
			// Only underflow can change the pair here: it lands on patch 1 of the mirrored pair,
			// while overflow returns false.
			if (tempPatch>voi.getPatchCount()) {
				return false;
			} else {	
				if (tempPatch <=0) {
					newPatch = 1;
					// Create the segment.
					int sBeads = 0;
					if (start_.getBed()>0)
						sBeads = voi.getBedCount() - start_.getBed() + 1;
					int eBeads = 0;
					if (end_.getBed()>0)
						eBeads = voi.getBedCount() - end_.getBed() + 1;
					actual = new Segment(start_.getSection(),sBeads,end_.getSection(),eBeads,!inverted);
				} else {
					newPatch =  arrayZero.getPatch()+delta;
				}
			}
		}
		// Patches are written before sections and beds, so both locations share newPatch even when
		// they then cross to another pair.
		start_.setPatch(newPatch);
		end_.setPatch(newPatch);
		//Move the locations to the next/previous area.
		if (actual!=null) {
			// Same end assignment as in moveEndsAnchored: the bed-side comparison and flipped
			// decide whether start_ takes the pair's end or start coordinates.
			int nRing = (actual.startRing>0)?actual.startRing:actual.endRing;
			int nBeads = (actual.startOffset>0)?actual.startOffset:actual.endOffset;
			Division myDiv = circuit.divisionAt(nRing);
			boolean invAB = (voi.isLeftBed(arrayZero.getBed())==myDiv.isLeftBed(nBeads))?!flipped:flipped;
			if (invAB) {
				start_.setSection(actual.endRing); 
				start_.setBed(actual.endOffset);
				end_.setSection(actual.startRing);
				end_.setBed(actual.startOffset);
			} else {
				start_.setSection(actual.startRing); 
				start_.setBed(actual.startOffset);
				end_.setSection(actual.endRing);
				end_.setBed(actual.endOffset);
			}
		}
	
		if (start_.getSection()==0)
			start_.setPatch(0);
		if (end_.getSection()==0)
			end_.setPatch(0);
		return true;
	}

	/**
	 * Advances both ends of a pair by two beds and returns a new Segment with reversed toggled. An
	 * end that stays within its limit (half count on the left side, full count on the right) just
	 * adds 2; one that overshoots wraps into the neighboring section. An end with ring 0 uses the
	 * other end's ring as its neighbor section.
	 */
	private Segment nextSegment(Segment current) {
		int nStartRing = current.startRing;
		int nStartBead = current.startOffset;
		int nEndRing = current.endRing;
		int nEndBead = current.endOffset;
		// cRing and cBead give a real coordinate that stands in for an open side's zeros when
		// divisions and bed sides are looked up.
		int cRing = (nStartRing>0)?nStartRing:nEndRing;
		int cBead = (nStartBead>0)?nStartBead:nEndBead;
		BedLayout c = circuit;
		Division startDivision = (nStartRing > 0) ? c.divisionAt(nStartRing) : c.divisionAt(cRing);
		Division endDivision = (nEndRing > 0) ? c.divisionAt(nEndRing) : c.divisionAt(cRing);
		int startLimit = startDivision.isLeftBed((nStartBead > 0) ? nStartBead : cBead) ?
				startDivision.getHalfBedCount() : startDivision.getBedCount();
		int endLimit = endDivision.isLeftBed((nEndBead > 0) ? nEndBead : cBead) ?
				endDivision.getHalfBedCount() : endDivision.getBedCount();
		// The section step is +1 unless the end bead is not on the left side and the end division
		// runs CCW, which gives -1; both ends use this same step.
		int movement = (!endDivision.isLeftBed((nEndBead > 0) ? nEndBead : cBead) && endDivision.getDirection() == Direction.CCW) ? -1 : 1;
		int nextStartSector = (nStartRing > 0) ? nStartRing + movement : nEndRing;
		int nextEndSector = (nEndRing > 0) ? nEndRing + movement : nStartRing;
		// A neighbor section outside 1..getSections keeps the current division for its counts.
		Division nextStartDivision = ((nextStartSector > 0) && (nextStartSector <= this.circuit.getSections())) ?
				c.divisionAt(nextStartSector) : startDivision;
		Division nextEndDivision = ((nextEndSector > 0) && (nextEndSector <= this.circuit.getSections())) ?
				c.divisionAt(nextEndSector) : endDivision;
		// A wrapped bead lands in the neighbor's left half (adding 0) or its right half (adding
		// its half count).
		int otherHalfStart = startDivision.isLeftBed((nStartBead > 0) ? nStartBead : cBead) ? 0 : nextStartDivision.getHalfBedCount();
		int otherHalfEnd = endDivision.isLeftBed((nEndBead > 0) ? nEndBead : cBead) ? 0 : nextEndDivision.getHalfBedCount();
		// Example with 8 beds and half count 4 in both sections: a left bead 3 gives 5 > 4 and
		// wraps to (5 % 4) + 0 = 1 in the next section; a right bead 7 gives 9 > 8 and wraps to (9
		// % 8) + 4 = 5.
		if (((nStartBead + 2) <= startLimit) && (nStartRing != 0)) {
			nStartBead = nStartBead + 2;
		} else {
			// A neighbor ring above getSections is still stored, which is what stops buildRoute's
			// forward walk; a ring of 0 leaves the side open with offset 0.
			if (nextStartSector > 0) {
				nStartBead = ((nStartBead + 2) % startLimit) + otherHalfStart;
				nStartRing = nextStartSector;
			} else {
				nStartBead = 0;
				nStartRing = nextStartSector;
			}
		}
		if (((nEndBead + 2) <= endLimit) && (nEndRing != 0)) {
			nEndBead = nEndBead + 2;
		} else {
			if (nextEndSector > 0) {
				nEndBead = otherHalfEnd + ((nEndBead + 2) % endLimit);
				nEndRing = nextEndSector;
			} else {
				nEndBead = 0;
				nEndRing = nextEndSector;
			}
		}
		return new Segment(nStartRing, nStartBead, nEndRing, nEndBead, !current.reversed);
	}

	/**
	 * In loop mode the flag alternates: when set, the pair is mirrored by normalize instead of
	 * advanced, and every call flips it, so the steps run mirror, advance, mirror and so on.
	 * Outside loop mode the flag stays false and only nextSegment is used.
	 */
	private Segment nextStep(Segment current, boolean[] forceSegment) {
		Segment next = (forceSegment[0])?normalize(current):nextSegment(current);
		forceSegment[0] = loop && (!forceSegment[0]);
		return next;
	}
	
	/**
	 * Counterpart of nextSegment that moves both ends two beds back and toggles reversed. The
	 * floor is bed 1 on the left side and half count + 1 on the right; going below it wraps into
	 * the neighboring section, and a neighbor ring that is not positive leaves the side open.
	 */
	private Segment previousSegment(Segment current) {
		int nStartRing = current.startRing;
		int nStartBead = current.startOffset;
		int nEndRing = current.endRing;
		int nEndBead = current.endOffset;
		int cRing = (nStartRing>0)?nStartRing:nEndRing;
		int cBead = (nStartBead>0)?nStartBead:nEndBead;
		BedLayout c = circuit;
		Division startDivision = (nStartRing > 0) ? c.divisionAt(nStartRing) : c.divisionAt(cRing);
		Division endDivision = (nEndRing > 0) ? c.divisionAt(nEndRing) : c.divisionAt(cRing);
		int refStart = (!startDivision.isLeftBed((nStartBead > 0) ? nStartBead : cBead)) ? startDivision.getHalfBedCount() + 1 : 1;
		int refEnd = (!endDivision.isLeftBed((nEndBead > 0) ? nEndBead : cBead)) ? endDivision.getHalfBedCount() + 1 : 1;
		boolean startLeft = startDivision.isLeftBed((nStartBead > 0) ? nStartBead : cBead);
		// The section step is +1 when the start bead is on the right and the start division runs
		// CCW, else -1, and both ends use it.
		int delta = (!startDivision.isLeftBed((nStartBead > 0) ? nStartBead : cBead) && (startDivision.getDirection() == Direction.CCW)) ? 1 : -1;
		int nextStartSector = (nStartRing > 0) ? nStartRing + delta : nEndRing;
		int nextEndSector = (nEndRing > 0) ? nEndRing + delta : nStartRing;
		Division nextStartDivision = ((nextStartSector > 0) && (nextStartSector <= this.circuit.getSections())) ?
				c.divisionAt(nextStartSector) : startDivision;
		Division nextEndDivision = ((nextEndSector > 0) && (nextEndSector <= this.circuit.getSections())) ? c.divisionAt(nextEndSector) : endDivision;
		int limitStart = (startDivision.isLeftBed((nStartBead > 0) ? nStartBead : cBead)) ? nextStartDivision.getHalfBedCount() : nextStartDivision.getBedCount();
		int limitEnd = (endDivision.isLeftBed((nEndBead > 0) ? nEndBead : cBead)) ? nextEndDivision.getHalfBedCount() : nextEndDivision.getBedCount();
		// An open end (offset 0) is first placed on its side's floor, so the wrap below has a bead
		// to count from.
		if (nStartBead == 0) {
			nStartBead = (startLeft) ? 1 : startDivision.getHalfBedCount() + 1;
		}
		// Example with half count 4, and a neighbor with half count 4 and 8 beds: a left bead 2
		// gives 0 < 1 and wraps to 0 + 4 = 4; a right bead 5 gives 3 < 5 and wraps to 8 - (4 - 3)
		// = 7.
		if (nStartBead - 2 < refStart) {
			if (nextStartSector > 0) {
				nStartBead = ((startLeft) ? nStartBead - 2 + limitStart :
						limitStart - (startDivision.getHalfBedCount() - (nStartBead - 2)));
			} else {
				nStartBead = 0;
			}
			nStartRing = nextStartSector;
		} else {
			nStartBead = nStartBead - 2;
		}
		if (nEndBead == 0) {
			nEndBead = (startLeft) ? 1 : endDivision.getHalfBedCount() + 1;
		}
		if (nEndBead - 2 < refEnd) {
			if (nextEndSector > 0) {
				nEndBead = ((startLeft) ? (limitEnd + (nEndBead - 2)) : (limitEnd - (endDivision.getHalfBedCount() - (nEndBead - 2))));
			} else {
				nEndBead = 0;
			}
			nEndRing = nextEndSector;
		} else {
			nEndBead = nEndBead - 2;
		}
		return new Segment(nStartRing, nStartBead, nEndRing, nEndBead, !current.reversed);
	}

	/**
	 * Same alternation of forceSegment as nextStep, with previousSegment as the advancing step.
	 */
	private Segment previousStep(Segment currentSeg, boolean[] forceSegment) {
		Segment nextSeg = (forceSegment[0])?normalize(currentSeg):previousSegment(currentSeg);
		forceSegment[0] = loop && (!forceSegment[0]);
		return nextSeg;
	}

	/**
	 * Keeps each segment's index equal to its list position, which the move methods rely on to
	 * find neighbors.
	 */
	private void addSegment(Segment next) {
		next.setIndex(segments.size());
		segments.add(next);
	}
	
	/**
	 * Linear search for the first segment whose ring/offset pair matches the ordered locations,
	 * with patch ignored; returns null when none matches and throws IllegalStateException when the
	 * list is null or empty.
	 */
	private Segment findSegment(PatchLocation start,PatchLocation end) {
		if ((segments==null)||(segments.size()<=0))
			throw new IllegalStateException("The route is not initialized.");
		for (Segment s: segments)
			if (s.matchesLocations(start, end))
				return s;
		return null;
	}
	
 	/**
 	 * Builds segments from the stored ends, direction and forward, and returns before touching the
 	 * list while any of them is missing. A route already at the circuit's end gets only its first
 	 * pair, plus that pair's mirror in an unfixed loop. Otherwise processSegment steps section by
 	 * section until a ring passes the last section (forward) or reaches 0 (backward), and the
 	 * final pair is cut to an open end. Every path returns true.
 	 */
 	private boolean buildRoute() {
		if (((start==null)&&(end==null))||(direction==null)||(forward==null))
			return true;
		// A fresh list replaces any earlier one; the first pair uses the stored ends, an absent
		// one as ring 0 offset 0, with direction as its reversed flag.
		segments = new ArrayList<Segment>();
		// We start from the start/end, whichever is not null. 
		PatchLocation startFrom = (start!=null)?start:end;
		// Compute max and min sections and patches.
		int maxSection, minSection, maxSlot, minSlot;
		if ((start!=null)&&(end!=null)) {
			maxSection=Math.max(start.getSection(), end.getSection());
			minSection=Math.min(start.getSection(), end.getSection());
			maxSlot=Math.max(start.getBed(),end.getBed());
			minSlot=Math.min(start.getBed(),end.getBed());
		} else {
			maxSection=startFrom.getSection();
			minSection=startFrom.getSection();
			maxSlot=startFrom.getBed();
			minSlot=startFrom.getBed();
		}
		// Create the first segment. We start from the true start/end points and the direction.
		Segment first = new Segment((start!=null)?start.getSection():0, (start!=null)?start.getBed():0, (end!=null)?end.getSection():0, (end!=null)?end.getBed():0, direction);
		// To check if the route ends in the last patch, see if the two latest beads, either 
		// in the forward or the backward direction, and see if the account for a full bed. 
		Division atStart = circuit.divisionAt(startFrom.getSection());
		boolean startLeft = atStart.isLeftBed(startFrom.getBed());
		// Set the forward and backward limits depending on the start area.
		int limitFoward, limitBashward;
		// On a left-side start the bed range is 1..half count, on a right-side start half count +
		// 1..bed count.
		limitFoward = (startLeft)? atStart.getHalfBedCount() : atStart.getBedCount();
		limitBashward = (startLeft)? 1 : atStart.getHalfBedCount() + 1;
		
		// Example with 8 beds and half count 4: a left start gives endsFwd when its lowest bed is
		// 1 and endsForward when its highest bed is 4; a right start gives endsFwd for a highest
		// bed of 8 and endsForward for a lowest bed of 5.
		boolean endsFwd = (startLeft)? minSlot == limitBashward : maxSlot == limitFoward;
		boolean endsForward;
		endsForward = (startLeft)? maxSlot == limitFoward : minSlot == limitBashward;
		
		// Detect simple loops & return routes.
		if (((startFrom.getSection()==1)&&(!forward)&&(endsFwd)) ||
				((startFrom.getSection()==circuit.getSections())&&(forward)&&(endsForward))) {
			// There are no other turning points. Just add this segment and return true.
			addSegment(first);
			// If we have the main loop we must add the second segment.
			if ((loop)&&(!fixed)) {
				// Example: in section 1, going backward, a left pair with lowest bed 1 has nowhere
				// further to step, so only this pair (and its mirror in an unfixed loop) is
				// recorded.
				Segment second = first.rebuildWithRings((start!=null)?circuit.divisionAt(start.getSection()):null, (end!=null)?circuit.divisionAt(end.getSection()):null);
				addSegment(second);
			}
			return true;
		}
		// Begin creating segments for the rest of the loop.
		Segment current = first;
		boolean[] forceSegment = new boolean[1];
		// In an unfixed loop the first step mirrors the pair before advancing.
		forceSegment[0]=loop && (!fixed);
		if (forward) {
			// The pair returned by processSegment is the first one on new rings and is not yet
			// added; the walk continues while its highest ring is at most getSections.
			while (maxSection<circuit.getSections()+1) {
				current = processSegment(current,startLeft,forceSegment,segments);
				maxSection = Math.max(current.startRing,current.endRing);
			}
			// Compute the last segment.
			if (current.startRing<current.endRing) { 
				// Check if this returns to a point before the end of the circuit.
				if ((current.startRing<=circuit.getSections())&&(current.endRing>circuit.getSections())) {
					// Truncate the segment to return to the end of the raceway.
					current = new Segment(current.startRing,current.startOffset,0,0,current.reversed);
					addSegment(current);
					if (forceSegment[0]) {
						// Create the second part of the loop.
						current = current.rebuildWithRings(circuit.divisionAt(current.startRing),null);
					} else {
						// We don't need to go any forward.
						return true;
					}
				} else {
					// A pair that does not straddle the end is dropped, and the route keeps only
					// the pairs already added.
					return true;
				}
			} else 	{ 
				// Same truncation when the start side is the one past the last section.
				if ((current.startRing>current.endRing)&&(current.endRing<=circuit.getSections())&&(current.startRing>circuit.getSections())) {
					// Truncate the segment to return to the end of the raceway.
					current = new Segment(0,0,current.endRing,current.endOffset,current.reversed);
					addSegment(current);
					if (forceSegment[0]) {
						// Create the second part of the loop.
						current = current.rebuildWithRings(null,circuit.divisionAt(current.endRing));
					} else {
						// We don't need to go any forward.
						return true;
					}
				} else {
					return true;
				}
			}
		} else {
			// The backward walk stops once a ring reaches 0.
			while (minSection>0) {
				current = processSegment(current,startLeft,forceSegment,segments);
				minSection = Math.min(current.startRing,current.endRing);
			}
			// Compute the last segment.
			if (current.endRing<=current.startRing) { 
				// Check if this returns to a point before the end of the circuit.
				if ((current.startRing>0)&&(current.endRing<=0)) {
					// Truncate the segment to return to the end of the raceway.
					current = new Segment(current.startRing,current.startOffset,0,0,current.reversed);
					addSegment(current);
					if (forceSegment[0]) {
						// Create the second part of the loop.
						current = current.rebuildWithRings(circuit.divisionAt(current.startRing),null);
					}
					else {
						// We don't need to go any forward.
						return true;
					}
				} else {
					return true;
				}
			} else 	{ 
				// Same truncation when the start side is the one at ring 0.
				if ((current.endRing>0)&&(current.startRing<=0)) {
					// Truncate the segment to return to the end of the raceway.
					current = new Segment(0,0,current.endRing,current.endOffset,current.reversed);
					addSegment(current);
					if (forceSegment[0]) {
						// Create the second part of the loop.
						current = current.rebuildWithRings(null,circuit.divisionAt(current.endRing));
					} else {
						// We don't need to go any forward.
						return true;
					}
				} else {
					return true;
				}
			}
		}
		// Add the last segment.
		addSegment(current);
		return true;
	}

	/**
	 * Adds current, then keeps stepping while the pair stays on the same two rings, adding each
	 * such pair; returns the first pair that lands on different rings without adding it. A
	 * left-side bead steps with nextStep when forward and previousStep when backward, and a
	 * right-side bead does the reverse.
	 */
	private Segment processSegment(
			Segment current,
			boolean startLeft,
			boolean[] forceSegment,
			List<Segment> segments) 
	{
		addSegment(current);
		Segment next = current;
		// Keep stepping while the segment stays between the same rings.
		while ((next.startRing==current.startRing)&&(next.endRing==current.endRing)) {
			// The side is read from the current pair's first real coordinate, so it is taken
			// afresh after each mirror.
			int ring = (next.startRing>0)?next.startRing:next.endRing;
			int startBead = (next.startOffset>0)?next.startOffset:next.endOffset;
			if (circuit.divisionAt(ring).isLeftBed(startBead)) {
				if (forward) {
					next = nextStep(next,forceSegment);
				} else {
					next = previousStep(next, forceSegment);
				}
			} else {
				if (forward) {
					next = previousStep(next, forceSegment);
				} else {
					next = nextStep(next,forceSegment);
				}
			}
			if ((next.startRing==current.startRing)&&(next.endRing==current.endRing))
				addSegment(next);
		}
		return next;
	}
	
	/**
	 * Mirrors a pair onto the opposite beds of its own sections through rebuildWithRings, toggling
	 * reversed; an open side borrows the other ring only for the division lookup and stays 0.
	 */
	private Segment normalize(Segment current) {
		int nStartRing = current.startRing;
		int nEndRing = current.endRing;
		int cr = (nStartRing>0)?nStartRing:nEndRing;
		BedLayout c = circuit;
		Division startDivision = (nStartRing > 0) ? c.divisionAt(nStartRing) : c.divisionAt(cr);
		Division endDivision = (nEndRing > 0) ? c.divisionAt(nEndRing) : c.divisionAt(cr);
		return current.rebuildWithRings(startDivision, endDivision);
	}

	/**
	 * Returns the pair next to l1/l2 without storing it. forward is the toward flag when l1 comes
	 * first after ordering and its negation otherwise, and the start side XOR forward decides
	 * whether the pair counts as clockwise. toNext then picks nextSegment or previousSegment, with
	 * the left and right sides mapped to opposite choices.
	 */
	private Segment computeSegment(PatchLocation l1, PatchLocation l2, boolean toward, boolean keepDirection) {
		circuit.validatePair(l1, l2);
		PatchLocation[] ordered = circuit.orderPair(l1, l2);
		boolean forward = l1.equals(ordered[0]) ? toward : !toward;
		Division startDivision = circuit.divisionAt((ordered[0]!=null)?ordered[0].getSection():ordered[1].getSection());
		boolean startLeft = (startDivision.isLeftBed((ordered[0]!=null)?ordered[0].getBed():ordered[1].getBed()));
		boolean inClockwise = startLeft ^ forward;

		Segment next = new Segment(ordered[0], ordered[1], inClockwise);
		// In loop mode a non-clockwise pair is mirrored first, which also moves it to the other
		// bed side used below.
		if ((!inClockwise)&&(loop)) {
			next = normalize(next);
			startLeft = !startLeft;
		}
		// Example: forward true with keepDirection true gives toNext = false ^ true = true, so a
		// left-side start uses nextSegment; with keepDirection false it uses previousSegment.
		boolean toNext = (!forward)^keepDirection;
		return (startLeft) ?
				(toNext) ? this.nextSegment(next) : this.previousSegment(next) :
					(toNext) ? this.previousSegment(next) : this.nextSegment(next);
	}
	
	/**
	 * False for a pair that is not on the route. Otherwise true only when the first non-null
	 * ordered location sits on the boundary patch: the patch count when the reference orientation
	 * differs from forward, patch 1 otherwise. The reference is the matching segment's reversed
	 * flag, or the stored direction, negated for a loop pair that matches only through mirrored
	 * beds.
	 */
	private boolean isLocationDefined(PatchLocation point1, PatchLocation point2, boolean forward) {
		boolean onPath = isOnRoute(point1, point2);
		if (onPath) {
			PatchLocation[] orderedPoints = circuit.orderPair(point1, point2);
			PatchLocation orderedPtA = orderedPoints[0];
			PatchLocation orderedPtB = orderedPoints[1];
			PatchLocation target = (orderedPtA!=null)?orderedPtA:orderedPtB;
			Division voi = circuit.divisionAt(target.getSection());

			boolean isDefined;
			if (hasSegments()) {
				Segment reference = findSegment(orderedPtA,orderedPtB);
				// Consider the direction of the segment.
				if (reference!=null) {
					// Example with a patch count of 5: reversed false and forward true require
					// patch 5, while reversed true requires patch 1.
					isDefined = (reference.reversed^forward)?target.getPatch()==voi.getPatchCount():target.getPatch()==1;
				} else {
					throw new IllegalStateException("Function 'isLocationDefinedForRoute' doesn't work as expected.");
				}
			} else {
				if (matchesEnds(orderedPtA,orderedPtB)) {
					// We can compute from the direction.
					isDefined = (direction^forward)?target.getPatch()==voi.getPatchCount():target.getPatch()==1;
				} else {
					if (!loop)
						throw new IllegalStateException("Function 'isLocationDefinedForRoute' doesn't work as expected.");
					isDefined = (!direction)^forward?target.getPatch()==voi.getPatchCount():target.getPatch()==1;
				}
			}
			return isDefined;
		} else {
			return false;
		}
	}

	/**
	 * Compares the section and bed of the ordered pair with the stored ends, ignoring patch; a
	 * null side matches only a null stored end, and a non-null side never matches a null stored
	 * end.
	 */
	private boolean matchesEnds(PatchLocation orderedPtA, PatchLocation orderedPtB) {
		boolean matchStart, matchEnd;
		if (orderedPtA!=null) {
			if (start==null)
				return false;
			matchStart = (orderedPtA.getSection()!=start.getSection())?false:
			(orderedPtA.getBed()!=start.getBed())?false:true;
		} else {
			matchStart = (start==null)?true:false;
		}
		if (orderedPtB!=null) {
			if (end==null)
				return false;
			matchEnd = (orderedPtB.getSection()!=end.getSection())?false:
			(orderedPtB.getBed()!=end.getBed())?false:true;
		} else {
			matchEnd = (end==null)?true:false;
		}
		return (matchStart && matchEnd);
	}

	public boolean hasDirection() {
		return direction != null;
	}

	/**
	 * With a stored start, tests it against the first ordered side with equals. With none, an open
	 * first side and a stored end match when the second side equals that end, and any other pair
	 * matches when its second side is null. Throws when neither end is stored.
	 */
	public boolean startsAt(PatchLocation point1, PatchLocation point2) {
		circuit.validatePair(point1, point2);
		if (!isDefined())
			throw new IllegalStateException("The start location is not defined.");
		PatchLocation[] orderedPoints = circuit.orderPair(point1, point2);
		PatchLocation orderedPtA = orderedPoints[0];
		PatchLocation orderedPtB = orderedPoints[1];
		boolean isStart;
		if (start!=null) {
			isStart = start.equals(orderedPtA);
		} else {
			if ((orderedPtA==null)&&(end!=null))
				isStart = end.equals(orderedPtB);
			else
				isStart = (orderedPtB==null);
		}
		return isStart;
	}

	public boolean isDefined() {
		return (start!=null)||(end!=null);
	}

	/**
	 * Crosses to the adjacent pair (the next entry with segments) instead of stepping patches; see
	 * moveEndsAnchored.
	 */
	public boolean moveForward(PatchLocation point1, PatchLocation point2) {
		return moveEndsAnchored(point1,point2,true,null);
	}

	/**
	 * Steps one patch, crossing to another pair only at the edges of the patch range.
	 */
	public boolean moveForwardSimple(PatchLocation point1, PatchLocation point2) {
		return moveEnds(point1,point2,true);
	}

	public boolean moveBackward(PatchLocation point1, PatchLocation point2) {
		return moveEndsAnchored(point1,point2, false,null);
	}

	/**
	 * Crosses backward to the adjacent pair and pins the patch to the first or last position given
	 * by the anchor.
	 */
	public boolean moveToEdge(PatchLocation point1, PatchLocation point2, boolean first) {
		return moveEndsAnchored(point1,point2,false,(first)?Anchor.FIRST:Anchor.LAST);
	}
	
	public boolean moveBackwardSimple(PatchLocation point1, PatchLocation point2) {
		return moveEnds(point1,point2,false);
	}

	/**
	 * Joins each segment's describe output with single spaces, end side first unless forward is
	 * true; an unbuilt or empty route gives an empty string.
	 */
	public String describeSegments() {
		StringBuilder sBuilder = new StringBuilder();
		if ((segments==null)||(segments.size()<=0))
			return sBuilder.toString();
		boolean toBead = (forward==null)||(!forward);
		for (Segment s: segments) {
			sBuilder.append(s.describe(toBead));
			sBuilder.append(' ');
		}
		sBuilder.deleteCharAt(sBuilder.length()-1);
		return sBuilder.toString();
	}
	
	/**
	 * Leaves fixed and the circuit as they are, so a loop keeps its last fixed setting until
	 * setDirection runs again.
	 */
	public void clear() {
		start=null;
		end=null;
		direction=null;
		forward=null;
		segments=null;
	}

	/**
	 * Every call rebuilds the segments, which buildRoute skips while ends or direction are
	 * missing.
	 */
	public void setForward(boolean forward) {
		this.forward = forward;
		buildRoute();
	}
	
	/**
	 * In loop mode the direction also becomes fixed, so direction true suppresses the mirrored
	 * pairs in buildRoute; no rebuild happens here.
	 */
	public void setDirection(boolean direction) {
		this.direction = direction;
		if (loop) {
			this.fixed = this.direction;
		}
	}
	
	/**
	 * The direction is then inferred from whether the target location is the circuit's first or
	 * last patch.
	 */
	public void setLocationsAuto(PatchLocation location,PatchLocation other) {
		setLocations(location, other, null);
	}
	
	/**
	 * Stores the ordered pair as start and end and derives a direction: from inverted when given,
	 * otherwise true on the circuit's first patch, false on its last, or null. When the beds lie
	 * within two of a limit in section 1 or in the last section, it also sets forward, which
	 * builds the segments.
	 */
	public void setLocations(PatchLocation location,PatchLocation other,Boolean inverted) {
		circuit.validatePair(location, other);
		PatchLocation[] ordered = circuit.orderPair(location, other);
		start = ordered[0];
		end = ordered[1];
		// True when ordering swapped the arguments or location was null, since start is compared
		// by identity. Example: inverted true on a left-side start that stayed first gives false ^
		// !true = false.
		boolean retunsAtSameSide = start!=location;
		PatchLocation target = (start!=null)?start:end;
		Division voi = circuit.divisionAt(target.getSection());
		boolean startLeft = (voi.isLeftBed(target.getBed()));
		// Setting some default directions.
		if (inverted!=null)
			setDirection(retunsAtSameSide^((startLeft)?!inverted:inverted));
		else
			if (circuit.isFirstPatch(target))
				setDirection(true);
			else if (circuit.isLastPatch(target))
				setDirection(false);
			else
				this.direction=null;
		// Compute max and min sections and beads.
		int maxSection, minSection, maxBead, minBead;
		if ((start!=null)&&(end!=null)) {
			maxSection=Math.max(start.getSection(), end.getSection());
			minSection=Math.min(start.getSection(), end.getSection());
			maxBead=Math.max(start.getBed(),end.getBed());
			minBead=Math.min(start.getBed(),end.getBed());
		} else {
			maxSection=target.getSection();
			minSection=target.getSection();
			maxBead=target.getBed();
			minBead=target.getBed();
		}
		// To check if the route ends in the last patch, see if the two latest beads, either 
		// in the forward or the backward direction, and see if the account for a full bed. 
		boolean endsFwd = startLeft?(minBead==1)||(minBead==2):(maxBead==voi.getBedCount())||(maxBead==voi.getBedCount()-1);
		boolean endsForward = startLeft?(maxBead==voi.getHalfBedCount())||(maxBead==voi.getHalfBedCount()-1):(minBead==voi.getHalfBedCount()+2)||(minBead==voi.getHalfBedCount()+1);
		// If neither case applies, forward is left as it was and no rebuild happens.
		if ((minSection==1)&&(endsFwd))
			setForward(true);
		else if ((maxSection==circuit.getSections())&&(endsForward))
				setForward(false);
	}
	
	/**
	 * Adjacent pair in the given direction, computed without changing the segment list.
	 */
	public Segment segmentForward(PatchLocation start_,PatchLocation end_,boolean direction) {
		return computeSegment(start_,end_,direction,true);
	}
	
	public Segment segmentBackward(PatchLocation start_,PatchLocation end_,boolean direction) {
		return computeSegment(start_,end_,direction,false);
	}

	public BedLayout getCircuit() {
		return circuit;
	}

	public Boolean getForward() {
		return forward;
	}
	
	public PatchLocation getStart() {
		return start;
	}

	public PatchLocation getEnd() {
		return end;
	}
	
	public boolean isDefinedBackward(PatchLocation location, PatchLocation other) {
		return isLocationDefined(location, other, false);
	}

	public boolean isDefinedForward(PatchLocation location, PatchLocation other) {
		return isLocationDefined(location, other, true);
	}

	/**
	 * With segments, true only for the last segment's exact ring/offset pair, with the target on
	 * the patch count for a reversed segment or on patch 1 otherwise. Without segments it needs a
	 * direction and a contained pair. A loop is then at its end on the patch count when matching
	 * the stored ends differs from !direction; a non-loop route needs a stored-end match, on the
	 * patch count for direction true and patch 0 for false.
	 */
	public boolean isAtEnd(PatchLocation location, PatchLocation other) {
		circuit.validatePair(location, other);
		PatchLocation[] orderedPoints = circuit.orderPair(location, other);
		PatchLocation orderedPtA = orderedPoints[0];
		PatchLocation orderedPtB = orderedPoints[1];
		PatchLocation target = (orderedPtA!=null)?orderedPtA:orderedPtB;
		Division voi = circuit.divisionAt(target.getSection());

		boolean atEnd= false;

		if (hasSegments()) {
			Segment lastSegment = segments.get(segments.size()-1);
			// An open side becomes a zero location, so it compares equal to the segment's zero
			// ring and offset.
			if (orderedPtA==null) {
				orderedPtA = new PatchLocation(0, 0, 0);
			}
			if (orderedPtB==null) {
				orderedPtB = new PatchLocation(0, 0, 0);
			}
			if ((lastSegment.startRing==orderedPtA.getSection())&&
				(lastSegment.startOffset==orderedPtA.getBed())&&
				(lastSegment.endRing==orderedPtB.getSection())&&
				(lastSegment.endOffset==orderedPtB.getBed())) {
				atEnd = (lastSegment.isReversed())?target.getPatch()==voi.getPatchCount():target.getPatch()==1;
			}
		} else {
			if (hasDirection()) {
				if (containsLocations(orderedPtA, orderedPtB)) {
					boolean endCoordinates = matchesEnds(orderedPtA,orderedPtB);
					if (loop) {
						atEnd = (endCoordinates^!direction)?target.getPatch()==voi.getPatchCount():false;
					} else {
						if (endCoordinates) {
							atEnd = (direction)?target.getPatch()==voi.getPatchCount():target.getPatch()==0;
						} 
					}
				}
			} 
		}
		return atEnd;
	}

	public boolean isReachable(PatchLocation location,PatchLocation other) { 
		return checkReachable(location,other,false);
	}

	public boolean isReachableBackward(PatchLocation location,PatchLocation other) {
		return checkReachable(location,other,true);
	}
	
	/**
	 * Like isLocationDefined, but a loop route accepts only the patch count and only in one
	 * orientation: with segments, backward needs a non-reversed segment and forward a reversed
	 * one. Without segments the stored direction plays that role, negated for pairs that match
	 * through mirrored beds. A non-loop route uses the patch count when the orientation differs
	 * from backward, patch 1 otherwise.
	 */
	public boolean checkReachable(PatchLocation location,PatchLocation other, boolean backward) {
		boolean onPath = isOnRoute(location, other);
		if (onPath) {
			PatchLocation[] orderedPoints = circuit.orderPair(location, other);
			PatchLocation orderedPtA = orderedPoints[0];
			PatchLocation orderedPtB = orderedPoints[1];
			PatchLocation target = (orderedPtA!=null)?orderedPtA:orderedPtB;
			Division voi = circuit.divisionAt(target.getSection());
			boolean isDefined;
			if (hasSegments()) {
				Segment reference = findSegment(orderedPtA,orderedPtB);
				// Consider the direction of the segment.
				if (reference!=null) 
					if (loop) {
						if (backward) 
							isDefined = !reference.reversed?target.getPatch()==voi.getPatchCount():false;
						else
							isDefined = reference.reversed?target.getPatch()==voi.getPatchCount():false;
					} else 
						isDefined = reference.reversed^backward?target.getPatch()==voi.getPatchCount():target.getPatch()==1;
				else
					throw new IllegalStateException("Function 'isLocationDefinedForRoute' doesn't work as expected.");
			} else {
				if (matchesEnds(orderedPtA,orderedPtB)) {
					if (loop) {
						if (backward) 
							isDefined = !direction?target.getPatch()==voi.getPatchCount():false;
						else
							isDefined = direction?target.getPatch()==voi.getPatchCount():false;
					} else {
					// We can compute from the direction.
					isDefined = direction^backward?target.getPatch()==voi.getPatchCount():target.getPatch()==1;
					}
				} else {
					if (!loop)
						throw new IllegalStateException("Function 'isLocationDefinedForRoute' doesn't work as expected.");
					if (backward) 
						isDefined = direction?target.getPatch()==voi.getPatchCount():false;
					else
						isDefined = !direction?target.getPatch()==voi.getPatchCount():false;
				}
			}
			return isDefined;
		} else {
			return false;
		}
	}
	
	/**
	 * Counterpart of isAtEnd on the first segment with the patch roles swapped: a reversed first
	 * segment starts at patch 1, any other at the patch count. Without segments a loop uses the
	 * patch count when matching the stored ends differs from direction, and a non-loop route needs
	 * a stored-end match with patch 0 for direction true or the patch count for false.
	 */
	public boolean isAtStart(PatchLocation location, PatchLocation other) {
		circuit.validatePair(location, other);
		PatchLocation[] orderedPoints = circuit.orderPair(location, other);
		PatchLocation orderedPtA = orderedPoints[0];
		PatchLocation orderedPtB = orderedPoints[1];
		PatchLocation target = (orderedPtA!=null)?orderedPtA:orderedPtB;
		Division voi = circuit.divisionAt(target.getSection());

		boolean atStart= false;
		if (hasSegments()) {
			Segment lastSegment = segments.get(0);
			if (orderedPtA==null) {
				orderedPtA = new PatchLocation(0, 0, 0);
			}
			if (orderedPtB==null) {
				orderedPtB = new PatchLocation(0, 0, 0);
			}
			if ((lastSegment.startRing==orderedPtA.getSection())&&
				(lastSegment.startOffset==orderedPtA.getBed())&&
				(lastSegment.endRing==orderedPtB.getSection())&&
				(lastSegment.endOffset==orderedPtB.getBed())) {
				atStart = (lastSegment.isReversed())?target.getPatch()==1:
					target.getPatch()==voi.getPatchCount();
			}
		} else {
			if (hasDirection()) {
				if (containsLocations(orderedPtA, orderedPtB)) {
					boolean endCoordinates = matchesEnds(orderedPtA,orderedPtB);
					if (loop) {
						atStart = (endCoordinates^direction)?
							target.getPatch()==voi.getPatchCount():false;
					} else {
						if (endCoordinates) {
							atStart = (direction)?target.getPatch()==0:target.getPatch()==voi.getPatchCount();
						} 
					}
				}
			}
		}
		return atStart;
	}

	@Override
	public String toString() {
		return describeSegments();
	}

	/**
	 * Returns the matching segment's reversed flag; findSegment throws IllegalStateException when
	 * no segments are built, and an unknown pair throws IllegalArgumentException.
	 */
	public boolean isClockwiseAt(PatchLocation location,PatchLocation other) {
		circuit.validatePair(location, other);
		PatchLocation[] orderedPoints = circuit.orderPair(location, other);
		PatchLocation orderedPtA = orderedPoints[0];
		PatchLocation orderedPtB = orderedPoints[1];
		Segment actual = findSegment(orderedPtA, orderedPtB);
		if (actual!=null)
			return actual.isReversed();
		else
			throw new IllegalArgumentException("The given location pair is not defined for the current route.");
	}

	/**
	 * Uses segment lookup once segments exist, otherwise stored-end matching, which includes loop
	 * mirrors.
	 */
	public boolean isOnRoute(PatchLocation location,PatchLocation other) {
		if (hasSegments()) {
			circuit.validatePair(location, other);
			PatchLocation[] orderedPoints = circuit.orderPair(location, other);
			PatchLocation orderedPtA = orderedPoints[0];
			PatchLocation orderedPtB = orderedPoints[1];
			return (findSegment(orderedPtA, orderedPtB)!=null);
		} else {
			return containsLocations(location, other);
		}
	}
	
	/**
	 * Matches the ordered pair against the stored ends by section and bed. In loop mode a pair
	 * also matches when each present bed, mirrored as bedCount - bed + 1, equals the stored bed in
	 * the same section. Throws when neither end is stored.
	 */
	public boolean containsLocations(PatchLocation location, PatchLocation other) {
		circuit.validatePair(location, other);
		PatchLocation[] orderedPoints = circuit.orderPair(location, other);
		PatchLocation orderedPtA = orderedPoints[0];
		PatchLocation orderedPtB = orderedPoints[1];
		if (!isDefined())
			throw new IllegalStateException("The start location is not defined.");
		boolean onRoute = matchesEnds(orderedPtA,orderedPtB);
		if (!onRoute&&loop) {
			Division voiA = null, voiB = null;
			boolean voiAMatches, voiBMatches;
			if (orderedPtA!=null) {
				voiA = circuit.divisionAt(orderedPtA.getSection()); 
			}
			if (orderedPtB!=null) {
				voiB = circuit.divisionAt(orderedPtB.getSection()); 
			}
			if (voiA!=null) {
				if (start==null)
					return false;
				// Example with 8 beds: bed 2 mirrors to 8 - 2 + 1 = 7 and matches a stored bed 7.
				int beadA = (voiA.getBedCount() - orderedPtA.getBed()) + 1;
				voiAMatches = (orderedPtA.getSection()!=start.getSection())?false:
					(beadA!=start.getBed())?false:true;
			} else {
				voiAMatches = (start==null)?true:false;
			}
			if (voiB!=null) {
				if (end==null)
					return false;
				int beadB = (voiB.getBedCount() - orderedPtB.getBed()) + 1;
				voiBMatches = (orderedPtB.getSection()!=end.getSection())?false:
				(beadB!=end.getBed())?false:true;
			} else {
				voiBMatches = (end==null)?true:false;
			}
			onRoute = voiAMatches&&voiBMatches;
		}
		return onRoute;
	}

	public boolean hasSegments() {
		return segments!=null;
	}

	/**
	 * Returns defaultDirection when location is not first after ordering, and its negation when it
	 * is; with location first and default true the result is false.
	 */
	public boolean resolveDirection(PatchLocation location,PatchLocation other,boolean defaultDirection) {
		circuit.validatePair(location, other);
		PatchLocation[] orderedPoints = circuit.orderPair(location, other);
		return !location.equals(orderedPoints[0])?defaultDirection:!defaultDirection;
	}
	
	/**
	 * Chooses which patch moveToEdge pins to, together with the pair's reversed flag.
	 */
	private enum Anchor { FIRST, LAST }
	
	/**
	 * A pair of ring/offset coordinates with a reversed flag, where zero ring and offset mean an
	 * open side; index is its position in the route's list. equals and hashCode use the four
	 * coordinates and reversed, not index.
	 */
	public static class Segment {
		
		int index;
		int startRing, startOffset;
		int endRing, endOffset;
		boolean reversed;
		
		public Segment(int startRing, int startOffset, int endRing, int endOffset, boolean reversed) {
			super();
			this.startRing = startRing;
			this.startOffset = startOffset;
			this.endRing = endRing;
			this.endOffset = endOffset;
			this.reversed = reversed;

		}	

		/**
		 * A null location becomes an open side with ring and offset 0; patch is not kept.
		 */
		public Segment(PatchLocation l1, PatchLocation l2, boolean rev) {
			// Note that this handles a null location for which a zero must be assigned.
			if (l1!=null){
				this.startRing = l1.getSection();
				this.startOffset = l1.getBed();
			} else {
				this.startRing = 0;
				this.startOffset = 0;
			}
			if (l2!=null){
				this.endRing = l2.getSection();
				this.endOffset = l2.getBed();
			} else {
				this.endRing = 0;
				this.endOffset = 0;
			}
			this.reversed = rev;
		}
		

		public int getStartOffset() {
			return startOffset;
		}

		public int getEndOffset() {
			return endOffset;
		}

		/**
		 * Mirrors each present side onto the opposite bed (with 8 beds, offset 2 becomes 7),
		 * zeroes an absent side and toggles reversed. A division is read only for a side that
		 * hasStart or hasEnd accepts.
		 */
		public Segment rebuildWithRings(Division startDivision,Division endDivision) {
			int nStartOffset = (hasStart())?startDivision.getBedCount() - startOffset + 1: 0;
			int nEndOffset = (hasEnd())?endDivision.getBedCount() - endOffset + 1: 0;
			return new Segment(startRing, nStartOffset, endRing, nEndOffset, !reversed);
		}
		
		public int getStartRing() {
			return startRing;
		}

		public int getEndRing() {
			return endRing;
		}

		@Override
		public boolean equals(Object obj) {
			if (this==obj) return true;
			if (obj==null) return false;
			if (!(obj instanceof Segment)) return false;
			Segment other = (Segment) obj;
			if (startOffset!=other.startOffset) return false;
			if (endOffset!=other.endOffset) return false;
			if (reversed!=other.reversed) return false;
			if (startRing!=other.startRing) return false;
			if (endRing!=other.endRing) return false;
			return true;
		}

		public boolean isReversed() {
			return reversed;
		}

		/**
		 * Compares section and bed only; a null side matches a zero ring with a zero offset.
		 */
		public boolean matchesLocations(PatchLocation l1, PatchLocation l2) {
			if ((l1==null)||(l2==null)) {
				if (l1==null) {
					return (startRing==0)&&(startOffset==0)&&
						l2.getSection()==endRing&&l2.getBed()==endOffset;
				} else {
					return l1.getSection()==startRing&&l1.getBed()==startOffset&&
						endRing==0&&endOffset==0;
				}
			} else {
				return l1.getSection()==startRing&&l1.getBed()==startOffset&&
					l2.getSection()==endRing&&l2.getBed()==endOffset;
			}
		}

		/**
		 * A side counts as present only when both its ring and offset are positive.
		 */
		public boolean hasStart() {
			return (startRing>0)&&(startOffset>0);
		}

		public boolean hasEnd() {
			return (endRing>0)&&(endOffset>0);
		}

		/**
		 * Hashes the same fields that equals compares, so equal segments hash alike.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + startOffset;
			result = prime * result + endOffset;
			result = prime * result + (reversed ? 1231 : 1237);
			result = prime * result + startRing;
			result = prime * result + endRing;
			return result;
		}

		void setIndex(int index) {
			this.index = index;
		}

		/**
		 * Formats as ring:offset|D|ring:offset, with A in place of D for reversed pairs and absent
		 * sides left out; toBead puts the end first. Example: start 2:3 and end 4:5, not reversed,
		 * give 2:3|D|4:5, or 4:5|D|2:3 with toBead.
		 */
		public String describe(boolean toBead) {
			StringBuilder str = new StringBuilder();
			if (!toBead) {
				if (hasStart()) {
					str.append(startRing);
					str.append(':');
					str.append(startOffset);
					str.append('|');
				}
				str.append((!reversed)?'D':'A');
				if (hasEnd()) {
					str.append('|');
					str.append(endRing);
					str.append(':');
					str.append(endOffset);
				}
			} else {
				if (hasEnd()) {
					str.append(endRing);
					str.append(':');
					str.append(endOffset);
					str.append('|');
				}
				str.append((!reversed)?'D':'A');
				if (hasStart()) {
					str.append('|');
					str.append(startRing);
					str.append(':');
					str.append(startOffset);
				}
			}
			return str.toString();
		}
		
		/**
		 * Uses the end-first form.
		 */
		@Override
		public String toString() {
			return describe(true);
		}
	
	}
	
}
