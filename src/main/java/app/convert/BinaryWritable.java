package app.convert;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Objects that can write themselves to a binary data stream.
 */
public interface BinaryWritable {
	
	/**
	 * Writes this object to the specified stream.
	 * 
	 * @param out the stream to write.
	 */
	void writeTo(DataOutputStream out) throws IOException;
}
