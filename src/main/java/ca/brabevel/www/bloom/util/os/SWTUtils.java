/*
 * Declares an empty public class with no fields or methods.
 */
package ca.brabevel.www.bloom.util.os;

/**
 * Silences all warning kinds for this class.
 */
@SuppressWarnings("all")
public class SWTUtils
{
}
