/*
 * Keeps one shared BloomPrefs model and persists it as XML, using the Simple XML Persister, in a
 * fixed file under BloomProperties.prefDir. loadProperties must run first. It sets the target file
 * and fills the model, either by reading that file or by writing fresh defaults when the file is
 * missing or unreadable. addAccount changes the model only in memory until save writes it back.
 */
package ca.brabevel.www.bloom.properties;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class XMLProperties {

  private static final String XML_FILENAME = "ca.brabevel.www.Bloom.xml";
  private static final XMLProperties INSTANCE = new XMLProperties();

  private BloomPrefs model;
  private final Logger LOG = Logger.getLogger(XMLProperties.class.getName());

  private File file;

  public static XMLProperties getInstance() {
    return INSTANCE;
  }

  public BloomPrefs loadProperties() throws Exception {
    Serializer serializer = new Persister();

    // The file field set here is the target that every later save writes to.
    file = new File(BloomProperties.prefDir, XML_FILENAME);
    if (!file.exists()) {
      createAndSavePref();

    } else {
      try {
        model = serializer.read(BloomPrefs.class, file);
     
      } catch (Exception e) {
        LOG.log(Level.WARNING, "Could not read preferences file", e);
        // An unreadable file is removed so fresh defaults can replace it; if removal fails, no
        // defaults are written.
        boolean res = file.delete();

        if (!res) {
          LOG.log(Level.WARNING, "Could not delete file " + file);
        } else {
          createAndSavePref();
        }
      }

    }

    return model;
  }

  private void createAndSavePref() throws Exception {
    model = new BloomPrefs();
    savePreferences(model);
  }

  public void addAccount(Account act) {
    model.addAccount(act);

  }

  public BloomPrefs getModel() {
    return model;
  }

  /**
   * Used exclusively by JunitTests
   */

  public void setModelForTestsOnly(BloomPrefs aModel) {
    model = aModel;
  }

  private void savePreferences(BloomPrefs model) throws Exception {

    Serializer serializer = new Persister();
    serializer.write(model, file);

  }

  public void save() throws Exception {
    savePreferences(model);
  }

}
