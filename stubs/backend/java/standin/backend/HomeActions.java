// Stand-in for the app's backend (the real server cannot be had): actions of 首页: banners, news, home topic classes, home course tabs.
package standin.backend;

import java.util.Map;

/** Actions of 首页: banners, news, home topic classes, home course tabs. */
final class HomeActions {
    private HomeActions() {
    }

    static void register(Map<String, Action> actions, Store store) {
    }
}
