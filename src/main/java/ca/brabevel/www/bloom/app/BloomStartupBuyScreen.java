/*
 * A SwingWorker that sleeps briefly off the event thread and then, in done() on the event thread,
 * shows a modal upgrade prompt parented to the given frame. The prompt stacks a localized
 * question, an HTML feature list, a link and a "Do not ask me again" checkbox in one column.
 * Clicking the link passes the product page address to Bloom.setURL. Toggling the checkbox writes
 * the ask-upgrade preference straight to GeneralProperties.
 */
package ca.brabevel.www.bloom.app;

import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.properties.GeneralProperties;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import org.jdesktop.swingx.JXHyperlink;

public class BloomStartupBuyScreen extends SwingWorker<Void, Void>{
	private JFrame frame;
	
	public BloomStartupBuyScreen(JFrame frame) {
		this.frame = frame;
	}

	@Override
	protected Void doInBackground() throws Exception {
		// The 40 ms pause only delays the prompt; there is no result to compute.
		Thread.sleep(40);
		return null;
	}
	
	
	@Override
	protected void done() {
		// get() rethrows any failure from doInBackground; it is printed and the prompt is still
		// shown.
		try {
			get();
		} catch (InterruptedException | ExecutionException e2) {
			e2.printStackTrace();
		}
		Action linkAction = new AbstractAction(Resource.getResource("upgrade.bloom.pro")) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				Bloom.setURL("http://bloomapp.example/bloom/");
			}
		};
		// One column with rows 1, 3, 5 and 7 for question, list, link and checkbox, separated by
		// gap rows; row 3 grows with extra height.
		FormLayout layout = new FormLayout("p", "p,$rgap,p:grow,$rgap,p,$ugap,p");
		PanelBuilder builder = new PanelBuilder(layout);
		
		JXHyperlink hyperlink = new JXHyperlink(linkAction);
		final JCheckBox chkDoNotAsk = new JCheckBox("Do not ask me again");
		chkDoNotAsk.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// The preference is inverted: checking the box stores false, and unchecking it
				// stores true again, on every click.
				GeneralProperties.getInstance().setAskUpgrade(!chkDoNotAsk.isSelected());
			}
		});
        final JEditorPane editor = new JEditorPane(new HTMLEditorKit().getContentType(), "");
		
		Font font = UIManager.getFont("Label.font");
		// Copies the look-and-feel label font into the HTML body style, e.g. a 12-point font gives
		// "font-size: 12pt", so the list matches ordinary labels.
		String bodyRule = "body { font-family: " + font.getFamily() + "; " +
		      "font-size: " + font.getSize() + "pt; }";
		((HTMLDocument) editor.getDocument()).getStyleSheet().addRule(bodyRule);
		
		StringBuilder sb = new StringBuilder();
		sb.append("Bloom Pro brings you:");
		sb.append("<ul>");
		sb.append("<li>Large upload image sizes</li>");
		sb.append("<li>The ability to upload to Facebook pages</li>");
		sb.append("<li>Free technical support</li>");
		
        // Transparent, borderless and read-only, so the HTML reads as plain dialog text.
        editor.setOpaque(false);
        editor.setBorder(null);
        editor.setEditable(false);
        editor.setFont(hyperlink.getFont());
		editor.setText(sb.toString());
		builder.addLabel(Resource.getResource("would.you.like.to.upgrade"), CC.xy(1, 1));
		builder.add(editor, CC.xy(1,3));
		builder.add(hyperlink, CC.xy(1, 5));
		builder.add(chkDoNotAsk, CC.xy(1, 7));
		// Blocks until the user dismisses it; the checkbox has already stored its choice by then.
		JOptionPane.showMessageDialog(frame, builder.getPanel(), Resource.getResource("bloom.pro.feature"), JOptionPane.INFORMATION_MESSAGE, Bloom.imageIcon32);
		
		
		
		super.done();
	}
	
}
