package pkg.AutoQ3D_demo;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
