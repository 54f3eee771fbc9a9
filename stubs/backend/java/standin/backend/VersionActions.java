// Stand-in for the app's backend (the real server cannot be had): actions of the app update check.
package standin.backend;

import java.util.Map;

/** Actions of the app update check. */
final class VersionActions {
    private VersionActions() {
    }

    static void register(Map<String, Action> actions, Store store) {
    }
}
