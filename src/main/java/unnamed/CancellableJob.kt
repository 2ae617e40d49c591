/*
 * A coroutine Job that can also report the CancellationException behind its cancellation.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job

public interface CancellableJob : Job {
    public fun getCancellationCause(): CancellationException
}
