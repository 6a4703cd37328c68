/*
 * Builds the System tab. At the top is a form with the Java version and heap figures from OSUtils,
 * each shown in MB. Below it is a read-only two-column table of all JVM system properties in
 * sorted key order. A SwingWorker gathers the properties in the background and publishes one row
 * per key; process() appends the rows on the event thread. The table and model are created lazily
 * by their getters, and the worker starts only after getTblSystem() has created the model.
 */
package ca.brabevel.www.bloom.gui.about;

import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.util.os.OSUtils;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingWorker;
import javax.swing.table.DefaultTableModel;

public class SystemPanel extends JPanel {

	private JTable tblSystem;

	private DefaultTableModel model;
	/**
	 * Localized headers, applied once when getDtm first builds the model.
	 */
	public String col[] = { Resource.getResource("property"), Resource.getResource("value") };

	/**
	 * A default DecimalFormat groups thousands and keeps up to three decimals; in an English
	 * locale, 1234.5 prints as 1,234.5.
	 */
	private static final NumberFormat df = new DecimalFormat();

	FormLayout formlayout;

	public SystemPanel() {
		super(new BorderLayout());

		// Right-aligned labels, a 7dlu gap and left-aligned values; each nextLine(2) below steps
		// over a gap row.
		formlayout = new FormLayout("right:p,7dlu,left:p",
				"p,7dlu,p,7dlu,p,7dlu,p,7dlu");

		DefaultFormBuilder builder = new DefaultFormBuilder(formlayout);
		builder.border(Borders.DIALOG);

		JLabel javaVersion = new JLabel(System.getProperty("java.version"));
		JLabel total = new JLabel(df.format(OSUtils.getTotalHeap()) + " MB");
		JLabel max = new JLabel(df.format(OSUtils.getMaxHeap()) + " MB");
		JLabel free = new JLabel(df.format(OSUtils.getFreeMemory()) + " MB");

		builder.append(Resource.getResource("javaVersion"), javaVersion);
		builder.nextLine(2);
		builder.append(Resource.getResource("heapMemoryUsed"), total);
		builder.nextLine(2);
		builder.append(Resource.getResource("totalHeapMemory"), max);
		builder.nextLine(2);
		builder.append(Resource.getResource("freeHeapMemory"), free);

		add(builder.getPanel(), BorderLayout.NORTH);

		add(new JScrollPane(getTblSystem()), BorderLayout.CENTER);

		setPreferredSize(new Dimension(400, 300));

		new SwingWorker<Void, Object[]>() {
			@Override
			protected Void doInBackground() throws Exception {
				// Keys are copied into a list and sorted, so rows appear alphabetically; each
				// value is then read by key.
				Properties syst = System.getProperties();
				Enumeration<?> x = syst.keys();

				ArrayList<String> l = new ArrayList<String>(syst.size());
				while (x.hasMoreElements()) {
					l.add((String) x.nextElement());
				}
				Collections.sort(l);

				for (String key : l) {
					// The outer array is the varargs array itself, so each call publishes exactly
					// one {key, value} row.
					publish(new Object[][] { new Object[] { key, syst.getProperty(key) } });
				}
				return null;
			}

			@Override
			protected void process(List<Object[]> chunks) {
				// Runs on the event dispatch thread and may receive several published rows at
				// once; each is appended in order.
				for (Object[] model : chunks) {
					(SystemPanel.this.model).addRow(model);
				}
			}
		}.execute();
	}

	public JTable getTblSystem() {
		// Built once on first call, on top of getDtm(), with grid lines hidden.
		if (tblSystem == null) {
			tblSystem = new JTable(getDtm());
			tblSystem.setShowGrid(false);
		}
		return tblSystem;
	}

	/**
	 * @param tblSystem
	 *            the tblSystem to set
	 */
	public void setTblSystem(JTable tblSystem) {
		// Replacing the table after construction does not change the one already shown in the
		// scroll pane.
		this.tblSystem = tblSystem;
	}

	public DefaultTableModel getDtm() {
		if (model == null) {
			model = new DefaultTableModel() {
				@Override
				public boolean isCellEditable(int row, int column) {
					return false;
				}
			};

			model.setColumnIdentifiers(col);
		}
		return model;
	}

	/**
	 * @param dtm
	 *            the dtm to set
	 */
	public void setDtm(DefaultTableModel dtm) {
		// The worker's process() writes to whatever model this field holds at that moment, while
		// the displayed table keeps the model it was built with.
		this.model = dtm;
	}

}
