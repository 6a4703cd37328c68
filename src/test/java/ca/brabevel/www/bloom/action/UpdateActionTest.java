package ca.brabevel.www.bloom.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ca.brabevel.www.bloom.properties.GeneralProperties;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UpdateActionTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void clearUrl() {
		System.clearProperty(UpdateAction.UPDATE_URL_PROPERTY);
	}

	private String check(String latest) throws Exception {
		File versionFile = folder.newFile();
		Files.write(versionFile.toPath(), (latest + "\n").getBytes(StandardCharsets.UTF_8));
		System.setProperty(UpdateAction.UPDATE_URL_PROPERTY, versionFile.toURI().toString());
		return new UpdateAction.UpdateWorker(null).doInBackground();
	}

	@Test
	public void onlyANewerVersionIsReported() throws Exception {
		GeneralProperties.getInstance().setLastUpdateMillis(0);

		assertEquals("3.5", check("3.5"));
		assertNull(check("3.4.8"));
		assertNull(check("3.4.7"));
		assertTrue(GeneralProperties.getInstance().getLastUpdateMillis() > 0);
	}
}
