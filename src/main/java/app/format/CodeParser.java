package app.format;

import java.util.Vector;

/**
 * A hierarchical code of numeric segments separated by dots, e.g. "12.3.4": its parent is "12.3"
 * and a child with index 5 is "12.3.4.5". A null or empty code has no segments.
 */
public class CodeParser {

	/**
	 * One numeric segment of a code.
	 */
	public static class Segment {
		private final long value;

		public Segment(long value) {
			this.value = value;
		}

		public long getValue() {
			return value;
		}
	}

	private final Segment[] segments;

	public CodeParser(String code) {
		Vector<Segment> parsed = new Vector<Segment>();
		if (StringUtils.isNotEmpty(code)) {
			Vector<String> parts = StringUtils.split(code.trim(), ".", false);
			for (int i = 0; i < parts.size(); i++) {
				parsed.add(new Segment(Long.parseLong(parts.elementAt(i).trim())));
			}
		}
		segments = parsed.toArray(new Segment[parsed.size()]);
	}

	/**
	 * The child code of parent with the given index as its last segment.
	 */
	public CodeParser(CodeParser parent, long index) {
		segments = new Segment[parent.segments.length + 1];
		System.arraycopy(parent.segments, 0, segments, 0, parent.segments.length);
		segments[parent.segments.length] = new Segment(index);
	}

	/**
	 * The child code of the given code with the given index as its last segment.
	 */
	public CodeParser(String code, long index) {
		this(new CodeParser(code), index);
	}

	private CodeParser(Segment[] segments) {
		this.segments = segments;
	}

	/**
	 * The code without its last segment; a code of one segment or none has an empty parent.
	 */
	public CodeParser getParent() {
		Segment[] parent = new Segment[Math.max(0, segments.length - 1)];
		System.arraycopy(segments, 0, parent, 0, parent.length);
		return new CodeParser(parent);
	}

	public Segment[] getSegments() {
		return segments;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < segments.length; i++) {
			if (i > 0) {
				sb.append('.');
			}
			sb.append(segments[i].getValue());
		}
		return sb.toString();
	}
}
