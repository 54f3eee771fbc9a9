// Stand-in for the app's backend (the real server cannot be had): one named action of POST api/commonhandle.
package standin.backend;

/** One backend action; registered by name in the *Actions classes. Runs while the store is locked. */
public interface Action {
    /** Returns the reply object (usually a JSONObject built with {@link Call#ok} / {@link Call#fail}), sent as JSON. */
    Object handle(Call call);
}
