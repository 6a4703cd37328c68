/*
 * Shows the running JVM's heap figures and launch arguments in a JavaFX window, and lets the user
 * store new -Xms and -Xmx values as user preferences. start reads Runtime's current total and
 * maximum heap in bytes, prints them, and puts them in two editable text fields. The JVM's input
 * arguments fill a list. The button handler reads the fields when clicked, so it saves whatever
 * the user has typed since startup.
 */
package ca.brabevel.www.bloom.action.upload;

import java.lang.management.ManagementFactory;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javafx.application.Application;
import javafx.collections.FXCollections;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.stage.Stage;

public class MemoryExample extends Application {

	@Override
	public void start(Stage primaryStage) {
		/* Show some memory */
		String startMemory = Long.toString(Runtime.getRuntime().totalMemory());
		String maxMemory = Long.toString(Runtime.getRuntime().maxMemory());
		System.out.println("Start memory: " + startMemory);
		System.out.println("Max memory: " + maxMemory);

		Label startMemoryLabel = new Label("Start memory: ");
		TextField startMemoryTextField = new TextField(startMemory);
		startMemoryTextField.setPromptText(startMemory);

		Label maxMemoryLabel = new Label("Max memory: ");
		TextField maxMemoryTextField = new TextField(maxMemory);
		maxMemoryTextField.setPromptText(maxMemory);

		Label jvmArgumentsLabel = new Label("JVM Arguments");
		ListView<String> jvmArguments = new ListView<>(FXCollections.observableArrayList(ManagementFactory.getRuntimeMXBean().getInputArguments()));
		jvmArguments.setPrefSize(450, 150);

		Button btn = new Button();
		btn.setText("Update Preferences");
		btn.setOnAction(event -> {
			// The node path is the app.preferences.id system property followed by a JVMUserOptions
			// child, and the option names themselves serve as keys.
			Preferences prefs = Preferences.userRoot().node(System.getProperty("app.preferences.id")).node("JVMUserOptions");
			String start = startMemoryTextField.getText();
			// An empty field deletes the key instead of storing an empty string, so clearing both
			// fields leaves the node with neither option.
			if (start == null || start.isEmpty()) {
				prefs.remove("-Xms");
			} else {
				prefs.put("-Xms", start);
			}
			String max = maxMemoryTextField.getText();
			if (max == null || max.isEmpty()) {
				prefs.remove("-Xmx");
			} else {
				prefs.put("-Xmx", max);
			}
			try {
				// flush writes the changes to the backing store now; a failure is only printed and
				// the window stays open.
				prefs.flush();
			} catch (BackingStoreException e) {
				e.printStackTrace();
			}
		});

		GridPane grid = new GridPane();
		grid.setAlignment(Pos.CENTER);
		grid.setHgap(10);
		grid.setVgap(10);
		grid.setPadding(new Insets(25, 25, 25, 25));

		// Column one keeps labels at their computed width, right-aligned and never growing. Column
		// two may grow almost without limit and stretches its controls to fill it, so widening the
		// window widens only the fields and the list.
		ColumnConstraints column1 = new ColumnConstraints(Double.NEGATIVE_INFINITY, Region.USE_COMPUTED_SIZE, Double.NEGATIVE_INFINITY,
				Priority.NEVER, HPos.RIGHT, false);
		ColumnConstraints column2 = new ColumnConstraints(Double.NEGATIVE_INFINITY, Region.USE_COMPUTED_SIZE, Integer.MAX_VALUE, Priority.ALWAYS,
				HPos.LEFT, true);
		grid.getColumnConstraints().setAll(column1, column2);
		grid.addRow(0, startMemoryLabel, startMemoryTextField);
		grid.addRow(1, maxMemoryLabel, maxMemoryTextField);
		grid.addRow(2, jvmArgumentsLabel, jvmArguments);
		grid.add(btn, 1, 3);
		grid.setMinSize(Region.USE_PREF_SIZE, Region.USE_PREF_SIZE);

		Scene scene = new Scene(grid);
		primaryStage.setTitle("Memory test");
		primaryStage.sizeToScene();
		primaryStage.setScene(scene);
		primaryStage.show();

	}

	public static void main(String[] args) {
		launch(args);
	}

}
