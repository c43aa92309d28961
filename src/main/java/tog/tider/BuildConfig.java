package tog.tider;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
