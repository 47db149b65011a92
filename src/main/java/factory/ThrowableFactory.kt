package factory

/** What [platform.ThrowableSupport.newFactory] hands out. */
interface ThrowableFactory
