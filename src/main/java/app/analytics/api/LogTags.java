package app.analytics.api;

import app.bus.registry.PromoService;

/** The analytics part's entry in the provider tables under {@link PromoService.LogTags}, which has no members. */
public class LogTags implements PromoService.LogTags {
}
