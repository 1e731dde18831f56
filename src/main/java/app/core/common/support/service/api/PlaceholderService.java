package app.core.common.support.service.api;

/** A service with no members, registered so that its table entry exists. */
public interface PlaceholderService {
}
