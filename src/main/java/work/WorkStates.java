/*
 * Shared single state objects for success and in-progress, one instance each.
 */
package work;

public interface WorkStates{

	static final SucceededState success = new SucceededState();

    static final RunningState inProgress = new RunningState();

}
