package net.caldetra.mea.settings;

/**
 * Settings of this build and of the device, set when the app starts.
 */
public class AppSettings {
    /** System property that points the app at another backend, e.g. http://127.0.0.1:8080/conference/api */
    public static final String BACKEND_URL_PROPERTY = "mea.cms.url";

    public static String backendBaseUrl = System.getProperty(BACKEND_URL_PROPERTY, "https://cms.example/conference/api");

    public static boolean isBlackBerryOS = false;

    /** Root folder of the app's cached files (documents, images). */
    public static String externalRootDir;

    public static float density = 1f;

    /** Display rotation in degrees that counts as portrait. */
    public static int defaultRotation = 0;
}
