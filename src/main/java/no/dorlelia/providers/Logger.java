/*
 * A Timber tree whose log body is empty, so every message it receives is discarded.
 */
package no.dorlelia.providers;

import timber.log.Timber;

public class Logger extends Timber.Tree {

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
    }
}
