package com.dortevel.bridgesmart;

public final class BuildConfig {
}
