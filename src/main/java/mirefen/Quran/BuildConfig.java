package mirefen.Quran;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
