/*
 * Shows the main frame without decorations, sized to the screen's maximum window bounds.
 */
package ca.brabevel.www.bloom.action.view;

import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.framework.BloomAbstractAction;
import ca.brabevel.www.bloom.framework.CFrame;

import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;

public class ViewFullScreenAction extends BloomAbstractAction {
	
    public ViewFullScreenAction(){
    	putValue(NAME, "Full Screen");
    }
    
	@Override
	public void actionPerformed(ActionEvent e) {
		
		CFrame frame = Bloom.getFrame();
		
		// setUndecorated is only allowed while the frame is not displayable, so the frame is
		// disposed first and made displayable again by setVisible(true) at the end.
		frame.dispose();
		frame.setVisible(false);		
		
		GraphicsDevice gd = frame.getGraphicsConfiguration().getDevice();
		if (gd.isFullScreenSupported()) {
		}
		
		// Maximum window bounds leave out screen areas such as taskbars, so the frame fills the
		// usable area, placed at 0,0.
		int w = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds().width;
		int h = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds().height;
		
		frame.setSize(w, h);
		frame.setPreferredSize(new Dimension(w, h));
		frame.setBounds(0,0, w,h);
		
		frame.setUndecorated(true);
		
		frame.setVisible(true);
		
	}

}
