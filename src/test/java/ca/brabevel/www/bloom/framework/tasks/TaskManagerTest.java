/*
 * The shared TaskManager keeps reporting tasks until every added task is gone. Removing the same
 * task twice, or removing null, changes nothing else.
 */
package ca.brabevel.www.bloom.framework.tasks;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TaskManagerTest {

	@Test
	public void hasTasksUntilTheLastTaskIsRemoved() {
		TaskManager manager = TaskManager.getInstance();
		// Both tasks have the same name and may have the same time, yet removing the first still
		// leaves the second counted.
		Task first = new Task("Upload", System.currentTimeMillis());
		Task second = new Task("Upload", System.currentTimeMillis());
		manager.addTask(first);
		manager.addTask(second);

		manager.removeTask(first);
		// An upload can remove its task twice (on error and when it ends).
		manager.removeTask(first);
		assertTrue(manager.hasTasks());

		manager.removeTask(second);
		manager.removeTask(null);
		assertFalse(manager.hasTasks());
	}
}
