package lib.shared.sync.client;

/**
 * The texts the sync shows for its progress and failures, in the user's language.
 */
public interface StatusMessages {
    /**
     * Each method gives ready-made text. SyncBase shows it and keeps the failure text in the sync
     * state file.
     */
    String serverError();
    String connectivityError();
    String unknownError();
    String storageError();
    String requestingData();
    String downloadingData();
    String loginExpired();
    String insufficientMemory();
    String outOfMemory();
    String expiredAccessRights();
    String invalidUpdate();
}
