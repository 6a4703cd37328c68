/*
 * Declares a class in the album service package that has no fields or methods.
 */
package ca.brabevel.www.bloom.service.album;

public class GroupService {

}
