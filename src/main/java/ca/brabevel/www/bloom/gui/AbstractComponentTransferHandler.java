/*
 * Drag-and-drop handler for Swing JLists backed by a Glazed Lists EventList. It moves selected
 * items within or between lists and accepts files dropped from outside. canImport probes the
 * offered flavors and records the matching kind in currentTransferHandlerType, and importData
 * relies on that value to dispatch. A local move runs in steps: createTransferable records the
 * dragged indices, importDateLocal inserts the values and records addIndex and addCount, and
 * exportDone then removes the originals. External drops arrive as a file list or as lines of URI
 * text, become File arrays, and go to the subclass's addFiles.
 */
package ca.brabevel.www.bloom.gui;

import ca.brabevel.www.bloom.model.MediaFile;
import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.swing.DefaultEventListModel;

import java.awt.EventQueue;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.TransferHandler;

abstract public class AbstractComponentTransferHandler<T> extends TransferHandler  {
	/**
	 * localArrayListFlavor stays null if its creation fails. serialArrayListFlavor comes from the
	 * subclass.
	 */
	private DataFlavor localArrayListFlavor, serialArrayListFlavor;
	/**
	 * Flavor equality compares this MIME type, including the class parameter, so only
	 * transferables offering exactly this type match.
	 */
	private static final String localArrayListType = DataFlavor.javaJVMLocalObjectMimeType
			+ ";class=" + "ca.brabevel.www.bloom.model.ImageFile";

	private JList source = null;
	/**
	 * indices, addIndex and addCount carry state from the start of a drag to exportDone, which
	 * resets them.
	 */
	private int[] indices = null;
	private int addIndex = -1; // Location where items were added
	private int addCount = 0; // Number of items added.
	private EventList<T> eventListFiles;
	/**
	 * This is set only as a side effect of the has...Flavor checks, so it is valid only after
	 * canImport has run on the same flavors.
	 */
	private TransferHandlerType currentTransferHandlerType = null;

	abstract protected DataFlavor getDataFlavor();
	
	public AbstractComponentTransferHandler(EventList<T> eventListFiles) {
		this.eventListFiles = eventListFiles;
		try {
			localArrayListFlavor = new DataFlavor(localArrayListType);
		} catch (ClassNotFoundException e) {
			System.out
					.println("ArrayListTransferHandler: unable to create data flavor");
		}
		// getDataFlavor runs during construction, before subclass fields are initialized, so it
		// must not depend on them.
		serialArrayListFlavor = getDataFlavor();
	}

	public boolean importData(JComponent c, Transferable t) {
		if (!canImport(c, t.getTransferDataFlavors())) {
			return false;
		}
		// Local and serial flavors are checked before file and string flavors, so an
		// EventListTransferable always takes the Local branch.
		if (currentTransferHandlerType.equals(TransferHandlerType.Local)) {
			return importDateLocal(c, t);
		} else if (currentTransferHandlerType
				.equals(TransferHandlerType.File)) {
			// The file branch reports success even if no file was added.
			doJavaListFlavor(t);
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	private void doJavaListFlavor(Transferable t) {
		File[] videos;
		// A native file list is preferred. Otherwise the first readable text flavor is parsed as
		// URI lines.
		if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			try {

				List<File> videosList = (List<File>) t
						.getTransferData(DataFlavor.javaFileListFlavor);

				videos = new File[videosList.size()];
				videosList.toArray(videos);
				addFiles(videos, this.eventListFiles);
			} catch (UnsupportedFlavorException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// get the available Flavors from the transferable
			DataFlavor[] flavors = t.getTransferDataFlavors();

			// flavor list iterator
			for (int i = 0; i < flavors.length; i++) {

				// find the Reader flavor; on failure try the next one
				if (flavors[i].isRepresentationClassReader()) {
					Reader reader = null;
					BufferedReader bufferedReader = null;
					try {

						// retrieve the reader for the text string
						reader = flavors[i].getReaderForText(t);

						// wrap a bufferedReader around the StringReader
						bufferedReader = new BufferedReader(reader);

						addFiles(createFileArray(bufferedReader),
								this.eventListFiles);

					} catch (UnsupportedFlavorException e) {
						e.printStackTrace();
						// The finally block closes the readers before continue moves on to the
						// next Reader flavor.
						continue;
					} catch (IOException e) {
						e.printStackTrace();
						continue;
					} finally {
						close(reader, bufferedReader);
					}
					// Stops after the first Reader flavor that was processed without error.
					break;
				}
			}

		}
	}

	private void close(Reader reader, BufferedReader bufferedReader) {
		// manually close reader and buffered reader
		if (null != reader) {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (null != bufferedReader) {
			try {
				// Closing the BufferedReader also closes the wrapped reader, which was already
				// closed above.
				bufferedReader.close();
			} catch (IOException e) {
			}
		}
	}

	protected abstract void addFiles(File[] f, EventList<T> eventListFiles);

	@SuppressWarnings("unchecked")
	private boolean importDateLocal(JComponent c, Transferable t) {
		JList target = null;
		EventList<T> values = null;

		try {
			target = (JList) c;
			// Single selection makes getSelectedIndex return one insertion point. exportDone
			// restores multiple-interval selection.
			target.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			if (hasLocalArrayListFlavor(t.getTransferDataFlavors())) {
				values = (EventList<T>) t
						.getTransferData(localArrayListFlavor);
			} else if (hasSerialArrayListFlavor(t.getTransferDataFlavors())) {
				values = (EventList<T>) t
						.getTransferData(serialArrayListFlavor);
			} else {
				return false;
			}
		} catch (UnsupportedFlavorException ufe) {
			System.out.println("importData: unsupported data flavor");
			return false;
		} catch (IOException ieo) {
			System.out.println("importData: I/O exception");
			return false;
		}
		// Items are inserted at the target's selected index, not at the drop point. For example,
		// with 5 items and nothing selected (-1), index becomes 5 and the items are appended.
		int index = target.getSelectedIndex();
		final int firstIndex = index;
		@SuppressWarnings("rawtypes")
		ListModel m = target.getModel();
		// The model must be a DefaultEventListModel, or this cast throws ClassCastException.
		int max = ((DefaultEventListModel) m).getSize();
		if (index < 0) {
			index = max;
		} else if (index > max) {
			index = max;
		}
		// Save add-location in case this is an internal move
		addIndex = index;
		addCount = values.size();
		for (int i = 0; i < values.size(); i++) {
			// Inserts into this handler's eventListFiles, which is expected to back the target's
			// model.
			eventListFiles.add(index++, values.get(i));
		}
		final JList copy = target;
		importLocalDone();
		// Reselection is deferred to the event queue so it runs after the list has processed the
		// insert events.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				copy.setSelectedIndex(firstIndex);
			}
		});
		return true;
	}

	protected abstract void importLocalDone();

	protected void exportDone(JComponent c, Transferable data, int action) {
		// Example: list [A,B,C,D] and D (index 3) dragged to index 1 gives [A,D,B,C,D] with
		// addIndex 1 and addCount 1. Index 3 is past 1, so it shifts to 4, and removing 4 leaves
		// [A,D,B,C]. Removal goes from the highest index down, so each removal leaves the lower
		// indices valid.
		if ((action == MOVE) && (indices != null)) {
			// Remove all of the moved items from the list
			if (addCount > 0) {
				for (int i = 0; i < indices.length; i++) {
					if (indices[i] > addIndex) {
						indices[i] += addCount;
					}
				}
			}

			for (int i = indices.length - 1; i >= 0; i--) {
				eventListFiles.remove(indices[i]);
			}
		}
		indices = null;
		addIndex = -1;
		addCount = 0;
		((JList) c).setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}

	private boolean hasLocalArrayListFlavor(DataFlavor[] flavors) {
		if (localArrayListFlavor == null) {
			return false;
		}
		for (DataFlavor flavor : flavors) {
			if (flavor.equals(localArrayListFlavor)) {
				currentTransferHandlerType = TransferHandlerType.Local;
				return true;
			}
		}
		return false;
	}

	private boolean hasSerialArrayListFlavor(DataFlavor[] flavors) {
		if (serialArrayListFlavor == null) {
			return false;
		}
		for (DataFlavor flavor : flavors) {
			if (flavor.equals(serialArrayListFlavor)) {
				// The serial flavor also carries an EventList, so it selects the Local path too.
				currentTransferHandlerType = TransferHandlerType.Local;
				return true;
			}
		}
		return false;
	}

	public boolean canImport(JComponent c, DataFlavor[] flavors) {
		if (hasLocalArrayListFlavor(flavors)) {
			return true;
		}
		if (hasSerialArrayListFlavor(flavors)) {
			return true;
		}
		if (hasJavaFileListFlavor(flavors)) {
			return true;
		}
		if (hasJavaStringFlavor(flavors)) {
			return true;
		}
		return false;
	}

	private boolean hasJavaFileListFlavor(DataFlavor[] flavors) {
		for (DataFlavor flavor : flavors) {
			if (flavor.equals(DataFlavor.javaFileListFlavor)) {
				currentTransferHandlerType = TransferHandlerType.File;
				return true;
			}
		}
		return false;
	}

	private boolean hasJavaStringFlavor(DataFlavor[] flavors) {
		for (DataFlavor flavor : flavors) {
			if (flavor.equals(DataFlavor.stringFlavor)) {
				currentTransferHandlerType = TransferHandlerType.File;
				return true;
			}
		}
		return false;
	}

	protected Transferable createTransferable(JComponent c) {
		source = (JList) c;
		// Indices are recorded even when the selection is empty, in which case null is returned
		// and no drag starts.
		indices = source.getSelectedIndices();
		Object[] values = source.getSelectedValues();
		if (values == null || values.length == 0) {
			return null;
		}
		EventList<MediaFile> al = new BasicEventList<MediaFile>(
				values.length);
			for (int i = 0; i < values.length; i++) {
				// Every selected value must be a MediaFile, or this cast throws
				// ClassCastException.
				al.add((MediaFile) values[i]);
			}
		
		return new EventListTransferable(al);
	}

	public class EventListTransferable implements Transferable {
		EventList<MediaFile> data;

		public EventListTransferable(EventList<MediaFile> alist) {
			data = alist;
		}

		public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
			if (!isDataFlavorSupported(flavor)) {
				throw new UnsupportedFlavorException(flavor);
			}
			return data;
		}

		public DataFlavor[] getTransferDataFlavors() {
			return new DataFlavor[] { localArrayListFlavor, serialArrayListFlavor };
		}

		public boolean isDataFlavorSupported(DataFlavor flavor) {
			if (localArrayListFlavor.equals(flavor)) {
				return true;
			}
			if (serialArrayListFlavor.equals(flavor)) {
				return true;
			}
			return false;
		}
	}

	static private String ZERO_CHAR_STRING = "" + (char) 0;

	@SuppressWarnings("unused")
	private static File[] createFileArray(BufferedReader bReader) {
		try {
			// Grab the contents
			List<File> list = new ArrayList<File>();
			String line = null;

			while ((line = bReader.readLine()) != null) {
				try {
					// skip lines holding only a NUL char
					if (ZERO_CHAR_STRING.equals(line)) {
						continue;
					}
					list.add(new File(new URI(line)));
				} catch (URISyntaxException e) {
					// malformed URI
				} catch (IllegalArgumentException e) {
					// URI does not name a local file
				}
			}
			return list.toArray(new File[list.size()]);
		} catch (IOException e) {
		}
		// Reached on IOException, and any lines already parsed are discarded.
		return new File[0];
	}

	@Override
	public int getSourceActions(JComponent c) {
		// Only MOVE is offered, so every drag from these lists ends in exportDone removing the
		// source items.
		return MOVE;
	}

	public static enum TransferHandlerType {
		Local, File;
	}
}
