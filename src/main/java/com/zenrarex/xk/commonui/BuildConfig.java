package com.zenrarex.xk.commonui;

public final class BuildConfig {
}
