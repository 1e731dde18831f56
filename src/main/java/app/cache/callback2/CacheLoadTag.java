package app.cache.callback2;

/** Marks a data request; the one who asks passes it along with the request. */
public interface CacheLoadTag {
}
