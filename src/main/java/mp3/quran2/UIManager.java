/*
 * One callback that tells an implementer whether a phone call is active.
 */
package mp3.quran2;

public interface UIManager {
    void waitForPhoneCall(boolean callActive);
}
