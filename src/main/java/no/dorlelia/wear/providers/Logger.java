/*
 * Timber tree whose empty log method lets logging calls produce no output.
 */
package no.dorlelia.wear.providers;

import timber.log.Timber;

public class Logger extends Timber.Tree {

    // Discards all log output.
    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
    }
}
