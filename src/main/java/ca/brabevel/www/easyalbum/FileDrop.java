/*
 * Registers a drop target on the component that accepts only drags carrying a Java file list, as
 * copies. On a drop it reads that list and passes it to the listener as an array, then reports
 * success; if the data cannot be read it prints the error, reports failure and does not call the
 * listener.
 */
package ca.brabevel.www.easyalbum;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Makes a component accept files dropped on it (from a file manager, for example) and hands them
 * to the listener.
 */
public class FileDrop {

	public interface Listener {
		void filesDropped(File[] files);
	}

	public FileDrop(Component c, final Listener listener) {
		// With active set to true, the new DropTarget attaches itself to the component, so no
		// reference to it is kept.
		new DropTarget(c, DnDConstants.ACTION_COPY, new DropTargetAdapter() {

			@Override
			public void dragEnter(DropTargetDragEvent e) {
				if (e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
					e.acceptDrag(DnDConstants.ACTION_COPY);
				} else {
					e.rejectDrag();
				}
			}

			@Override
			public void drop(DropTargetDropEvent e) {
				if (!e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
					e.rejectDrop();
					return;
				}
				e.acceptDrop(DnDConstants.ACTION_COPY);
				try {
					@SuppressWarnings("unchecked")
					List<File> files = (List<File>) e.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
					listener.filesDropped(files.toArray(new File[0]));
					e.dropComplete(true);
				} catch (UnsupportedFlavorException | IOException ex) {
					ex.printStackTrace();
					e.dropComplete(false);
				}
			}
		}, true);
	}
}
