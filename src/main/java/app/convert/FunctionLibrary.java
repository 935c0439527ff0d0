package app.convert;

import java.util.List;

/**
 * A pluggable source of numeric functions that an ExpressionContext carries alongside its
 * variables.
 */
public interface FunctionLibrary {
	
	double applyFunction(List<Double> params, boolean strict);
	
	FunctionResult getFunction(String name);
}
