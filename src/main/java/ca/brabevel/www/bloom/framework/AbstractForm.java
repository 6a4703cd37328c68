/*
 * Base form that, while its own constructor runs, asks the subclass for a class through
 * getPmodClass, creates an instance through its no-argument constructor and wraps that instance in
 * a BeanAdapter. getPmodClass is called before subclass fields are initialised, so it must not
 * rely on them.
 */
package ca.brabevel.www.bloom.framework;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.beans.BeanAdapter;
import com.jgoodies.binding.value.Trigger;

import java.lang.reflect.InvocationTargetException;

/**
 * Generic base for forms: instantiates the presentation model class returned
 * by getPmodClass() and wraps it in a bean adapter that observes its changes.
 */
public abstract class AbstractForm<T extends AbstractPmod> 
	implements Form<T> {
    private BeanAdapter<T> beanAdapter = null;
    private T beanModel;
    private PresentationModel<T> presentationModel;
    private Trigger trigger;
    
    @SuppressWarnings("unchecked")
	public AbstractForm() {
    	Class<?> clazz = getPmodClass();
    	try {
            beanModel = (T)clazz.getDeclaredConstructor().newInstance();
            // The true flag makes the adapter listen for property changes on the bean.
            beanAdapter = new BeanAdapter<T>(beanModel, true);
        } catch (InstantiationException | IllegalAccessException 
                | IllegalArgumentException | InvocationTargetException 
                | NoSuchMethodException | SecurityException e) {
        	e.printStackTrace();
        	// Any reflection failure stops construction, so a form never exists without its model.
        	throw new RuntimeException(e);
        }
    }

    @Override
    public T getBeanModel() {
		return beanModel;
	}


    @Override
    public BeanAdapter<T> getBeanAdapter() {
        return beanAdapter;
    }
    
    /**
     * Called from the base constructor; the returned class needs an accessible no-argument
     * constructor and must produce a T.
     */
    public abstract Class<?> getPmodClass();
}
