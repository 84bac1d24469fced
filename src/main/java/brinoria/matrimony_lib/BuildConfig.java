package brinoria.matrimony_lib;

public final class BuildConfig {
}
