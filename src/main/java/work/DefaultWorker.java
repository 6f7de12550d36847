/*
 * Adds nothing to WorkerBase; every behaviour is inherited unchanged.
 */
package work;

public final class DefaultWorker extends WorkerBase{
}
