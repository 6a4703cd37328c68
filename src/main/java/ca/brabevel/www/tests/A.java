/*
 * Declares a class whose hashCode returns zero for every instance.
 */
package ca.brabevel.www.tests;

class A {
		@Override
		public int hashCode() {
			return 0;
		}
		
	}
