package ca.brabevel.www.bloom.framework.tasks;

/**
 * A long running job, such as an upload, that is under way while the program runs.
 */
public class Task {
	/**
	 * Task keeps Object's equals and hashCode, so two tasks with equal name and start time stay
	 * separate entries in a set.
	 */
	private final String name;
	private final long startMillis;

	public Task(String name, long startMillis) {
		this.name = name;
		this.startMillis = startMillis;
	}

	public String getName() {
		return name;
	}

	public long getStartMillis() {
		return startMillis;
	}

	@Override
	public String toString() {
		return name + " started at " + startMillis;
	}
}
