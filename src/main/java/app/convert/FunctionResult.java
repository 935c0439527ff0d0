package app.convert;

import java.util.ArrayList;

/**
 * Keeps only the matrix. The error text and detA passed to the constructor are not stored.
 */
public class FunctionResult {

	public final ArrayList<ArrayList<Double>> matrix;
	
	public FunctionResult(String error, ArrayList<ArrayList<Double>> matrix, Double detA) {
		this.matrix = matrix;
	}
}
