/*
 * Declares an empty interface with no methods, so it supplies only a shared type.
 */
package com.quarolor.simplersa.interfaces;

public interface RSAKey
{
}
