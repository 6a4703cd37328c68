package ca.brabevel.www.bloom.properties;

/**
 * Contains the virtual machine properties.
 */
public interface IVMProperties
{
    /**
     * Sets the xmx parameter to the boot file.
     *
     * @param xmx
     *                The xmx parameter value.
     * @throws Exception
     *                 An exception.
     */
    void setXmx(final int xmx) throws Exception;
}
