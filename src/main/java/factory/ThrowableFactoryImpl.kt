/*
 * Empty implementation of ThrowableFactory with no members or state.
 */
package factory

class ThrowableFactoryImpl : ThrowableFactory
