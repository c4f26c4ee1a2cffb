package co.ralnovan.generated.mediaPainter;

/**
 * Implemented in Java and registered with native code, which calls it.
 */
public abstract class SurveyDelegate {
    public abstract void showSurvey(String appKey, String formID, SurveyHandler handler);

}
