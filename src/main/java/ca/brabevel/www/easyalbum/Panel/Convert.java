package ca.brabevel.www.easyalbum.Panel;

import ca.brabevel.www.bloom.convert.ConvertDialog;
import ca.brabevel.www.easyalbum.ConvertListener;
import ca.brabevel.www.easyalbum.EasyAlbum;

import javax.swing.JButton;
import javax.swing.JSlider;

/**
 * The convert dialog: Bloom's ConvertDialog with EasyAlbum's ConvertListener on its buttons. The
 * dialog last opened is kept so the listener can reach it statically.
 */
public class Convert {

	private static ConvertDialog convertDialog;

	/**
	 * Each new Convert replaces the dialog that every static getter uses; calling a getter before
	 * the first construction throws NullPointerException.
	 */
	public Convert() {
		convertDialog = new ConvertDialog(EasyAlbum.frame, list -> {
			// only the formats ConvertThread writes
			list.setListData(new String[] { "jpeg", "bmp" });
			return new ConvertListener(list);
		});
	}

	public static JButton getCancelButtonIst() {
		return convertDialog.getCancelButtonIst();
	}

	public static JButton getConvertIst() {
		return convertDialog.getConvertIst();
	}

	public static JSlider getSldQuality() {
		return convertDialog.getSldQuality();
	}

	public static void closeDialog() {
		convertDialog.closeDialog();
	}
}
