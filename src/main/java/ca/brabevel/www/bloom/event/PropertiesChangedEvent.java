/*
 * Event holding a single value of any type; the name argument is accepted, but only the value is
 * kept for getValue.
 */
package ca.brabevel.www.bloom.event;

public class PropertiesChangedEvent<T> {
    private T val;

    public PropertiesChangedEvent(String name, T val) {
        this.val = val;
    }

    public T getValue() {
        return val;
    }
}
