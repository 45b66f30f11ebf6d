/*
 * A callback with no arguments, run when a task has finished.
 */
package run.brief.host;

public interface OnTaskDone {
	void onDone();
}
