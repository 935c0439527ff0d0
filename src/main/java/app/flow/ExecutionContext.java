package app.flow;

import app.convert.Element;
import app.convert.ExpressionContext;
import app.convert.FunctionLibrary;

/**
	Expression context that also carries a screen context.
*/
public class ExecutionContext extends ExpressionContext
{
	///////////////////////////////////////////////////////////////////////////
	// Protected instance fields
	///////////////////////////////////////////////////////////////////////////

	/** The screen context. */
	protected ScreenContext screen;


	///////////////////////////////////////////////////////////////////////////
	// Constructors
	///////////////////////////////////////////////////////////////////////////

	/**
		Create a new expression context.

		@param root 	the root element providing context
		@param screen	the screen context
		@param library	the function library
	*/
	public ExecutionContext(
		Element root,
		ScreenContext screen,
		FunctionLibrary library)
	{
		// The root and function library go to the base context; the screen context is kept
		// separately for functions that cast to this type.
		super(root, library);
		this.screen = screen;
	}

	///////////////////////////////////////////////////////////////////////////
	// Public instance methods
	///////////////////////////////////////////////////////////////////////////

	/**
		Get the screen context.

		@return The screen context.
	*/
	public ScreenContext getScreen()
	{
		// Path functions reach the screen's output through this to find stop indexes.
		return this.screen;
	}
}
