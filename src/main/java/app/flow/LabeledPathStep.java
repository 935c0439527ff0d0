package app.flow;

/**
	Pattern copied from another pattern that carries an extra label.
*/
public class LabeledPathStep extends WildcardPattern
{
	///////////////////////////////////////////////////////////////////////////
	// Private instance fields
	///////////////////////////////////////////////////////////////////////////

	/** Extra label. */
	private String extraLabel;


	///////////////////////////////////////////////////////////////////////////
	// Constructors
	///////////////////////////////////////////////////////////////////////////

	/**
		Initialize a new instance from the given pattern.

		@param	label	Extra label.
		@param	input	Pattern to copy.
	*/
	public LabeledPathStep(String label, WildcardPattern input)
	{
		// The copy is taken from the given pattern, so later changes to that pattern do not affect
		// the label held here.
		super(input);
		this.extraLabel = label;
	}


	///////////////////////////////////////////////////////////////////////////
	// Public instance methods
	///////////////////////////////////////////////////////////////////////////

	/**
		Get the extra label.

		@return	Extra label.
	*/
	public String getExtraLabel()
	{
		return this.extraLabel;
	}
}
