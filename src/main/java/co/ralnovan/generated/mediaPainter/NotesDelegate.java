package co.ralnovan.generated.mediaPainter;

/**
 * Implemented in Java and registered with native code, which calls it.
 */
public abstract class NotesDelegate {
    public abstract void edit(String cmsNotesUrl, String cmsReviewId, String jobId, NotesHandler handler);

}
