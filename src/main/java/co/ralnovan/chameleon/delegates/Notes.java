/*
 * Connects the generated notes interface to the main activity. edit() keeps the caller's handler
 * and asks the activity to open the note editor. When the activity later calls editComplete(), the
 * path goes back to that handler. The activity is held weakly and can be swapped with
 * updateActivity().
 */
package co.ralnovan.chameleon.delegates;

import co.ralnovan.chameleon.IMediaPainterActivity;
import co.ralnovan.chameleon.MainActivity;
import co.ralnovan.generated.mediaPainter.NotesDelegate;
import co.ralnovan.generated.mediaPainter.NotesHandler;

import java.lang.ref.WeakReference;

/**
 * Class used to implement the 'Notes' delegate interface.
 */
public class Notes extends NotesDelegate {

    /**
     * A weak reference, so this long-lived delegate does not keep an activity alive after it is
     * gone.
     */
    private WeakReference<MainActivity> context;
    public Notes(IMediaPainterActivity activity) {
        context = new WeakReference<>(activity.getActivity());
        co.ralnovan.generated.mediaPainter.NotesInterface.Register(this);
    }

    public void updateActivity(IMediaPainterActivity activityIn) {
        context = new WeakReference<>(activityIn.getActivity());
    }

    public void terminate() {
       co.ralnovan.generated.mediaPainter.NotesInterface.Release();
    }

    private NotesHandler notesHandler;
    /**
     * Ignored until edit() has supplied a handler; only the most recent handler is notified.
     */
    public void	editComplete(String path) {
        if (notesHandler != null) {
            notesHandler.editComplete(path);
        }
    }

    /**
     * Replaces any earlier handler. The activity's editNote is reached through the weak reference,
     * which is empty if the activity has been collected.
     */
    public void edit(final String cmsNotesUrl, final String cmsReviewId, final String jobId, final NotesHandler handler) {
        notesHandler = handler;
        context.get().editNote(cmsNotesUrl, cmsReviewId,jobId);
    }
}
