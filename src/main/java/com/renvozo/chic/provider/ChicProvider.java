package com.renvozo.chic.provider;

import androidx.core.content.FileProvider;

/**
 * Adds nothing to FileProvider.
 */
public final class ChicProvider extends FileProvider {
}
