/*
 * Abstract base giving subclasses JGoodies bean property-change support and requiring validate().
 */
package ca.brabevel.www.bloom.framework;

import com.jgoodies.binding.beans.Model;
import com.jgoodies.validation.Validatable;

public abstract class AbstractPmod extends Model implements Validatable {
	public AbstractPmod() {
		super();
	}
}
