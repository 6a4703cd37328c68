package ca.brabevel.www.bloom.framework.tasks;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the tasks that are running, so quitting can warn while an upload is under way. Tasks are
 * added and removed from different threads; removing a task twice, or a null task, does nothing.
 */
public class TaskManager {
	/**
	 * Created when the class loads, so getInstance needs no lock.
	 */
	private static final TaskManager INSTANCE = new TaskManager();

	/**
	 * Each single add, remove or isEmpty call is atomic, but the answer from hasTasks can be stale
	 * as soon as it returns.
	 */
	private final Set<Task> tasks = Collections.synchronizedSet(new HashSet<Task>());

	private TaskManager() {
	}

	public static TaskManager getInstance() {
		return INSTANCE;
	}

	public void addTask(Task task) {
		if (task != null) {
			tasks.add(task);
		}
	}

	public void removeTask(Task task) {
		tasks.remove(task);
	}

	public boolean hasTasks() {
		return !tasks.isEmpty();
	}
}
