/*
 * Mutable line and column counter, with equality and hashing over both fields so positions can be
 * compared or used as keys. advanceLine moves to the next line and resets the column to 0, while
 * incrementColumn steps one column along the line.
 */
package app.convert;

import java.io.Serializable;

final class TextPosition implements Serializable {
	private static final long serialVersionUID = 1L;
	public  int line = 0;
	public  int column = 0;
	
	public TextPosition() {}
	public TextPosition(int line, int column) {
		this.line = line;
		this.column = column;
	}
	public int getColumn() { return column; }
	public int getLine() { return line; }
	public void incrementColumn() { column++; }
	public void advanceLine() {
		line++;
		column = 0;
	}
	public void setLine(int line) {
		this.line = line;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (!(obj instanceof TextPosition)) return false;
		TextPosition other = (TextPosition) obj;
		if (column != other.column) return false;
		if (line != other.line) return false;
		return true;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + column;
		result = prime * result + line;
		return result;
	}
	@Override
	public String toString() {
		return "ParsePosition [line=" + line + ", column=" + column + "]";
	}	
}
