// Stand-in for the app's backend (the real server cannot be had): actions of topic classes (专题班): class lists, sign-up, class info, progress, exams.
package standin.backend;

import java.util.Map;

/** Actions of topic classes (专题班): class lists, sign-up, class info, progress, exams. */
final class SpecialActions {
    private SpecialActions() {
    }

    static void register(Map<String, Action> actions, Store store) {
    }
}
