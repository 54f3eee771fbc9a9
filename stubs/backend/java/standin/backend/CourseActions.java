// Stand-in for the app's backend (the real server cannot be had): actions of 选课: catalogs, course lists and search, permission check.
package standin.backend;

import java.util.Map;

/** Actions of 选课: catalogs, course lists and search, permission check. */
final class CourseActions {
    private CourseActions() {
    }

    static void register(Map<String, Action> actions, Store store) {
    }
}
