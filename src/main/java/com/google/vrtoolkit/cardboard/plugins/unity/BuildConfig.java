package com.google.vrtoolkit.cardboard.plugins.unity;

public final class BuildConfig {
}
