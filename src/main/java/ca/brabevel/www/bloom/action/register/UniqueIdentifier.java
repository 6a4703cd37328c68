package ca.brabevel.www.bloom.action.register;

import java.io.IOException;
import java.util.List;

/**
 * Unique identifier like the serial number of the machine
 * 
 */
public interface UniqueIdentifier {

	/**
	 * Returns the unique identifier of the machine based on which platform
	 */
	public List<String> getUniqueIdentifier() throws IOException;
}
