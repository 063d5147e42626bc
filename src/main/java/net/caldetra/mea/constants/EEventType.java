package net.caldetra.mea.constants;

/**
 * The background tasks of NetworkController; each type runs at most once at a time.
 */
public enum EEventType {
    getConfiguration,
    getConfigVersion,
    getOfflineData,
    getMembers,
    downloadSingleDocument,
    downloadSingleImage,
    postQuestion
}
