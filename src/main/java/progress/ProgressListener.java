package progress;

/**
 * Download progress in percent (0 to 100).
 */
public interface ProgressListener {
    void onProgress(int percent);
}
