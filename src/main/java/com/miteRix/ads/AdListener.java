/*
 * Empty callback type with no methods; an ad view stores one as its delegate.
 */
package com.miteRix.ads;

public interface AdListener {
}
